/*
 * Handles push intents that carry a notification message. It decides whether an incoming intent
 * belongs to it, parses the intent extras into a MessageV3, and serves the base class's
 * Object-typed hooks for reporting, display-state checks, alarm scheduling, and building and
 * showing the notification. Each Object-typed override casts to MessageV3 and forwards to a
 * protected typed method of the same purpose. createNotification picks a concrete style from the
 * message's base and inner style codes and falls back to a default style. dispatchIntent and
 * scheduleShowAlarm both send the message back to NotificationService inside an explicit intent:
 * the first through the SDK's pending-intent dispatcher, the second through AlarmManager.
 */
package com.meizu.cloud.pushsdk.handler.base;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.NotificationService;
import com.meizu.cloud.pushsdk.PushSdkManager;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.dispatch.PendingIntentDispatcher;
import com.meizu.cloud.pushsdk.notification.BaseNotificationStyle;
import com.meizu.cloud.pushsdk.notification.DefaultNotification;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.notification.PurePictureNotification;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.notification.remoteview.BigTextContentView;
import com.meizu.cloud.pushsdk.notification.remoteview.ExpandableContentView;
import com.meizu.cloud.pushsdk.notification.remoteview.SimpleContentView;
import com.meizu.cloud.pushsdk.notification.model.BrightRemindSetting;
import com.meizu.cloud.pushsdk.notification.model.NotificationStyle;
import com.meizu.cloud.pushsdk.notification.model.styleenum.BaseStyleModel;
import com.meizu.cloud.pushsdk.notification.model.styleenum.InnerStyleLayout;
import com.meizu.cloud.pushsdk.notification.style.AndroidPicNotification;
import com.meizu.cloud.pushsdk.notification.style.AndroidTextNotification;
import com.meizu.cloud.pushsdk.notification.style.ExpandedNotificationStyle;
import com.meizu.cloud.pushsdk.notification.style.LargeIconStyle;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.meizu.cloud.pushsdk.util.PackageUtils;
import com.meizu.cloud.pushsdk.util.PushStatistics;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares no instance fields of its own, so every method reads the context through getContext()
 * and the chained handler through getNextHandler().
 */
public class NotificationMessageHandler extends BaseMessageHandler {
  /**
   * The next handler goes to the base class; createNotification later asks it to configure the
   * notification builder before a style is picked.
   */
  public NotificationMessageHandler(Context context, MessageHandler nextHandler) {
    super(context, nextHandler);
  }

  @Override
  public boolean interceptIntent(Intent intent) {
    // The same decoded tag is reused for both log calls in this method.
    String tag = decodeString(55, 77, 7409);
    DebugLogger.i(tag, decodeString(77, 105, 3825));
    //判断是否是合法的调用者
    if (!checkPermission(0, getTargetPackage(intent))) {
      return false;
    }
    String taskType = intent.getAction();
    // First acceptance route: the action must equal one decoded constant and the message extra
    // must equal another. A matching action with a different message extra still falls through to
    // the second route.
    if (decodeString(105, 140, 65).equals(taskType)) {
      String msgString = getExtraMessage(intent);
      if (decodeString(140, 160, 3414).equals(msgString)) {
        return true;
      }
    }
    // Second acceptance route, used only when the message extra is null or empty: a specific
    // string extra must be non-empty and accepted by checkPackageName.
    if (TextUtils.isEmpty(getExtraMessage(intent))) {
      String extraValue = intent.getStringExtra(decodeString(160, 167, 1120));
      if (!TextUtils.isEmpty(extraValue) && checkPackageName(extraValue)) {
        DebugLogger.e(tag, decodeString(167, 197, 3132));
        return true;
      }
    }
    // Every other combination, including a failed permission check, yields false.
    return false;
  }

  @Override
  protected Object parseMessage(Intent intent) {
    // Delegates to parseMessageV3, so overriding that typed method changes what this hook returns.
    return parseMessageV3(intent);
  }

  protected boolean isMatchingMessage(Object message, String currentAck) {
    // The cast relies on the object having come from parseMessage, which here yields a MessageV3
    // or null; any other type would throw ClassCastException.
    return isMatchingTask((MessageV3) message, currentAck);
  }

