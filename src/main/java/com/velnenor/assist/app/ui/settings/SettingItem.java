package com.velnenor.assist.app.ui.settings;

/**
 * checked is mutable: checkbox holders write user changes into it, and the activity reads it when
 * stopping.
 */
public abstract class SettingItem {
    public final ItemType type;
    public final int title;
    public boolean checked;

    /**
     * Item to be displayed in the settings menu.
     */
    public SettingItem(ItemType type, int title, boolean checked) {
        this.type = type;
        this.title = title;
        this.checked = checked;
    }

    /**
     * SettingsAdapter gives HEADER view type 1 and every other type view type 2.
     */
    public enum ItemType {
        HEADER,
        SETTING
    }

    /**
     * Header for a grouping of related settings.
     */
    public static class HeaderItem extends SettingItem {

        public HeaderItem(int title) {
            super(ItemType.HEADER, title, true);
        }
    }

    /**
     * Item which can be activated/deactivated.
     */
    public static class CheckboxItem extends SettingItem {

        public CheckboxItem(int title, boolean checked) {
            super(ItemType.SETTING, title, checked);
        }
    }
}
