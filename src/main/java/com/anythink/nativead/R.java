package com.anythink.nativead;

public final class R {

    private R() {
    }

    public static final class drawable {

        public static final int anythink_plugin_banner_ad_bg = 0x7f060068;
        public static final int anythink_plugin_banner_cta_bg = 0x7f060069;
        public static final int anythink_plugin_banner_icon_close = 0x7f06006a;
        public static final int anythink_plugin_splash_ad_bg = 0x7f06006b;
        public static final int anythink_plugin_splash_ad_logo = 0x7f06006c;
        public static final int anythink_plugin_splash_btn = 0x7f06006d;
        public static final int anythink_plugin_splash_btn_bg = 0x7f06006e;
        public static final int anythink_plugin_splash_default_bg = 0x7f06006f;
        public static final int anythink_plugin_splash_skip_bg = 0x7f060070;
        public static final int anythink_plugin_splash_star = 0x7f060071;
        public static final int anythink_plugin_splash_star_gray = 0x7f060072;


        private drawable() {
        }

    }

    public static final class id {

        public static final int anythink_plugin_320_banner_adchoice_icon = 0x7f070040;
        public static final int anythink_plugin_320_banner_adfrom_view = 0x7f070041;
        public static final int anythink_plugin_320_banner_cta = 0x7f070042;
        public static final int anythink_plugin_320_banner_desc = 0x7f070043;
        public static final int anythink_plugin_320_banner_icon = 0x7f070044;
        public static final int anythink_plugin_320_banner_title = 0x7f070045;
        public static final int anythink_plugin_640_banner_adchoice_icon = 0x7f070046;
        public static final int anythink_plugin_640_banner_adfrom_view = 0x7f070047;
        public static final int anythink_plugin_640_banner_cta = 0x7f070048;
        public static final int anythink_plugin_640_banner_desc = 0x7f070049;
        public static final int anythink_plugin_640_banner_from = 0x7f07004a;
        public static final int anythink_plugin_640_banner_title = 0x7f07004b;
        public static final int anythink_plugin_640_image_area = 0x7f07004c;
        public static final int anythink_plugin_auto_banner_adchoice_icon = 0x7f07004d;
        public static final int anythink_plugin_auto_banner_adfrom_view = 0x7f07004e;
        public static final int anythink_plugin_auto_banner_cta = 0x7f07004f;
        public static final int anythink_plugin_auto_banner_desc = 0x7f070050;
        public static final int anythink_plugin_auto_banner_icon = 0x7f070051;
        public static final int anythink_plugin_auto_banner_title = 0x7f070052;
        public static final int anythink_plugin_rating_view = 0x7f070053;
        public static final int anythink_plugin_splash_ad_content_image_area = 0x7f070054;
        public static final int anythink_plugin_splash_ad_express_area = 0x7f070055;
        public static final int anythink_plugin_splash_ad_from = 0x7f070056;
        public static final int anythink_plugin_splash_ad_install_btn = 0x7f070057;
        public static final int anythink_plugin_splash_ad_logo = 0x7f070058;
        public static final int anythink_plugin_splash_ad_title = 0x7f070059;
        public static final int anythink_plugin_splash_bg = 0x7f07005a;
        public static final int anythink_plugin_splash_desc = 0x7f07005b;
        public static final int anythink_plugin_splash_native = 0x7f07005c;
        public static final int anythink_plugin_splash_right_area = 0x7f07005d;
        public static final int anythink_plugin_splash_self_ad_logo = 0x7f07005e;
        public static final int anythink_plugin_splash_skip = 0x7f07005f;

        private id() {
        }

    }

    public static final class layout {

        public static final int anythink_plugin_banner_320x50 = 0x7f090026;
        public static final int anythink_plugin_banner_640x150 = 0x7f090027;
        public static final int anythink_plugin_banner_auto = 0x7f090028;
        public static final int anythink_plugin_splash_ad_layout = 0x7f090029;
        public static final int anythink_plugin_splash_view_layout = 0x7f09002a;

        private layout() {
        }

    }

    public static final class string {

        public static final int anythink_plugin_splash_skip_text = 0x7f0b0028;

        private string() {
        }

    }
}
