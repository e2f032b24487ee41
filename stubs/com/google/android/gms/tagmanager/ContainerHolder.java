/*
 * Stand-in for com.google.android.gms.tagmanager.ContainerHolder (Google Tag Manager): holds the
 * container that a load gave.
 */
package com.google.android.gms.tagmanager;

public interface ContainerHolder {
    Container getContainer();
}
