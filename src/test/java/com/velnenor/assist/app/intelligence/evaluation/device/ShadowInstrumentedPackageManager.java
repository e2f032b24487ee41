package com.velnenor.assist.app.intelligence.evaluation.device;

import android.app.ApplicationPackageManager;
import android.content.pm.InstrumentationInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's package manager answers queryInstrumentation with null; a device answers with a
 * list, empty when no test package is installed. PackageImpl relies on that list.
 */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class ShadowInstrumentedPackageManager extends ShadowApplicationPackageManager {

    @Implementation
    @Override
    protected List<InstrumentationInfo> queryInstrumentation(String targetPackage, int flags) {
        return new ArrayList<>();
    }
}
