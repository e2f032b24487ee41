/*
 * Stand-in for com.google.android.gms.common.ConnectionResult (Google Play services base). Google
 * Play services is a device service that no registry serves; this plain replacement carries the
 * outcome of a GoogleApiClient connection under the real names.
 */
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;

    private final int statusCode;

    public ConnectionResult(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        return statusCode == SUCCESS;
    }

    public int getErrorCode() {
        return statusCode;
    }

    public boolean hasResolution() {
        return false;
    }

    public String getErrorMessage() {
        return isSuccess() ? null : "Google Play services is missing";
    }

    @Override
    public String toString() {
        return "ConnectionResult{statusCode=" + statusCode + "}";
    }
}
