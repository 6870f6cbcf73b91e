/*
 * Shows a small floating preview of each screenshot taken while a registered activity is alive.
 * registerActivity gives each activity its own ScreenshotObserver, whose listener passes the path
 * to prepareAndShow; that decodes a thumbnail on the main handler and showPreview adds or updates
 * a view in the WindowManager. A tap opens WebViewActivity with the help URL and the screenshot
 * path, and otherwise the preview is removed after five seconds. The preview view, bitmap, path,
 * window manager and main handler are one set shared by every registered activity, and
 * unregisterActivity for any of them clears that whole set.
 */
package com.netease.epay.sdk.base.screenshot;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.image.ImageUtils;
import com.netease.epay.sdk.base.ui.WebViewActivity;
import com.netease.epay.sdk.base.util.OSUtils;
import com.netease.epay.sdk.base.util.UiUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScreenshotManager {
  private static short[] encodedStrings = { 2378, 2388, 2387, 2393, 2386, 2378 };
  private static ScreenshotManager instance;
  private Bitmap previewBitmap;
  private String screenshotPath;
  private WindowManager windowManager;
  private Handler mainHandler;
  /**
   * Keyed by the activity's hashCode, so register and unregister must be passed the same activity
   * object.
   */
  private Map<Integer, ScreenshotObserver> observers = new HashMap<>();
  private View previewView;

  private ScreenshotManager() {}

  public static ScreenshotManager getInstance() {

    // The second null check inside the lock keeps two threads that both pass the first check from
    // creating two instances.
    if (instance == null) {
      synchronized (ScreenshotManager.class) {
        if (instance == null) {
          instance = new ScreenshotManager();
        }
      }
    }
    return instance;
  }

  private void prepareAndShow(Activity activity, String path) {
    // Runs after a 200 ms delay on the main-thread handler, so the decode and all window work
    // happen on the UI thread.
    mainHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        // The bitmap is sampled for a 120 dp square, e.g. 360 px on a density of 3, not loaded at
        // full size.
        int width = UiUtil.dp2px(activity, 120);
        Bitmap bitmap = ImageUtils.decodeSampledFile(path, width, width);
        showPreview(activity, bitmap, path);
      }
    }, 200);
  }

  private void showPreview(Activity activity, Bitmap bitmap, String path) {
    if (windowManager == null || previewView == null) {
      windowManager = (WindowManager) activity.getSystemService(decode(0, 6, 2365));
    }

    boolean needShow = false;

    // When a preview is already showing, needShow stays false and only its image and path are
    // replaced below.
    if (previewView == null) {
      needShow = true;
      previewView = LayoutInflater.from(activity).inflate(R.layout.epaysdk_view_screenshot, null);
      previewView.setOnClickListener(new View.OnClickListener() {
        private final short[] encodedStrings = { -26793, -26800, -26802, -17214, -17193, -17210, -17186, -17160, -17196,
            -17212, -17195, -17214, -17214, -17207, -17196, -17201, -17208, -17197, -17160, -17197, -17214,
            -17206, -17193, -17160, -17196, -17201, -17198, -17197, -29642, -29661, -29646, -29654, -29684,
            -29664, -29648, -29663, -29642, -29642, -29635, -29664, -29637, -29636, -29657, -29684, -29643,
            -29638, -29633, -29642, -29684, -29661, -29646, -29657, -29637 };

        @Override
        public void onClick(View view) {
          Intent intent = new Intent(activity, WebViewActivity.class);
          intent.putExtra(decode(0, 3, -26846), BaseData.helpMainUrl);
          intent.putExtra(decode(3, 28, -17241), true);
          intent.putExtra(decode(28, 53, -29613), screenshotPath);
          activity.startActivity(intent);
          // Removing the view here leaves the pending five-second runnable to find previewView
          // null and return.
          windowManager.removeViewImmediate(previewView);
          previewView = null;
        }

        private String decode(int start, int end, int key) {
          char[] chars = new char[end - start];
          for (int i = 0; i < end - start; ++i) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
          }
          return new String(chars);
        }
      });
    }

    if (needShow) {
      WindowManager.LayoutParams shotWindowParams = new WindowManager.LayoutParams();
      shotWindowParams.gravity = 21;
      Window shotWindow = null;
      if (OSUtils.isMIUI()) {
        // Below, the loop keeps the last DialogFragment found, so its window token is the one
        // used.
        shotWindowParams.type = 1000;
        if (activity instanceof FragmentActivity) {
          List<Fragment> fragments = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
          if (fragments != null) {
            for (Fragment fragment : fragments) {
              if (fragment instanceof DialogFragment) {
                shotWindow = ((DialogFragment) fragment).getDialog().getWindow();
              }
            }
          }
        }
      } else {
        shotWindowParams.type = WindowManager.LayoutParams.TYPE_TOAST;
      }
      // Without a dialog window the token is left unset and the system chooses the window's owner.
      if (shotWindow != null && shotWindow.getDecorView() != null) {
        shotWindowParams.token = shotWindow.getDecorView().getWindowToken();
      }
      shotWindowParams.width = activity.getResources().getDimensionPixelOffset(R.dimen.epaysdk_screen_pre_w);
      shotWindowParams.height = activity.getResources().getDimensionPixelOffset(R.dimen.epaysdk_screen_pre_h);
      // Touches outside the preview go on to the activity, and the preview never takes keyboard
      // focus.
      shotWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
      shotWindowParams.x = activity.getResources().getDimensionPixelSize(R.dimen.epaysdk_6dp);
      try {
        windowManager.addView(previewView, shotWindowParams);
      } catch (WindowManager.BadTokenException e) {
        // 系统限制
        e.printStackTrace();
        // On failure the preview is dropped and the method returns, so no image is set and no
        // auto-hide is scheduled.
        previewView = null;
        return;
      }
    }
    ImageView iv_screenshot = (ImageView) previewView.findViewById(R.id.iv_screenshot);
    iv_screenshot.setImageBitmap(bitmap);
    screenshotPath = path;
    // The old bitmap is recycled only after the ImageView has the new one, so the view never draws
    // a recycled bitmap.
    if (previewBitmap != null && !previewBitmap.isRecycled()) {
      previewBitmap.recycle();
    }
    previewBitmap = bitmap;
    // This clears every pending task on the shared handler, including earlier timers and
    // thumbnails not yet decoded, so each new screenshot restarts the five-second timer. Example:
    // shots at 0 s and 3 s keep one preview until about 8.2 s.
    mainHandler.removeCallbacksAndMessages(null);
    mainHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (previewView == null) {
          return;
        }
        windowManager.removeViewImmediate(previewView);
        previewView = null;
      }
    }, 5 * 1000);
  }

  public void registerActivity(Activity activity) {
    ScreenshotObserver shotObserver = ScreenshotObserver.newInstance(activity);
    if (mainHandler == null) {
      // One main-thread handler is created once and shared by every registered activity.
      mainHandler = new Handler(Looper.getMainLooper());
    }
    shotObserver.start(mainHandler);
    // The listener is set after start, so a screenshot seen in between is only logged; empty paths
    // are ignored.
    shotObserver.setListener(new ScreenshotObserver.OnScreenshotListener() {
      @Override
      public void onScreenshot(String path) {
        if (TextUtils.isEmpty(path)) {
          return;
        }
        prepareAndShow(activity, path);
      }
    });
    observers.put(activity.hashCode(), shotObserver);
  }

  public void unregisterActivity(Activity activity) {
    ScreenshotObserver shotObserver = observers.get(activity.hashCode());
    if (shotObserver != null) {
      shotObserver.stop();
      // Teardown of the shared preview happens for any registered activity, even if another
      // activity is still registered.
      if (windowManager != null && previewView != null) {
        windowManager.removeViewImmediate(previewView);
      }
      previewView = null;
      // Cleared so the next showPreview fetches a window manager from that call's activity.
      windowManager = null;
      if (previewBitmap != null && !previewBitmap.isRecycled()) {
        previewBitmap.recycle();
      }
      observers.remove(activity.hashCode());
      if (mainHandler != null) {
        mainHandler.removeCallbacksAndMessages(null);
      }
    }
  }

  // XOR-decodes a slice of the string table.
  private static String decode(int start, int end, int key) {
    char[] chars = new char[end - start];
    for (int i = 0; i < end - start; ++i) {
      chars[i] = (char) (encodedStrings[start + i] ^ key);
    }
    return new String(chars);
  }
}
