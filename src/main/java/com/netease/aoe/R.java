package com.netease.aoe;

public final class R {
    private R(){};
    public static final class id {
        public static final int none = 2131165232;
        public static final int off = 2131166176;
        public static final int on = 2131166177;
        private id() {}
    }
}
