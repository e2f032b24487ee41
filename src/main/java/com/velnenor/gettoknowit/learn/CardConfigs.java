/*
 * Builds the ordered list of Learn cards for one section. getCards picks a section by its config
 * string, and each add helper appends zero or one LearnPage. Many helpers add a card only when a
 * DependencyChecker feature, the primary-user check or the fingerprint hardware check passes, so
 * the same section can yield different card counts on different devices. Two cards (home screen
 * and app downloads) carry their background, title and description resource ids directly. The rest
 * carry only a PageType name, which PageFactory later turns into a fragment.
 */
package com.velnenor.gettoknowit.learn;

import android.content.Context;

import com.velnenor.gettoknowit.AppResources;
import com.velnenor.gettoknowit.dependency.DependencyChecker;
import com.velnenor.gettoknowit.dependency.DependencyFeature;
import com.velnenor.gettoknowit.learn2.LearnPage;
import com.velnenor.gettoknowit.utils.FingerprintUtils;
import com.velnenor.gettoknowit.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides configuration for cards to be shown in the Learn section.
 */
final class CardConfigs {

    /**
     * Gets the list of the cards shown in the Learn Section for the given configuration.
     *
     * @param configType the configuration type to use
     * @param context    a context used to query for dependencies
     * @return the list of the cards to show
     * @throws IllegalArgumentException if configType is not a valid configuration to create cards
     *                                  from
     */
    static LearnPage[] getCards(String configType, Context context) {

        // An initial capacity of 7 matches the largest section, card_basics_ios, which has seven
        // add calls; the list still grows if more are added.
        List<LearnPage> cards = new ArrayList<>(7);

        // Switching on a String throws NullPointerException for a null configType. The order of
        // the add calls is the order in which the cards are shown.
        switch (configType) {
            // Same as card_basics_other plus the iMessage card appended last.
            case "card_basics_ios":
                addHomescreenCard(context, cards);
                addEditHomeCard(cards);
                addDownloadAppsCard(context, cards);
                addBasicsNavigationCard(cards);
                addXperiaSupportCard(context, cards);
                addAppPermissionsCard(cards);
                addTurnOffIMessageCard(cards);
                break;
            case "card_basics_other":
                addHomescreenCard(context, cards);
                addEditHomeCard(cards);
                addDownloadAppsCard(context, cards);
                addBasicsNavigationCard(cards);
                addXperiaSupportCard(context, cards);
                addAppPermissionsCard(cards);
                break;
            case "card_assist":
                addAssistCard(cards);
                addTipsAndRemindersCard(cards);
                addActionsCard(cards);
                addAssistWidgetCard(cards);
                break;
            case "card_business":
                addWifiCard(cards);
                addEmailCard(context, cards);
                addVpnCard(context, cards);
                addSsoCard(context, cards);
                addXperiaConfiguratorCard(context, cards);
                break;
            // The Xperia Support card is added here as well as in the basics sections, so it can
            // appear in more than one section.
            case "card_essentials":
                addCameraCard(context, cards);
                addAlbumCard(context, cards);
                addCreator3dCard(context, cards);
                addXperiaSupportCard(context, cards);
                addFingerprintCard(context, cards);
                addBackupCard(context, cards);
                break;
            case "card_personalization":
                addThemeCard(context, cards);
                addWallpaperCard(context, cards);
                addLockscreenClockCard(context, cards);
                addPhoneRingtoneCard(cards);
                addNotificationSoundCard(cards);
                break;
            // Any unknown string ends here, for example "card_Basics_ios", since case labels match
            // exactly and are case-sensitive.
            default:
                throw new IllegalArgumentException("Invalid configuration of pages: " + configType);
        }

        // Can return an empty array: every essentials helper is gated, so on a device where all
        // six checks fail, card_essentials gives length 0, while card_business always holds at
        // least the Wi-Fi card.
        return cards.toArray(new LearnPage[cards.size()]);
    }

    /**
     * Only the background varies; the title, description and layout are the same in both branches.
     */
    private static void addHomescreenCard(Context context, List<LearnPage> cards) {
        int backgroundDrawableId;

        if (DependencyChecker.isFeatureValid(context, DependencyFeature.MESSAGING_DEPENDENCY)) {
            backgroundDrawableId = AppResources.IdRes.basics_home_bg;
        } else {
            backgroundDrawableId = AppResources.IdRes.basics_google_messenger_home_bg;
        }

        // Four-argument form: background, title, description and content layout ids.
        cards.add(new LearnPage(backgroundDrawableId,
                AppResources.StringRes.basics_page_title_homescreen,
                AppResources.StringRes.basics_page_description_homescreen,
                AppResources.Drawable2.learn_page_basics_home));
    }

    private static void addDownloadAppsCard(Context context, List<LearnPage> cards) {
        // The download card is left out on devices where the CHINA_TYPE_APPROVAL feature is valid;
        // otherwise it is built from three resource ids with no layout id.
        if (!DependencyChecker.isFeatureValid(context, DependencyFeature.CHINA_TYPE_APPROVAL)) {
            cards.add(new LearnPage(
                    AppResources.IdRes.basics_download_bg,
                    AppResources.StringRes.basics_page_title_download_apps,
                    AppResources.StringRes.basics_page_description_download_apps));
        }
    }

    private static void addAppPermissionsCard(List<LearnPage> cards) {
        // The card stores the enum name, which must round-trip through PageType.valueOf in
        // PageFactory.
        cards.add(new LearnPage(PageType.APP_PERMISSIONS.toString()));
    }

    private static void addBasicsNavigationCard(List<LearnPage> cards) {
        cards.add(new LearnPage(PageType.BASICS_NAVIGATION.toString()));
    }

