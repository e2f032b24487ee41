/*
 * Gives the introduction's classes int ids, and one attribute array, for its animations, colors,
 * dimensions, layouts, drawables, integers, menu, strings, raw files, view ids and styleable
 * attributes, each copied from the matching field of this package's R class. Every nested class is
 * a separate holder whose static block runs when one of its fields is first read, so loading one
 * group leaves the others untouched. Some resource types are split over several holders under
 * different names, and a few resources are reachable from two holders, which then give the same
 * id.
 */
package com.velnenor.gettoknowit;

/**
 * Aliases of the introduction's resources under the nested names its classes use. The nested
 * name does not always match the resource type: {@link Drawable2} holds layouts and
 * {@link IdRes} holds drawables. Fields are assigned in static blocks, so they are not
 * compile-time constants.
 */
public final class AppResources {

    /** Resources of type anim. */
    public final static class AnimRes {
        /**
         * Each of these four is a blank final, so the static block below must assign every one
         * exactly once; a field added here without a matching assignment there stops the class
         * from compiling. The ids suit animation lookups such as AnimationUtils.loadAnimation or
         * an activity transition.
         */
        public final static int slide_in_bottom;
        public final static int slide_in_top;
        public final static int slide_out_bottom;
        public final static int slide_out_top;

        static {
            // Reading any AnimRes field first runs this block, which copies all four ids from
            // R.anim at once; the order of the assignments does not matter because none of them
            // reads another field of this class.
            slide_in_bottom = R.anim.slide_in_bottom;
            slide_in_top = R.anim.slide_in_top;
            slide_out_bottom = R.anim.slide_out_bottom;
            // overridePendingTransition takes the entering animation first and the exiting one
            // second; since both are plain int ids, passing two of these fields in the wrong order
            // still compiles and only shows when the transition plays.
            slide_out_top = R.anim.slide_out_top;
        }
    }

    /** Resources of type color. */
    public final static class ColorRes {
        /**
         * These hold resource ids, not colors: the ARGB value comes from a lookup such as
         * ContextCompat.getColor(context, ColorRes.color_primary). Passing the id itself where a
         * color int is expected, for instance setBackgroundColor(ColorRes.color_white), raises no
         * error and simply treats the id number as a color.
         */
        public final static int assist_entry_color;
        public final static int basics_navigation_background_color;
        public final static int color_black;
        public final static int color_primary;
        public final static int color_primary_dark;
        public final static int color_white;
        public final static int introduction_entry_color;
        public final static int simple_entry_color;
        public final static int tips_entry_color;
        public final static int xperia_transfer_card_accent_color;

        static {
            // Because these values are assigned at run time rather than being constant
            // expressions, they cannot label the cases of a switch statement or fill an annotation
            // element anywhere in AppResources; compare them with == in if statements instead.
            assist_entry_color = R.color.assist_entry_color;
            basics_navigation_background_color = R.color.basics_navigation_background_color;
            color_black = R.color.color_black;
            color_primary = R.color.color_primary;
            color_primary_dark = R.color.color_primary_dark;
            color_white = R.color.color_white;
            introduction_entry_color = R.color.introduction_entry_color;
            simple_entry_color = R.color.simple_entry_color;
            tips_entry_color = R.color.tips_entry_color;
            xperia_transfer_card_accent_color = R.color.xperia_transfer_card_accent_color;
        }
    }

    /** Resources of type dimen. */
    public final static class DimenRes {
        /**
         * DimenRes, Dimens and dimen all hold ids of the dimen type and differ only in the names
         * they carry, so a dimension is found in whichever of the three declares it.
         * Resources.getDimensionPixelSize turns an id into whole pixels for the screen density;
         * for example, a value of 16dp gives 32 pixels on a screen of density 2.0.
         */
        public final static int business_checklist_padding;
        public final static int list_vertical_margin;

        static {
            business_checklist_padding = R.dimen.business_checklist_padding;
            list_vertical_margin = R.dimen.list_vertical_margin;
        }
    }

    /** Resources of type dimen. */
    public final static class Dimens {
        /**
         * Reading either field initializes Dimens alone; DimenRes, dimen and AppResources itself
         * stay uninitialized until one of their own fields is read, since a nested class is
         * initialized independently of its enclosing class and its siblings.
         */
        public final static int learn_page_header_height;
        public final static int learn_page_header_width;

        static {
            // Resources offers three readings of any of these ids: getDimension returns unrounded
            // pixels as a float, getDimensionPixelSize rounds to an int and keeps a nonzero size
            // at one pixel or more, and getDimensionPixelOffset truncates toward zero.
            learn_page_header_height = R.dimen.learn_page_header_height;
            learn_page_header_width = R.dimen.learn_page_header_width;
        }
    }

