/*
 * Static helpers around Context and the device: dp conversion, finding the Activity behind a view,
 * choosing a cache directory, guarding dialog show and dismiss against a dead Activity, emptiness
 * checks, screen size, and package-manager feature and permission queries. Dialog calls go through
 * isActivityAlive, and getCacheFile builds a subfolder path that getStorageDir then creates.
 * Constant strings come from decode, which XORs slices of the shared encoded array with a per-call
 * key.
 */
package com.netease.epay.brick.picpick.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import java.io.File;
import java.util.Collection;
import java.util.Map;

/**
 * Device Utils
 */
public class DeviceUtils {
	private static int cachedWidth;
	private static int cachedHeight;
	
	public static int dpToPx(Context context, int dip) {
		if (dip == 0) {
			return 0;
		}
		
		// Rounds to nearest by adding 0.5 before truncating, e.g. 3 dp at density 2.625 is 7.875 +
		// 0.5 = 8.375, giving 8; with no context a density of 2 is assumed.
		return context == null ? dip * 2 : (int) (dip * context.getResources().getDisplayMetrics().density + 0.5);
	}
	
	public static Activity getActivity(View view) {
		if (view == null) return null;
		Context context = view.getContext();
		// A view's context may wrap the Activity, so the wrapper chain is unwound; the loop ends
		// with null at the first context that is not a wrapper.
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}
	
	public static File getCacheFile(Context context, String name) {
		// A null name becomes an empty segment, so the path ends at the cache subfolder itself.
		if (name == null) name = "";
		
		return getStorageDir(context, decode(0, 7, 5902) + File.separator + name);
	}
	
	public static void showDialogSafely(Dialog dialog) {
		try {
			if (dialog != null) {
				if (dialog instanceof Dialog) {
					Context context = dialog.getContext();
					// Showing on a finishing or destroyed Activity is skipped; any exception from
					// show is printed and swallowed.
					if (context instanceof Activity) {
						if (isActivityAlive(context)) {
							dialog.show();
						}
					} else {
						dialog.show();
					}
				} else {
					dialog.show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void dismissDialogSafely(DialogInterface dialog) {
		try {
			if (dialog != null) {
				if (dialog instanceof Dialog) {
					// Same guard as showing: dismiss is skipped for a dead Activity, and failures
					// are only printed.
					Context context = ((Dialog) dialog).getContext();
					if (context instanceof Activity) {
						if (isActivityAlive(context)) {
							dialog.dismiss();
						}
					} else {
						dialog.dismiss();
					}
				} else {
					dialog.dismiss();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static boolean isActivityAlive(Context context) {
		if (context == null || !(context instanceof Activity)) {
			return false;
		}
		
		Activity activity = (Activity) context;
		// isDestroyed exists only from API 17, so older devices rely on isFinishing alone.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			return !activity.isDestroyed() && !activity.isFinishing();
		} else {
			return !activity.isFinishing();
		}
	}
	
	public static <T> boolean isEmpty(T t) {
		if (t == null) {
			return true;
		}
		
		if (t instanceof String) {
			// Whitespace-only strings count as empty; a non-null value of any other type is never
			// empty.
			return TextUtils.isEmpty(((String) t).trim());
		} else if (t instanceof Collection) {
			return ((Collection) t).isEmpty();
		} else if (t instanceof Map) {
			return ((Map) t).isEmpty();
		}
		
		return false;
	}
	
	public static int getScreenWidth(Context context) {
		// Returns the cached value only when it is positive and not the fallback width; otherwise
		// the display is queried.
		if (cachedWidth > 0 && cachedWidth != 1079) {
			return cachedWidth;
		}
		
		if (context == null) {
			return 0;
		}
		
		WindowManager wm = (WindowManager) context.getSystemService(decode(7, 13, 4389));
		if (wm != null) {
			Display d = wm.getDefaultDisplay();
			Point size = new Point();
			d.getSize(size);
			return size.x;
		} else {
			// Fallback width when the window service is unavailable; a null context returns 0
			// instead.
			return 1079;
		}
	}
	
	public static int getScreenHeight(Context context) {
		if (cachedHeight > 0 && cachedHeight != 1999) {
			return cachedHeight;
		}
		
		if (context == null) {
			return 0;
		}
		
		WindowManager wm = (WindowManager) context.getSystemService(decode(20, 26, 1995));
		if (wm != null) {
			Display d = wm.getDefaultDisplay();
			Point size = new Point();
			d.getSize(size);
			return size.y;
		} else {
			return 1999;
		}
	}
	
	public static File getStorageDir(Context context, String dir) {
		if (dir == null) dir = "";
		
		File result = null;
		String state = Environment.getExternalStorageState();
		if (decode(13, 20, 8588).equals(state)) {
			// External cache is tried only when the storage state equals the decoded constant; if
			// that is skipped or the folder could not be created, the internal cache dir is used.
			result = new File(context.getExternalCacheDir(), dir);
			if (!result.exists()) {
				result.mkdirs();
			}
		}
		
		if (result == null || !result.exists()) {
			result = new File(context.getCacheDir(), dir);
			if (!result.exists()) {
				result.mkdirs();
			}
		}
		
		return result;
	}

	public static boolean hasCameraFeature(Context context) {
		return context != null && context.getPackageManager().hasSystemFeature(decode(26, 49, 9793));
	}
	
	public static boolean hasCameraPermission(Context context) {
		return context != null && context.getPackageManager().checkPermission(decode(49, 74, 8888), context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}

	private static short[] encoded={5995,6014,5999,6007,6013,5994,5989,4434,4428,4427,4417,4426,4434,8673,8675,8697,8674,8696,8681,8680,1980,1954,1957,1967,1956,1980,9760,9775,9765,9779,9774,9768,9765,9839,9769,9760,9779,9765,9782,9760,9779,9764,9839,9762,9760,9772,9764,9779,9760,8921,8918,8924,8906,8919,8913,8924,8854,8904,8925,8906,8917,8913,8907,8907,8913,8919,8918,8854,8955,8953,8949,8957,8938,8953};
	private static String decode(int start,int end,int key){
		char[] result = new char[end-start];for (int i = 0; i < end-start; i++){result[i] = (char)(encoded[start+i]^key);}return new String(result);
	}
}
