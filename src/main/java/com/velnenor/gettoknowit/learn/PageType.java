package com.velnenor.gettoknowit.learn;

/**
 * The types of pages used in the Learn section.
 */
public enum  PageType {
    /**
     * The Actions assist page.
     */
    ACTIONS,
    /**
     * The Essentials > Album page.
     */
    ALBUM,
    /**
     * The page for App permissions.
     */
    APP_PERMISSIONS,
    /**
     * The Essentials > Assist page.
     */
    ASSIST,
    /**
     * The Assist widget page.
     */
    ASSIST_WIDGET,
    /**
     * The Essentials > Backup page.
     */
    BACKUP,
    /**
     * The Basics page for Navigation
     */
    BASICS_NAVIGATION,
    /**
     * The Essentials > Camera page.
     */
    CAMERA,
    /**
     * The Essentials > 3D creator page.
     */
    CREATOR_3D,
    /**
     * The page for settings up email
     */
    EMAIL,
    /**
     * The Edit Home basics page.
     */
    EDIT_HOME,
    /**
     * The Essentials > Fingerprint page.
     */
    FINGERPRINT,
    /**
     * The Personalization > Lock screen clock page.
     */
    LOCKSCREEN_CLOCK,
    /**
     * The Personalization > Notification sound page.
     */
    NOTIFICATION_SOUND,
    /**
     * The Personalization > Phone ring tone page.
     */
    PHONE_RINGTONE,
    /**
     * The page for Business SSO.
     */
    SSO,
    /**
     * The Essentials > Stamina page.
     */
    STAMINA,
    /**
     * The page for Business Tips & Reminders.
     */
    TIPS_AND_REMINDERS,
    /**
     * The Personalization > Theme page.
     */
    THEME,
    /**
     * The Turn off iMessage basics page.
     */
    TURN_OFF_I_MESSAGE,
    /**
     * The page for Business VPN.
     */
    VPN,
    /**
     * The Personalization > Wallpaper page.
     */
    WALLPAPER,
    /**
     * The page for Business Wi-Fi.
     */
    WIFI,
    /**
     * The page for Xperia Configurator.
     */
    XPERIA_CONFIGURATOR,
    /**
     * The Essentials > Xperia Support page.
     */
    XPERIA_SUPPORT;
}
