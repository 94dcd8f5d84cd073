package com.example.xlistview;

public final class R {

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165184;
        public static final int activity_vertical_margin = 2131165185;
    }

    public static final class drawable {
        public static final int arrow = 2130837821;
        public static final int ic_launcher = 2130837897;
    }

    public static final class id {
        public static final int action_settings = 2131428056;
        public static final int xlistview_footer_content = 2131428048;
        public static final int xlistview_footer_hint_textview = 2131428050;
        public static final int xlistview_footer_progressbar = 2131428049;
        public static final int xlistview_header_arrow = 2131428054;
        public static final int xlistview_header_content = 2131428051;
        public static final int xlistview_header_hint_textview = 2131428053;
        public static final int xlistview_header_progressbar = 2131428055;
        public static final int xlistview_header_text = 2131428052;
    }

    public static final class layout {
        public static final int xlistview_footer = 2130903244;
        public static final int xlistview_header = 2130903245;
    }

    public static final class menu {
        public static final int main = 2131689483;
    }

    public static final class string {
        public static final int action_settings = 2131230721;
        public static final int app_name = 2131230720;
        public static final int hello_world = 2131230722;
        public static final int not_updated_yet = 2131230731;
        public static final int pull_to_refresh = 2131230734;
        public static final int refreshing = 2131230730;
        public static final int release_to_refresh = 2131230723;
        public static final int updated_at = 2131230732;
        public static final int updated_just_now = 2131230733;
        public static final int xlistview_footer_hint_normal = 2131230728;
        public static final int xlistview_footer_hint_ready = 2131230729;
        public static final int xlistview_header_hint_loading = 2131230726;
        public static final int xlistview_header_hint_normal = 2131230724;
        public static final int xlistview_header_hint_ready = 2131230725;
        public static final int xlistview_header_last_time = 2131230727;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131296256;
        public static final int AppTheme = 2131296257;
    }
}
