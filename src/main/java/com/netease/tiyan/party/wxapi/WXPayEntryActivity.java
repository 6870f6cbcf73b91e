/*
 * Empty subclass; its WeChat pay callback behavior comes entirely from WeixinHandlerActivity.
 */
package com.netease.tiyan.party.wxapi;

import com.netease.mpay.auth.WeixinHandlerActivity;

public class WXPayEntryActivity extends WeixinHandlerActivity {
}
