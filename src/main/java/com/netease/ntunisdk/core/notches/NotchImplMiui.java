/*
 * Detects a device through a system property that is read only before Android P. It then sizes the
 * notch from a looked-up dimension resource and falls back to the status bar height. checkModel
 * and initNotchHeight fill the mNotchs slots held by NotchDevice. addStatusBar and justify hand
 * straight to the shared base implementations, and every lookup name comes from decodeString.
 */
package com.netease.ntunisdk.core.notches;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.view.Window;

import com.netease.ntunisdk.core.others.Utils;

public class NotchImplMiui extends NotchDevice {
	@Override
	public void addStatusBar(Context activity, Window window) {
		addStatusBarImpl(activity, window);
	}

	@Override
	protected boolean checkModel(Context activity) {
		boolean check = false;
		try {
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
				// The property value is parsed as an int, and only 1 counts as a match. A
				// non-numeric value throws NumberFormatException, which is caught and leaves
				// false. On P and later the check is skipped and the result is always false.
				check = (1 == Integer.parseInt(SystemPropProxy.get(decodeString(0, 13, 10819), decodeString(13, 14, 4507))));
			}
		} catch (Throwable e) {
		}
		return check;
	}

	@Override
	protected int initNotchHeight(Context activity, Window window) {
		int nNotchHeight = 0;
		try {
			// getIdentifier returns 0 when the resource is absent, which leaves the height at 0
			// and sends it to the status bar fallback below.
			int nId = activity.getResources().getIdentifier(decodeString(14, 26, -25673), decodeString(26, 31, -32412), decodeString(31, 38, -20908));
			if (nId > 0) {
				nNotchHeight = activity.getResources().getDimensionPixelSize(nId);
			} else {
				nNotchHeight = 0;
			}

			// Portrait stores a top strip in slot 1, so a height of 80 gives Rect(0,0,0,80).
			// Landscape stores a left strip in slot 0, Rect(0,0,80,0). Both use position code 2.
			if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				NotchInfo upNotch = new NotchInfo();
				upNotch.setNotchPosition(nNotchHeight, 2, new Rect(0, 0, 0,nNotchHeight));
				mNotchs = new NotchInfo[]{null, upNotch, null, null};
			}else {
				NotchInfo leftNotch = new NotchInfo();
				leftNotch.setNotchPosition(nNotchHeight, 2, new Rect(0, 0, nNotchHeight,0));
				mNotchs[0] = leftNotch;
				mNotchs = new NotchInfo[]{leftNotch, null, null, null};			}
		} catch (Throwable e) {
		}

		// A zero height, from a missing resource or a caught failure, returns the status bar
		// height instead. mNotchs keeps whatever the try block stored.
		if ( nNotchHeight > 0) {
			return nNotchHeight;
		}else {
			nNotchHeight = Utils.getStatusBarHeight(activity, 0);
			return nNotchHeight;
		}

	}

	@Override
	public void justify(Context activity, Window window, NotchAffectView[] affectViews) {
		justifyImpl(activity, window, affectViews);
	}
	private static short[] encodedStrings = {
			10801, 10796, 10861, 10798, 10794, 10806, 10794, 10861, 10797, 10796, 10807, 10784,
			10795, 4523, -25639, -25640, -25661, -25644, -25633, -25624, -25633, -25646, -25634, -25648, -25633, -25661,
			-32512, -32499, -32503, -32511, -32502,
			-20939, -20934, -20944, -20954, -20933, -20931, -20944};
	// XOR-decodes the range [start, end) of encodedStrings with the given key
	private static String decodeString(int start, int end, int key) {
		// Casting key to short keeps its low 16 bits. If end is less than start, the array size is
		// negative and construction throws.
		char[] val = new char[end - start];
		for (int i = 0; i < end - start; i++) {
			val[i] = (char) (encodedStrings[start + i] ^ (short) key);
		}
		return new String(val);
	}
}
