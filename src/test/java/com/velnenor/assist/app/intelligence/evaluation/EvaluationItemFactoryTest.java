/*
 * Each test builds a tip or reminder and rebuilds it through a different path: an intent's extras,
 * a history row, or EvaluationItemFactory.createItem with a stored name and config. It then checks
 * the Message and TipConfig the item creates against the app's strings and drawables.
 */
package com.velnenor.assist.app.intelligence.evaluation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.velnenor.assist.app.provider.probe.HistoryTableHelper;
import com.velnenor.assist.app.ui.Screens;
import com.velnenor.assist.core.database.DatabaseTables;
import com.velnenor.assist.events.states.EmailDraftState;
import com.velnenor.assist.events.states.ForgotToTurnOnAlarmState;
import com.velnenor.assist.events.states.RejectedIncomingCallState;
import com.velnenor.assist.probe.rules.AlarmSource.Alarm;
import com.velnenor.assist.reminder.RejectedIncomingCallReminder;
import com.velnenor.assist.resources.DisplaySurface;
import com.velnenor.assist.resources.Message;
import com.velnenor.assist.resources.ResourceIds.DrawableIds;
import com.velnenor.assist.resources.ResourceIds.StringIds;
import com.velnenor.assist.resources.Tip;
import com.velnenor.assist.resources.TipConfig;
import com.velnenor.assist.tips.QuickSettingsShortcutTip;
import com.velnenor.assist.tips.SignInXperiaServicesTip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tips and reminders are rebuilt by name from an intent or a history row, and their notification
 * and card come out with texts, images and actions.
 */
