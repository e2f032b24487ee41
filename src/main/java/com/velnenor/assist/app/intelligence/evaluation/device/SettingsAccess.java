/*
 * Gives the rule layer read and write access to global and system settings, to the zen rules from
 * the notification manager and to the lock screen state. Each call fetches its resolver or service
 * from the stored context anew, so nothing is cached between calls.
 */
package com.velnenor.assist.app.intelligence.evaluation.device;

import android.app.KeyguardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.provider.Settings;
import android.service.notification.ZenModeConfig;
import android.text.TextUtils;

import com.android.internal.widget.LockPatternUtils;
import com.velnenor.assist.probe.rules.ZenSettings;
import com.velnenor.assist.util.SystemServiceAccess.NotificationManagerWrapper;

import java.util.ArrayList;
import java.util.Collection;

public class SettingsAccess implements ZenSettings {

    private final Context context;

    public SettingsAccess(Context context) {
        this.context = context;
    }

    @Override
    public String getSettingValue(String name) {
        ContentResolver resolver = context.getContentResolver();
        return Settings.Global.getString(resolver, name);
    }

    @Override
    public Collection<ZenRuleInfo> getRules() {
        // Each platform ZenRule is wrapped in a ZenRuleInfo, and the list is presized to the rule
        // count.
        Collection<ZenModeConfig.ZenRule> rules = NotificationManagerWrapper.create(context).getZenRules();
        Collection<ZenRuleInfo> result = new ArrayList<>(rules.size());
        for (ZenModeConfig.ZenRule rule : rules) {
            result.add(new ZenRuleInfo(rule));
        }
        return result;
    }

    @Override
    public void putSettingInt(String key, int value) {
        ContentResolver resolver = context.getContentResolver();
        Settings.Global.putInt(resolver, key, value);
    }

    @Override
    public void putSettingString(String name, String value) {
        // Writes to the system table by inserting a name and value row straight into
        // Settings.System.CONTENT_URI, while putSettingInt writes to the global table.
        ContentValues v = new ContentValues();
        v.put("name", name);
        v.put("value", value);
        context.getContentResolver().insert(Settings.System.CONTENT_URI, v);
    }

    @Override
    public String getSettingString(String key) {
        ContentResolver resolver = context.getContentResolver();
        return Settings.System.getString(resolver, key);
    }

    @Override
    public boolean hasOwnerInfo() {
        // Owner info is read for user 0 only, and a null or empty string counts as no owner info.
        LockPatternUtils lockPatternUtils = new LockPatternUtils(context);
        return !TextUtils.isEmpty(lockPatternUtils.getOwnerInfo(0));
    }

    @Override
    public boolean isLockScreenEnabled() {
        // Also checks user 0; the lock screen counts as enabled whenever it is not marked
        // disabled.
        LockPatternUtils lockPatternUtils = new LockPatternUtils(context);
        return !lockPatternUtils.isLockScreenDisabled(0);
    }

    @Override
    public boolean isDeviceSecure() {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km.isDeviceSecure();
    }
}
