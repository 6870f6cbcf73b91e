/*
 * Recognises a device by a non-empty string resource, then measures its cutout from the decor
 * view's root window insets through reflection. The cutout's four safe-inset values and its list
 * of bounding rectangles decide which mNotchs slots receive a NotchInfo. The slots are inherited
 * from NotchDevice and indexed left, top, right, bottom, and each NotchInfo also carries the
 * screen size. addStatusBar and justify delegate to the base implementations, and every reflected
 * name comes from decodeString.
 */
package com.netease.ntunisdk.core.notches;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

import java.util.ArrayList;
import java.util.List;

public class NotchImplSamsung extends NotchDevice {
	@Override
	public void addStatusBar(Context activity, Window window) {
		addStatusBarImpl(activity, window);
	}

	@Override
	protected boolean checkModel(Context activity) {
		try {
			Resources resources = activity.getResources();
			String cutOutString = null;
			// A zero identifier means the resource is absent and falls through to false. A null or
			// empty string also gives false, so only a present, non-empty value marks a match.
			int resourceId = resources.getIdentifier(decodeString(0, 31, 10645), decodeString(31, 37, 1633), decodeString(37, 44, 1114));
			if (resourceId > 0) {
				cutOutString = resources.getString(resourceId);
				if (cutOutString == null || TextUtils.isEmpty(cutOutString)) {
					return false;
				}
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	@Override
	protected int initNotchHeight(Context activity, Window window) {
		try {
			View decorView = window != null ? window.getDecorView() : null;
			// A null window or an API level below M skips the inset query and returns 0.
			if (decorView !=null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				WindowInsets windowInsets = decorView.getRootWindowInsets();

				// The cutout data is read through reflection.
				Object insetsDisplayCut = WindowInsets.class.getDeclaredMethod(decodeString(44, 60, -28328)).invoke(windowInsets);
				Rect safeInsets = new Rect();
				ArrayList<Rect> cutoutRects = new ArrayList<>();

				int safeInsetTop, safeInsetBottom, safeInsetLeft, safeInsetRight;
				Class<?> class_DisplayCutout = insetsDisplayCut.getClass();
				// Each cast unboxes the getter's Integer result. A missing method throws
				// NoSuchMethodException, which is caught below and gives 0.
				safeInsetTop 	= (int) class_DisplayCutout.getDeclaredMethod(decodeString(60, 75, -31530)).invoke(insetsDisplayCut);
				safeInsetBottom = (int) class_DisplayCutout.getDeclaredMethod(decodeString(75, 93, -32232)).invoke(insetsDisplayCut);
				safeInsetLeft 	= (int) class_DisplayCutout.getDeclaredMethod(decodeString(93, 109, -20636)).invoke(insetsDisplayCut);
				safeInsetRight 	= (int) class_DisplayCutout.getDeclaredMethod(decodeString(109, 126, -26565)).invoke(insetsDisplayCut);
				safeInsets.set(safeInsetLeft, safeInsetTop, safeInsetRight, safeInsetBottom);
				cutoutRects.addAll((List<android.graphics.Rect>)class_DisplayCutout.getDeclaredMethod(decodeString(126, 142, -25068)).invoke(insetsDisplayCut));

				// An empty rectangle list means no cutout, so 0 is returned and no slot is
				// written.
				if (cutoutRects.isEmpty()) {
					return 0;
				}

				int[] screenSize = getScreenSize(activity);

				// With one rectangle, the first positive safe inset in the order top, left, right,
				// bottom picks the slot and position code. Top uses slot 1 with code 2, left slot
				// 0 with 1, right slot 2 with 4, and bottom slot 3 with 8. If no inset is
				// positive, nothing is stored and 0 is returned.
				if (cutoutRects.size() == 1) {
					int nNotchSize = 0;
					int screenPlace = 0;
					Rect notchRect = cutoutRects.get(0);
					if (safeInsetTop > 0) {
						screenPlace = 2;
						NotchInfo topNotch = new NotchInfo();
						topNotch.setScreenInfo(screenSize[0], screenSize[1]);
						// A top cutout is measured from the top edge, so Rect(400,0,680,90) gives
						// a size of 90.
						nNotchSize = notchRect.bottom;
						topNotch.setNotchPosition(nNotchSize, screenPlace, notchRect);
						mNotchs[1] = topNotch;
					} else if (safeInsetLeft > 0) {
						screenPlace = 1;
						NotchInfo leftNotch = new NotchInfo();
						leftNotch.setScreenInfo(screenSize[0], screenSize[1]);
						// A left cutout uses its right edge, which is its depth from the left
						// side.
						nNotchSize = notchRect.right;
						leftNotch.setNotchPosition(nNotchSize, screenPlace, notchRect);
						mNotchs[0] = leftNotch;
					} else if (safeInsetRight > 0) {
						screenPlace = 4;
						NotchInfo rightNotch = new NotchInfo();
						rightNotch.setScreenInfo(screenSize[0], screenSize[1]);
						// Right and bottom cutouts use the rectangle's width or height rather than
						// an edge coordinate, so Rect(1000,300,1080,500) gives 80 here.
						nNotchSize = notchRect.right - notchRect.left;
						rightNotch.setNotchPosition(nNotchSize, screenPlace, notchRect);
						mNotchs[2] = rightNotch;
					} else if (safeInsetBottom > 0) {
						screenPlace = 8;
						NotchInfo bottomNotch = new NotchInfo();
						bottomNotch.setScreenInfo(screenSize[0], screenSize[1]);
						nNotchSize = notchRect.bottom - notchRect.top;
						bottomNotch.setNotchPosition(nNotchSize, screenPlace, notchRect);
						mNotchs[3] = bottomNotch;
					}

					return nNotchSize;
				} else {
					// With several rectangles, list entries 0 to 3 map in order to slots 0 to 3,
					// and an empty entry clears its slot. Every stored entry uses position code 1.
					// The returned size comes from the last non-empty entry, so a later slot
					// overrides earlier sizes.
					int nNotchSize = 0;
					if (!cutoutRects.get(0).isEmpty()) {
						NotchInfo leftNotch = new NotchInfo();
						leftNotch.setScreenInfo(screenSize[0], screenSize[1]);
						nNotchSize = cutoutRects.get(0).right;
						leftNotch.setNotchPosition(nNotchSize, 1, cutoutRects.get(0));
						mNotchs[0] = leftNotch;
					}else {
						mNotchs[0] = null;
					}
					if (!cutoutRects.get(1).isEmpty()) {
						NotchInfo topNotch = new NotchInfo();
						topNotch.setScreenInfo(screenSize[0], screenSize[1]);
						nNotchSize = cutoutRects.get(1).bottom;
						topNotch.setNotchPosition(nNotchSize, 1, cutoutRects.get(1));
						mNotchs[1] = topNotch;
					}else {
						mNotchs[1] = null;
					}
					if (cutoutRects.size() > 2 && !cutoutRects.get(2).isEmpty()) {
						NotchInfo rightNotch = new NotchInfo();
						rightNotch.setScreenInfo(screenSize[0], screenSize[1]);
						nNotchSize = cutoutRects.get(2).right - cutoutRects.get(2).left;
						rightNotch.setNotchPosition(nNotchSize, 1, cutoutRects.get(2));
						mNotchs[2] = rightNotch;
					}else {
						mNotchs[2] = null;
					}
					if (cutoutRects.size() > 3 && !cutoutRects.get(3).isEmpty()) {
						NotchInfo leftNotch = new NotchInfo();
						leftNotch.setScreenInfo(screenSize[0], screenSize[1]);
						nNotchSize = cutoutRects.get(3).bottom - cutoutRects.get(3).top;
						leftNotch.setNotchPosition(nNotchSize, 1, cutoutRects.get(3));
						mNotchs[3] = leftNotch;
					}else {
						mNotchs[3] = null;
					}

					return nNotchSize;
				}
			}
		} catch (Exception e) {
		}
		return 0;
	}
	
	@Override
	public void justify(Context activity, Window window, NotchAffectView[] affectViews) {
		justifyImpl(activity, window, affectViews);
	}
	private static short[] encodedStrings = {
			10742, 10746, 10747, 10739, 10748, 10738, 10698, 10744, 10740, 10748, 10747, 10711,
			10720, 10748, 10745, 10721, 10716, 10747, 10705, 10748, 10726, 10725, 10745, 10740, 10732, 10710, 10720,
			10721, 10746, 10720, 10721, 1554, 1557, 1555, 1544, 1551, 1542, 1083, 1076, 1086, 1064, 1077, 1075, 1086,
			-28353, -28355, -28372, -28388, -28367, -28373, -28376, -28364, -28359, -28383, -28389, -28371, -28372,
			-28361, -28371, -28372, -31567, -31565, -31582, -31611, -31561, -31568, -31565, -31585, -31560, -31579,
			-31565, -31582, -31614, -31559, -31578, -32129, -32131, -32148, -32181, -32135, -32130, -32131, -32175,
			-32138, -32149, -32131, -32148, -32166, -32137, -32148, -32148, -32137, -32139, -20733, -20735, -20720,
			-20681, -20731, -20734, -20735, -20691, -20726, -20713, -20735, -20720, -20696, -20735, -20734, -20720,
			-26532, -26530, -26545, -26520, -26534, -26531, -26530, -26510, -26539, -26552, -26530, -26545, -26519,
			-26542, -26532, -26541, -26545, -24973, -24975, -24992, -25002, -24965, -24991, -24966, -24976, -24963,
			-24966, -24973, -25018, -24975, -24969, -24992, -24985 };
    // XOR-decodes the range [start, end) of encodedStrings with the given key
    private static String decodeString(int start, int end, int key) {
        char[] val = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            val[i] = (char) (encodedStrings[start + i] ^ (short) key);
        }
        return new String(val);
    }
}