  @Override
  protected void onBeforeHandle(Object message) {
    reportShow((MessageV3) message);
  }

  @Override
  protected void onAfterHandle(Object message) {
    reportClick((MessageV3) message);
  }

  @Override
  protected void onSilentAction(Object message) {
    scheduleShowAlarm((MessageV3) message);
  }

  @Override
  protected int getMessageType(Object message) {
    return resolveDisplayState((MessageV3) message);
  }

  @Override
  public int getProcessorType() {
    return 4;
  }

  @Override
  protected boolean shouldNotify(Object message) {
    return isPackageInstalledOrEmpty((MessageV3) message);
  }

  @Override
  protected NotificationCallback createNotification(Object message) {
    // The returned style object is what showNotification later receives for the same message.
    return createNotification((MessageV3) message);
  }

  @Override
  protected void showNotification(Object message, NotificationCallback notification) {
    showNotification((MessageV3) message, notification);
  }

  @Override
  protected void onClickAction(Object message) {
    dispatchIntent((MessageV3) message);
  }

  protected MessageV3 parseMessageV3(Intent intent) {
    // The message extra decides which string extra holds the payload handed to MessageV3.parse.
    // One decoded value selects one key, and anything else, including null, selects the other.
    // Because equals is called on the decoded constant, a null extra does not throw.
    String indispensable = getExtraMessage(intent);
    String extraValue;
    if (decodeString(1216, 1236, 497).equals(indispensable)) {
      extraValue = intent.getStringExtra(decodeString(1236, 1247, 8129));
    } else {
      extraValue = intent.getStringExtra(decodeString(1247, 1254, 5846));
    }
    // The upload package is always this app's own package, while the target package comes from the
    // intent, so the two may differ.
    String uploadDataPackageName = getContext().getPackageName();
    String targetPackage = getTargetPackage(intent);
    return MessageV3.parse(uploadDataPackageName, targetPackage, getTimestamp(intent),
        getAppIdFromIntent(intent), getExtraString(intent), getExtraPayload(intent),
        extraValue, getFlagExtra(intent), getTimeExtra(intent));
  }

  protected boolean isMatchingTask(MessageV3 message, String currentAck) {
    // Whether a message matches the current ack string is decided entirely by checkMessage.
    return checkMessage(message, currentAck);
  }

