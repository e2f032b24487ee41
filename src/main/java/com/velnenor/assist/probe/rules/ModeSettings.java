package com.velnenor.assist.probe.rules;

public interface ModeSettings {
    boolean isWifiCallingAvailable();

    long getMobileDataUsage(String packageName, long windowMillis);

    boolean isActiveNetworkType(int networkType);

    long getDataUsage(int networkType, long windowMillis);

    /**
     * Unlike windowMillis, uid is a boxed Integer and may be null.
     */
    long getDataUsage(int networkType, long windowMillis, Integer uid);

    boolean isNetworkConnected();
}
