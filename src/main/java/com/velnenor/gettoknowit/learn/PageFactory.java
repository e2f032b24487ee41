/*
 * Turns a page type name stored in a card into that page's fragment. createFragment parses the
 * name with PageType.valueOf and switches over the constant, calling either a create() or a
 * newInstance() factory on the matching page class. Names come from PageType.toString() in
 * CardConfigs, so they must match constant names exactly.
 */
package com.velnenor.gettoknowit.learn;

import android.support.v4.app.Fragment;

import com.velnenor.gettoknowit.learn2.FragmentProvider;

/**
 * Creates pages based on a generic type.
 */
final class PageFactory implements FragmentProvider {

    /**
     * Creates a specific type of fragment for a given page.
     *
     * @param typeName the type name of the page, as from {@code PageType.toString()}
     * @return the fragment that corresponds to the page type
     * @throws IllegalArgumentException if the typeName is not a valid page type
     */
    @Override
    public Fragment createFragment(String typeName) {
        // valueOf is exact and case-sensitive: "CAMERA" yields CameraPage, while "camera" throws
        // IllegalArgumentException and null throws NullPointerException.
        PageType pageType = PageType.valueOf(typeName);
        Fragment result = null;
        // A case exists for each of the 25 PageType constants, so the default branch is reached
        // only if a constant is added without a matching case.
        switch (pageType) {
            case BASICS_NAVIGATION:
                result = BasicsNavigationPage.create();
                break;
            case EDIT_HOME:
                result = EditHomePage.create();
                break;
            case TURN_OFF_I_MESSAGE:
                result = BasicsIMessagePage.newInstance();
                break;
            case WIFI:
                result = BusinessWifiPage.newInstance();
                break;
            case EMAIL:
                result = EmailPage.create();
                break;
            case TIPS_AND_REMINDERS:
                result = AssistTipsPage.newInstance();
                break;
            case SSO:
                result = SsoPage.newInstance();
                break;
            case ASSIST_WIDGET:
                result = AssistVideoTitlePage.newInstance();
                break;
            case XPERIA_SUPPORT:
                result = SupportPage.newInstance();
                break;
            case CREATOR_3D:
                result = Creator3dPage.create();
                break;
            case BACKUP:
                result = BackupPage.newInstance();
                break;
            case FINGERPRINT:
                result = FingerprintPage.create();
                break;
            case CAMERA:
                result = CameraPage.create();
                break;
            case ALBUM:
                result = AlbumPage.newInstance();
                break;
            case XPERIA_CONFIGURATOR:
                result = XperiaConfiguratorPage.newInstance();
                break;
            case NOTIFICATION_SOUND:
                result = NotificationSoundPage.newInstance();
                break;
            case APP_PERMISSIONS:
                result = AppPermissionsPage.newInstance();
                break;
            case VPN:
                result = BusinessVpnPage.newInstance();
                break;
            case ACTIONS:
                result = AssistActionsPage.newInstance();
                break;
            case ASSIST:
                result = AssistVideoPage.newInstance();
                break;
            case STAMINA:
                result = EssentialsStaminaPage.newInstance();
                break;
            case WALLPAPER:
                result = WallpaperFragment.newInstance();
                break;
            case THEME:
                result = ThemePage.newInstance();
                break;
            case LOCKSCREEN_CLOCK:
                result = LockscreenClockPage.newInstance();
                break;
            case PHONE_RINGTONE:
                result = PhoneRingtonePage.newInstance();
                break;
            // Reached only for a PageType constant that has no case above.
            default:
                throw new IllegalArgumentException("Invalid type: " + typeName);
        }

        // Never null here, since every case assigns a value and the default branch throws.
        return result;
    }
}