  protected NotificationCallback createNotification(MessageV3 message) {
    // The builder is prepared before any style is chosen. The click package name comes from the
    // message's self-defined JSON and is null if absent, and the next handler may add its own
    // settings. Every style constructed below receives this same builder.
    PushNotificationBuilder builder = new PushNotificationBuilder(getContext());
    builder.setClickPackageName(getSelfDefineValue(message));
    getNextHandler().configure(builder);
    NotificationStyle notificationStyle = message.getNotificationStyle();
    String tag = decodeString(197, 219, 288);
    BaseNotificationStyle notification = null;
    if (notificationStyle != null) {
      // The base style code selects a family. For FLYME and ANDROID, the inner style code then
      // picks the layout, while PURE_PICTURE ignores the inner style. The video inner style maps
      // to ExpandedNotificationStyle in both families and shares one log string.
      int baseStyle = message.getNotificationStyle().getBaseStyle();
      int flymeCode = BaseStyleModel.FLYME.getCode();
      String videoStyleLog = decodeString(219, 248, 6984);
      if (flymeCode == baseStyle) {
        int innerStyle = message.getNotificationStyle().getInnerStyle();
        if (InnerStyleLayout.EXPANDABLE_STANDARD.getCode() == innerStyle) {
          DebugLogger.i(tag, decodeString(248, 298, 4932));
          notification = new SimpleContentView(getContext(), builder);
        } else if (InnerStyleLayout.EXPANDABLE_TEXT.getCode() == innerStyle) {
          DebugLogger.i(tag, decodeString(298, 345, 326));
          notification = new BigTextContentView(getContext(), builder);
        } else if (InnerStyleLayout.EXPANDABLE_PIC.getCode() == innerStyle) {
          DebugLogger.i(tag, decodeString(345, 395, 5345));
          notification = new ExpandableContentView(getContext(), builder);
        } else if (InnerStyleLayout.EXPANDABLE_VIDEO.getCode() == innerStyle) {
          DebugLogger.i(tag, videoStyleLog);
          notification = new ExpandedNotificationStyle(getContext(), builder);
        }
      } else if (BaseStyleModel.PURE_PICTURE.getCode() == baseStyle) {
        notification = new PurePictureNotification(getContext(), builder);
        DebugLogger.i(tag, decodeString(395, 425, 6031));
      } else if (BaseStyleModel.ANDROID.getCode() == baseStyle) {
        int innerStyle = message.getNotificationStyle().getInnerStyle();
        if (InnerStyleLayout.EXPANDABLE_STANDARD.getCode() == innerStyle) {
          DebugLogger.i(tag, decodeString(425, 475, 759));
          notification = new LargeIconStyle(getContext(), builder);
        } else if (InnerStyleLayout.EXPANDABLE_TEXT.getCode() == innerStyle) {
          DebugLogger.i(tag, decodeString(475, 522, 6989));
          notification = new AndroidTextNotification(getContext(), builder);
        } else if (InnerStyleLayout.EXPANDABLE_PIC.getCode() == innerStyle) {
          DebugLogger.i(tag, decodeString(522, 572, 1372));
          notification = new AndroidPicNotification(getContext(), builder);
        } else if (InnerStyleLayout.EXPANDABLE_VIDEO.getCode() == innerStyle) {
          DebugLogger.i(tag, videoStyleLog);
          notification = new ExpandedNotificationStyle(getContext(), builder);
        }
      }
    }
    // Reached when the message has no style, the base style is unknown, or the inner style matches
    // none of the four layouts. Falling back to DefaultNotification means this method never
    // returns null.
    if (notification == null) {
      DebugLogger.e(tag, decodeString(572, 600, 2584));
      notification = new DefaultNotification(getContext(), builder);
    }
    return notification;
  }

  protected void showNotification(MessageV3 message, NotificationCallback notification) {
    // A null notification skips both showing and forwarding, so forwardMessage is not called.
    if (notification == null) {
      return;
    }
    // The notification is shown first, and only then is the message passed on through
    // forwardMessage.
    notification.onShow(message);
    forwardMessage(message);
  }

  protected void reportShow(MessageV3 message) {
    // Show and click reports send the same identifying fields: upload package, device id, task id,
    // sequence id, push timestamp and delayed report millis. They differ only in which
    // PushStatistics call is made.
    PushStatistics.reportNotificationShow(getContext(), message.getUploadDataPackageName(),
        message.getDeviceId(), message.getTaskId(), message.getSeqId(),
        message.getPushTimestamp(), message.getDelayedReportMillis());
  }

  protected void reportClick(MessageV3 message) {
    PushStatistics.reportNotificationClick(getContext(), message.getUploadDataPackageName(),
        message.getDeviceId(), message.getTaskId(), message.getSeqId(),
        message.getPushTimestamp(), message.getDelayedReportMillis());
  }

