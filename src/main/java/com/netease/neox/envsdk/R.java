package com.netease.neox.envsdk;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131427328;
        public static final int neox_root = 2131427378;

        private string() {
        }
    }
}
