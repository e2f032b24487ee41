package com.velnenor.gettoknowit.dependency;

import com.velnenor.gettoknowit.suggestions.AlbumShortcut;
import com.velnenor.gettoknowit.suggestions.AssistShortcut;
import com.velnenor.gettoknowit.suggestions.CameraShortcut;
import com.velnenor.gettoknowit.suggestions.CtaShortcut;
import com.velnenor.gettoknowit.suggestions.Scan3dShortcut;
import com.velnenor.gettoknowit.suggestions.DocomoBrandSuggestion;
import com.velnenor.gettoknowit.suggestions.EmailShortcut;
import com.velnenor.gettoknowit.suggestions.SonyEmailShortcut;
import com.velnenor.gettoknowit.suggestions.HomeShortcut;
import com.velnenor.gettoknowit.suggestions.LockScreenSettingsShortcut;
import com.velnenor.gettoknowit.suggestions.ConversationsShortcut;
import com.velnenor.gettoknowit.suggestions.GetToKnowItShortcut;
import com.velnenor.gettoknowit.suggestions.SsoShortcut;
import com.velnenor.gettoknowit.suggestions.SmartChargerSettingsShortcut;
import com.velnenor.gettoknowit.suggestions.SmartCleanerSettingsShortcut;
import com.velnenor.gettoknowit.suggestions.StaminaModeShortcut;
import com.velnenor.gettoknowit.suggestions.ThemeShortcut;
import com.velnenor.gettoknowit.suggestions.WallpaperShortcut;
import com.velnenor.gettoknowit.suggestions.LockscreenWallpaperShortcut;
import com.velnenor.gettoknowit.suggestions.GetSetShortcut;
import com.velnenor.gettoknowit.suggestions.SyncHubShortcut;
import com.velnenor.gettoknowit.suggestions.DeviceConfigToolShortcut;
import com.velnenor.gettoknowit.suggestions.XperiaServicesShortcut;
import com.velnenor.gettoknowit.suggestions.SupportShortcut;
import com.velnenor.gettoknowit.suggestions.GetMoreInboxShortcut;
import com.velnenor.gettoknowit.suggestions.AssistWithClientShortcut;
import com.velnenor.gettoknowit.suggestions.XperiaTransferShortcut;
import com.velnenor.gettoknowit.suggestions.XperiaTransferLaunchAction;
import com.velnenor.gettoknowit.suggestions.XperiaTransferMarketLink;

/**
 * Enum that states all features
 */
public enum DependencyFeature {

    /**
     * Dependency for album shortcut.
     */
    ALBUM(AlbumShortcut.class, "Album"),
    /**
     * Dependency for Assist.
     */
    ASSIST(AssistShortcut.class, "Assist"),
    /**
    * Dependency for camera shortcut.
    */
    CAMERA(CameraShortcut.class, "Camera"),
    /**
     * Dependency for CTA.
     */
    CHINA_TYPE_APPROVAL(CtaShortcut.class, "China type approval feature is enabled."),
    /**
     * Dependency for 3D Creator.
     */
    CREATOR_3D(Scan3dShortcut.class, "3D Creator"),
    /**
     * Dependency for checking if a DoCoMo device.
     */
    DOCOMO(DocomoBrandSuggestion.class, "DoCoMo device"),
    /**
     * Dependency for E-mail.
     */
    EMAIL(EmailShortcut.class, "Email old"),
    /**
     * Dependency for E-mail version 2.
     */
    EMAIL_V2(SonyEmailShortcut.class, "Email new"),
    /**
     * Dependency for home pin dependency shortcuts.
     */
    HOME_PIN_SHORTCUT_DEPENDENCY(HomeShortcut.class, "Home pin app shortcuts"),
    /**
     * Dependency for lock screen settings action.
     */
    LOCKSCREEN_SETTINGS(LockScreenSettingsShortcut.class, "Lock screen settings"),
    /**
     * Dependency for messaging action.
     */
    MESSAGING_DEPENDENCY(ConversationsShortcut.class, "Sony messaging"),
    /**
     * Dependency for recommended apps.
     */
    RECOMMENDED_APPS(GetToKnowItShortcut.class, "Recommended applications"),
    /**
     * Dependency for Smart Charger.
     */
    SMART_CHARGER(SmartChargerSettingsShortcut.class, "Smart Charge"),
    /**
     * Dependency for Smart Cleaner.
     */
    SMART_CLEANER(SmartCleanerSettingsShortcut.class, "Smart Cleaner"),

