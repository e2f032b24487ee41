/*
 * Stand-in for the Getset info provider of the actions app
 * (content://com.velnenor.getset.info): the action counts and, per action type, whether the user
 * has discovered it. Each path is one table with the columns its callers read; a run
 * registers the provider and inserts the rows the device would report.
 */
package com.velnenor.getset.suggest;

import com.velnenor.standin.TableProvider;

public class GetsetInfoProvider extends TableProvider {

    public static final String AUTHORITY = "com.velnenor.getset.info";

    public GetsetInfoProvider() {
        super(
                new String[] {"actions", "available_count, enabled_count"},
                new String[] {"actions/data", "action_type, discovered"});
    }
}
