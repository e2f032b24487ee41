/*
 * Stand-in for com.google.android.gms.tagmanager.Container (Google Tag Manager): a loaded
 * container, which is the default one when it came from the app's own resource.
 */
package com.google.android.gms.tagmanager;

public class Container {

    private final String containerId;
    private final boolean isDefault;

    public Container(String containerId, boolean isDefault) {
        this.containerId = containerId;
        this.isDefault = isDefault;
    }

    public String getContainerId() {
        return containerId;
    }

    public boolean isDefault() {
        return isDefault;
    }
}
