/*
 * Wraps another action together with a delay, read from the JSON keys delay and interaction; nodes
 * in this package build it with 500 and a ShowChildInteraction, so child 0 is shown after that
 * delay.
 */
package com.velnenor.assist.app.chat.action;

import com.squareup.moshi.Json;
import com.velnenor.assist.app.chat.ChatAction;

public class TimerInteraction implements ChatAction {

    @Json(name = "delay")
    private long delay;
    @Json(name = "interaction")
    private ChatAction interaction;

    private TimerInteraction() {} // Used for deserialization.

    public TimerInteraction(long delay, ChatAction interaction) {
        this.delay = delay;
        this.interaction = interaction;
    }

    @Override
    public ActionType getType() {
        return ActionType.TIMER;
    }

    public ChatAction getInteraction() {
        return interaction;
    }

    public long getDelay() {
        return delay;
    }
}
