/*
 * Copies generated R resource identifiers into static final ints grouped by kind, so the learn
 * screens refer to ResourceIds rather than to R. Most fields are assigned in static blocks. Under
 * Java rules this keeps them from being compile-time constants, so callers read them at run time
 * instead of inlining R's values.
 */
package com.velnenor.gettoknowit.learn2;

import com.velnenor.gettoknowit.R;

public final class ResourceIds {
    /**
     * Drawable ids for the navigation arrows and progress dots; the _video variants are the ones
     * LearnVideoFragment uses for its arrows and dots.
     */
    public final static class Drawable2 {
        public final static int navigation_back_arrow_video;

        public final static int navigation_back_arrow;
        public final static int navigation_dot_selected_video;
        public final static int navigation_dot_not_selected_video;
        public final static int navigation_forward_arrow_video;
        public final static int navigation_forward_arrow;

        public final static int navigation_dot_selected;
        public final static int navigation_dot_not_selected;

        static {
            // Each final field of this class must be assigned exactly once in this block, or the
            // class does not compile.
            navigation_back_arrow_video = R.drawable.navigation_back_arrow_video;
            navigation_back_arrow = R.drawable.navigation_back_arrow;

            navigation_dot_selected_video = R.drawable.navigation_dot_selected_video;
            navigation_dot_not_selected_video = R.drawable.navigation_dot_not_selected_video;

            navigation_dot_selected = R.drawable.navigation_dot_selected;
            navigation_dot_not_selected = R.drawable.navigation_dot_not_selected;

            navigation_forward_arrow_video = R.drawable.navigation_forward_arrow_video;
            navigation_forward_arrow = R.drawable.navigation_forward_arrow;
        }
    }

    /**
     * View ids for findViewById; for example, the page_* ids are read by BaseLearnPage and the
     * video_* ids by the video fragments.
     */
    public final static class Id {
        public final static int pager;
        public final static int pager_video;

        public final static int navigation_progress;
        public final static int navigate_back;
        public final static int navigate_forward;

        public final static int page_header_icon;
        public final static int page_header;
        public final static int page_title;
        public final static int page_info;
        public final static int page_content;

        public final static int navigation_bar;
        public final static int frame_video;
        public final static int frame_video_progress;

        public final static int video_title;
        public final static int video_info;
        public final static int video_view;

        static {
            pager = R.id.pager;
            pager_video = R.id.pager_video;

            navigation_progress = R.id.navigation_progress;
            navigate_back = R.id.navigate_back;
            navigate_forward = R.id.navigate_forward;

            page_header_icon = R.id.page_header_icon;
            page_header = R.id.page_header;
            page_title = R.id.page_title;
            page_info = R.id.page_info;
            page_content = R.id.page_content;

            navigation_bar = R.id.navigation_bar;
            frame_video = R.id.frame_video;
            frame_video_progress = R.id.frame_video_progress;

            video_title = R.id.video_title;
            video_info = R.id.video_info;
            video_view = R.id.video_view;
        }
    }

    /**
     * Layout ids passed to LayoutInflater.inflate; learn_page backs BaseLearnPage and
     * learn_video_layout backs LearnVideoFragment.
     */
    public final static class Layout {
        public final static int learn;
        public final static int learn_page;
        public final static int progress_indicator;

        public final static int learn_video_description;
        public final static int learn_video_layout;

        /**
         * Unlike its siblings, this field is initialized inline, so if R.layout.navigation_bar is
         * itself a constant, this field also becomes a compile-time constant copied into callers.
         */
        public final static int navigation_bar = R.layout.navigation_bar;

        static {
            learn = R.layout.learn;
            learn_page = R.layout.learn_page;
            progress_indicator = R.layout.progress_indicator;

            learn_video_description = R.layout.learn_video_description;
            learn_video_layout = R.layout.learn_video_layout;
        }
    }

    /**
     * These are dimension resource ids, not pixel sizes; they must be resolved through Resources,
     * for example with getDimensionPixelSize, before use.
     */
    public final static class Dimen {
        public final static int navigation_bar_padding;
        public final static int navigation_dot_size;
        public final static int learn_text_start_end_padding;
        public final static int learn_title_top_padding;
        public final static int learn_text_top_padding;

        public final static int learn_bottom_navigation_bar_size;

        public final static int learn_navigation_text_padding;
        public final static int learn_page_header_height;
        public final static int learn_page_header_width;
        static {
            navigation_bar_padding = R.dimen.navigation_bar_padding;
            navigation_dot_size = R.dimen.navigation_dot_size;
            learn_text_start_end_padding = R.dimen.learn_text_start_end_padding;
            learn_title_top_padding = R.dimen.learn_title_top_padding;
            learn_text_top_padding = R.dimen.learn_text_top_padding;
            learn_bottom_navigation_bar_size = R.dimen.learn_bottom_navigation_bar_size;
            learn_navigation_text_padding = R.dimen.learn_navigation_text_padding;
            learn_page_header_height = R.dimen.learn_page_header_height;
            learn_page_header_width = R.dimen.learn_page_header_width;
        }


    }
}
