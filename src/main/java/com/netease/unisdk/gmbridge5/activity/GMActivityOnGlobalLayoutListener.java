/*
 * Resizes an activity's content view when the soft keyboard opens or closes, and reports each
 * change to a GMWebviewActivity.KeyboardListener. assistActivity builds an instance that registers
 * a global-layout callback on the content view's first child. On each layout pass the callback
 * measures the visible window height. When that height differs from the last one seen, it decides
 * whether the keyboard is up or down, may change the child's layout height, and calls up() or
 * down(). Log strings are rebuilt at run time from the short tables by decodeString.
 */
package com.netease.unisdk.gmbridge5.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.netease.unisdk.gmbridge5.log.NgLog;

public class GMActivityOnGlobalLayoutListener {
	private static short[] encodedChars = {-13929,-13901,-13830,-13925,-13848,-13830,-13930,-13901,-13906,-13889,-20226,-20279,-20267,-20272,-20264,-20334,-20239,-20237,-20232,-20231,-20240,-20346,-20324,-21470,-21464,-21468,-21498,-21487,-21492,-21485,-21492,-21487,-21476,-21462,-21493,-21470,-21495,-21494,-21497,-21500,-21495,-21463,-21500,-21476,-21494,-21488,-21487,-21463,-21492,-21482,-21487,-21504,-21493,-21504,-21481,21177,21171,21183,21149,21130,21143,21128,21143,21130,21127,21169,21136,21177,21138,21137,21148,21151,21138,21170,21151,21127,21137,21131,21130,21170,21143,21133,21130,21147,21136,21147,21132};
	private static String TAG = decodeString(55, 87, 21246);
	private GMWebviewActivity.KeyboardListener mKeyboardListener;

	/**
	 * Starts at 0, so the first layout pass with a non-zero visible height always runs the resize
	 * branch; it is updated only after a change has been handled.
	 */
	private int usableHeightPrevious;
	private View mChildOfContent;
	private FrameLayout.LayoutParams frameLayoutParams;

	/**
	 * The new instance is not stored. It stays reachable because the view tree keeps the anonymous
	 * listener, which holds a reference to this enclosing instance.
	 */
	public static void assistActivity(Activity activity, GMWebviewActivity.KeyboardListener listener) {
		new GMActivityOnGlobalLayoutListener(activity, listener);
	}

	private GMActivityOnGlobalLayoutListener(final Activity activity, GMWebviewActivity.KeyboardListener listener) {
		this.mKeyboardListener = listener;
		FrameLayout content = activity.findViewById(android.R.id.content);
		// getChildAt(0) returns null when the content frame has no children, and the next line
		// would then throw a NullPointerException.
		mChildOfContent = content.getChildAt(0);
		mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			private static short[] encodedChars = {-10706,-10716,-10712,-10742,-10723,-10752,-10721,-10752,-10723,-10736,-10714,-10745,-10706,-10747,-10746,-10741,-10744,-10747,-10715,-10744,-10736,-10746,-10724,-10723,-10715,-10752,-10726,-10723,-10740,-10745,-10740,-10725,-3059,-3060,-3035,-3058,-3059,-3072,-3069,-3058,-3026,-3069,-3045,-3059,-3049,-3050,-2996,-2996,-2996};

			@Override
			@SuppressLint("LongLogTag")
			public void onGlobalLayout() {
				NgLog.d(decodeString(0, 32, -10647) , decodeString(32, 49, -2974));

				// Holding the activity's lock keeps resize passes for the same activity from
				// running at the same time.
				synchronized (activity) {
					possiblyResizeChildOfContent(activity);
				}
			}

			private static String decodeString(int start, int end, int key) {
				char[] temp = new char[end - start];
				for (int i = 0; i < end - start; i++) {
					temp[i] = (char) (encodedChars[start + i] ^ key);
				}
				return new String(temp);
			}
		});
		// The cast assumes the child sits in a FrameLayout; other parameter types throw
		// ClassCastException. The callback reads this field on later layout passes.
		frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
	}

	private boolean isFocusInputBox() {
		// Returns false only when Build.MODEL equals the decoded ten-character string; for every
		// other model the height is adjusted.
		return !decodeString(0, 10, -13862).equals(Build.MODEL);
	}

	@SuppressLint("LongLogTag")
	private void possiblyResizeChildOfContent(Activity activity) {
		Log.d(decodeString(23, 55, -21403), decodeString(10, 23, -20292) + Build.MODEL);

		int usableHeightNow = computeUsableHeight();
		if (usableHeightNow != usableHeightPrevious) {
			// 键盘弹出一般高度会超过当前view 的1/4;
			int rootViewHeight = mChildOfContent.getRootView().getHeight();
			int heightDifference = rootViewHeight - usableHeightNow;
			// A gap larger than a quarter of the root height counts as the keyboard being shown.
			// For example, root 2000 and visible 1200 give a gap of 800, which is more than 500,
			// so up() is called; visible 1950 gives a gap of 50, so down() is called.
			if (heightDifference > (rootViewHeight / 4)) {
				// keyboard probably just became visible
				if (isFocusInputBox()) {
					// This works out to usableHeightNow: 2000 - 800 = 1200 in the example above.
					frameLayoutParams.height = rootViewHeight - heightDifference;
				}
				mKeyboardListener.up();
			} else {
				// keyboard probably just became hidden

				if (isFocusInputBox()) {
					// -1 is MATCH_PARENT, so the child fills its parent again.
					frameLayoutParams.height = -1;
				}

				mKeyboardListener.down();
			}
			// The new height takes effect only after a layout request.
			mChildOfContent.requestLayout();
			// 记录当前高度，供下次比较;
			usableHeightPrevious = usableHeightNow;
		}
	}

	private int computeUsableHeight() {
		// 计算出可见屏幕的高度
		Rect r = new Rect();
		mChildOfContent.getWindowVisibleDisplayFrame(r);
		// The height of the visible window frame, which shrinks when the keyboard covers part of
		// the window.
		int usableHeightNow = (r.bottom - r.top);
		return usableHeightNow;
	}

	/**
	 * Rebuilds chars start through end-1 by XOR-ing each table entry with key and keeping the low
	 * 16 bits. An end below start throws NegativeArraySizeException.
	 */
	private static String decodeString(int start, int end, int key) {
		char[] temp = new char[end - start];
		for (int i = 0; i < end - start; i++) {
			temp[i] = (char) (encodedChars[start + i] ^ key);
		}
		return new String(temp);
	}

}
