package com.netease.ntunisdk.clipboard;

public final class R {
    public static final class string {
        public static final int unisdk_alert_dialog_info = 0x7f0b0050;
        public static final int unisdk_alert_dialog_positive = 0x7f0b0051;
        public static final int unisdk_alert_dialog_tips = 0x7f0b0052;
        public static final int unisdk_protocol_accept = 0x7f0b023e;
        public static final int unisdk_protocol_confirm = 0x7f0b023f;
        public static final int unisdk_protocol_reject = 0x7f0b0240;
        public static final int unisdk_protocol_title = 0x7f0b0241;
    }
    public static final class style {
        public static final int NeteaseUniSDK = 0x7f0c00de;
        public static final int NeteaseUniSDK_AlertDialog = 0x7f0c00eb;
        public static final int NeteaseUniSDK_AntiAddiction = 0x7f0c00df;
        public static final int NeteaseUniSDK_AntiAddiction_FontTheme = 0x7f0c00e0;
        public static final int NeteaseUniSDK_AntiAddiction_FontTheme_H13 = 0x7f0c00e1;
        public static final int NeteaseUniSDK_AntiAddiction_FontTheme_H15 = 0x7f0c00e2;
        public static final int NeteaseUniSDK_FontTheme = 0x7f0c00e3;
        public static final int NeteaseUniSDK_FontTheme_H15 = 0x7f0c00e4;
        public static final int NeteaseUniSDK_FontTheme_H16 = 0x7f0c00e5;
        public static final int NeteaseUniSDK_Shadow = 0x7f0c00e6;
        public static final int NeteaseUniSDK_Shadow_02 = 0x7f0c00e7;
        public static final int NeteaseUniSDK_Window = 0x7f0c00e8;
        public static final int NeteaseUniSDK_Window_02 = 0x7f0c00e9;
        public static final int NeteaseUniSDK_Window_02_Dialog = 0x7f0c00ea;
        public static final int unisdk_protocol_dialog = 0x7f0c00ec;
        public static final int unisdk_webview_dialog = 0x7f0c0021;
    }
    public static final class id {
        public static final int progressBar1 = 0x7f070036;
        public static final int protocol_agree_tv = 0x7f07020b;
        public static final int protocol_center_layout = 0x7f07020c;
        public static final int unisdk__alert_btn_divider = 0x7f070045;
        public static final int unisdk__alert_dialog_footer = 0x7f070046;
        public static final int unisdk__alert_dialog_selector = 0x7f070047;
        public static final int unisdk__alert_message = 0x7f070048;
        public static final int unisdk__alert_negative = 0x7f070049;
        public static final int unisdk__alert_positive = 0x7f07004a;
        public static final int unisdk__alert_title = 0x7f07004b;
        public static final int unisdk_protocol_accept_btn = 0x7f07020d;
        public static final int unisdk_protocol_accept_ll = 0x7f07020e;
        public static final int unisdk_protocol_botttom_layout = 0x7f07020f;
        public static final int unisdk_protocol_confirm_btn = 0x7f070210;
        public static final int unisdk_protocol_confirm_ll = 0x7f070211;
        public static final int unisdk_protocol_left_btn = 0x7f070212;
        public static final int unisdk_protocol_logo_iv = 0x7f070213;
        public static final int unisdk_protocol_page_tv = 0x7f070214;
        public static final int unisdk_protocol_reject_btn = 0x7f070215;
        public static final int unisdk_protocol_reject_ll = 0x7f070216;
        public static final int unisdk_protocol_right_btn = 0x7f070217;
        public static final int unisdk_protocol_title_tv = 0x7f070218;
        public static final int unisdk_protocol_top_layout = 0x7f070219;
        public static final int unisdk_protocol_tv = 0x7f07021a;
    }
    public static final class drawable {
        public static final int unisdk_alert_dialog__img_bg = 0x7f06001b;
        public static final int unisdk_alert_dialog__negative_btn = 0x7f06001c;
        public static final int unisdk_alert_dialog__negative_btn_normal = 0x7f06001d;
        public static final int unisdk_alert_dialog__negative_btn_pressed = 0x7f06001e;
        public static final int unisdk_alert_dialog__positive_btn = 0x7f06001f;
        public static final int unisdk_alert_dialog__positive_btn_normal = 0x7f060020;
        public static final int unisdk_alert_dialog__positive_btn_pressed = 0x7f060021;
        public static final int unisdk_protocol_green_btn_selector = 0x7f060145;
        public static final int unisdk_protocol_left = 0x7f060147;
        public static final int unisdk_protocol_left_white = 0x7f060148;
        public static final int unisdk_protocol_line = 0x7f060149;
        public static final int unisdk_protocol_logo = 0x7f06014a;
        public static final int unisdk_protocol_logo_envoy = 0x7f06014b;
        public static final int unisdk_protocol_logo_long = 0x7f06014c;
        public static final int unisdk_protocol_red_btn_selector = 0x7f060146;
        public static final int unisdk_protocol_right = 0x7f06014d;
        public static final int unisdk_protocol_right_white = 0x7f06014e;
        public static final int unisdk_webview_close = 0x7f060022;
    }
    public static final class layout {
        public static final int unisdk_alert_dialog_view = 0x7f090015;
        public static final int unisdk_protocol_view = 0x7f0900bc;
        public static final int unisdk_webview_progressdialog = 0x7f090017;
    }
    public static final class color {
        public static final int unisdk__anti_addiction_font_13 = 0x7f04000b;
        public static final int unisdk__anti_addiction_font_15 = 0x7f04000c;
        public static final int unisdk__font_h15 = 0x7f04000d;
        public static final int unisdk__font_h15_pressed = 0x7f04000e;
        public static final int unisdk__font_h16 = 0x7f04000f;
        public static final int unisdk__transparent = 0x7f040010;
        public static final int unisdk_alert_dialog__selector_font_h15 = 0x7f040011;
        public static final int unisdk_protocol_color_dark_green = 0x7f0400a8;
        public static final int unisdk_protocol_color_dark_red = 0x7f0400a9;
        public static final int unisdk_protocol_color_light_green = 0x7f0400aa;
        public static final int unisdk_protocol_color_light_red = 0x7f0400ab;
        public static final int unisdk_protocol_color_white = 0x7f0400ac;
    }
    public static final class dimen {
        public static final int unisdk__anti_addiction_dialog_width = 0x7f05001b;
        public static final int unisdk__anti_addiction_font_13 = 0x7f05001c;
        public static final int unisdk__anti_addiction_font_15 = 0x7f05001d;
        public static final int unisdk__btn_02_height = 0x7f05001e;
        public static final int unisdk__btn_02_width = 0x7f05001f;
        public static final int unisdk__dialog_content_max_height = 0x7f050020;
        public static final int unisdk__font_h15 = 0x7f050021;
        public static final int unisdk__font_h16 = 0x7f050022;
        public static final int unisdk__shadow_btn_02_landscape_height = 0x7f050023;
        public static final int unisdk__space_10 = 0x7f050024;
        public static final int unisdk__space_15 = 0x7f050025;
        public static final int unisdk__space_20 = 0x7f050026;
        public static final int unisdk__space_5 = 0x7f050027;
        public static final int unisdk__space_53 = 0x7f050028;
        public static final int unisdk__space_6 = 0x7f050029;
        public static final int unisdk__space_9 = 0x7f05002a;
        public static final int unisdk__window_inner_02_height = 0x7f05002b;
        public static final int unisdk__window_inner_02_width = 0x7f05002c;
        public static final int unisdk_protocol_view_bottom_height = 0x7f05022b;
        public static final int unisdk_protocol_view_btn_width = 0x7f05022c;
        public static final int unisdk_protocol_view_top_height = 0x7f05022d;
    }
    public static final class bool {
        public static final int unisdk__config_landscape = 0x7f030003;
        public static final int unisdk_common_isTablet = 0x7f030004;
    }
}