    /** Resources of type layout. */
    public final static class Drawable2 {
        /**
         * Despite the holder's name every field here is a layout id, to be handed where a layout
         * is expected, such as LayoutInflater.inflate or setContentView, and not to a drawable
         * lookup.
         */
        public final static int assist_actions_entry;
        public final static int assist_introduction_entry;
        public final static int assist_simple_entry;
        public final static int assist_tips_entry;
        public final static int business_checklist_item;
        public final static int business_xperia_configurator;
        public final static int learn_page_basic_edit_home;
        public final static int learn_page_basics_home;
        public final static int learn_page_basics_navigation;
        public final static int learn_page_basics_support;
        public final static int learn_page_business;
        public final static int learn_page_button_layout;
        public final static int learn_page_essentials_camera;
        public final static int learn_page_essentials_merge;
        public final static int main;
        public final static int personalization_page_wallpaper;
        public final static int personalization_page_wallpaper_item;
        public final static int settings_entry;
        public final static int widget_card;
        public final static int widget_card_welcome;
        public final static int widget_icon_animated_alarm;
        public final static int widget_icon_animated_charge;
        public final static int widget_icon_animated_draft;
        public final static int widget_icon_animated_lunch;
        public final static int widget_icon_animated_phone_missed;
        public final static int widget_icon_animated_roaming;
        public final static int widget_icon_bulb;

        static {
            assist_actions_entry = R.layout.assist_actions_entry;
            assist_introduction_entry = R.layout.assist_introduction_entry;
            assist_simple_entry = R.layout.assist_simple_entry;
            assist_tips_entry = R.layout.assist_tips_entry;
            business_checklist_item = R.layout.business_checklist_item;
            business_xperia_configurator = R.layout.business_xperia_configurator;
            learn_page_basic_edit_home = R.layout.learn_page_basic_edit_home;
            learn_page_basics_home = R.layout.learn_page_basics_home;
            learn_page_basics_navigation = R.layout.learn_page_basics_navigation;
            learn_page_basics_support = R.layout.learn_page_basics_support;
            learn_page_business = R.layout.learn_page_business;
            // The lower-case layout holder further down aliases this same entry, so
            // Drawable2.learn_page_button_layout == layout.learn_page_button_layout holds, since
            // both are copied from R.layout.learn_page_button_layout; either may be given to an
            // inflater with the same result.
            learn_page_button_layout = R.layout.learn_page_button_layout;
            learn_page_essentials_camera = R.layout.learn_page_essentials_camera;
            learn_page_essentials_merge = R.layout.learn_page_essentials_merge;
            main = R.layout.main;
            personalization_page_wallpaper = R.layout.personalization_page_wallpaper;
            personalization_page_wallpaper_item = R.layout.personalization_page_wallpaper_item;
            settings_entry = R.layout.settings_entry;
            widget_card = R.layout.widget_card;
            widget_card_welcome = R.layout.widget_card_welcome;
            widget_icon_animated_alarm = R.layout.widget_icon_animated_alarm;
            widget_icon_animated_charge = R.layout.widget_icon_animated_charge;
            widget_icon_animated_draft = R.layout.widget_icon_animated_draft;
            widget_icon_animated_lunch = R.layout.widget_icon_animated_lunch;
            widget_icon_animated_phone_missed = R.layout.widget_icon_animated_phone_missed;
            widget_icon_animated_roaming = R.layout.widget_icon_animated_roaming;
            widget_icon_bulb = R.layout.widget_icon_bulb;
        }
    }

    /** Resources of type drawable. */
    public final static class DrawableRes {
        /**
         * DrawableRes, IdRes and drawable share the drawable type; file_transfer is the single
         * field of DrawableRes, so reading it initializes only this one-field holder.
         * ContextCompat.getDrawable or Resources.getDrawable turns the id into a Drawable.
         */
        public final static int file_transfer;

        static {
            file_transfer = R.drawable.file_transfer;
        }
    }

    /** Resources of type drawable. */
    public final static class IdRes {
        /**
         * Although the holder is named IdRes, none of these are view ids: each one is a drawable
         * id from R.drawable, so it belongs in getDrawable or ImageView.setImageResource, while
         * view lookups with findViewById take the ids of the lower-case id holder further down.
         */
        public final static int actions_background;
        public final static int animated_app_permission_bg;
        public final static int animated_basic_edit_home_bg;
        public final static int animated_basic_edit_home_no_sony_messaging_bg;
        public final static int animated_basic_edit_home_no_sony_messaging_v2_bg;
        public final static int animated_basic_edit_home_v2_bg;
        public final static int animated_business_wifi_bg;
        public final static int basics_download_bg;
        public final static int basics_google_messenger_home_bg;
        public final static int basics_home_bg;
        public final static int basics_support_bg;
        public final static int battery_care_background;
        public final static int business_email_bg;
        public final static int essentials_album_bg;
        public final static int essentials_album_plane;
        public final static int essentials_camera_bg;
        public final static int essentials_creator_3d_bg;
        public final static int introduction_background;
        public final static int launcher_icn;
        public final static int personalization_wallpaper_shadow;
        public final static int secure_backup_bg;
        public final static int secure_fingerprint_bg;
        public final static int smart_cleaner_background;
        public final static int smart_stamina_background;
        public final static int tips_background;

