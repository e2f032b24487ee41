/*
 * Robolectric tests for PersonalDataActivity opened from the inbox. With no consent stored, it
 * shows accept and decline controls, and either choice stores a ConsentState and closes. With a
 * consent already stored, it shows a switch that flips the stored state. Every test reads through
 * the same KeyValueTable built on the resolver from Screens.provider(). stored() settles before
 * reading, so writes queued by the screen have landed.
 */
package com.velnenor.assist.app.ui.personaldata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.velnenor.assist.R;
import com.velnenor.assist.app.ui.Screens;
import com.velnenor.assist.core.database.ConsentState;
import com.velnenor.assist.core.database.KeyValueTable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonalDataActivityTest {

    private KeyValueTable table;

    @Before
    public void setUp() {
        table = new KeyValueTable(Screens.provider());
    }

    /** Opens the screen from the inbox menu. */
    private Activity open() {
        // The "from_inbox" extra marks the start as coming from the inbox menu.
        Intent intent = new Intent().putExtra("from_inbox", true);
        Activity activity = Robolectric.buildActivity(PersonalDataActivity.class, intent).setup()
                .get();
        Screens.settle();
        return activity;
    }

    private ConsentState stored() {
        // Settling first gives queued writes time to reach the table before it is read.
        Screens.settle();
        return KeyValueTable.UserConsentSettings.getUserConsent(table);
    }

    @Test
    public void acceptStoresConsentAndCloses() {
        Activity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonsHolder).getVisibility());
        // With no consent stored, the accept/decline buttons show and the switch is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.switcherHolder).getVisibility());

        activity.findViewById(R.id.btnAccept).performClick();

        assertEquals("Personal data accepted toast", ShadowToast.getTextOfLatestToast());
        assertEquals(ConsentState.PROPRIETARY, stored());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void declineStoresTheRefusalAndCloses() {
        Activity activity = open();
        TextView decline = activity.findViewById(R.id.txtDecline);
        assertEquals("Personal data decline", decline.getText().toString());

        // Decline is a link inside the text, so it is followed through Screens.clickLink rather
        // than performClick.
        Screens.clickLink(decline);

        assertEquals(ConsentState.DISABLED, stored());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void switchShowsAndChangesTheStoredConsent() {
        KeyValueTable.UserConsentSettings.setUserConsent(table, ConsentState.PROPRIETARY);
        Activity activity = open();
        Switch consent = activity.findViewById(R.id.switchPersonalData);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.switcherHolder).getVisibility());
        // A stored PROPRIETARY consent shows as a checked switch.
        assertTrue(consent.isChecked());

        consent.performClick();
        // Each click flips the stored state: turning off stores DISABLED, and turning back on
        // stores PROPRIETARY.
        assertEquals(ConsentState.DISABLED, stored());
        consent.performClick();
        assertEquals(ConsentState.PROPRIETARY, stored());
    }

    @Test
    public void openingWithAStoredConsentKeepsIt() {
        // A stored consent other than PROPRIETARY also checks the switch. Opening the screen must
        // not rewrite it.
        KeyValueTable.UserConsentSettings.setUserConsent(table, ConsentState.XPERIA_SERVICES);
        Activity activity = open();

        assertTrue(((Switch) activity.findViewById(R.id.switchPersonalData)).isChecked());
        assertEquals(ConsentState.XPERIA_SERVICES, stored());
    }
}