    private static void addEditHomeCard(List<LearnPage> cards) {
        cards.add(new LearnPage(PageType.EDIT_HOME.toString()));
    }

    private static void addTurnOffIMessageCard(List<LearnPage> cards) {
        cards.add(new LearnPage(PageType.TURN_OFF_I_MESSAGE.toString()));
    }

    private static void addAssistCard(List<LearnPage> cards) {
        cards.add(new LearnPage(PageType.ASSIST.toString()));
    }

    private static void addActionsCard(List<LearnPage> cards) {
        cards.add(new LearnPage(PageType.ACTIONS.toString()));
    }

    private static void addAssistWidgetCard(List<LearnPage> cards) {
        cards.add(new LearnPage(PageType.ASSIST_WIDGET.toString()));
    }

    private static void addCreator3dCard(Context context, List<LearnPage> cards) {
        if (DependencyChecker.isFeatureValid(context, DependencyFeature.CREATOR_3D)) {
            cards.add(new LearnPage(PageType.CREATOR_3D.toString()));
        }
    }

    private static void addCameraCard(Context context, List<LearnPage> cards) {
        if (DependencyChecker.isFeatureValid(context, DependencyFeature.CAMERA)) {
            cards.add(new LearnPage(PageType.CAMERA.toString()));
        }
    }

    private static void addAlbumCard(Context context, List<LearnPage> cards) {
        if (DependencyChecker.isFeatureValid(context, DependencyFeature.ALBUM)) {
            cards.add(new LearnPage(PageType.ALBUM.toString()));
        }
    }

    private static void addFingerprintCard(Context context, List<LearnPage> cards) {
        // Gated on fingerprint hardware, not on a DependencyChecker feature.
        if (FingerprintUtils.isFingerprintHardwareDetected(context)) {
            cards.add(new LearnPage(PageType.FINGERPRINT.toString()));
        }
    }

    private static void addXperiaSupportCard(Context context, List<LearnPage> cards) {
        if (DependencyChecker.isFeatureValid(context, DependencyFeature.XPERIA_SUPPORT)) {
            cards.add(new LearnPage(PageType.XPERIA_SUPPORT.toString()));
        }
    }

    private static void addBackupCard(Context context, List<LearnPage> cards) {
        // Both conditions must hold: a secondary user never sees Backup even when XPERIA_BACKUP is
        // valid.
        if (UserUtils.isPrimaryUser(context)
                && DependencyChecker.isFeatureValid(context, DependencyFeature.XPERIA_BACKUP)) {
            cards.add(new LearnPage(PageType.BACKUP.toString()));
        }
    }

    private static void addLockscreenClockCard(Context context, List<LearnPage> cards) {
        if (DependencyChecker.isFeatureValid(context, DependencyFeature.LOCKSCREEN_SETTINGS)) {
            cards.add(new LearnPage(PageType.LOCKSCREEN_CLOCK.toString()));
        }
    }

    private static void addNotificationSoundCard(List<LearnPage> cards) {
        cards.add(new LearnPage(PageType.NOTIFICATION_SOUND.toString()));
    }

    private static void addPhoneRingtoneCard(List<LearnPage> cards) {
        cards.add(new LearnPage(PageType.PHONE_RINGTONE.toString()));
    }

    private static void addThemeCard(Context context, List<LearnPage> cards) {
        if (DependencyChecker.isFeatureValid(context, DependencyFeature.THEMES)) {
            cards.add(new LearnPage(PageType.THEME.toString()));
        }
    }

    private static void addWallpaperCard(Context context, List<LearnPage> cards) {
        // Either wallpaper feature is enough to show the card.
        if (DependencyChecker.isFeatureValid(context, DependencyFeature.WALLPAPER_XPERIA_FUNC)
                || DependencyChecker.isFeatureValid(context,
                DependencyFeature.WALLPAPER_SET_ACTION)) {
            cards.add(new LearnPage(PageType.WALLPAPER.toString()));
        }
    }
  
    private static void addWifiCard(List<LearnPage> cards) {
        cards.add(new LearnPage(PageType.WIFI.toString()));
    }

    private static void addEmailCard(Context context, List<LearnPage> cards) {
        // Either email feature shows the card; EmailPage then checks EMAIL again to pick the
        // account type.
        if ((DependencyChecker.isFeatureValid(context, DependencyFeature.EMAIL_V2)) || (DependencyChecker.isFeatureValid(context, DependencyFeature.EMAIL))) {
            cards.add(new LearnPage(PageType.EMAIL.toString()));
        }

    }

    private static void addTipsAndRemindersCard(List<LearnPage> cards) {
        cards.add(new LearnPage(PageType.TIPS_AND_REMINDERS.toString()));
    }

    private static void addSsoCard(Context context, List<LearnPage> cards) {
        // Like Backup, SSO needs both the primary user and the SSO feature.
        if (UserUtils.isPrimaryUser(context)
                && DependencyChecker.isFeatureValid(context, DependencyFeature.SSO)) {
            cards.add(new LearnPage(PageType.SSO.toString()));
        }
    }

    private static void addVpnCard(Context context, List<LearnPage> cards) {
        // Removing Vpn card for Secondary users.
        if (UserUtils.isPrimaryUser(context)) {
            // The VPN card depends on the user alone, with no feature check.
            cards.add(new LearnPage(PageType.VPN.toString()));
        }
    }

    private static void addXperiaConfiguratorCard(Context context, List<LearnPage> cards) {
            // Shown only when the XPERIA_CONFIGURATOR_CLOUD feature is valid.
            if (DependencyChecker.isFeatureValid(context, DependencyFeature.XPERIA_CONFIGURATOR_CLOUD)) {
                cards.add(new LearnPage(PageType.XPERIA_CONFIGURATOR.toString()));
            }
    }
}