        static {
            actions_background = R.drawable.actions_background;
            animated_app_permission_bg = R.drawable.animated_app_permission_bg;
            animated_basic_edit_home_bg = R.drawable.animated_basic_edit_home_bg;
            // The twenty-five assignments follow the field list above in the same alphabetical
            // order, which makes a missing or extra line easy to spot when an entry is added or
            // removed.
            animated_basic_edit_home_no_sony_messaging_bg = R.drawable.animated_basic_edit_home_no_sony_messaging_bg;
            animated_basic_edit_home_no_sony_messaging_v2_bg = R.drawable.animated_basic_edit_home_no_sony_messaging_v2_bg;
            animated_basic_edit_home_v2_bg = R.drawable.animated_basic_edit_home_v2_bg;
            animated_business_wifi_bg = R.drawable.animated_business_wifi_bg;
            basics_download_bg = R.drawable.basics_download_bg;
            basics_google_messenger_home_bg = R.drawable.basics_google_messenger_home_bg;
            basics_home_bg = R.drawable.basics_home_bg;
            basics_support_bg = R.drawable.basics_support_bg;
            battery_care_background = R.drawable.battery_care_background;
            business_email_bg = R.drawable.business_email_bg;
            essentials_album_bg = R.drawable.essentials_album_bg;
            essentials_album_plane = R.drawable.essentials_album_plane;
            essentials_camera_bg = R.drawable.essentials_camera_bg;
            essentials_creator_3d_bg = R.drawable.essentials_creator_3d_bg;
            introduction_background = R.drawable.introduction_background;
            launcher_icn = R.drawable.launcher_icn;
            personalization_wallpaper_shadow = R.drawable.personalization_wallpaper_shadow;
            secure_backup_bg = R.drawable.secure_backup_bg;
            secure_fingerprint_bg = R.drawable.secure_fingerprint_bg;
            smart_cleaner_background = R.drawable.smart_cleaner_background;
            smart_stamina_background = R.drawable.smart_stamina_background;
            tips_background = R.drawable.tips_background;
        }
    }

    /** Resources of type integer. */
    public final static class IntegerRes {
        /**
         * The fields hold integer resource ids, not the numbers the resources contain: the value
         * is read with getResources().getInteger(IntegerRes.checklist_add_and_remove_duration),
         * and if the resource held 300, that call returns 300 whatever number the id itself
         * happens to be.
         */
        public final static int checklist_add_and_remove_duration;
        public final static int checklist_change_and_move_duration;

        static {
            checklist_add_and_remove_duration = R.integer.checklist_add_and_remove_duration;
            checklist_change_and_move_duration = R.integer.checklist_change_and_move_duration;
        }
    }

    /** Resources of type integer. */
    public final static class Integers {
        /**
         * As with IntegerRes these are ids, so any delay or duration drawn from them has to be
         * fetched through getInteger first; the id number bears no relation to the value the
         * resource holds.
         */
        public final static int album_paper_plane_animation_delay;
        public final static int album_paper_plane_animation_duration;

        static {
            album_paper_plane_animation_delay = R.integer.album_paper_plane_animation_delay;
            album_paper_plane_animation_duration = R.integer.album_paper_plane_animation_duration;
        }
    }

    /** Resources of type layout. */
    public final static class Layout {
        /**
         * Layout and LayoutRes are further layout holders beside Drawable2 and layout, which
         * spreads the layout type over four nested classes; debug_list_item is declared only here
         * among them.
         */
        public final static int debug_list_item;

        static {
            debug_list_item = R.layout.debug_list_item;
        }
    }

    /** Resources of type layout. */
    public final static class LayoutRes {
        /**
         * Reading any of the three checklist ids runs this holder's static block, which assigns
         * all three; an inflater call such as LayoutInflater.inflate(LayoutRes.checklist_card,
         * parent, false) then builds the view tree without attaching it to parent.
         */
        public final static int checklist;
        public final static int checklist_card;
        public final static int checklist_footer;

        static {
            checklist = R.layout.checklist;
            checklist_card = R.layout.checklist_card;
            checklist_footer = R.layout.checklist_footer;
        }
    }

    /** Resources of type menu. */
    public final static class MenuRes {
        /**
         * options is a menu id, turned into menu items with MenuInflater.inflate; it is the only
         * menu AppResources exposes.
         */
        public final static int options;

        static {
            options = R.menu.options;
        }
    }

