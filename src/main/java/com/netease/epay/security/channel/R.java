package com.netease.epay.security.channel;

public final class R {

  private R() {}

  public static final class string {
    private string() {}

    public static final int epay_sdk_sc_build_time = 2131427930;
    public static final int epay_sdk_sc_epay_sc_pre_commit = 2131427931;
    public static final int epay_sdk_sc_git_branch = 2131427932;
    public static final int epay_sdk_sc_git_commit = 2131427933;
    public static final int epay_sdk_sc_version = 2131427934;
  }
}