  protected int resolveDisplayState(MessageV3 message) {
    // The checks form one else-if chain, so only the first applicable case is evaluated, in the
    // order bright-remind, advertisement, timed display. A message with an advertisement install
    // package that was not installed within the window returns 0 without its time display setting
    // being checked.
    BrightRemindSetting setting = message.getBrightRemindSetting();
    if (setting != null && message.getBrightRemindSetting().getIsBrightRemind()
        && !MzSystemUtils.isInteractive(getContext())) {
      // 消息为亮屏提醒并且屏幕未亮屏
      return 4;
    } else if (message.getAdvertisementOption() != null &&
        !TextUtils.isEmpty(message.getAdvertisementOption().getAdInstallPackage())) {
      long timeInMillis = PackageUtils.getPackageInstallTime(getContext(), message.getAdvertisementOption().getAdInstallPackage());
      DebugLogger.i(decodeString(631, 653, 6962), decodeString(600, 631, 3550) + timeInMillis);
      // A zero install time counts as not installed. The window is 1000 * 60 * 60 * 24 * 14 =
      // 1,209,600,000 ms. For example, an install at time T is still inside it at T plus 13 days,
      // so the install is reported and 5 is returned.
      if (timeInMillis != 0 && (timeInMillis + 1000L * 60 * 60 * 24 * 14 > System.currentTimeMillis())) {
        //在14天内，丢弃该消息
        PushStatistics.reportAdPackageInstalled(getContext(), message.getAdvertisementOption().getAdInstallPackage(),
            message.getDeviceId(), message.getTaskId(), message.getSeqId(), message.getPushTimestamp());
        return 5;
      }
    } else if (message.getTimeDisplaySetting() != null && message.getTimeDisplaySetting().isTimeDisplay()) {
      // Start and end times are strings parsed with Long.valueOf, which throws
      // NumberFormatException on null or non-numeric text. End is tested before start, so a
      // message past its end returns 1 even though it is also past its start. Example: with start
      // 1000 and end 2000, now 1500 gives 2, now 2500 gives 1 and now 500 gives 3. Each outcome is
      // reported with its own code: 2200, 2201 or 2202.
      if (System.currentTimeMillis() > Long.valueOf(message.getTimeDisplaySetting().getEndShowTime())) {
        PushStatistics.reportDisplayState(getContext(), decodeString(653, 681, 6484), 2200, message.getTaskId(), message.getDeviceId());
        return 1;
      } else if (System.currentTimeMillis() > Long.valueOf(message.getTimeDisplaySetting().getStartShowTime())) {
        PushStatistics.reportDisplayState(getContext(), decodeString(681, 710, 9417), 2201, message.getTaskId(), message.getDeviceId());
        return 2;
      } else {
        PushStatistics.reportDisplayState(getContext(), decodeString(710, 737, 983), 2202, message.getTaskId(), message.getDeviceId());
        return 3;
      }
    }
    // 0 means none of the special cases applied.
    return 0;
  }

  protected void dispatchIntent(MessageV3 message) {
    // The explicit component, package and category aim the intent at NotificationService within
    // the message's package.
    Intent realIntent = new Intent(getContext(), NotificationService.class);
    realIntent.setPackage(message.getPackageName());
    realIntent.addCategory(message.getPackageName());
    // Appending the current time makes each intent's data URI differ. Intent.filterEquals compares
    // data, so intents built in different milliseconds are not treated as the same intent.
    realIntent.setData(Uri.parse(decodeString(1069, 1078, 4652) + System.currentTimeMillis()));
    realIntent.putExtra(decodeString(1078, 1090, 806), decodeString(1090, 1106, 9796));
    realIntent.setAction(decodeString(1106, 1141, 1303));
    // The whole MessageV3 travels as an intent extra, so it must remain a type that
    // Intent.putExtra accepts.
    realIntent.putExtra(decodeString(1141, 1183, 9125), message);
    realIntent.putExtra(decodeString(1183, 1189, 5301), decodeString(1189, 1216, 7204));

    // If PushSdkManager has no dispatcher, the intent is built but never delivered.
    PendingIntentDispatcher pendingIntentDispatcher = PushSdkManager.getInstance(getContext()).getPendingIntentDispatcher();
    if (pendingIntentDispatcher != null) {
      pendingIntentDispatcher.addPendingIntent(realIntent, message.getUploadDataPackageName());
    }
  }

  protected boolean isPackageInstalledOrEmpty(MessageV3 message) {
    // A null or empty paired package name imposes no requirement and yields true; otherwise the
    // result is whether that package is installed.
    String pairedUriPackageName = message.getUriPackageName();
    if (!TextUtils.isEmpty(pairedUriPackageName)) {
      return MzSystemUtils.isPackageInstalled(getContext(), pairedUriPackageName);
    }
    return true;
  }

