/*
 * Drops reminder tips whose reminder setting type is in the given set, where a true result removes
 * the tip in a FilterChain. The setting is looked up by the tip's name. Tips that are not
 * ReminderTip instances, or whose name maps to no setting, are kept.
 */
package com.velnenor.assist.app.intelligence.delay.filter;

import com.velnenor.assist.core.probe.TipTrigger;
import com.velnenor.assist.resources.ReminderSetting;
import com.velnenor.assist.resources.ReminderTip;
import com.velnenor.assist.resources.Tip;

import java.util.Set;

/**
 * This class filters based on action type for a notification
 */
public class ActionTypeFilter implements NotificationFilter {

    private final Set<TipTrigger> actionTypes;

    public ActionTypeFilter(Set<TipTrigger> actionTypes) {
        this.actionTypes = actionTypes;
    }

    @Override
    public boolean accept(Tip tip) {
        if (tip instanceof ReminderTip) {
            ReminderSetting setting = ReminderSetting.fromKey(tip.getName());
            if (setting != null && actionTypes.contains(setting.type)) {
                return true;
            }
        }
        return false;
    }
}
