package com.velnenor.assist.resources;

import com.velnenor.assist.R;

import com.velnenor.assist.util.HtmlUtil;

public class Message {

    /**
     * code is a separate number from the ordinal, so it stays the same if constants are reordered.
     */
    public enum MessageIcon {
        BULB(0, R.drawable.animated_icon_show_bulb),
        PHONE_MISSED(1, R.drawable.animated_icon_show_phone_missed),
        ALARM(2, R.drawable.animated_icon_show_alarm),
        DRAFT(3, R.drawable.animated_icon_show_draft),
        ROAMING(4, R.drawable.animated_icon_show_roaming),
        LUNCH(5, R.drawable.animated_icon_show_lunch),
        CHARGE(6, R.drawable.animated_icon_show_charge);

        public final int code;
        public final int iconResId;

        private MessageIcon(int code, int iconResId) {
            this.code = code;
            this.iconResId = iconResId;
        }
    }

    public final String id;
    public final CharSequence message;
    public final int level;
    public final ClickHandler onClick;
    public final ClickHandler onDismiss;

    public final int gravity;

    public final int actionLabelResId;

    public final int maxLines;

    public final MessageIcon icon;

    private Message(String id, CharSequence message, int level, ClickHandler onClick, ClickHandler onDismiss,
                    int gravity, int actionLabelResId, int maxLines, MessageIcon icon) {
        this.id = id;
        this.message = message;
        this.level = level;
        this.onClick = onClick;
        this.onDismiss = onDismiss;
        this.gravity = gravity;
        this.actionLabelResId = actionLabelResId;
        this.maxLines = maxLines;
        this.icon = icon;
    }

    /**
     * level, gravity, actionLabelResId and maxLines stay 0, and onClick, onDismiss and icon stay
     * null, unless set.
     */
    public static class Builder {
        private final String id;
        private final CharSequence message;
        private int level;
        private ClickHandler onClick;
        private ClickHandler onDismiss;
        private int gravity;
        private int actionLabelResId;
        private int maxLines;
        private MessageIcon icon;

        /**
         * The string is converted by HtmlUtil.fromHtml once, here. The Message holds the converted
         * CharSequence, not the raw string.
         */
        public Builder(String id, String message) {
            this.id = id;
            this.message = HtmlUtil.fromHtml(message);
        }

        public Builder setLevel(int level) {
            this.level = level;
            return this;
        }

        public Builder setAction(int labelResId, ClickHandler onAction) {
            this.actionLabelResId = labelResId;
            this.onDismiss = onAction;
            return this;
        }

        public Builder setOnClick(ClickHandler onClick) {
            this.onClick = onClick;
            return this;
        }

        public Builder setMaxLines(int maxLines) {
            this.maxLines = maxLines;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setIcon(MessageIcon icon) {
            this.icon = icon;
            return this;
        }

        /**
         * Builds a new Message on every call from the current builder values.
         */
        public Message build() {
            return new Message(id, message, level, onClick, onDismiss, gravity, actionLabelResId, maxLines, icon);
        }
    }
}
