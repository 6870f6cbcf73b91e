package com.netease.payconfirm;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int netease_push_manage__cancel = 2131427898;
        public static final int netease_push_manage__ok = 2131427899;
        public static final int netease_push_manage__please_confirm_with_correct_client = 2131427900;
        public static final int netease_push_manage__server_error = 2131427901;

        private string() {
        }
    }
}
