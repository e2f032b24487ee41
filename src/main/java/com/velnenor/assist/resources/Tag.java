/*
 * Fixed set of failure categories, each carrying the lowercase string that Evaluation.Failure
 * prints before an optional detail.
 */
package com.velnenor.assist.resources;

/**
 * Tags for failure modes recorded when running a {@link com.velnenor.assist.resources.MessageEvaluator}.
 */
public enum Tag {

    HARDWARE("hardware"),

    PRODUCT("product"),

    PACKAGE("package"),

    GOAL("goal"),

    MARKET("market"),

    GOOGLEPLAY("googleplay"),

    SETTING("setting"),

    SETTING_2("setting_2"),

    SETTING_3("setting_3"),

    NETWORK("network"),

    CONTRIBUTION("contribution"),

    CONTRIBUTION_MATCH("contribution_match"),

    CONTRIBUTION_MATCH_2("contribution_match_2"),

    CONTRIBUTION_PARSE("contribution_parse"),

    CONTRIBUTION_PARSE_2("contribution_parse_2"),

    MONITOR("monitor"),

    MONITOR_2("monitor_2"),

    MONITOR_3("monitor_3"),

    USAGE("usage"),

    USAGE_2("usage_2"),

    USAGE_3("usage_3"),

    USAGE_4("usage_4"),

    USAGE_5("usage_5"),

    BUG("bug"),

    BUG_2("bug_2"),

    BUG_3("bug_3"),

    /**
     * Set automatically if the evaluator throws an exception.
     */
    EXCEPTION("exception");

    /**
     * Printed form used in Failure.toString; for example, BUG_2 gives "bug_2", or "bug_2:detail"
     * when a detail is present.
     */
    public final String tag;

    private Tag(String tag) {
        this.tag = tag;
    }
}