    /** Resources of type string. */
    public final static class StringRes {
        /**
         * StringRes is the larger of the two string holders, with eighty-nine ids; string below
         * carries the others, and two names appear in both. Text comes from getString, or from
         * getText when styling written in the resource has to be kept.
         */
        public final static int app_name_introduction;
        public final static int assist_video_page_description_assist;
        public final static int assist_video_page_title_assist;
        public final static int basics_page_description_app_permissions;
        public final static int basics_page_description_applications;
        public final static int basics_page_description_applications_v2;
        public final static int basics_page_description_download_apps;
        public final static int basics_page_description_homescreen;
        public final static int basics_page_description_support;
        public final static int basics_page_navigation_description;
        public final static int basics_page_title_app_permissions;
        public final static int basics_page_title_applications;
        public final static int basics_page_title_download_apps;
        public final static int basics_page_title_homescreen;
        public final static int basics_page_title_navigation;
        public final static int basics_page_title_support;
        public final static int business_page_email_button;
        public final static int business_page_email_checklist_item_1;
        public final static int business_page_email_checklist_item_2;
        public final static int business_page_email_checklist_item_3;
        public final static int business_page_email_checklist_item_4;
        public final static int business_page_email_checklist_item_5;
        public final static int business_page_email_description;
        public final static int business_page_email_title;
        public final static int business_page_general_checklist_title;
        public final static int business_page_title_xperia_configurator;
        public final static int business_page_wifi_button;
        public final static int business_page_wifi_checklist_item_1;
        public final static int business_page_wifi_checklist_item_2;
        public final static int business_page_wifi_checklist_item_3;
        public final static int business_page_wifi_description;
        public final static int business_page_wifi_title;
        public final static int business_share_method_title;
        public final static int business_share_url_text;
        public final static int checklist_card_button_go;
        public final static int checklist_card_button_negative;
        /**
         * The five ids numbered 1 to 5 in their names are independent fields, not an array, so
         * picking one by number takes explicit code, for instance an int[] built from them at run
         * time and indexed by the number minus one.
         */
        public final static int checklist_card_description_feedback_rate_1;
        public final static int checklist_card_description_feedback_rate_2;
        public final static int checklist_card_description_feedback_rate_3;
        public final static int checklist_card_description_feedback_rate_4;
        public final static int checklist_card_description_feedback_rate_5;
        public final static int checklist_card_description_transfer_content_v2;
        public final static int checklist_card_expanded_header_transfer_content;
        public final static int checklist_card_header_rating;
        public final static int checklist_card_header_thank_you;
        public final static int checklist_card_header_transfer_content_v2;
        public final static int checklist_no_internet_connection_dialog_message;
        public final static int checklist_no_internet_connection_dialog_negative;
        public final static int checklist_no_internet_connection_dialog_positive;
        public final static int checklist_no_internet_connection_dialog_title;
        public final static int cta_dialogue_head;
        public final static int cta_dialogue_neg;
        public final static int cta_dialogue_pos;
        public final static int entry_actions_status;
        public final static int entry_actions_title;
        public final static int entry_assist_introduction_status;
        public final static int entry_assist_settings_title;
        public final static int entry_battery_care_title;
        public final static int entry_data_disclaimer;
        public final static int entry_introduction_title;
        public final static int entry_smart_cleaner_title;
        public final static int entry_smart_stamina_title;
        public final static int entry_tips_no_status;
        public final static int entry_tips_status_many;
        public final static int entry_tips_status_one;
        public final static int entry_tips_title;
        public final static int essentials_page_description_album;
        public final static int essentials_page_description_creator_3d;
        public final static int essentials_page_title_album;
        public final static int essentials_page_title_camera;
        public final static int essentials_page_title_creator_3d;
        public final static int learn_button_launch;
        public final static int learn_button_open;
        public final static int learn_button_try_it;
        public final static int option_debug_clear_all;
        public final static int security_page_backup_button;
        public final static int security_page_backup_description;
        public final static int security_page_backup_description_vanilla;
        public final static int security_page_backup_title;
        public final static int security_page_fingerprint_button;
        public final static int security_page_fingerprint_description;
        public final static int security_page_fingerprint_title;
        public final static int widget_loading_dcm;
        public final static int widget_start;
        public final static int widget_start_here_dcm;
        public final static int widget_transfer;
        public final static int widget_transfer_dcm;
        public final static int widget_welcome_dcm;
        public final static int xperia_configurator_cloud_url;

