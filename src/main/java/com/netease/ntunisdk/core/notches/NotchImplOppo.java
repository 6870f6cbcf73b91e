/*
 * Recognises a device by a system feature flag and treats the status bar height as the notch size.
 * That size is recorded in the mNotchs slots inherited from NotchDevice. addStatusBar and justify
 * delegate unchanged to the base implementations.
 */
package com.netease.ntunisdk.core.notches;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.Window;

import com.netease.ntunisdk.core.others.Utils;

public class NotchImplOppo extends NotchDevice {
	@Override
	public void addStatusBar(Context activity, Window window) {
		addStatusBarImpl(activity, window);
	}

	@Override
	protected boolean checkModel(Context activity) {
		try {
			// The feature name is decoded from encodedStrings. Any failure while querying the
			// package manager is caught and yields false.
			if(activity.getPackageManager().hasSystemFeature(decodeString(0, 38, 6275))) {
				return  true;
			}
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	protected int initNotchHeight(Context activity, Window window) {
		// No cutout query is made here; the status bar height serves as the notch size. Portrait
		// fills slot 1 with a top strip Rect(0,0,0,size). Otherwise slot 0 gets a left strip
		// Rect(0,0,size,0). Both use position code 2.
		int notchSize = Utils.getStatusBarHeight(activity, 0);
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			NotchInfo upNotch = new NotchInfo();
			upNotch.setNotchPosition(notchSize, 2, new Rect(0, 0, 0,notchSize));
			mNotchs = new NotchInfo[]{null, upNotch, null, null};
		}else {
			NotchInfo leftNotch = new NotchInfo();
			leftNotch.setNotchPosition(notchSize, 2, new Rect(0, 0, notchSize,0));
			mNotchs[0] = leftNotch;
			mNotchs = new NotchInfo[]{leftNotch, null, null, null};
		}
		return  notchSize;
	}

	@Override
	public void justify(Context activity, Window window, NotchAffectView[] affectViews) {
		justifyImpl( activity,  window, affectViews);
	}
	private static short[] encodedStrings = {
			6368, 6380, 6382, 6317, 6380, 6387, 6387, 6380, 6317, 6373, 6374, 6370, 6391, 6390,
			6385, 6374, 6317, 6384, 6368, 6385, 6374, 6374, 6381, 6317, 6379, 6374, 6391, 6374, 6385, 6380, 6382, 6380,
			6385, 6387, 6379, 6378, 6384, 6382 };
	// XOR-decodes the range [start, end) of encodedStrings with the given key
	private static String decodeString(int start, int end, int key) {
		char[] val = new char[end - start];
		for (int i = 0; i < end - start; i++) {
			val[i] = (char) (encodedStrings[start + i] ^ (short) key);
		}
		return new String(val);
	}
}
