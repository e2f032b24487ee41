/*
 * Holds today's lunch menu as a serialized string and renders it on request. The ValueMap overload
 * of create serializes the menu, while the string overload takes text already in that form.
 * createMessage builds a notification with fixed text. createConfig deserializes the text into an
 * HTML card body that lists each non-empty category and its items, followed by a link, and opens
 * the action string the card reports in a view intent.
 */
package com.velnenor.assist.reminder;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.probe.rules.SettingsLoader.ValueMap;
import com.velnenor.assist.util.Logger;
import com.velnenor.assist.util.codec.TokenReader;
import com.velnenor.assist.resources.DisplaySurface;
import com.velnenor.assist.resources.Message;
import com.velnenor.assist.resources.Message.MessageIcon;
import com.velnenor.assist.resources.ReminderTip;
import com.velnenor.assist.resources.ResourceIds.DrawableIds;
import com.velnenor.assist.resources.ResourceIds.StringIds;
import com.velnenor.assist.resources.TipConfig;

import java.util.EnumSet;
import java.util.List;
import java.util.Map;

/**
 * LunchReminder publishes a reminder regarding lunch items.
 */
public class LunchReminder extends ReminderTip {

    /**
     * Serialized ValueMap form of the menu; it is deserialized only in createConfig and is also
     * returned as the config name.
     */
    private String menuText;

    private LunchReminder(long timestamp, String menu) {
        super(timestamp, ReminderPriority.IMPORTANT, "lunch", 0.0);
        menuText = menu;
    }

    /**
     * Creates a new LunchReminder instance from the loaded menu.
     */
    public static LunchReminder create(long timestamp, ValueMap settings) {
        // Stores only the serialized string, which createConfig later parses back with
        // ValueMap.deserialize.
        return new LunchReminder(timestamp, settings.serialize());
    }

    /**
     * Creates a new LunchReminder instance.
     */
    public static LunchReminder create(long timestamp, String menuText) {
        return new LunchReminder(timestamp, menuText);
    }

    @Override
    public Message createMessage(Resources res) {
        String title = res.getString(StringIds.reminder_notification_title_lunch);
        String description =
                res.getString(StringIds.reminder_notification_description_lunch);
        return new Message.Builder(title, description)
                .setPositiveLabel(StringIds.common_notification_action_show_me)
                .setEntryPointIcon(DrawableIds.entry_point_icon_lunch)
                .setIcon(MessageIcon.LUNCH)
                .setPositiveLabel(StringIds.common_notification_action_show_me)
                .build();
    }

    @Override
    public TipConfig createConfig(Resources res) {
        String title = res.getString(StringIds.reminder_card_title_lunch);
        StringBuilder sb = new StringBuilder();
        try {
            // On a parse failure the warning is logged and the body keeps whatever was appended so
            // far, followed by the link section below, so the card still renders.
            ValueMap vm = ValueMap.deserialize(menuText);
            for (Map.Entry<String, List<String>> entry : vm.values.entrySet()) {
                List<String> item = entry.getValue();
                String key = entry.getKey();
                // Categories with no items are skipped entirely; for example, Soup with one item
                // Tomato and an empty Dessert produce a bold Soup heading with one list item and
                // nothing for Dessert.
                if (!item.isEmpty()) {
                    sb.append("<br/>");
                    // Keys and values are HTML-escaped before they are placed between markup tags.
                    sb.append("<b>").append(TextUtils.htmlEncode(key)).append("</b>").append("<br/>");
                    sb.append("<ul>");
                    for(String value : item) {
                        sb.append("<li>").append(TextUtils.htmlEncode(value)).append("</lI>");
                    }
                    sb.append("</ul>");
                }
            }
        } catch (TokenReader.TokenParseException e) {
            Logger.warn("LunchReminder", "Failed to parse config: " + e.getMessage());
        }
        // The source note and link are appended after the menu on every path, including after a
        // parse failure.
        sb.append(res.getString(StringIds.reminder_card_description_lunch_found_at)).append("<br/>");
        sb.append(String.format("<a href=\"%s\">%s</a>", "http://menu.example/lt.html",
                "http://menu.example/lt.html")).append("<br/>");
        String body = sb.toString();
        TipConfig.Builder builder = new TipConfig.Builder(title, body, DrawableIds.reminder_lunch_card);
        builder.setClickListener(new TipConfig.ActionListener() {
            @Override
            public void onAction(ServiceLocator sl, String action) {
                // The action string reported by the card is parsed as a URI and opened with
                // ACTION_VIEW through the tip availability service.
                Intent it = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(action));
                sl.getTipAvailability().launch(it);
            }
        });
        return builder.build();
    }

    @Override
    public String getConfigName() {
        // The serialized menu text doubles as the config name.
        return menuText;
    }

    @Override
    public EnumSet<DisplaySurface> getSurfaces() {
        return EnumSet.of(DisplaySurface.ENTRY_POINT, DisplaySurface.GROUP_NOTIFICATION,
                DisplaySurface.LOCKSCREEN);
    }

    @Override
    public boolean isDismissible() {
        // Overrides the base class so this reminder can always be dismissed.
        return true;
    }
}