        static {
            // On first use of StringRes this block reads every one of its eighty-nine ids from
            // R.string; a string added to the resources but not listed here stays reachable
            // through R.string only.
            app_name_introduction = R.string.app_name_introduction;
            assist_video_page_description_assist = R.string.assist_video_page_description_assist;
            // assist_video_page_title_assist is also declared in the lower-case string holder;
            // both fields are copied from R.string.assist_video_page_title_assist, so they hold
            // the same id.
            assist_video_page_title_assist = R.string.assist_video_page_title_assist;
            basics_page_description_app_permissions = R.string.basics_page_description_app_permissions;
            basics_page_description_applications = R.string.basics_page_description_applications;
            basics_page_description_applications_v2 = R.string.basics_page_description_applications_v2;
            basics_page_description_download_apps = R.string.basics_page_description_download_apps;
            basics_page_description_homescreen = R.string.basics_page_description_homescreen;
            basics_page_description_support = R.string.basics_page_description_support;
            basics_page_navigation_description = R.string.basics_page_navigation_description;
            basics_page_title_app_permissions = R.string.basics_page_title_app_permissions;
            basics_page_title_applications = R.string.basics_page_title_applications;
            basics_page_title_download_apps = R.string.basics_page_title_download_apps;
            basics_page_title_homescreen = R.string.basics_page_title_homescreen;
            basics_page_title_navigation = R.string.basics_page_title_navigation;
            basics_page_title_support = R.string.basics_page_title_support;
            business_page_email_button = R.string.business_page_email_button;
            business_page_email_checklist_item_1 = R.string.business_page_email_checklist_item_1;
            business_page_email_checklist_item_2 = R.string.business_page_email_checklist_item_2;
            business_page_email_checklist_item_3 = R.string.business_page_email_checklist_item_3;
            business_page_email_checklist_item_4 = R.string.business_page_email_checklist_item_4;
            business_page_email_checklist_item_5 = R.string.business_page_email_checklist_item_5;
            business_page_email_description = R.string.business_page_email_description;
            business_page_email_title = R.string.business_page_email_title;
            business_page_general_checklist_title = R.string.business_page_general_checklist_title;
            business_page_title_xperia_configurator = R.string.business_page_title_xperia_configurator;
            business_page_wifi_button = R.string.business_page_wifi_button;
            business_page_wifi_checklist_item_1 = R.string.business_page_wifi_checklist_item_1;
            business_page_wifi_checklist_item_2 = R.string.business_page_wifi_checklist_item_2;
            business_page_wifi_checklist_item_3 = R.string.business_page_wifi_checklist_item_3;
            business_page_wifi_description = R.string.business_page_wifi_description;
            business_page_wifi_title = R.string.business_page_wifi_title;
            business_share_method_title = R.string.business_share_method_title;
            business_share_url_text = R.string.business_share_url_text;
            checklist_card_button_go = R.string.checklist_card_button_go;
            checklist_card_button_negative = R.string.checklist_card_button_negative;
            checklist_card_description_feedback_rate_1 = R.string.checklist_card_description_feedback_rate_1;
            checklist_card_description_feedback_rate_2 = R.string.checklist_card_description_feedback_rate_2;
            checklist_card_description_feedback_rate_3 = R.string.checklist_card_description_feedback_rate_3;
            checklist_card_description_feedback_rate_4 = R.string.checklist_card_description_feedback_rate_4;
            checklist_card_description_feedback_rate_5 = R.string.checklist_card_description_feedback_rate_5;
            checklist_card_description_transfer_content_v2 = R.string.checklist_card_description_transfer_content_v2;
            checklist_card_expanded_header_transfer_content = R.string.checklist_card_expanded_header_transfer_content;
            checklist_card_header_rating = R.string.checklist_card_header_rating;
            checklist_card_header_thank_you = R.string.checklist_card_header_thank_you;
            checklist_card_header_transfer_content_v2 = R.string.checklist_card_header_transfer_content_v2;
            checklist_no_internet_connection_dialog_message = R.string.checklist_no_internet_connection_dialog_message;
            checklist_no_internet_connection_dialog_negative = R.string.checklist_no_internet_connection_dialog_negative;
            checklist_no_internet_connection_dialog_positive = R.string.checklist_no_internet_connection_dialog_positive;
            checklist_no_internet_connection_dialog_title = R.string.checklist_no_internet_connection_dialog_title;
            cta_dialogue_head = R.string.cta_dialogue_head;
            cta_dialogue_neg = R.string.cta_dialogue_neg;
            cta_dialogue_pos = R.string.cta_dialogue_pos;
            entry_actions_status = R.string.entry_actions_status;
            entry_actions_title = R.string.entry_actions_title;
            entry_assist_introduction_status = R.string.entry_assist_introduction_status;
            entry_assist_settings_title = R.string.entry_assist_settings_title;
            entry_battery_care_title = R.string.entry_battery_care_title;
            entry_data_disclaimer = R.string.entry_data_disclaimer;
            entry_introduction_title = R.string.entry_introduction_title;
            entry_smart_cleaner_title = R.string.entry_smart_cleaner_title;
            entry_smart_stamina_title = R.string.entry_smart_stamina_title;
            entry_tips_no_status = R.string.entry_tips_no_status;
            entry_tips_status_many = R.string.entry_tips_status_many;
            entry_tips_status_one = R.string.entry_tips_status_one;
            entry_tips_title = R.string.entry_tips_title;
            essentials_page_description_album = R.string.essentials_page_description_album;
            essentials_page_description_creator_3d = R.string.essentials_page_description_creator_3d;
            essentials_page_title_album = R.string.essentials_page_title_album;
            essentials_page_title_camera = R.string.essentials_page_title_camera;
            essentials_page_title_creator_3d = R.string.essentials_page_title_creator_3d;
            learn_button_launch = R.string.learn_button_launch;
            learn_button_open = R.string.learn_button_open;
            // learn_button_try_it has a twin in string as well: StringRes.learn_button_try_it ==
            // string.learn_button_try_it is true, since each is copied from
            // R.string.learn_button_try_it.
            learn_button_try_it = R.string.learn_button_try_it;
            option_debug_clear_all = R.string.option_debug_clear_all;
            security_page_backup_button = R.string.security_page_backup_button;
            security_page_backup_description = R.string.security_page_backup_description;
            security_page_backup_description_vanilla = R.string.security_page_backup_description_vanilla;
            security_page_backup_title = R.string.security_page_backup_title;
            security_page_fingerprint_button = R.string.security_page_fingerprint_button;
            security_page_fingerprint_description = R.string.security_page_fingerprint_description;
            security_page_fingerprint_title = R.string.security_page_fingerprint_title;
            widget_loading_dcm = R.string.widget_loading_dcm;
            widget_start = R.string.widget_start;
            widget_start_here_dcm = R.string.widget_start_here_dcm;
            widget_transfer = R.string.widget_transfer;
            widget_transfer_dcm = R.string.widget_transfer_dcm;
            widget_welcome_dcm = R.string.widget_welcome_dcm;
            xperia_configurator_cloud_url = R.string.xperia_configurator_cloud_url;
        }
    }

