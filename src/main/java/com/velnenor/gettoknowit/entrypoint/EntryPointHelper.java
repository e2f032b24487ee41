/*
 * Translates broadcast intents about a home-screen widget into side effects. With a widget placed,
 * an update-message intent is validated and stored as a Message in the default SharedPreferences,
 * or it clears the stored one. handleIntent then returns the widget's update intent in place of
 * the input. The widget enabled, update and disabled actions send channel-registered or
 * channel-unregistered broadcasts. loadMessage reads the stored Message back by parsing the
 * "code|text|intentUri" string that toData writes.
 */
package com.velnenor.gettoknowit.entrypoint;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.velnenor.assist.widget.IntroductionWidget;
import com.velnenor.gettoknowit.AppResources;
import com.velnenor.gettoknowit.debug.toggles.DebugLog;

import java.net.URISyntaxException;
import java.util.Arrays;

public class EntryPointHelper {

    /**
     * Returns the input intent unchanged for every action except the update message with at least
     * one placed widget; other actions fall through with no effect.
     */
    public static Intent handleIntent(Context context, Intent intent) {
        Intent result = intent;
        switch (intent.getAction()) {
            case "com.velnenor.assist.ENTRY_POINT_UPDATE_MESSAGE":
                if (hasActiveWidgets(context)) {
                    // A missing extra defaults to 0, which is BULB, so it clears the message just
                    // as an unknown code that maps to null does.
                    MessageIcon customIcon = MessageIcon
                            .fromCode(intent.getIntExtra("custom_icon", 0));
                    Intent launchIntent = intent.getParcelableExtra("launch_intent");
                    if (launchIntent != null) {
                        // Flags are set before the Message is built, so they are part of the
                        // intent stored with it.
                        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    }
                    String customText = intent.getStringExtra("custom_text");
                    // A message is stored only when the icon, launch intent and text are all
                    // present and the icon is not BULB; otherwise any stored message is cleared.
                    if (customIcon == null || customIcon == MessageIcon.BULB || launchIntent == null
                            || customText == null) {
                        DebugLog.log("cancelMessage");
                        saveMessage(context, null);
                    } else {
                        Message message = new Message(customIcon, customText, launchIntent);
                        DebugLog.log("showMessage: " + message.text);
                        saveMessage(context, message);
                    }
                    result = IntroductionWidget.createUpdateIntent(context);
                }
                break;
            case AppWidgetManager.ACTION_APPWIDGET_ENABLED:
            case AppWidgetManager.ACTION_APPWIDGET_UPDATE:
                registerChannel(context);
                break;
            case AppWidgetManager.ACTION_APPWIDGET_DISABLED:
                unregisterChannel(context);
                break;
        }
        return result;
    }

    /**
     * Codes are the numbers carried in the custom_icon extra and written first in the stored
     * string, so changing a code breaks messages already saved.
     */
    public enum MessageIcon {

        BULB(0, AppResources.Drawable2.widget_icon_bulb),
        PHONE_MISSED(1, AppResources.Drawable2.widget_icon_animated_phone_missed),
        ALARM(2, AppResources.Drawable2.widget_icon_animated_alarm),
        DRAFT(3, AppResources.Drawable2.widget_icon_animated_draft),
        ROAMING_ON(4, AppResources.Drawable2.widget_icon_animated_roaming),
        LUNCH(5, AppResources.Drawable2.widget_icon_animated_lunch),
        CHARGE(6, AppResources.Drawable2.widget_icon_animated_charge);

        public final int code;
        public final int iconResId;

        MessageIcon(int code, int iconResId) {
            this.code = code;
            this.iconResId = iconResId;
        }

        public static MessageIcon fromCode(int code) {
            for (MessageIcon icon : values()) {
                if (icon.code == code) {
                    return icon;
                }
            }
            // Unknown codes, e.g. 7 or -1, give null rather than an exception.
            return null;
        }
    }

    /**
     * Immutable message, constructed only from handleIntent after validation or from fromData
     * after parsing.
     */
    public static final class Message {

        public final MessageIcon icon;
        public final String text;
        public final Intent intent;

