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
     * True only when at least one account of that type exists
     * on the device.
     */
    @Override
    public boolean hasAccountOfType(String accountType) {
        AccountManager am = AccountManager.get(context);
        return null != am && am.getAccountsByType(accountType).length > 0;
    }
}