    /** Resources of type dimen. */
    public final static class dimen {
        /**
         * Its lower-case name repeats the nested class in R, so
         * AppResources.dimen.checklist_add_translation and R.dimen.checklist_add_translation give
         * the same id; writing the outer class name at a call site shows which of the two is read.
         */
        public final static int checklist_add_translation;

        static {
            checklist_add_translation = R.dimen.checklist_add_translation;
        }
    }

    /** Resources of type drawable. */
    public final static class drawable {
        /**
         * A third drawable holder: a drawable id may sit in DrawableRes, IdRes or here, and each
         * holder is initialized on its own, so reading drawable.play does not run the twenty-five
         * assignments of IdRes.
         */
        public final static int animated_vpn_bg;
        public final static int basics_imessage_bg;
        public final static int essentials_stamina_bg;
        public final static int pause;
        public final static int play;

        static {
            animated_vpn_bg = R.drawable.animated_vpn_bg;
            basics_imessage_bg = R.drawable.basics_imessage_bg;
            essentials_stamina_bg = R.drawable.essentials_stamina_bg;
            pause = R.drawable.pause;
            play = R.drawable.play;
        }
    }

    /** Resources of type id. */
    public final static class id {
        /**
         * These are the true view ids, for findViewById; it returns null when no view in the
         * searched tree carries the id, so each lookup depends on the inflated layout declaring
         * that id.
         */
        public final static int assist_card;
        public final static int assist_image;
        public final static int assist_recycler;
        public final static int assist_subtitle;
        public final static int assist_switch;
        public final static int assist_title;
        public final static int back_icon;
        public final static int business_checklist;
        public final static int business_checklist_item_text;
        /**
         * A few names, such as checkedView, progressBar and ratingBar, are camel case while the
         * rest use underscores; each field copies the R.id entry of exactly the same spelling, so
         * a rename on the layout side has to be matched on the right of its assignment below.
         */
        public final static int checkedView;
        public final static int collapsed_header_text;
        public final static int container;
        public final static int content;
        public final static int current_ringtone;
        public final static int current_ringtone_image;
        public final static int current_wallpaper;
        public final static int description_text;
        public final static int details;
        public final static int expanded_header_text;
        public final static int explore_button;
        public final static int header;
        public final static int header_card;
        public final static int icon_container;
        public final static int illustration;
        public final static int illustration2;
        public final static int illustration3;
        public final static int illustration4;
        public final static int illustration5;
        public final static int info_text;
        public final static int learn_page_header_stub;
        public final static int list;
        public final static int list_item_row_title;
        public final static int negative_button;
        public final static int option_change_phone;
        public final static int option_debug;
        public final static int page_header;
        public final static int page_text;
        public final static int page_title;
        public final static int phone_android_button;
        public final static int phone_android_check_mark;
        public final static int phone_ios_button;
        public final static int phone_ios_check_mark;
        public final static int phone_other_button;
        public final static int phone_other_check_mark;
        public final static int phone_xperia_button;
        public final static int phone_xperia_checkmark;
        public final static int positive_button;
        public final static int progressBar;
        public final static int ratingBar;
        public final static int ringtone_title;
        public final static int settings_button;
        public final static int share_url_button;
        public final static int static_text;
        public final static int theme_background_preview;
        public final static int theme_icon;
        public final static int theme_icon_frame;
        public final static int theme_settings;
        public final static int toolbar;
        public final static int view_flipper;
        public final static int wallpaper_settings;
        public final static int wallpapers;
        public final static int welcome_illustration;
        public final static int widget_root;
        public final static int widget_start_here;
        public final static int widget_welcome;
        public final static int widget_welcome_layout;

