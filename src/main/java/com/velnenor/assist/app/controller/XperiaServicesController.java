package com.velnenor.assist.app.controller;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;

import com.velnenor.assist.core.database.ConsentState;
import com.velnenor.assist.core.database.KeyValueTable;

/**
 * Controller for managing the communication to the Xperia™ Services app.
 */
public class XperiaServicesController {

    /**
     * Stores the consent state in the key-value table.
     *
     * @param resolver a ContentResolver
     */
    public static void setXperiaServicesEnabled(ContentResolver resolver, boolean enabled) {
        // Any prior consent state is overwritten: true stores XPERIA_SERVICES, false stores
        // DISABLED.
        KeyValueTable dbTables = new KeyValueTable(resolver);
        KeyValueTable.UserConsentSettings.setUserConsent(dbTables,
                enabled ? ConsentState.XPERIA_SERVICES : ConsentState.DISABLED);
    }
    /**
     * Sends a broadcast to the Xperia Services app to notify it whether or not the user has been
     * activated in the Assist database.
     *
     * @param context an application context.
     */
    public static void sendActivationBroadcast(Context context) {
        ContentResolver resolver = context.getContentResolver();
        KeyValueTable dbTables = new KeyValueTable(resolver);
        // Only an exact XPERIA_SERVICES state counts as activated. Every other state sends the
        // deactivation action.
        boolean activated = KeyValueTable.UserConsentSettings.getUserConsent(dbTables)
                == ConsentState.XPERIA_SERVICES;
        Intent intent = new Intent();
        // setPackage limits delivery to that one package.
        intent.setPackage("com.velnenor.xperiaservices");
        // Identifies this app to the receiver.
        intent.putExtra("package-name", context.getPackageName());
        if (activated) {
            intent.setAction("com.velnenor.xperiaservices.intent.action.ACTION_NOTIFY_ACTIVATION");
        } else {
            intent.setAction("com.velnenor.xperiaservices.intent.action.ACTION_NOTIFY_DEACTIVATION");
        }
        context.sendBroadcast(intent);
    }
}
