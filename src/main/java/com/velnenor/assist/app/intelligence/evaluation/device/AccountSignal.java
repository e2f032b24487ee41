package com.velnenor.assist.app.intelligence.evaluation.device;

import android.accounts.AccountManager;
import android.content.Context;

import com.velnenor.assist.probe.rules.PackageFilter;

/**
 * Responsible for various account detection.
 */
public class AccountSignal implements PackageFilter {
    private final Context context;

    public AccountSignal(Context context) {
        this.context = context;
    }

    /**
     * Treats the name as an account type; true only when at least one account of that type exists
     * on the device.
     */
    @Override
    public boolean accepts(String name) {
        AccountManager am = AccountManager.get(context);
        return null != am && am.getAccountsByType(name).length > 0;
    }
}
