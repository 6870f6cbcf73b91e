package com.netease.ntunisdk.protocollib;

public final class R {
    private R() {}
    public static final class id {
        private id() {}
        public static final int protocol_agree_tv = 2131165707;
        public static final int protocol_center_layout = 2131165708;
        public static final int uni_p_accept_btn = 2131166274;
        public static final int uni_p_accept_ll = 2131166275;
        public static final int uni_p_background = 2131166276;
        public static final int uni_p_botttom_layout = 2131166277;
        public static final int uni_p_confirm_btn = 2131166278;
        public static final int uni_p_confirm_ll = 2131166279;
        public static final int uni_p_content = 2131166280;
        public static final int uni_p_left_btn = 2131166281;
        public static final int uni_p_loaging = 2131166282;
        public static final int uni_p_logo_iv = 2131166283;
        public static final int uni_p_page_tv = 2131166284;
        public static final int uni_p_reject_btn = 2131166285;
        public static final int uni_p_reject_ll = 2131166286;
        public static final int uni_p_right_btn = 2131166287;
        public static final int uni_p_root = 2131166288;
        public static final int uni_p_top_layout = 2131166289;
        public static final int uni_p_tv = 2131166290;
    }
    public static final class drawable {
        private drawable() {}
        public static final int unisdk_protocol_green_btn_selector = 2131099973;
        public static final int unisdk_protocol_left = 2131099975;
        public static final int unisdk_protocol_left_white = 2131099976;
        public static final int unisdk_protocol_logo = 2131099978;
        public static final int unisdk_protocol_logo_envoy = 2131099979;
        public static final int unisdk_protocol_logo_long = 2131099980;
        public static final int unisdk_protocol_red_btn_selector = 2131099974;
        public static final int unisdk_protocol_right = 2131099981;
        public static final int unisdk_protocol_right_white = 2131099982;
    }
    public static final class string {
        private string() {}
        public static final int launcher_bg_color = 2131428251;
        public static final int protocol_hide_logo = 2131428252;
        public static final int protocol_issuer_name = 2131428253;
        public static final int unisdk_protocol_accept = 2131427902;
        public static final int unisdk_protocol_cancel = 2131428254;
        public static final int unisdk_protocol_confirm = 2131427903;
        public static final int unisdk_protocol_network_error = 2131428255;
        public static final int unisdk_protocol_reject = 2131427904;
        public static final int unisdk_protocol_reject_confirm_back = 2131428256;
        public static final int unisdk_protocol_reject_confirm_msg = 2131428257;
        public static final int unisdk_protocol_reject_confirm_ok = 2131428258;
        public static final int unisdk_protocol_retry = 2131428259;
        public static final int unisdk_protocol_title = 2131427905;
    }
    public static final class dimen {
        private dimen() {}
        public static final int unisdk_protocol_view_bottom_height = 2131034667;
        public static final int unisdk_protocol_view_btn_width = 2131034668;
        public static final int unisdk_protocol_view_top_height = 2131034669;
    }
    public static final class color {
        private color() {}
        public static final int unisdk_protocol_color_dark_green = 2130968744;
        public static final int unisdk_protocol_color_dark_red = 2130968745;
        public static final int unisdk_protocol_color_light_green = 2130968746;
        public static final int unisdk_protocol_color_light_red = 2130968747;
        public static final int unisdk_protocol_color_white = 2130968748;
    }
    public static final class layout {
        private layout() {}
        public static final int uni_p_view = 2131296618;
        public static final int uni_p_webview;

        static {
            uni_p_webview = 2131296619;
        }
    }
    public static final class style {
        private style() {}
        public static final int unisdk_protocol_dialog = 2131493100;
    }
}
