/*
 * Converts between dp and px using the system display density, and enlarges or resets a view's
 * touch area through a TouchDelegate on its parent. expandViewTouchDelegate posts its work to the
 * parent and tags the view with a marker, which checkExpandViewTag later reads.
 * CustomClickListener uses that check to log clicks on enlarged views.
 */
package com.netease.ntunisdk.core.others;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

public class ViewUtils {
	private static short[] encoded = {25664};

	// Decodes an XOR-masked slice of the encoded table
	private static String decode(int i, int i2, int i3) {
		char[] cArr = new char[i2 - i];
		for (int i4 = 0; i4 < i2 - i; i4++) {
			cArr[i4] = (char) (encoded[i + i4] ^ i3);
		}
		return new String(cArr);
	}

	/*return px*/
	public static int dp2px(float dpValue) {
		final float scale = Resources.getSystem().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds positive results to the nearest integer: at density
		// 3.0, 10.2 dp gives 31.1, stored as 31. Negative values truncate toward zero instead.
		return (int) (dpValue * scale + 0.5f);
	}

	/*return dp*/
	public static int px2dp(float pxValue) {
		final float scale = Resources.getSystem().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 扩大View的触摸点击范围
	 */
	public static void expandViewTouchDelegate(final View view, final int top, final int bottom, final int left, final int right) {

		// A null view, or a view without a parent, is ignored.
		if(null == view || null == view.getParent()) {

		} else {
			((View) view.getParent()).post(new Runnable() {

						private static short[] encoded = {-21102};

						private static String decode(int i, int i2, int i3) {
							char[] cArr = new char[i2 - i];
							for (int i4 = 0; i4 < i2 - i; i4++) {
								cArr[i4] = (char) (encoded[i + i4] ^ i3);
							}
							return new String(cArr);
						}

						@Override
						public final void run() {
							Rect bounds = new Rect();
							view.setEnabled(true);
							view.getHitRect(bounds);

							// Each edge moves outward by its own amount: with a hit rect of
							// (100,100,200,150) and 10 on every side, the delegate area becomes
							// (90,90,210,160).
							bounds.top -= top;
							bounds.bottom += bottom;
							bounds.left -= left;
							bounds.right += right;

							TouchDelegate touchDelegate = new TouchDelegate(bounds,
									view);
							// A parent holds only one TouchDelegate, so expanding a second child
							// of the same parent replaces the first child's enlarged area. The
							// marker tag is set only here.
							if (view.getParent() instanceof View) {
								((View) view.getParent()).setTouchDelegate(touchDelegate);
								view.setTag(-60876, decode(0, 1, -21085));
							}
						}
					});
		}

	}

	public static void expandViewTouchDelegateDp( View view, int uniformLength) {  //top bottom left right
		int w = dp2px(uniformLength);
		expandViewTouchDelegate(view, w, w, w, w);
	}

	public static void expandViewTouchDelegateDp( View view, int horizontal, int vertical) {  //left right, top bottom
		int hw = dp2px(horizontal);
		int vh = dp2px(vertical);
		// Vertical padding goes to top and bottom and horizontal padding to left and right,
		// matching the parameter order of expandViewTouchDelegate.
		expandViewTouchDelegate(view, vh, vh, hw, hw);
	}

	/**
	 * 恢复View的触摸点击范围
	 */
	public static void restoreViewTouchDelegate(final View view) {
		if(null == view || null == view.getParent()) {

		} else {
		((View)view.getParent()).post(new Runnable() {

			@Override
			public final void run() {
				Rect bounds = new Rect();
				bounds.setEmpty();

				// An empty bounds rect means no touch outside the view is forwarded. The tag set
				// by expandViewTouchDelegate is left in place.
				TouchDelegate touchDelegate = new TouchDelegate(bounds,
						view);
				if (view.getParent() instanceof View) {
					((View) view.getParent()).setTouchDelegate(touchDelegate);
				}
			}
		});
		}

	}

	/**
	 * 检查是否已经扩大点击区域
	 */
	public static boolean checkExpandViewTag(View view) {
		if(null != view) {
			// The tag key must match the one expandViewTouchDelegate uses.
			Object tagObject = view.getTag(-60876);
			if(decode(0, 1, 25713).equals(tagObject)) {
				return true;
			}
		}
		return false;
	}

}