@RunWith(RobolectricTestRunner.class)
public class EvaluationItemFactoryTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources res = context.getResources();

    @Test
    public void tipRebuiltFromItsIntentKeepsTextsImagesAndActions() {
        // Id 7 and timestamp 1000, with "Music" as the config; later it is the format argument of
        // the notification and card descriptions.
        Intent intent = new EvaluationRecord(new SignInXperiaServicesTip("Music"), 7, 1000)
                .toIntent("messageNotificationContent", DisplaySurface.NOTIFICATION);

        // Only the intent carries the record across, so the id, timestamp and type must all come
        // back from its extras.
        EvaluationRecord rebuilt = EvaluationRecord.fromIntent(intent);
        assertEquals(7, rebuilt.id);
        assertEquals(1000, rebuilt.timestamp);
        assertEquals(Tip.TipType.TIP, rebuilt.type);
        Message message = rebuilt.message.createMessage(res);
        // The title takes no argument, while the description below is formatted with "Music".
        assertEquals(res.getString(StringIds.tip_notification_title_sign_in_xperia_services),
                message.title);
        assertEquals(res.getString(
                StringIds.tip_notification_description_sign_in_xperia_services, "Music"),
                message.text.toString());
        assertEquals(DrawableIds.tips_signinxperiaservices_notification, message.largeIconResId);
        assertEquals(StringIds.common_notification_action_learn_more, message.positiveLabelResId);
        // The learn-more action must come with a click handler.
        assertNotNull(message.onClick);
        TipConfig card = rebuilt.message.createConfig(res);
        assertEquals(res.getString(StringIds.tip_card_description_sign_in_xperia_services,
                "Music"), card.description);
        assertEquals(DrawableIds.tips_signinxperiaservices_card, card.imageResId);
        assertEquals(StringIds.common_card_action_learn_more, card.action.labelResId);

        // With the name extra set to one no item is known by, fromIntent returns null instead of a
        // record.
        assertEquals(null, EvaluationRecord.fromIntent(intent.putExtra("name", "unknownTip")));
    }

    @Test
    public void reminderRebuiltFromHistoryKeepsItsCallerAndBothActions() {
        // Sets up the app's provider before the history table is used.
        Screens.provider();
        HistoryTableHelper history = new HistoryTableHelper(
                new DatabaseTables(context.getContentResolver()).getHistoryTable());
        // The call holds a number and the caller's name; the title checked below uses the name.
        RejectedIncomingCallState call = new RejectedIncomingCallState(5000,
                new RejectedIncomingCallState.CallInfo("5551234", "Ann"));
        // Both the state and the reminder use 5000, the value that getExpiry must return.
        history.insert(RejectedIncomingCallReminder.create(5000, call.data));

        // Reads the first REMINDER row and rebuilds its tip from the stored name and config.
        Tip reminder = history.queryByType(Tip.TipType.REMINDER).getFirstEntry().message;
        Message message = reminder.createMessage(res);
        assertEquals(res.getString(StringIds.reminder_notification_title_rejected_incoming_call,
                "Ann"), message.title);
        assertEquals(DrawableIds.entry_point_icon_phone_missed, message.entryPointIconResId);
        assertEquals(Message.MessageIcon.PHONE_MISSED, message.icon);
        assertNotNull(message.onClick);
        // A reminder needs a second handler for its extra action, besides onClick.
        assertNotNull(message.onMoreClick);
        assertEquals(5000, reminder.getExpiry());
    }

    @Test
    public void everyStoredNameRebuildsWithItsTextsAndImages() {
        // Names whose tips need a config, each with a value of the shape its tip reads: an app
        // package, a number, an intent URI, JSON, or the serialized data of a state.
        Map<String, String> configs = new HashMap<>();
        configs.put("signInXperiaServices", "Music");
        configs.put("enrichedCalling", "5551234");
        configs.put("appDataDrainer", "org.example.app");
        configs.put("appNotificationSpam", "org.example.app");
        configs.put("appOld", "org.example.app");
        String suggestion = "intent:#Intent;action=com.velnenor.getset.ACTION_SUGGEST;end";
        configs.put("xperiaActionsAbroad", suggestion);
        configs.put("xperiaActionsGoodNight", suggestion);
        // The config text comes from the tip itself, so its format stays whatever getConfigName
        // writes.
        configs.put("quickSettingsShortcuts", new QuickSettingsShortcutTip(
                QuickSettingsShortcutTip.ShortcutTipResource.WIFI_TIP, 6).getConfigName());
        configs.put("lunch", "{}");
        configs.put("forgotToTurnOnAlarm", new ForgotToTurnOnAlarmState(1,
                new Alarm(3, 7, 0, 1, false, "Gym", false, ""),
                ForgotToTurnOnAlarmState.AlarmStatus.GOAL).data);
        configs.put("rejectedIncomingCall", new RejectedIncomingCallState(1,
                new RejectedIncomingCallState.CallInfo("5551234", "Ann")).data);
        configs.put("emailDraftState", new EmailDraftState(1, 42).data);
        // Names that are rebuilt with a null config.
        List<String> names = Arrays.asList("album", "discoverEqualizer", "stableNetwork",
                "roaming", "chargeBattery", "hotspot", "wifiCalling", "dseeHx", "quickSettings",
                "coverStand", "coverTouch", "lockscreenProtection", "notificationsBlockV2",
                "mPermissions", "mutedPhone", "introductionPersonalization",
                "smartBacklightControlV2", "ahc", "cameraHardwareButton", "inCaseOfEmergencyV2",
                "fingerprint", "batteryOptimization", "backupRestore", "gloveMode", "tapToWakeUp",
                "screenPin", "silentMode", "forgotSilentMode", "ownerInfo", "ultraStamina");

        for (String name : names) {
            assertRebuilds(name, null);
        }
        for (Map.Entry<String, String> entry : configs.entrySet()) {
            assertRebuilds(entry.getKey(), entry.getValue());
        }
    }

    /**
     * createItem is called with time 1, and the name must survive the rebuild. The name is also
     * the message of each assertion, so a failure shows which item broke.
     */
    private void assertRebuilds(String name, String config) {
        Tip tip = EvaluationItemFactory.createItem(name, 1, config);
        assertEquals(name, tip.getName());
        Message message = tip.createMessage(res);
        // A tip needs both a title and some text.
        assertFalse(name, message.title.isEmpty() || message.text.length() == 0);
        // Tips are checked by their large icon, and every other type by its entry point icon.
        int image = tip.getType() == Tip.TipType.TIP ? message.largeIconResId : message.entryPointIconResId;
        // getDrawable resolves the id, so an id with no image fails here.
        assertNotNull(name, context.getDrawable(image));
        TipConfig card = tip.createConfig(res);
        // Some items make no card, so these checks run only when one is made.
        if (card != null) {
            assertFalse(name, card.title.isEmpty());
            assertNotNull(name, context.getDrawable(card.imageResId));
            // A tip about an app names the app in its card.
            if ("org.example.app".equals(config)) {
                assertTrue(name, card.description.contains(config));
            }
        }
    }
}
