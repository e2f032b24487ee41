package com.velnenor.assist.app.chat.action;

import com.a.a.g;
import com.velnenor.assist.app.chat.ChatAction;

/**
 * Wraps another action together with a delay; the cards use 500 for their automatic advance to
 * child 0.
 */
public class TimerInteraction implements ChatAction {

    @g(a = "delay")
    private long delay;
    @g(a = "interaction")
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
