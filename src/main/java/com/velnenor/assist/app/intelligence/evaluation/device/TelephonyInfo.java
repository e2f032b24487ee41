/*
 * Answers questions about roaming, SIM country, network country code and SIM presence by asking
 * the TelephonyManager from the stored context on every call.
 */
package com.velnenor.assist.app.intelligence.evaluation.device;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.velnenor.assist.probe.rules.ProbeState;

public class TelephonyInfo implements ProbeState {

    private final Context context;

    public TelephonyInfo(Context context) {
        this.context = context;
    }

    @Override
    public boolean isRoaming() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.isNetworkRoaming();
    }

    @Override
    public String getSimCountryIso() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSimCountryIso();
    }

    @Override
    public String getMcc() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String networkOperator = tm.getNetworkOperator();
        // The country code is the first three characters of the network operator string, so
        // "310260" gives "310"; a null string or one shorter than three characters returns "0".
        if (networkOperator != null && networkOperator.length() >= 3) {
            return networkOperator.substring(0, 3);
        } else {
            return "0";
        }
    }

    @Override
    public boolean hasSimCard() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.hasIccCard();
    }
}
