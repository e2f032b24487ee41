/*
 * Reads Android system properties for the rule layer's ValueMatcher, answering false for an unset
 * boolean and null for an unset string.
 */
package com.velnenor.assist.app.intelligence.evaluation.device;

import android.os.SystemProperties;

import com.velnenor.assist.probe.rules.ValueMatcher;

public class SystemPropertyReader implements ValueMatcher {

    @Override
    public boolean getBooleanProperty(String property) {
        return SystemProperties.getBoolean(property, false);
    }

    @Override
    public String getProperty(String property) {
        return SystemProperties.get(property, null);
    }
}