        private Message(MessageIcon icon, String text, Intent intent) {
            this.icon = icon;
            this.text = text;
            this.intent = intent;
        }

        private String toData() {
            // E.g. icon ALARM with text "Wake up" becomes "2|Wake up|" followed by the intent's
            // intent-scheme URI.
            return TextUtils.join("|", new Object[] {
                    icon.code,
                    text,
                    intent.toUri(Intent.URI_INTENT_SCHEME)
            });
        }

        private static Message fromData(String data) {
            if (data != null) {
                // The character class makes the pipe literal rather than regex alternation. split
                // drops trailing empty fields, so "2|a|" yields two parts and is rejected below.
                String[] parts = data.split("[|]");
                if (parts.length < 3) {
                    DebugLog.logWarning("Could not recreate Message from data: " + data);
                    return null;
                }
                // E.g. "5|a|b|uri" splits into four parts and is rebuilt as "5", "a|b" and "uri".
                if (parts.length > 3) {
                    // The text may itself contain "|", so everything between the code and the
                    // last field belongs to the text.
                    parts = new String[] {parts[0],
                            TextUtils.join("|", Arrays.copyOfRange(parts, 1, parts.length - 1)),
                            parts[parts.length - 1]};
                }
                MessageIcon icon;
                try {
                    icon = MessageIcon.fromCode(Integer.parseInt(parts[0]));
                    if (icon == null) {
                        DebugLog.logWarning("Could not create Message icon from: " + parts[0]);
                        return null;
                    }
                } catch (NumberFormatException e) {
                    DebugLog.logWarning("Could not create Message icon from: " + parts[0]);
                    return null;
                }
                String text = parts[1];
                // An empty text, as in "2||uri", which splits into "2", "" and "uri", makes the
                // whole message invalid.
                if (TextUtils.isEmpty(text)) {
                    DebugLog.logWarning("Could not create Message text from: " + parts[1]);
                    return null;
                }
                Intent intent;
                try {
                    intent = Intent.parseUri(parts[2], Intent.URI_INTENT_SCHEME);
                    if (intent == null) {
                        DebugLog.logWarning("Could not create Message intent from: " + parts[2]);
                        return null;
                    }
                } catch (URISyntaxException e) {
                    DebugLog.logWarning("Could not create Message intent from: " + parts[2]);
                    return null;
                }
                return new Message(icon, text, intent);
            }
            return null;
        }
    }

    /**
     * Returns null when nothing is stored or when the stored string fails any check in fromData.
     */
    public static Message loadMessage(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String data = prefs.getString("entry_point_message", null);
        Message message = Message.fromData(data);
        return message;
    }

    private static void saveMessage(Context context, Message message) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Putting null removes the key, so loadMessage then returns null; apply writes
        // asynchronously.
        prefs.edit().putString("entry_point_message", message == null ? null : message.toData())
                .apply();
    }

    private static void registerChannel(Context context) {
        DebugLog.log("registerChannel");
        // Sent only to the com.velnenor.assist package.
        Intent intent = new Intent("com.velnenor.assist.ENTRY_POINT_CHANNEL_REGISTERED")
                .setPackage("com.velnenor.assist");
        context.sendBroadcast(intent);
    }

    private static void unregisterChannel(Context context) {
        DebugLog.log("unregisterChannel");
        Intent intent = new Intent("com.velnenor.assist.ENTRY_POINT_CHANNEL_UNREGISTERED")
                .setPackage("com.velnenor.assist");
        context.sendBroadcast(intent);
    }

    /**
     * Unregisters the channel when no widget is placed.
     */
    private static boolean hasActiveWidgets(Context context) {
        int[] ids = getWidgetIds(context);
        // A null array and an empty one both count as no widgets placed.
        boolean has = ids != null && ids.length > 0;
        if (!has) {
            unregisterChannel(context);
        }
        return has;
    }

    private static int[] getWidgetIds(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Counts only widgets bound to the IntroductionWidget provider in this context's package.
        ComponentName componentName = new ComponentName(context, IntroductionWidget.class);
        return manager.getAppWidgetIds(componentName);
    }
}
