/*
 * Reads launch settings from the starting intent into static GmSettings fields, and into NgLog and
 * I18nManager, before handing control to GMWebviewActivity's onCreate. Values are only copied, so
 * the parent sees them as already set. Intent key names are rebuilt from the short table by
 * decodeString. On destroy the activity clears the i18n info and ends its own process.
 */
package com.netease.unisdk.gmbridge5.activity;

import android.content.Intent;
import android.os.Bundle;

import com.netease.unisdk.gmbridge5.GmSettings;
import com.netease.unisdk.gmbridge5.data.I18nInfo;
import com.netease.unisdk.gmbridge5.data.I18nManager;
import com.netease.unisdk.gmbridge5.log.NgLog;

public class GMWebviewActivityEx3 extends GMWebviewActivity {
	private static short[] encodedChars = {31455,31426,31449,31445,31454,31428,31441,31428,31449,31455,31454,30162,30158,30147,30155,30147,30169,30162,30164,30151,30152,30165,30154,30163,30149,30147,30152,30162,31649,31671,31670,31661,31671,31670,31677,31663,31661,31654,31655,31677,31665,31658,31661,31664,31670,31677,31655,31654,31653,31655,31665,21592,21582,21583,21588,21582,21583,21572,21590,21594,21577,21596,21586,21589,31296,31310,31299,31297,31305,31325,31296,31309,31312,31302,31303,31312,31108,31114,31111,31109,31117,31129,31108,31113,31124,31106,31107,31124,31129,31109,31113,31114,31113,31124,29287,29301,29298,29286,29305,29301,29287,29295,29298,29297,29299,29307,29303,29282,29311,29285,29310,29300,29295,29299,29311,29308,29311,29282,20809,20802,20813,20814,20800,20809,20819,20825,20802,20805,20831,20808,20807,20819,20828,20809,20830,20801,20805,20831,20831,20805,20803,20802,20819,20824,20805,20828,20831,20763,20736,20743,20765,20746,20741,20753,20766,20747,20764,20739,20743,20765,20765,20743,20737,20736,20753,20762,20743,20766,20765,27820,27831,27824,27818,27837,27826,27814,27838,27828,27814,27817,27836,27819,27828,27824,27818,27818,27824,27830,27831,27814,27819,27836,27834,27830,27819,27837,27814,27821,27824,27817,27818,31445,31443,31429,31442,31425,31431,31429,31438,31444,31455,31427,31432,31425,31438,31438,31429,31436,25261,25259,25277,25258,25273,25279,25277,25270,25260,25255,25261,25276,25265,25276,21534,21528,21518,21529,21514,21516,21518,21509,21535,21524,21518,21523,21535,21518,21509,21519,21526,21517,21514,21520,21511,21512,21532,21523,21510,21521,21518,21514,21520,21520,21514,21516,21517,21532,21527,21514,21523,21520,21617,27928,27923,27922,27912,27907,27919,27924,27923,27915,27907,27920,27923,27933,27928,27925,27922,27931,27907,27928,27925,27933,27920,27923,27931,27907,27915,27924,27929,27922,27907,27915,27933,27925,27912,27907,27912,27923,27927,27929,27922,20769,20778,20779,20785,20794,20790,20768,20785,20794,20790,20774,20791,20768,20768,20779,20794,20778,20791,20780,20768,20779,20785,20772,20785,20780,20778,20779,20794,20790,20768,20779,20790,20778,20791,20794,20786,20781,20768,20779,20794,20789,20777,20772,20796,20794,20787,20780,20769,20768,20778,31686,31692,31710,31702,31684,31683,31703,31688,31684,31702,31710,31698,31688,31695,31686,31693,31684,31710,31697,31699,31694,31682,31684,31698,31698,26514,26523,26512,26515,26523,26499,26517,26511,26520,26521,26526,26505,26523,31577,31571,31553,31575,31535,31526,31568,31553,31575,31568,31576,31569,-3109,-3119,-3133,-3115,-3155,-3164,-3118,-3133,-3115,-3118,-3110,-3117};
	/**
	 * Public key name, decoded once at class load from table entries 411 to 422.
	 */
	public static String GM_I18N_INFO = decodeString(411, 423, -3172);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		Intent intent = getIntent();
		// With no intent, every GmSettings value keeps whatever it held before, including values
		// from an earlier launch in the same process.
		if (intent != null) {

			// Integer extras fall back to 0 when the key is missing.
			GmSettings.ORIENTATION = intent.getIntExtra(decodeString(0, 11, 31376), 0);
			GmSettings.THEME_TRANSLUCENT = intent.getIntExtra(decodeString(11, 28, 30086), 0);

			GmSettings.CUTOUT_MODE_SHORT_EDGES = intent.getIntExtra(decodeString(28, 51, 31714), 0);
			GmSettings.CUTOUT_MARGIN = intent.getIntExtra(decodeString(51, 64, 21531), 0);
			GmSettings.CUTOUT_BLACK_BORDER = intent.getIntExtra(decodeString(64, 76, 31234), 0);
			// String extras are null when the key is missing, so the fields are overwritten with
			// null rather than kept.
			GmSettings.CUTOUT_BLACK_BORDER_COLOR = intent.getStringExtra(decodeString(76, 94, 31174));

			GmSettings.WEBVIEW_BACKGROUND_COLOR = intent.getStringExtra(decodeString(94, 118, 29232));

			GmSettings.ENABLE_UNISDK_PERMISSION_TIPS = intent.getIntExtra(decodeString(118, 147, 20748), 0);
			GmSettings.UNISDK_PERMISSION_TIPS = intent.getStringExtra(decodeString(147, 169, 20814));
			GmSettings.UNISDK_GM_PERMISSION_RECORD_TIPS = intent.getStringExtra(decodeString(169, 201, 27897));

			GmSettings.USERAGENT_CHANNEL = intent.getStringExtra(decodeString(201, 218, 31360));
			GmSettings.USERAGENT_UDID = intent.getStringExtra(decodeString(218, 232, 25336));
			GmSettings.USERAGENT_EXTEND = intent.getStringExtra(decodeString(232, 248, 21579));

			GmSettings.UNISDK_PERMISSION_TIPS2 = intent.getStringExtra(decodeString(248, 271, 21571));

			GmSettings.DONT_SHOW_LOADING_DIALOG_WHEN_WAIT_TOKEN = intent.getIntExtra(decodeString(271, 311, 27996), 0);

			GmSettings.DONT_SET_SCREEN_ORIENTATION_SENSOR_WHEN_PLAY_VIDEO = intent.getIntExtra(decodeString(311, 361, 20837), 0);

			GmSettings.GM_WEBVIEW_SINGLE_PROCESS = intent.getIntExtra(decodeString(361, 386, 31617), 0);

			// Debug logging defaults to off unless the intent sets it.
			NgLog.isDebug = intent.getBooleanExtra(decodeString(386, 399, 26588), false);

			I18nInfo i18nInfo = (I18nInfo) intent.getParcelableExtra(decodeString(399, 411, 31518));
			// A missing parcel leaves any i18n info already held by I18nManager in place.
			if (i18nInfo != null) {
				I18nManager.setI18nInfo(i18nInfo);
			}
		}

		// The parent's onCreate runs only after every setting above has been written.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static i18n info so a later launch in the same process would not reuse it.
		I18nManager.setI18nInfo(null);
		// Ends this process immediately after destroy, discarding all static state, including
		// GmSettings.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Same XOR scheme as the keyboard listener, applied to this class's own table; the range is
	 * start inclusive and end exclusive.
	 */
	private static String decodeString(int start, int end, int key) {
		char[] temp = new char[end - start];
		for (int i = 0; i < end - start; i++) {
			temp[i] = (char) (encodedChars[start + i] ^ key);
		}
		return new String(temp);
	}

}