    /**
     * Dependency for Android Single-sign-on support.
     */
    SSO(SsoShortcut.class, "Single sign on"),
    /**
     * Dependency stamina mode.
     */
    STAMINA(StaminaModeShortcut.class, "Stamina"),
    /**
     * Dependency for browse theme action.
     */
    THEMES(ThemeShortcut.class, "Theme support"),
    /**
     * Wallpaper set action dependency.
     */
    WALLPAPER_SET_ACTION(WallpaperShortcut.class, "Wallpaper set action"),
    /**
     * Wallpaper Xperia functionality dependency.
     */
    WALLPAPER_XPERIA_FUNC(LockscreenWallpaperShortcut.class, "Wallpaper Xperia functionality"),
    /**
     * Dependency for Xperia Actions.
     */
    XPERIA_ACTIONS(GetSetShortcut.class, "Xperia Actions"),
    /**
     * Dependency for Xperia Backup in settings.
     */
    XPERIA_BACKUP(SyncHubShortcut.class, "Xperia Backup in settings"),
    /**
     * Dependency for Xperia Configurator Cloud.
     */
    XPERIA_CONFIGURATOR_CLOUD(DeviceConfigToolShortcut.class, "Xperia Configurator Cloud"),

    /**
     * Dependency for Xperia services.
     */
    XPERIA_SERVICES(XperiaServicesShortcut.class, "Xperia Services"),

    /**
     * Dependency for Xperia Support.
     */
    XPERIA_SUPPORT(SupportShortcut.class, "Xperia support"),
    /**
     * Dependency for showing Xperia Tips settings.
     */
    XPERIA_TIPS(GetMoreInboxShortcut.class, "Xperia Tips"),
    /**
     * Dependency for the Xperia Tips inner toggle.
     */
    XPERIA_TIPS_INNER_TOGGLE(AssistWithClientShortcut.class, "Xperia Tips inner toggle"),

    /**
     * Dependency for starting Xperia transfer.
     */
    XPERIA_TRANSFER(XperiaTransferShortcut.class, "Xperia transfer"),

    /**
     * Dependency for linking to market for finding xperia transfer.
     */
    XPERIA_TRANSFER_MARKET(XperiaTransferMarketLink.class, "Market"),

    /**
     * Dependency for starting Xperia transfer version 2.
     */
    XPERIA_TRANSFER_V2(XperiaTransferLaunchAction.class, "Xperia transfer version 2");

    private final String label;
    /**
     * The bound to Dependency lets DependencyChecker call validate on a new instance without a
     * cast.
     */
    private final Class<? extends Dependency> dependencyClass;

    /**
     * Each constant binds exactly one Dependency subclass. DependencyChecker creates that class
     * through Class.newInstance, so every class listed above needs an accessible no-argument
     * constructor. If it lacks one, isFeatureValid throws a RuntimeException instead of returning
     * false. The arguments are class first, then label, which is the reverse of the field
     * declaration order. Two constants may name different classes for related features, such as
     * EMAIL and EMAIL_V2. Each is still checked on its own.
     */
    DependencyFeature(Class<? extends Dependency> dependencyClass, String label) {
        this.dependencyClass = dependencyClass;
        this.label = label;
    }

    /**
     * This method fetches the correct {@link Dependency} class for a feature and is intended
     * to be called by the {@link DependencyChecker}
     *
     * @return the class for a feature
     */
    protected Class<? extends Dependency> getDependencyClass() {
        // DependencyChecker creates a fresh instance from this class on every check, so nothing
        // evaluated by an earlier check is reused. Protected access on an enum method still allows
        // calls from any class in this package, not only from the checker.
        return this.dependencyClass;
    }
}
