/*
 * Watches the device's image collections for new rows and reports, at most once per path, an image
 * that looks like a screenshot taken since observing began. start registers one MediaObserver per
 * image content URI; any change notice makes that observer query its URI, read the first row's
 * path and date, and pass them through isScreenshot and isDuplicate before calling the listener.
 * startTime and recentPaths are the state shared by these steps and are reset by both start and
 * stop. The expected order is newInstance, setListener, start, and later stop.
 */
package com.netease.epay.sdk.base.screenshot;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

public class ScreenshotObserver {
  /**
   * Static initialisers run in textual order, so this table must stay declared above every static
   * field or block that calls decode.
   */
  private static short[] encodedStrings = { 2733, 2728, 2749, 2732, 2749, 2728, 2722, 2732, 2727, 7868, 7815, 7810, 7831, 7810,
      7926, 7912, 7909, 7925, 7913, 673, 684, 672, 686, 673, 701, 27619, 21894, 6881, 6897, 6880, 6903, 6903,
      6908, 6881, 6906, 6909, 6886, 11568, 11552, 11569, 11558, 11558, 11565, 11548, 11568, 11563, 11564, 11575,
      250, 234, 251, 236, 236, 231, 164, 250, 225, 230, 253, 5303, 5287, 5302, 5281, 5281, 5290, 5348, 5303, 5292,
      5291, 5296, 704, 720, 705, 726, 726, 733, 720, 722, 707, 711, 710, 705, 726, 3437, 3453, 3436, 3451, 3451,
      3440, 3393, 3453, 3455, 3438, 3434, 3435, 3436, 3451, 1296, 1280, 1297, 1286, 1286, 1293, 1358, 1280, 1282,
      1299, 1303, 1302, 1297, 1286, 6471, 6487, 6470, 6481, 6481, 6490, 6420, 6487, 6485, 6468, 6464, 6465, 6470,
      6481, 4458, 4474, 4459, 4476, 4476, 4471, 4474, 4472, 4457, 1657, 1641, 1656, 1647, 1647, 1636, 1621, 1641,
      1643, 1658, 2929, 2913, 2928, 2919, 2919, 2924, 2863, 2913, 2915, 2930, 2814, 2798, 2815, 2792, 2792, 2787,
      2733, 2798, 2796, 2813, 6239, 6243, 6254, 6187, 6248, 6244, 6245, 6271, 6254, 6259, 6271, 6187, 6246, 6270,
      6264, 6271, 6187, 6245, 6244, 6271, 6187, 6249, 6254, 6187, 6245, 6270, 6247, 6247, 6181, 6281, 6278, 6284,
      6298, 6279, 6273, 6284, 6342, 6296, 6285, 6298, 6277, 6273, 6299, 6299, 6273, 6279, 6278, 6342, 6335, 6330,
      6305, 6332, 6317, 6327, 6317, 6320, 6332, 6317, 6330, 6310, 6313, 6308, 6327, 6331, 6332, 6311, 6330, 6313,
      6319, 6317, 6691, 6690, 6765, 6717, 6696, 6719, 6688, 6692, 6718, 6718, 6692, 6690, 6691, 6775, 6719, 6696,
      6700, 6697, 6765, 6718, 6702, 6719, 6696, 6696, 6691, 6718, 6693, 6690, 6713, 6765, 6712, 6719, 6692, 4849,
      4852, 4833, 4848, 4810, 4852, 4849, 4849, 4848, 4849, 4789, 4849, 4848, 4838, 4854, 4789, 4857, 4860, 4856,
      4860, 4833, 4789, 4772, 9129, 9096, 9115, 9092, 9100, 9091, 9113, 9165, 9089, 9090, 9098, 9092, 9102, 9155,
      4772, 4754, 4757, 4756, 4744, 4757, 4807, 4745, 4744, 4807, 4739, 4742, 4755, 4742, 4809, 9254, 9245, 9240,
      9229, 9240, 2334, 2331, 2318, 2335, 2318, 2331, 2321, 2335, 2324, 1392, 1387, 1327, 1322, 1343, 1326, 1387,
      1398, 1387, 4908, 4892, 4877, 4890, 4890, 4881, 4908, 4887, 4880, 4875, 4933, 4959, 4879, 4894, 4875, 4887,
      4959, 4930, 4959, 9693, 9717, 9716, 9721, 9713, 9648, 9715, 9727, 9726, 9700, 9717, 9726, 9700, 9648, 9715,
      9720, 9713, 9726, 9719, 9717, 9716, 9660, 9648, 9714, 9701, 9700, 9648, 9726, 9727, 9700, 9648, 9699, 9715,
      9698, 9717, 9717, 9726, 9699, 9720, 9727, 9700, 9642, 9648, 9696, 9713, 9700, 9720, 9648, 9645, 9648 };
  private static final String[] projection;
  private static final String[] legacyProjection;
  /**
   * Matched against the lower-cased path in isScreenshot, so a path qualifies if it contains any
   * one entry.
   */
  private static final String[] screenshotKeywords = new String[] { decode(25, 27, 2505), decode(27, 37, 6802), decode(37, 48, 11587), decode(48, 59, 137), decode(59, 70, 5316), decode(70, 83, 691), decode(83, 97, 3358), decode(97, 111, 1379), decode(111, 125, 6452), decode(125, 134, 4377), decode(134, 144, 1546), decode(144, 154, 2818), decode(154, 164, 2701) };
  /**
   * Paths already reported since the last start or stop, oldest first, trimmed by isDuplicate.
   */
  private final List<String> recentPaths = new ArrayList<>();
  private MediaObserver externalObserver;
  private MediaObserver internalObserver;
  /**
   * Epoch milliseconds at start and 0 after stop; images dated before it are never reported.
   */
  private long startTime;
  private Context context;
  /**
   * May be null; detected screenshots are then logged but nothing is notified.
   */
  private ScreenshotObserver.OnScreenshotListener listener;