  protected void scheduleShowAlarm(MessageV3 message) {
    // Builds the same kind of time-stamped explicit NotificationService intent as dispatchIntent,
    // with its own decoded strings, then wraps it in a PendingIntent for AlarmManager.
    AlarmManager alarmManager = (AlarmManager) getContext().getSystemService(decodeString(737, 742, 3784));
    Intent realIntent = new Intent(getContext(), NotificationService.class);
    realIntent.setPackage(message.getPackageName());
    realIntent.addCategory(message.getPackageName());
    realIntent.setData(Uri.parse(decodeString(742, 751, 7469) + System.currentTimeMillis()));
    realIntent.putExtra(decodeString(751, 763, 5864), decodeString(763, 779, 6258));
    realIntent.setAction(decodeString(779, 814, 2249));
    realIntent.putExtra(decodeString(814, 858, 4992), message);
    realIntent.putExtra(decodeString(858, 864, 297), decodeString(864, 885, 1245));
    // FLAG_IMMUTABLE is used when MinSdkChecker reports support, otherwise FLAG_ONE_SHOT. Every
    // alarm shares request code 0, so only the time-stamped data URI keeps separate PendingIntents
    // apart.
    boolean isFlag = MinSdkChecker.isSupportSetDrawableSmallIcon();
    int flag = isFlag ? PendingIntent.FLAG_IMMUTABLE
        : PendingIntent.FLAG_ONE_SHOT;
    PendingIntent pintent = PendingIntent.getService(getContext(), 0,
        realIntent, flag);

    // The message must carry a time display setting whose start time is numeric epoch
    // milliseconds, since it is compared with currentTimeMillis and formatted as a Date.
    String startShowTime = message.getTimeDisplaySetting().getStartShowTime();
    SimpleDateFormat df = new SimpleDateFormat(decodeString(885, 904, 8763));
    // startDate is used only in the log line and stays null when the start time is empty.
    String startDate = null;
    if (!TextUtils.isEmpty(startShowTime)) {
      startDate = df.format(new Date(Long.valueOf(startShowTime)));
    }
    // timeDiff turns the wall-clock start into an offset from now. For example, start = now +
    // 90,000 ms gives 90,000, and the log shows 90 seconds. The offset is added to elapsedRealtime
    // because the alarm uses the ELAPSED_REALTIME_WAKEUP clock. A start already in the past gives
    // a negative offset and a trigger time in the past, which AlarmManager fires right away.
    long timeDiff = Long.valueOf(startShowTime) - System.currentTimeMillis();
    String tag = decodeString(956, 978, 2564);
    DebugLogger.i(tag, decodeString(904, 910, 4877) + timeDiff / 1000 + decodeString(910, 956, 6938) + startDate);
    // 根据版本调用不同方法
    if (alarmManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      DebugLogger.i(tag, decodeString(978, 1026, 9331));
      alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP,
          SystemClock.elapsedRealtime() + timeDiff, pintent);
    } else if (alarmManager != null) {
      DebugLogger.i(tag, decodeString(1026, 1069, 3210));
      alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
          SystemClock.elapsedRealtime() + timeDiff, pintent);
    }
  }

  // 检查消息的扩展参数中是否含有自定义打开的包名
  private String getSelfDefineValue(MessageV3 message) {
    // Returns the value of one decoded key from the self-defined content JSON. It returns null
    // when the content is empty, is not valid JSON or lacks that key, because JSONObject.getString
    // throws JSONException for a missing key and the catch only logs.
    MzPushMessage pushMessage = MzPushMessage.fromMessageV3(message);
    String selfdefineContent = pushMessage.getSelfDefineContentString();
    if (!TextUtils.isEmpty(selfdefineContent)) {
      try {
        JSONObject jsonObject = new JSONObject(selfdefineContent);
        return jsonObject.getString(decodeString(0, 12, 4767));
      } catch (JSONException e) {
        DebugLogger.e(decodeString(12, 34, 6494), decodeString(34, 55, 2654));
      }
    }
    return null;
  }
  /**
   * Holds the character data for decodeString. Every string in the class is a contiguous slice of
   * this array, addressed by start and end index and paired with its own key. Reordering or
   * resizing entries therefore requires updating every call's indices.
   */
  private static short[] stringTable = {4847, 4862, 4860, 4852, 4862, 4856, 4858, 4800, 4849, 4862, 4850, 4858,
      6431, 6460, 6445, 6442, 6444, 6463, 6461, 6442, 6419, 6459, 6445, 6445, 6463, 6457, 6459, 6422, 6463, 6448,
      6458, 6450, 6459, 6444, 2608, 2609, 2686, 2607, 2603, 2615, 2621, 2613, 2686, 2612, 2605, 2609, 2608, 2686,
      2611, 2619, 2605, 2605, 2623, 2617, 2619, 7344, 7315, 7298, 7301, 7299, 7312, 7314, 7301, 7356, 7316, 7298,
      7298, 7312, 7318, 7316, 7353, 7312, 7327, 7317, 7325, 7316, 7299, 3714, 3717, 3728, 3715, 3717, 3793, 3772,
      3732, 3714, 3714, 3728, 3734, 3732, 3751, 3778, 3769, 3728, 3743, 3733, 3741, 3732, 3715, 3793, 3740, 3728,
      3717, 3730, 3737, 34, 46, 44, 111, 44, 36, 40, 59, 52, 111, 39, 45, 56, 44, 36, 111, 49, 52, 50, 41, 111, 40,
      47, 53, 36, 47, 53, 111, 12, 4, 18, 18, 0, 6, 4, 3384, 3385, 3362, 3391, 3376, 3391, 3381, 3383, 3362, 3391,
      3385, 3384, 3337, 3365, 3390, 3385, 3361, 3337, 3360, 3429, 1037, 1029, 1043, 1043, 1025, 1031, 1029, 3155,
      3152, 3160, 3100, 3167, 3152, 3155, 3145, 3160, 3100, 3154, 3155, 3144, 3157, 3162, 3157, 3167, 3165, 3144,
      3157, 3155, 3154, 3100, 3153, 3161, 3151, 3151, 3165, 3163, 3161, 353, 322, 339, 340, 338, 321, 323, 340,
      365, 325, 339, 339, 321, 327, 325, 360, 321, 334, 324, 332, 325, 338, 6971, 6944, 6951, 6975, 7016, 6926,
      6948, 6961, 6949, 6957, 7016, 6942, 6945, 6956, 6957, 6951, 7016, 6950, 6951, 6972, 6945, 6958, 6945, 6955,
      6953, 6972, 6945, 6951, 6950, 4919, 4908, 4907, 4915, 4964, 4887, 4912, 4901, 4906, 4896, 4901, 4918, 4896,
      4964, 4874, 4907, 4912, 4909, 4898, 4909, 4903, 4901, 4912, 4909, 4907, 4906, 4964, 4915, 4909, 4912, 4908,
      4964, 4865, 4924, 4916, 4901, 4906, 4896, 4901, 4902, 4904, 4897, 4964, 4896, 4909, 4919, 4901, 4902, 4904,
      4897, 309, 302, 297, 305, 358, 277, 306, 295, 296, 290, 295, 308, 290, 358, 264, 297, 306, 303, 288, 303, 293,
      295, 306, 303, 297, 296, 358, 305, 303, 306, 302, 358, 259, 318, 310, 295, 296, 290, 295, 292, 298, 291, 358,
      274, 291, 318, 306, 5266, 5257, 5262, 5270, 5313, 5298, 5269, 5248, 5263, 5253, 5248, 5267, 5253, 5313, 5295,
      5262, 5269, 5256, 5255, 5256, 5250, 5248, 5269, 5256, 5262, 5263, 5313, 5270, 5256, 5269, 5257, 5313, 5284,
      5273, 5265, 5248, 5263, 5253, 5248, 5251, 5261, 5252, 5313, 5297, 5256, 5250, 5269, 5268, 5267, 5252, 6140,
      6119, 6112, 6136, 6063, 6111, 6138, 6141, 6122, 6063, 6111, 6118, 6124, 6139, 6138, 6141, 6122, 6063, 6081,
      6112, 6139, 6118, 6121, 6118, 6124, 6126, 6139, 6118, 6112, 6113, 644, 671, 664, 640, 727, 694, 665, 659, 645,
      664, 670, 659, 727, 727, 697, 664, 643, 670, 657, 670, 660, 662, 643, 670, 664, 665, 727, 640, 670, 643, 671,
      727, 690, 655, 647, 662, 665, 659, 662, 661, 667, 658, 727, 659, 670, 644, 662, 661, 667, 658, 6974, 6949,
      6946, 6970, 7021, 6924, 6947, 6953, 6975, 6946, 6948, 6953, 7021, 7021, 6915, 6946, 6969, 6948, 6955, 6948,
      6958, 6956, 6969, 6948, 6946, 6947, 7021, 6970, 6948, 6969, 6949, 7021, 6920, 6965, 6973, 6956, 6947, 6953,
      6956, 6959, 6945, 6952, 7021, 6937, 6952, 6965, 6969, 1327, 1332, 1331, 1323, 1404, 1309, 1330, 1336, 1326,
      1331, 1333, 1336, 1404, 1404, 1298, 1331, 1320, 1333, 1338, 1333, 1343, 1341, 1320, 1333, 1331, 1330, 1404,
      1323, 1333, 1320, 1332, 1404, 1305, 1316, 1324, 1341, 1330, 1336, 1341, 1342, 1328, 1337, 1404, 1292, 1333,
      1343, 1320, 1321, 1326, 1337, 2669, 2667, 2685, 2616, 2667, 2668, 2681, 2678, 2684, 2681, 2666, 2684, 2616,
      2670, 2602, 2616, 2678, 2679, 2668, 2673, 2686, 2673, 2683, 2681, 2668, 2673, 2679, 2678, 3519, 3514, 3582,
      3507, 3515, 3501, 3501, 3519, 3513, 3515, 3582, 3506, 3519, 3501, 3498, 3582, 3517, 3506, 3511, 3517, 3509,
      3582, 3498, 3511, 3507, 3515, 3582, 3511, 3501, 3556, 3582, 7027, 6992, 6977, 6982, 6976, 6995, 6993, 6982,
      7039, 6999, 6977, 6977, 6995, 6997, 6999, 7034, 6995, 7004, 6998, 7006, 6999, 6976, 6439, 6455, 6460, 6449,
      6448, 6433, 6456, 6449, 6516, 6458, 6459, 6432, 6461, 6450, 6461, 6455, 6453, 6432, 6461, 6459, 6458, 6516,
      6449, 6444, 6436, 6461, 6438, 6449, 9402, 9386, 9377, 9388, 9389, 9404, 9381, 9388, 9449, 9383, 9382, 9405,
      9376, 9391, 9376, 9386, 9384, 9405, 9376, 9382, 9383, 9449, 9382, 9383, 9449, 9405, 9376, 9380, 9388, 932,
      948, 959, 946, 947, 930, 955, 946, 1015, 953, 952, 931, 958, 945, 958, 948, 950, 931, 958, 952, 953, 1015,
      947, 946, 955, 950, 942, 3753, 3748, 3753, 3770, 3749, 7502, 7512, 7518, 7513, 7490, 7488, 7447, 7426, 7426,
      5771, 5767, 5765, 5765, 5769, 5766, 5772, 5815, 5788, 5777, 5784, 5773, 6144, 6167, 6164, 6174, 6167, 6161,
      6150, 6189, 6144, 6167, 6161, 6167, 6171, 6148, 6167, 6144, 2218, 2214, 2212, 2279, 2212, 2220, 2208, 2227,
      2236, 2279, 2223, 2213, 2224, 2212, 2220, 2279, 2233, 2236, 2234, 2209, 2279, 2208, 2215, 2237, 2220, 2215,
      2237, 2279, 2180, 2188, 2202, 2202, 2184, 2190, 2188, 5093, 5112, 5108, 5106, 5089, 5087, 5089, 5104, 5104,
      5087, 5104, 5109, 5107, 5096, 5087, 5107, 5091, 5096, 5093, 5092, 5109, 5100, 5093, 5087, 5102, 5103, 5108,
      5097, 5094, 5097, 5091, 5089, 5108, 5097, 5103, 5102, 5087, 5101, 5093, 5107, 5107, 5089, 5095, 5093, 324,
      332, 349, 321, 326, 333, 1198, 1214, 1205, 1208, 1209, 1192, 1201, 1208, 1154, 1203, 1202, 1193, 1204, 1211,
      1204, 1214, 1212, 1193, 1204, 1202, 1203, 8770, 8770, 8770, 8770, 8726, 8822, 8822, 8726, 8799, 8799, 8731,
      8819, 8819, 8705, 8790, 8790, 8705, 8776, 8776, 4972, 4971, 4985, 4968, 4991, 4909, 6970, 7017, 7039, 7033,
      7029, 7028, 7038, 7017, 6970, 6996, 7029, 7022, 7027, 7036, 7027, 7033, 7035, 7022, 7027, 7029, 7028, 6970,
      7003, 7030, 7035, 7016, 7031, 6999, 7035, 7028, 7035, 7037, 7039, 7016, 6970, 7039, 7010, 7039, 7033, 7023,
      7022, 7039, 6970, 7003, 7022, 6970, 2629, 2662, 2679, 2672, 2678, 2661, 2663, 2672, 2633, 2657, 2679, 2679,
      2661, 2659, 2657, 2636, 2661, 2666, 2656, 2664, 2657, 2678, 9216, 9238, 9223, 9266, 9247, 9234, 9217, 9246,
      9278, 9234, 9245, 9234, 9236, 9238, 9217, 9299, 9216, 9238, 9223, 9270, 9227, 9234, 9232, 9223, 9299, 9270,
      9279, 9266, 9251, 9248, 9270, 9271, 9260, 9249, 9270, 9266, 9279, 9255, 9274, 9278, 9270, 9260, 9252, 9266,
      9272, 9270, 9254, 9251, 3321, 3311, 3326, 3275, 3302, 3307, 3320, 3303, 3271, 3307, 3300, 3307, 3309, 3311,
      3320, 3242, 3321, 3311, 3326, 3242, 3279, 3270, 3275, 3290, 3289, 3279, 3278, 3285, 3288, 3279, 3275, 3270,
      3294, 3267, 3271, 3279, 3285, 3293, 3275, 3265, 3279, 3295, 3290, 4687, 4697, 4703, 4696, 4675, 4673, 4630,
      4611, 4611, 837, 841, 843, 843, 839, 840, 834, 889, 850, 863, 854, 835, 9782, 9761, 9762, 9768, 9761, 9767,
      9776, 9755, 9782, 9761, 9767, 9761, 9773, 9778, 9761, 9782, 1396, 1400, 1402, 1337, 1402, 1394, 1406, 1389,
      1378, 1337, 1393, 1403, 1390, 1402, 1394, 1337, 1383, 1378, 1380, 1407, 1337, 1406, 1401, 1379, 1394, 1401,
      1379, 1337, 1370, 1362, 1348, 1348, 1366, 1360, 1362, 9152, 9181, 9169, 9175, 9156, 9210, 9156, 9173, 9173,
      9210, 9173, 9168, 9174, 9165, 9210, 9159, 9175, 9164, 9154, 9165, 9169, 9210, 9163, 9162, 9169, 9164, 9155,
      9164, 9158, 9156, 9169, 9164, 9162, 9163, 9210, 9160, 9152, 9174, 9174, 9156, 9154, 9152, 5336, 5328, 5313,
      5341, 5338, 5329, 7238, 7254, 7245, 7235, 7244, 7248, 7291, 7242, 7243, 7248, 7245, 7234, 7245, 7239, 7237,
      7248, 7245, 7243, 7242, 7291, 7241, 7233, 7255, 7255, 7237, 7235, 7233, 415, 414, 389, 408, 407, 408, 402,
      400, 389, 408, 414, 415, 430, 386, 409, 414, 390, 430, 391, 450, 8113, 8116, 8114, 8105, 8076, 8100, 8114,
      8114, 8096, 8102, 8100, 5819, 5811, 5797, 5797, 5815, 5809, 5811};

  // Decodes the XOR-masked slice [limited, target) of stringTable.
  private static String decodeString(int limited, int target, int fixed)
  {
    // The result length is target minus limited, so the slice 0 to 12 yields 12 characters. A
    // target below limited would make the size negative and throw NegativeArraySizeException.
    char chars[] = new char[target - limited];

    for (int i = 0; i < target - limited; i++)
    {
      // Each short is XORed with the key and then narrowed to a char, keeping the low 16 bits.
      chars[i] = (char)(stringTable[limited + i] ^ fixed);
    }
    return new String(chars);
  }
}
