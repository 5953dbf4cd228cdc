package com.zenbefen.android.widget.xlistview;

public final class R {
    public static final class attr {
        public static final int headerMarginTop = 2130771971;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837611;
        public static final int ic_pull_arrow = 2130837612;
    }

    public static final class id {
        public static final int xlistview_footer_content = 2131427880;
        public static final int xlistview_footer_hint_textview = 2131427882;
        public static final int xlistview_footer_progressbar = 2131427881;
        public static final int xlistview_header_arrow = 2131427887;
        public static final int xlistview_header_content = 2131427883;
        public static final int xlistview_header_hint_textview = 2131427885;
        public static final int xlistview_header_progressbar = 2131427888;
        public static final int xlistview_header_text = 2131427884;
        public static final int xlistview_header_time = 2131427886;
    }

    public static final class layout {
        public static final int xlistview_footer = 2130903184;
        public static final int xlistview_header = 2130903185;
    }

    public static final class string {
        public static final int app_name = 2131230720;
        public static final int xlistview_footer_hint_normal = 2131230839;
        public static final int xlistview_footer_hint_ready = 2131230840;
        public static final int xlistview_header_hint_loading = 2131230837;
        public static final int xlistview_header_hint_normal = 2131230835;
        public static final int xlistview_header_hint_ready = 2131230836;
        public static final int xlistview_header_last_time = 2131230838;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131296256;
        public static final int AppTheme = 2131296257;
    }

    public static final class styleable {
        public static final int[] XlistView = { 2130771971 };
        public static final int XlistView_headerMarginTop = 0;
    }
}
