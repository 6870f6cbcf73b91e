package com.netease.ntunisdk.modules.permission;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int dialog_ui_btn_2 = 2131166427;

        private id() {
        }

        public static final int netease_permissionkit_sdk__dialog_ui_rootview = 2131166437;

        public static final int netease_permissionkit_sdk__dialog_ui_content = 2131166435;

        public static final int netease_permissionkit_sdk__dialog_ui_cb_tv = 2131166434;

        public static final int netease_permissionkit_sdk__dialog_ui_cb = 2131166433;

        public static final int netease_permissionkit_sdk__dialog_ui_button_rl = 2131166432;

        public static final int netease_permissionkit_sdk__dialog_ui_button_bg = 2131166431;

        public static final int netease_permissionkit_sdk__dialog_ui_btn_positive = 2131166430;

        public static final int netease_permissionkit_sdk__dialog_ui_btn_negative = 2131166429;

        public static final int netease_permissionkit_sdk__divide_line = 2131166438;

        public static final int netease_permissionkit_sdk__dialog_ui_rl = 2131166436;

        public static final int permission_btn_02_pressed = 2131166444;

        public static final int permission_btn_02_normal = 2131166443;

        public static final int permission_btn_01_pressed = 2131166442;

        public static final int permission_02_selector = 2131166441;
    }

    public static final class layout {
        private layout() {
        }

        public static final int netease_permissionkit_sdk__dialog_ui = 2131296681;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int netease_permissionkit_sdk__text_12 = 2131035065;

        public static final int netease_permissionkit_sdk__padding_5 = 2131035064;

        public static final int netease_permissionkit_sdk__margin_minus_7 = 2131035063;

        public static final int netease_permissionkit_sdk__margin_minus_2 = 2131035062;

        public static final int netease_permissionkit_sdk__width_280 = 2131035068;

        public static final int netease_permissionkit_sdk__width_1 = 2131035067;

        public static final int netease_permissionkit_sdk__text_15 = 2131035066;

        public static final int netease_permissionkit_sdk__margin_20 = 2131035061;

        public static final int netease_permissionkit_sdk__margin_15 = 2131035060;

        public static final int netease_permissionkit_sdk__height_35 = 2131035059;

        public static final int netease_permissionkit_sdk__height_15 = 2131035058;
    }

    public static final class color {
        private color() {
        }

        public static final int netease_permissionkit_sdk__pe_5 = 2130969043;

        public static final int netease_permissionkit_sdk__pe_3 = 2130969042;

        public static final int netease_permissionkit_sdk__pe_2 = 2130969041;

        public static final int netease_permissionkit_sdk__pe_1 = 2130969040;
    }

    public static final class string {
        private string() {
        }

        public static final int netease_permissionkit_sdk__dialog_ui_refuse = 2131428336;

        public static final int netease_permissionkit_sdk__dialog_ui_content = 2131428335;

        public static final int netease_permissionkit_sdk__dialog_ui_allow = 2131428334;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int netease_permissionkit_sdk__permission_line = 2131100336;

        public static final int netease_permissionkit_sdk__permission_btn_02_pressed = 2131100335;

        public static final int netease_permissionkit_sdk__permission_btn_02_normal = 2131100334;

        public static final int netease_permissionkit_sdk__permission_btn_01_pressed = 2131100333;

        public static final int netease_permissionkit_sdk__permission_btn_01_normal = 2131100332;

        public static final int netease_permissionkit_sdk__permission_popup_bg = 2131100337;

        public static final int netease_permissionkit_sdk__dialog_ui_right_btn = 2131100314;

        public static final int netease_permissionkit_sdk__dialog_ui_left_btn = 2131100313;
    }

    public static final class integer {
        private integer() {
        }

        public static final int netease_permissionkit_sdk__line_6 = 2131230744;

        public static final int netease_permissionkit_sdk__line_3 = 2131230743;

        public static final int netease_permissionkit_sdk__line_2 = 2131230742;
    }
}
