/*
 * Recognises a device by loading a feature class through the context's class loader and asking one
 * of its methods about a flag. The status bar height then serves as the notch size stored in the
 * inherited mNotchs slots. addStatusBar and justify delegate to NotchDevice.
 */
package com.netease.ntunisdk.core.notches;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.Window;

import com.netease.ntunisdk.core.others.Utils;

import java.lang.reflect.Method;

public class NotchImplVivo extends NotchDevice {
	@Override
	public void addStatusBar(Context activity, Window window) {
		addStatusBarImpl(activity,window);
	}

	@Override
	protected boolean checkModel(Context activity) {
		try {
			// A ClassNotFoundException or any other failure in this block is caught and yields
			// false.
			Class<?> FtFeature = activity.getClassLoader().loadClass(decodeString(0, 22, 6220));
			Method[] methods = FtFeature.getMethods();
			if (methods != null) {
				for (Method item : methods) {
					if (item != null) {
						String name = item.getName();
						// Method names are compared ignoring case, and a match is invoked with the
						// int 0x20. The Class object passed as receiver is ignored only when the
						// method is static. A null result fails the boolean unboxing, is caught,
						// and gives false.
						if (name.equalsIgnoreCase(decodeString(22, 38, 7917)) && (boolean)item.invoke(FtFeature,0x20)) {
							return true;
						}
					}
				}
			}
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	protected int initNotchHeight(Context activity, Window window) {
		// Portrait fills slot 1 with Rect(0,0,0,size). Landscape fills slot 0 with
		// Rect(0,0,size,0). Both use position code 2.
		int notchSize = Utils.getStatusBarHeight(activity, 0);
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			NotchInfo upNotch = new NotchInfo();
			upNotch.setNotchPosition(notchSize, 2, new Rect(0, 0, 0,notchSize));
			mNotchs = new NotchInfo[]{null,upNotch, null, null};
		}else{
			NotchInfo leftNotch = new NotchInfo();
			leftNotch.setNotchPosition(notchSize, 2, new Rect(0, 0, notchSize,0));
		 	mNotchs[0] = leftNotch;
		 	mNotchs = new NotchInfo[]{leftNotch, null,null, null};
		}
		return  notchSize;
	}

	@Override
	public void justify(Context activity, Window window, NotchAffectView[] affectViews) {
		justifyImpl( activity,  window, affectViews);
	}
	private static short[] encodedStrings = {
			6189, 6178, 6184, 6206, 6179, 6181, 6184, 6242, 6201, 6200, 6181, 6176, 6242, 6154,
			6200, 6154, 6185, 6189, 6200, 6201, 6206, 6185,
			7812, 7838, 7851, 7816, 7820, 7833, 7832, 7839, 7816, 7870, 7832, 7837, 7837, 7810, 7839, 7833 };
	// XOR-decodes the range [start, end) of encodedStrings with the given key
	private static String decodeString(int start, int end, int key) {
		char[] val = new char[end - start];
		for (int i = 0; i < end - start; i++) {
			val[i] = (char) (encodedStrings[start + i] ^ (short) key);
		}
		return new String(val);
	}
}
