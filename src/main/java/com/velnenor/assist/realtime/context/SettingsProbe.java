/*
 * Reads system settings and subscription data for the zen mode and for data roaming.
 */
package com.velnenor.assist.realtime.context;

import android.content.Context;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

/**
 * SettingsProbe for probing the settings provider of the system.
 */
public class SettingsProbe
{
    private final Context context;

    public SettingsProbe(Context context)
    {
        this.context = context;
    }

    /**
     * A missing zen_mode setting is treated as not alarms-only.
     */
    public boolean isAlarmsZenMode()
    {
        boolean alarmMode = false;
        try
        {
            int zenMode = Settings.Global.getInt(context.getContentResolver(), "zen_mode");
            // 3 is the alarms-only zen mode
            alarmMode = zenMode == 3;
        }
        catch (Settings.SettingNotFoundException e)
        {
            // Ignore
        }
        return alarmMode;
    }

    /**
     * Uses the active subscription for the default data subscription id; when there is none, it
     * falls back to the global data roaming setting, where only the string 1 counts as roaming and
     * a missing value counts as off.
     */
    public boolean isDataRoaming()
    {
        boolean roaming;
        SubscriptionInfo subscriptionInfo =
            SubscriptionManager.from(context)
                .getActiveSubscriptionInfo(SubscriptionManager.getDefaultDataSubscriptionId());
        if (subscriptionInfo == null)
        {
            roaming = "1".equals(Settings.Global.getString(context.getContentResolver(), Settings.Global.DATA_ROAMING));
        }
        else
        {
            roaming = subscriptionInfo.getDataRoaming() == 1;
        }

        return roaming;
    }
}
