/*
 * Holds integer resource identifiers as compile-time constants, grouped by kind. AnalyticsTracker
 * resolves gtm_container_id to the container id string and passes gtm_container to the loader as
 * the bundled container resource.
 */
package com.velnenor.assist.core;

public final class AppResources {
    /**
     * These are static final int literals, so the compiler inlines them into calling classes; a
     * change here reaches callers only after they are recompiled too.
     */
    public static final class IdResources {

        /**
         * Read through Resources.getString, which throws Resources.NotFoundException if this id is
         * not present in the running app's resources.
         */
        public static final int gtm_container_id = 2131231363;
        public static final int place_autocomplete_clear_button = 2131230756;
        public static final int place_autocomplete_search_hint = 2131230757;
        public static final int common_google_play_services_enable_button = 2131230739;
        public static final int common_google_play_services_enable_text = 2131230740;
        public static final int common_google_play_services_enable_title = 2131230741;
        public static final int common_google_play_services_install_button = 2131230742;
        public static final int common_google_play_services_install_text = 2131230743;
        public static final int common_google_play_services_install_title = 2131230744;
        public static final int common_google_play_services_notification_ticker = 2131230745;
        public static final int common_google_play_services_unknown_issue = 2131230746;
        public static final int common_google_play_services_unsupported_text = 2131230747;
        public static final int common_google_play_services_update_button = 2131230748;
        public static final int common_google_play_services_update_text = 2131230749;
        public static final int common_google_play_services_update_title = 2131230750;
        public static final int common_google_play_services_updating_text = 2131230751;
        public static final int common_google_play_services_wear_update_text = 2131230752;
        public static final int common_open_on_phone = 2131230753;
        public static final int common_signin_button_text = 2131230754;
        public static final int common_signin_button_text_long = 2131230755;
    }

    public static final class ValueResources {

        /**
         * Handed to AnalyticsManager.loadContainer together with the container id string.
         */
        public static final int gtm_container = 2131165188;
    }
}