        static {
            // Reading any one id field runs all sixty-six assignments below once; later reads are
            // plain static field accesses with no further lookup.
            assist_card = R.id.assist_card;
            assist_image = R.id.assist_image;
            assist_recycler = R.id.assist_recycler;
            assist_subtitle = R.id.assist_subtitle;
            assist_switch = R.id.assist_switch;
            assist_title = R.id.assist_title;
            back_icon = R.id.back_icon;
            business_checklist = R.id.business_checklist;
            business_checklist_item_text = R.id.business_checklist_item_text;
            checkedView = R.id.checkedView;
            collapsed_header_text = R.id.collapsed_header_text;
            container = R.id.container;
            content = R.id.content;
            current_ringtone = R.id.current_ringtone;
            current_ringtone_image = R.id.current_ringtone_image;
            current_wallpaper = R.id.current_wallpaper;
            description_text = R.id.description_text;
            details = R.id.details;
            expanded_header_text = R.id.expanded_header_text;
            explore_button = R.id.explore_button;
            header = R.id.header;
            header_card = R.id.header_card;
            icon_container = R.id.icon_container;
            illustration = R.id.illustration;
            illustration2 = R.id.illustration2;
            illustration3 = R.id.illustration3;
            illustration4 = R.id.illustration4;
            // illustration through illustration5 are five separate ids with no array collecting
            // them, so code that visits them in turn has to list them itself.
            illustration5 = R.id.illustration5;
            info_text = R.id.info_text;
            learn_page_header_stub = R.id.learn_page_header_stub;
            list = R.id.list;
            list_item_row_title = R.id.list_item_row_title;
            negative_button = R.id.negative_button;
            option_change_phone = R.id.option_change_phone;
            option_debug = R.id.option_debug;
            page_header = R.id.page_header;
            page_text = R.id.page_text;
            page_title = R.id.page_title;
            phone_android_button = R.id.phone_android_button;
            phone_android_check_mark = R.id.phone_android_check_mark;
            phone_ios_button = R.id.phone_ios_button;
            phone_ios_check_mark = R.id.phone_ios_check_mark;
            phone_other_button = R.id.phone_other_button;
            phone_other_check_mark = R.id.phone_other_check_mark;
            phone_xperia_button = R.id.phone_xperia_button;
            phone_xperia_checkmark = R.id.phone_xperia_checkmark;
            positive_button = R.id.positive_button;
            progressBar = R.id.progressBar;
            ratingBar = R.id.ratingBar;
            ringtone_title = R.id.ringtone_title;
            settings_button = R.id.settings_button;
            share_url_button = R.id.share_url_button;
            static_text = R.id.static_text;
            theme_background_preview = R.id.theme_background_preview;
            theme_icon = R.id.theme_icon;
            theme_icon_frame = R.id.theme_icon_frame;
            theme_settings = R.id.theme_settings;
            toolbar = R.id.toolbar;
            view_flipper = R.id.view_flipper;
            wallpaper_settings = R.id.wallpaper_settings;
            wallpapers = R.id.wallpapers;
            welcome_illustration = R.id.welcome_illustration;
            widget_root = R.id.widget_root;
            widget_start_here = R.id.widget_start_here;
            widget_welcome = R.id.widget_welcome;
            // When a layout drops one of these ids, R.id loses that entry and the matching
            // assignment here stops compiling, which points to every alias that needs updating.
            widget_welcome_layout = R.id.widget_welcome_layout;
        }
    }

    /** Resources of type integer. */
    public final static class integer {
        /**
         * integer is the third integer holder and has a single id; as with IntegerRes, getInteger
         * yields the stored number and the field alone does not.
         */
        public final static int checklist_add_item_delay;

        static {
            checklist_add_item_delay = R.integer.checklist_add_item_delay;
        }
    }

    /** Resources of type layout. */
    public final static class layout {
        /**
         * The lower-case layout holder has nine ids; learn_page_button_layout is the one it shares
         * with Drawable2, and the other eight appear in no other holder.
         */
        public final static int introduction_widget_flipper;
        public final static int introduction_widget_icon;
        public final static int introduction_widget_initial_loading;
        public final static int learn_main;
        public final static int learn_page_basics_imessage;
        public final static int learn_page_button_layout;
        public final static int personalization_page_sound;
        public final static int personalization_page_themes;
        public final static int welcome;

