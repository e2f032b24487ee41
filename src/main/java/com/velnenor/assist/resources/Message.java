/*
 * Immutable content of one shown message, assembled through Builder. The title and HTML-converted
 * text are fixed at construction, while icons, labels and click handlers are optional and set by
 * chained calls before build() passes them to the private constructor. MessageIcon pairs a numeric
 * code with an animated drawable resource.
 */
package com.velnenor.assist.resources;

import com.velnenor.assist.R;

import com.velnenor.assist.util.HtmlUtil;

public class Message {

    /**
     * Each constant's code matches its declaration order, from 0 for BULB up to 6 for CHARGE, so
     * code equals ordinal() as long as new constants are appended at the end with the next code.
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

    public final String title;
    public final CharSequence text;
    public final int largeIconResId;
    /**
     * Handler for a click on the message itself, set through Builder.setOnClick.
     */
    public final ClickHandler onClick;
    /**
     * Handler for the secondary action; only Builder.setAction fills it, together with
     * actionLabelResId.
     */
    public final ClickHandler onMoreClick;

    public final int positiveLabelResId;

    public final int actionLabelResId;

    public final int entryPointIconResId;

    public final MessageIcon icon;

    private Message(String title, CharSequence text, int largeIconResId, ClickHandler onClick, ClickHandler onMoreClick,
                    int positiveLabelResId, int actionLabelResId, int entryPointIconResId, MessageIcon icon) {
        this.title = title;
        this.text = text;
        this.largeIconResId = largeIconResId;
        this.onClick = onClick;
        this.onMoreClick = onMoreClick;
        this.positiveLabelResId = positiveLabelResId;
        this.actionLabelResId = actionLabelResId;
        this.entryPointIconResId = entryPointIconResId;
        this.icon = icon;
    }

    /**
     * largeIconResId, positiveLabelResId, actionLabelResId and entryPointIconResId stay 0, and
     * onClick, onMoreClick and icon stay null, unless set.
     */
    public static class Builder {
        private final String title;
        private final CharSequence text;
        private int largeIconResId;
        private ClickHandler onClick;
        private ClickHandler onMoreClick;
        private int positiveLabelResId;
        private int actionLabelResId;
        private int entryPointIconResId;
        private MessageIcon icon;

        public Builder(String title, String text) {
            this.title = title;
            // The text is run through HtmlUtil.fromHtml once here, so the stored text is the
            // converted CharSequence rather than the raw markup string.
            this.text = HtmlUtil.fromHtml(text);
        }

        public Builder setLargeIcon(int largeIconResId) {
            this.largeIconResId = largeIconResId;
            return this;
        }

        /**
         * Sets the label and its handler as a pair and stores the handler as onMoreClick; calling
         * it again replaces both.
         */
        public Builder setAction(int labelResId, ClickHandler onAction) {
            this.actionLabelResId = labelResId;
            this.onMoreClick = onAction;
            return this;
        }

        public Builder setOnClick(ClickHandler onClick) {
            this.onClick = onClick;
            return this;
        }

        public Builder setEntryPointIcon(int entryPointIconResId) {
            this.entryPointIconResId = entryPointIconResId;
            return this;
        }

        public Builder setPositiveLabel(int positiveLabelResId) {
            this.positiveLabelResId = positiveLabelResId;
            return this;
        }

        public Builder setIcon(MessageIcon icon) {
            this.icon = icon;
            return this;
        }

        /**
         * Can be called more than once, and each call makes a new Message from the current
         * settings.
         */
        public Message build() {
            return new Message(title, text, largeIconResId, onClick, onMoreClick, positiveLabelResId, actionLabelResId, entryPointIconResId, icon);
        }
    }
}
