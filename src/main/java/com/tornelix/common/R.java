package com.tornelix.common;

public final class R {
    public static final class attr {
        public static final int backgroundPreferredApps = 0x7f010000;
        public static final int endOverflowDrawable = 0x7f010064;
        public static final int indicator = 0x7f010061;
        public static final int indicatorFormat = 0x7f010062;
        public static final int orientation = 0x7f01005f;
        public static final int slider = 0x7f010060;
        public static final int startOverflowDrawable = 0x7f010063;
    }
    public static final class color {
        public static final int bg_button_pressed = 0x7f09000b;
        public static final int bg_button_stroke = 0x7f09000c;
        public static final int share_icon_pressed_color = 0x7f090055;
        public static final int share_icon_text_color = 0x7f090056;
    }
    public static final class dimen {
        public static final int app_icon_padding = 0x7f0a0026;
        public static final int app_icon_size = 0x7f0a0027;
        public static final int preferred_app_icon_size = 0x7f0a0051;
        public static final int rate_button_drawable_padding = 0x7f0a0052;
        public static final int rate_button_text = 0x7f0a0053;
        public static final int share_divider_padding = 0x7f0a0056;
        public static final int share_icon_padding_horizontal = 0x7f0a0057;
        public static final int share_icon_padding_vertical = 0x7f0a0058;
        public static final int share_list_padding = 0x7f0a0059;
        public static final int share_panel_height = 0x7f0a005a;
        public static final int share_title_margin = 0x7f0a005b;
    }
    public static final class drawable {
        public static final int bg_button = 0x7f020033;
        public static final int bg_share_icon = 0x7f020038;
        public static final int rate_heart = 0x7f02006c;
        public static final int save_to_disk = 0x7f02006e;
    }
    public static final class id {
        public static final int all_apps = 0x7f0b007c;
        public static final int app_icon = 0x7f0b0078;
        public static final int banner = 0x7f0b0077;
        public static final int horizontal = 0x7f0b0022;
        public static final int intensity_scroll_view_horizontal = 0x7f0b0005;
        public static final int intensity_scroll_view_vertical = 0x7f0b0006;
        public static final int preferred_apps = 0x7f0b007a;
        public static final int rate = 0x7f0b005f;
        public static final int scroll_view = 0x7f0b0079;
        public static final int title = 0x7f0b0043;
        public static final int upsell = 0x7f0b007b;
        public static final int vertical = 0x7f0b0023;
    }
    public static final class integer {
        public static final int share_column_count = 0x7f0c0007;
    }
    public static final class layout {
        public static final int share_app_icon = 0x7f040020;
        public static final int view_share = 0x7f040023;
    }
    public static final class string {
        public static final int app_name = 0x7f0d0015;
        public static final int choose_photo = 0x7f0d0017;
        public static final int export = 0x7f0d003a;
        public static final int imagechooser_download_failed_message = 0x7f0d0042;
        public static final int imagechooser_download_failed_title = 0x7f0d0043;
        public static final int imagechooser_loading_image = 0x7f0d0044;
        public static final int open_photo = 0x7f0d004c;
        public static final int rate = 0x7f0d004d;
        public static final int save_to_disk = 0x7f0d0050;
        public static final int saved_to_disk = 0x7f0d0052;
        public static final int take_photo = 0x7f0d0056;
    }
    public static final class style {
        public static final int Share_Rate = 0x7f0e0076;
        public static final int Share_Title = 0x7f0e0077;
        public static final int ShareIcon = 0x7f0e0078;
        public static final int ShareIcon_Banner = 0x7f0e0079;
        public static final int Theme_ImageChooser = 0x7f0e00b3;
    }
    public static final class styleable {
        public static final int[] ScrollingIntensityView = { 0x7f01005f, 0x7f010060, 0x7f010061, 0x7f010062, 0x7f010063, 0x7f010064 };
        public static final int ScrollingIntensityView_endOverflowDrawable = 5;
        public static final int ScrollingIntensityView_indicator = 2;
        public static final int ScrollingIntensityView_indicatorFormat = 3;
        public static final int ScrollingIntensityView_orientation = 0;
        public static final int ScrollingIntensityView_slider = 1;
        public static final int ScrollingIntensityView_startOverflowDrawable = 4;
    }
}
