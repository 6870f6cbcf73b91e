/*
 * Derives application foreground and background state from activity lifecycle callbacks and
 * notifies registered listeners. It counts created-minus-destroyed and resumed-minus-paused
 * activities. The foreground event fires on the first resume. The background event is checked 500
 * ms after a pause, so switching between activities does not report a background. All events come
 * from the single instance registered through register, and onLastActivityDestroyed fires when the
 * alive count reaches zero.
 */
package com.netease.payconfirm.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.netease.payconfirm.widget.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 监听Application级的前后台事件。
 */
@SuppressWarnings("All") public final class ForegroundTracker implements Application.ActivityLifecycleCallbacks {


	private static short[] ENCODED = {-22923, -22924, -22949, -22919, -22930, -22925, -22932, -22925, -22930, -22941, -22951, -22936, -22913, -22917, -22930, -22913, -22914, -23008, -22982, -24245, -24218, -24201, -24223, -24202, -24206, -24223, -24202, -28013, -28014, -27971, -28001, -28024, -28011, -28022, -28011, -28024, -28027, -27976, -28007, -28017, -28024, -28018, -28013, -28027, -28007, -28008, -27962, -27940, -30308, -30287, -30304, -30282, -30303, -30299, -30282, -30303, 31922, 31903, 31886, 31896, 31887, 31883, 31896, 31887, 26604, 26621, 26621, 26541, 26596, 26595, 26541, 26603, 26594, 26623, 26600, 26602, 26623, 26594, 26616, 26595, 26601};
	/**
	 * Resumed minus paused activities; zero means none visible.
	 */
	private int resumedCount;
	/**
	 * Created minus destroyed activities.
	 */
	private int aliveCount;
	/**
	 * Synchronized so listeners can be added or removed from threads other than the main one.
	 */
	private List<ForegroundListener> callbacks = Collections.synchronizedList(new ArrayList<ForegroundListener>());
	private boolean inForeground;
	/**
	 * Main-looper handler, so the delayed background check runs on the same thread as the
	 * lifecycle callbacks that change the counts.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	private static boolean registered;

	// decodes an obfuscated string from ENCODED
	private static String decode(int start, int end, int key) {
		char[] chars = new char[end - start];
		for (int index = 0; index < end - start; index++) {
			chars[index] = (char) (ENCODED[start + index] ^ key);
		}
		return new String(chars);
	}

	private ForegroundTracker() {
	}

	/**
	 * A null application is ignored. The holder's single instance receives the callbacks.
	 */
	public static void register(Application application) {
		if (application == null) {
			return;
		}
		registered = true;
		application.registerActivityLifecycleCallbacks(InstanceHolder.INSTANCE);
	}

	/**
	 * Duplicates, judged by equals, are not added twice.
	 */
	public static void addListener(ForegroundListener foregroundListener) {
		if (foregroundListener == null) {
			return;
		}
		if (InstanceHolder.INSTANCE.callbacks.contains(foregroundListener)) {
			return;
		}
		InstanceHolder.INSTANCE.callbacks.add(foregroundListener);
	}

	private void notifyState(boolean foreground) {
		for (ForegroundListener foregroundListener : new ArrayList<ForegroundListener>(callbacks)) {
			if (foreground) {
				foregroundListener.onForeground();
			} else {
				foregroundListener.onBackground();
			}

		}
	}

	public static void removeListener(ForegroundListener foregroundListener) {
		if (foregroundListener == null) {
			return;
		}
		InstanceHolder.INSTANCE.callbacks.remove(foregroundListener);
	}



	@Override public void onActivityCreated(Activity activity, Bundle bundle) {
		Logger.logTagged(decode(19, 27, -24316), decode(0, 19, -23014) + activity.getClass().getSimpleName());
		aliveCount++;
	}
	@Override public void onActivityStopped(Activity activity) {
	}

	/**
	 * Once the count falls to zero or below, every listener receives the last destroyed activity,
	 * and registered is cleared. The lifecycle callbacks themselves stay registered.
	 */
	@Override public void onActivityDestroyed(Activity activity) {
		Logger.logTagged(decode(48, 56, -30253), decode(27, 48, -27908) + activity.getClass().getSimpleName());
		aliveCount--;
		if (aliveCount <= 0) {
			// a copy: a listener may unregister itself here
			for (ForegroundListener foregroundListener : new ArrayList<ForegroundListener>(callbacks)) {
				foregroundListener.onLastActivityDestroyed(activity);
			}
			registered = false;
		}
	}

	/**
	 * Example: activity A pauses (1 to 0) and B resumes within 500 ms (0 to 1). The runnable then
	 * sees resumedCount 1 and sends no background event. inForeground also stayed true, so B's
	 * resume sends no foreground event.
	 */
	@Override public void onActivityPaused(Activity activity) {
		resumedCount--;
		mainHandler.postDelayed(new Runnable() {
			private static short[] ENCODED = {-16416, -16435, -16420, -16438, -16419, -16423, -16438, -16419, -16522, -16537, -16537, -16585, -16514, -16519, -16585, -16523, -16522, -16524, -16516, -16528, -16539, -16520, -16542, -16519, -16525};

			// decodes an obfuscated string from ENCODED
			private static String decode(int start, int end, int key) {
				char[] chars = new char[end - start];
				for (int index = 0; index < end - start; index++) {
					chars[index] = (char) (ENCODED[start + index] ^ key);
				}
				return new String(chars);
			}

			@Override public void run() {
				if (inForeground && resumedCount == 0) {
					inForeground = false;
					Logger.logTagged(decode(0, 8, -16465), decode(8, 25, -16617));
					notifyState(false);
				}
			}
		}, 500);
	}

	/**
	 * Only the transition from background fires; later resumes while already in foreground only
	 * raise the count.
	 */
	@Override public void onActivityResumed(Activity activity) {
		resumedCount++;
		if (!inForeground && resumedCount > 0) {
			inForeground = true;
			Logger.logTagged(decode(56, 64, 31997), decode(64, 81, 26509));
			notifyState(true);
		}
	}

	@Override public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
	}

	@Override public void onActivityStarted(Activity activity) {
	}

	public interface ForegroundListener {
		void onForeground();
		void onLastActivityDestroyed(Activity activity);
		void onBackground();
	}

	/**
	 * The instance is created on the first access to the holder, and the JVM runs class
	 * initialization only once.
	 */
	static final class InstanceHolder {
		private static ForegroundTracker INSTANCE = new ForegroundTracker();
	}
}
