/*
 * Robolectric test of the account and package state kept for the activation broadcasts. send
 * prefixes the action and broadcasts through the application. It then idles the main looper so the
 * registered receiver runs before the assertions. Activation stores the account name, the account
 * type and the set of activated packages in the default shared preferences, and the card built
 * from them then reports done. Deactivation removes all three keys.
 */
package com.velnenor.gettoknowit.xperiaservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.velnenor.gettoknowit.cards.XperiaServicesCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class ActivationReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    private void send(String action, Intent intent) {
        // Broadcasts are delivered on the main looper, so without idle the receiver would not have
        // run when the assertions read the preferences.
        app.sendBroadcast(intent.setAction("com.velnenor.xperiaservices.intent.action." + action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void activationStoresAccountAndDeactivationClearsIt() {
        send("ACTION_NOTIFY_SERVICE_ACTIVATION", new Intent()
                .putExtra("account-type", "com.velnenor.account")
                .putExtra("account-name", "owner@example.com")
                .putStringArrayListExtra("pkgs-activated",
                        new ArrayList<>(Arrays.asList("com.a", "com.b", "com.a"))));

        assertEquals("owner@example.com", prefs.getString("account-name", null));
        assertEquals("com.velnenor.account", prefs.getString("account-type", null));
        // The extra lists "com.a" twice, but preferences store a set, so two entries remain.
        assertEquals(new HashSet<>(Arrays.asList("com.a", "com.b")),
                prefs.getStringSet("pkgs-activated", null));
        // The card is built with a null second argument and counts as done once activation is
        // stored.
        assertTrue(new XperiaServicesCard(app, null).isDone());

        // The deactivation intent carries no extras, yet it still clears every stored key.
        send("ACTION_NOTIFY_SERVICE_DEACTIVATION", new Intent());

        assertFalse(prefs.contains("account-name"));
        assertFalse(prefs.contains("account-type"));
        assertFalse(prefs.contains("pkgs-activated"));
    }
}
