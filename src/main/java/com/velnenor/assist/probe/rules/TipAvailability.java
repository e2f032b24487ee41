package com.velnenor.assist.probe.rules;

import android.content.Intent;

public interface TipAvailability {

    boolean isInstalled(String packageName);

    boolean isPackageEnabled(String packageName);

    boolean isComponentEnabled(String packageName, String className);

    /**
     * Returns true when the intent resolves to at least one handler.
     */
    boolean isResolvable(Intent intent);
}