  private ScreenshotObserver(Context context) {
    if (context == null) {
      throw new IllegalArgumentException(decode(164, 193, 6155));
    } else {
      this.context = context;
    }
  }

  public static ScreenshotObserver newInstance(Context context) {
    return new ScreenshotObserver(context);
  }

  public void start(Handler handler) {
    recentPaths.clear();
    startTime = System.currentTimeMillis();
    // Both observers deliver onChange on the given handler's thread, so queries and listener calls
    // run there.
    internalObserver = new ScreenshotObserver.MediaObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, handler);
    externalObserver = new ScreenshotObserver.MediaObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, handler);
    // Passing false limits notices to changes reported on these URIs themselves, not on their
    // child item URIs.
    context.getContentResolver().registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, false, internalObserver);
    context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, externalObserver);
  }

  public void stop() {
    if (internalObserver != null) {
      // Each unregister sits in its own try with a finally, so the field is cleared even if
      // unregistering throws and a second stop does nothing.
      try {
        context.getContentResolver().unregisterContentObserver(internalObserver);
      } catch (Exception ex) {
        ex.printStackTrace();
      } finally {
        internalObserver = null;
      }
    }

    if (externalObserver != null) {
      try {
        context.getContentResolver().unregisterContentObserver(externalObserver);
      } catch (Exception ex) {
        ex.printStackTrace();
      } finally {
        externalObserver = null;
      }
    }

    // Returns the observer to its never-started state; start must be called again before anything
    // is reported.
    startTime = 0;
    recentPaths.clear();
  }

  private void queryLatestImage(Uri sourceUri) {
    // Returns before querying when the permission check fails, so no change notice can reach the
    // listener.
    if (context != null && !PermissionUtils.hasSelfPermissions(context, decode(193, 234, 6376))) {
      LogUtil.d(decode(234, 267, 6733));
      return;
    }

    Cursor cursor = null;
    try {
      // The two-column projection is used only below SDK level 16; only the first row is read, in
      // whatever order the sort argument sets.
      cursor = context.getContentResolver().query(sourceUri, Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN ? legacyProjection : projection, null, null, decode(267, 290, 4757));

      if (cursor == null) {
        LogUtil.d(decode(290, 304, 9197));
        return;
      }
      if (cursor.moveToFirst()) {
        // If either column is absent the index is -1 and the getter throws; the catch below logs
        // it and nothing is reported.
        int pathIndex = cursor.getColumnIndex(decode(319, 324, 9337));
        int dateTokenIndex = cursor.getColumnIndex(decode(324, 333, 2426));
        String path = cursor.getString(pathIndex);
        long dateTaken = cursor.getLong(dateTokenIndex);
        handleNewImage(path, dateTaken);
      } else {
        LogUtil.d(decode(304, 319, 4839));
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      // The cursor is closed on every path, including the early return on an empty result and
      // after exceptions.
      if (cursor != null && !cursor.isClosed()) {
        cursor.close();
      }
    }
  }

  private void handleNewImage(String path, long dateTaken) {
    if (isScreenshot(path, dateTaken)) {
      LogUtil.d(decode(342, 361, 4991) + path + decode(333, 342, 1355) + dateTaken);
      // The duplicate check runs only when a listener is set, so with no listener a path is not
      // recorded and can still be reported later.
      if (listener != null && !isDuplicate(path)) {
        listener.onScreenshot(path);
      }
    } else {
      LogUtil.d(decode(361, 411, 9616) + path + decode(333, 342, 1355) + dateTaken);
    }
  }

  private boolean isScreenshot(String path, long dateTaken) {
    // Both bounds are needed: the image must be dated after start and no more than 10 s before
    // now. Example: startTime 1,000,000, dateTaken 1,005,000, now 1,012,000 gives 7,000 ≤ 10,000,
    // so the keyword test runs.
    if (dateTaken >= startTime && System.currentTimeMillis() - dateTaken <= 10 * 1000) {
      if (TextUtils.isEmpty(path)) {
        return false;
      }
      String lowercase = path.toLowerCase();
      for (String keyword : screenshotKeywords) {
        if (lowercase.contains(keyword)) {
          return true;
        }
      }
    }
    return false;
  }

  // Remembers recently reported paths, dropping the oldest five once twenty are kept.
  private boolean isDuplicate(String path) {
    if (recentPaths.contains(path)) {
      return true;
    } else {
      // Example: with 20 paths kept, the five oldest are removed, leaving 15, and the new path
      // makes 16.
      if (recentPaths.size() >= 20) {
        for (int i = 0; i < 5; i++) {
          recentPaths.remove(0);
        }
      }
      recentPaths.add(path);
      return false;
    }
  }

  public void setListener(ScreenshotObserver.OnScreenshotListener listener) {
    this.listener = listener;
  }

  // XOR-decodes a slice of the string table.
  private static String decode(int start, int end, int key) {
    // end is exclusive, so the result has end − start characters; each is that table entry XORed
    // with key.
    char[] chars = new char[end - start];
    for (int i = 0; i < end - start; ++i) {
      chars[i] = (char) (encodedStrings[start + i] ^ key);
    }
    return new String(chars);
  }

  public interface OnScreenshotListener {
    void onScreenshot(String path);
  }

  static {
    projection = new String[] { decode(9, 14, 7907), decode(0, 9, 2761), decode(14, 19, 7809), decode(19, 25, 713) };
    legacyProjection = new String[] { decode(9, 14, 7907), decode(0, 9, 2761) };
  }

  /**
   * Inner class, so onChange reaches the enclosing observer's state through queryLatestImage.
   */
  private class MediaObserver extends ContentObserver {
    private Uri uri;

    public MediaObserver(Uri sourceUri, Handler handler) {
      super(handler);
      this.uri = sourceUri;
    }

    @Override
    public void onChange(boolean selfChange) {
      super.onChange(selfChange);
      // The notice's own URI is ignored; this observer always re-queries the collection it was
      // created for.
      queryLatestImage(uri);
    }
  }
}