        static {
            introduction_widget_flipper = R.layout.introduction_widget_flipper;
            introduction_widget_icon = R.layout.introduction_widget_icon;
            introduction_widget_initial_loading = R.layout.introduction_widget_initial_loading;
            learn_main = R.layout.learn_main;
            learn_page_basics_imessage = R.layout.learn_page_basics_imessage;
            learn_page_button_layout = R.layout.learn_page_button_layout;
            personalization_page_sound = R.layout.personalization_page_sound;
            personalization_page_themes = R.layout.personalization_page_themes;
            welcome = R.layout.welcome;
        }
    }

    /** Resources of type raw. */
    public final static class raw {
        /**
         * raw ids name files kept byte for byte in the package;
         * Resources.openRawResource(raw.assist_widget) returns an InputStream over one of them,
         * which the caller must close.
         */
        public final static int assist_actions;
        public final static int assist_assist;
        public final static int assist_tips_and_reminders;
        public final static int assist_widget;

        static {
            assist_actions = R.raw.assist_actions;
            assist_assist = R.raw.assist_assist;
            assist_tips_and_reminders = R.raw.assist_tips_and_reminders;
            assist_widget = R.raw.assist_widget;
        }
    }

    /** Resources of type string. */
    public final static class string {
        /**
         * string holds twenty ids and shares assist_video_page_title_assist and
         * learn_button_try_it with StringRes; the other eighteen appear only here, so each lookup
         * must go to the holder that names it.
         */
        public final static int assist_video_page_description_actions;
        public final static int assist_video_page_description_tips_and_reminders;
        public final static int assist_video_page_title_actions;
        public final static int assist_video_page_title_assist;
        public final static int basics_page_description_imessage;
        public final static int basics_page_title_imessage;
        public final static int basics_page_turn_off_imessage;
        public final static int business_page_vpn_button;
        public final static int business_page_vpn_checklist_item_1;
        public final static int business_page_vpn_checklist_item_2;
        public final static int business_page_vpn_checklist_item_3;
        public final static int business_page_vpn_description;
        public final static int business_page_vpn_title;
        public final static int essentials_page_description_stamina;
        public final static int essentials_page_title_stamina;
        public final static int learn_button_close;
        public final static int learn_button_done;
        public final static int learn_button_try_it;
        public final static int turn_off_imessage_url;
        public final static int widget_removed_dialog_message;

        static {
            // Every assignment reads R.string under the field's own name, so a string resource
            // renamed or removed in the resources breaks compilation here rather than failing when
            // the text is looked up.
            assist_video_page_description_actions = R.string.assist_video_page_description_actions;
            assist_video_page_description_tips_and_reminders = R.string.assist_video_page_description_tips_and_reminders;
            assist_video_page_title_actions = R.string.assist_video_page_title_actions;
            assist_video_page_title_assist = R.string.assist_video_page_title_assist;
            basics_page_description_imessage = R.string.basics_page_description_imessage;
            basics_page_title_imessage = R.string.basics_page_title_imessage;
            basics_page_turn_off_imessage = R.string.basics_page_turn_off_imessage;
            business_page_vpn_button = R.string.business_page_vpn_button;
            business_page_vpn_checklist_item_1 = R.string.business_page_vpn_checklist_item_1;
            business_page_vpn_checklist_item_2 = R.string.business_page_vpn_checklist_item_2;
            business_page_vpn_checklist_item_3 = R.string.business_page_vpn_checklist_item_3;
            business_page_vpn_description = R.string.business_page_vpn_description;
            business_page_vpn_title = R.string.business_page_vpn_title;
            essentials_page_description_stamina = R.string.essentials_page_description_stamina;
            essentials_page_title_stamina = R.string.essentials_page_title_stamina;
            learn_button_close = R.string.learn_button_close;
            learn_button_done = R.string.learn_button_done;
            learn_button_try_it = R.string.learn_button_try_it;
            turn_off_imessage_url = R.string.turn_off_imessage_url;
            widget_removed_dialog_message = R.string.widget_removed_dialog_message;
        }
    }

    /** Resources of type styleable. */
    public final static class styleable {
        /**
         * IconTextView is the attribute array passed to obtainStyledAttributes, and it is the only
         * array field in AppResources; the assignment copies the reference, so this field is the
         * same array object as R.styleable.IconTextView, and final fixes which array it points to
         * but not the contents.
         */
        public final static int[] IconTextView;
        public final static int IconTextView_texticon1;

        static {
            IconTextView = R.styleable.IconTextView;
            // IconTextView_texticon1 is an index into that array and into the TypedArray
            // obtainStyledAttributes returns, not a resource id; for example,
            // typedArray.getString(IconTextView_texticon1) reads the text the layout gave that
            // attribute, or null when none was set.
            IconTextView_texticon1 = R.styleable.IconTextView_texticon1;
        }
    }
}
