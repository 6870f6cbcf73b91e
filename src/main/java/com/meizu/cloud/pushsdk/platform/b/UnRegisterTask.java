/*
 * Unregisters an app from the push service by filling in the hooks of AbstractPushTask.
 * canSend requires both credentials, appId and appKey; when either is empty, buildInvalidStatus
 * returns the fixed-code status built by buildMissingFieldStatus(). buildRequestStatus runs
 * buildResultStatus(), which skips the network
 * when the app has no stored push id, and otherwise posts an unregister request through the
 * sender and clears the stored push id on the matching reply code. buildIntent packs the
 * credentials, package name and task type into an Intent, and handleStatus delivers the resulting
 * status through PlatformMessageSender.
 */
package com.meizu.cloud.pushsdk.platform.b;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.log.DeviceIdUtil;
import com.meizu.cloud.pushsdk.networking.error.HttpError;
import com.meizu.cloud.pushsdk.networking.http.HttpRequest;
import com.meizu.cloud.pushsdk.platform.PlatformMessageSender;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.meizu.cloud.pushsdk.platform.request.PlatformRequests;
import com.meizu.cloud.pushsdk.platform.task.AbstractPushTask;
import com.meizu.cloud.pushsdk.util.PackageUtils;

import java.util.concurrent.ScheduledExecutorService;

public class UnRegisterTask extends AbstractPushTask {
   /**
    * Every $ call below reads a contiguous index range of this table, so inserting or removing
    * entries shifts every later range and corrupts all later strings.
    */
   private static short[] $ = new short[]{3973, 3988, 3988, 4027, 3981, 3968, 2343, 2358, 2358, 2329, 2349, 2339, 2367, 9902, 9897, 9903, 9916, 9897, 9912, 9914, 9892, 9858, 9901, 9916, 9918, 9910, 9916, 9914, 9912, 9858, 9907, 9916, 9904, 9912, 3569, 3574, 3568, 3555, 3574, 3559, 3557, 3579, 3549, 3574, 3579, 3570, 3559, 9284, 9286, 9286, 9286, 9287, 8930, 8947, 8947, 8906, 8935, 8867, 8941, 8940, 8951, 8867, 8934, 8942, 8947, 8951, 8954, 6804, 6789, 6789, 6846, 6800, 6796, 6869, 6811, 6810, 6785, 6869, 6800, 6808, 6789, 6785, 6796, 1602, 1600, 1600, 8666, 8663, 8649, 8670, 8666, 8671, 8642, 8603, 8654, 8661, 8681, 8670, 8668, 8658, 8648, 8655, 8670, 8649, 8603, 8683, 8654, 8648, 8659, 8690, 8671, 8599, 8671, 8660, 8661, 8604, 8655, 8603, 8654, 8661, 8681, 8670, 8668, 8658, 8648, 8655, 8670, 8649, 8603, 8669, 8649, 8670, 8650, 8654, 8670, 8661, 8655, 8663, 8642, 5286, 5249, 5255, 5268, 5249, 5264, 5266, 5260, 6597, 6606, 6623, 6620, 6596, 6617, 6592, 6539, 6622, 6597, 6649, 6606, 6604, 6594, 6616, 6623, 6606, 6617, 6648, 6623, 6602, 6623, 6622, 6616, 6539, 3056, 3063, 3042, 3063, 3062, 3056, 2979, 3040, 3052, 3047, 3046, 3006, 9952, 9892, 9889, 9908, 9889, 9981, 2726, 2749, 2689, 2742, 2740, 2746, 2720, 2727, 2742, 2721, 2688, 2727, 2738, 2727, 2726, 2720, 2803};

   // Decodes an XOR-masked slice of the table into a string.
   private static String $(int start, int end, int key) {
      // Requires start <= end and end <= table length; otherwise the array allocation or the
      // indexing throws.
      char[] charArray = new char[end - start];
      for(int i = 0; i < end - start; i++) {
         charArray[i] = (char)($[start + i] ^ key);
      }
      return new String(charArray);
   }

   public UnRegisterTask(Context context, PlatformRequests platformRequests, ScheduledExecutorService scheduledExecutorService) {
      // Passes null for app id and app key to the base constructor.
      this(context, null, null, platformRequests, scheduledExecutorService);
   }

   public UnRegisterTask(Context context, PlatformRequests platformRequests, ScheduledExecutorService scheduledExecutorService, boolean checkEnabled) {
      this(context, platformRequests, scheduledExecutorService);
      // Sets the inherited checkEnabled after delegating.
      this.checkEnabled = checkEnabled;
   }

   public UnRegisterTask(Context context, String appId, String appKey, PlatformRequests platformRequests, ScheduledExecutorService scheduledExecutorService) {
      super(context, appId, appKey, platformRequests, scheduledExecutorService);
   }

   @Override
   protected void handleStatus(BasicPushStatus basicPushStatus) {
      // The cast holds because buildMissingFieldStatus(), buildResultStatus() and
      // buildUnRegisterFallbackStatus() all return UnRegisterStatus, and casting the null from
      // buildUnRegisterFallbackStatus() also succeeds.
      sendUnRegisterStatus((UnRegisterStatus) basicPushStatus);
   }

   protected void sendUnRegisterStatus(UnRegisterStatus unRegisterStatus) {
      // Falls back to the context's own package when targetPackage is null or empty.
      String packageName = !TextUtils.isEmpty(this.targetPackage) ? this.targetPackage : this.context.getPackageName();
      PlatformMessageSender.sendUnRegisterStatus(this.context, packageName, unRegisterStatus);
   }

   @Override
   protected boolean canSend() {
      // Both credentials must be non-empty; otherwise buildInvalidStatus() supplies the error status from buildMissingFieldStatus().
      return !TextUtils.isEmpty(this.appId) && !TextUtils.isEmpty(this.appKey);
   }

   @Override
   protected BasicPushStatus buildInvalidStatus() {
      return this.buildMissingFieldStatus();
   }

   @Override
   protected Intent buildIntent() {
      Intent intent = new Intent();
      // Extra keys are decoded on each call, and the type value comes from getTaskType(), which
      // is always 32.
      intent.putExtra($(0, 6, 4068), this.appId);
      intent.putExtra($(6, 13, 2374), this.appKey);
      intent.putExtra($(13, 34, 9949), this.context.getPackageName());
      intent.putExtra($(34, 47, 3458), getTaskType());
      return intent;
   }

   @Override
   protected BasicPushStatus buildRequestStatus() {
      return this.buildResultStatus();
   }

   @Override
   protected BasicPushStatus buildFallbackStatus() {
      return this.buildUnRegisterFallbackStatus();
   }

   protected UnRegisterStatus buildUnRegisterFallbackStatus() {
      return null;
   }

   @Override
   protected int getTaskType() {
      return 32;
   }

   protected UnRegisterStatus buildMissingFieldStatus() {
      UnRegisterStatus unRegisterStatus = new UnRegisterStatus();
      // Both failure cases share one code; appId is checked first, so if both are empty only the
      // first message is set, and if neither is empty the message stays unset.
      unRegisterStatus.setCode($(47, 52, 9334));
      if (TextUtils.isEmpty(this.appId)) {
         unRegisterStatus.setMessage($(52, 67, 8835));
      } else if (TextUtils.isEmpty(this.appKey)) {
         unRegisterStatus.setMessage($(67, 83, 6901));
      }
      return unRegisterStatus;
   }

   protected UnRegisterStatus buildResultStatus() {
      UnRegisterStatus unRegisterStatus = new UnRegisterStatus();
      // An empty stored push id means nothing is registered, so success is reported
      // without any request.
      String packageName = !TextUtils.isEmpty(this.targetPackage) ? this.targetPackage : this.context.getPackageName();
      boolean empty = TextUtils.isEmpty(PackageUtils.getPackageString(this.context, packageName));
      if (empty) {
         unRegisterStatus.setCode($(83, 86, 1648));
         unRegisterStatus.setMessage($(86, 139, 8635));
         unRegisterStatus.setIsUnRegisterSuccess(true);
      } else {
         String deviceId = DeviceIdUtil.getDeviceId(this.context);
         // The result wrapper reports success through isSuccess(), a body through getResult() and
         // an error through getError().
         HttpRequest postUnregister = this.sender.postUnregister(this.appId, this.appKey, deviceId);
         if (postUnregister.isSuccess()) {
            // Replaces the default status with one parsed from the response body string.
            unRegisterStatus = new UnRegisterStatus((String) postUnregister.getResult());
            DebugLogger.e($(139, 147, 5365), $(147, 172, 6571) + unRegisterStatus);
            // Only the same code as the local-success case clears the stored value by writing "",
            // so the next buildResultStatus() call takes the short path at the check above.
            if ($(83, 86, 1648).equals(unRegisterStatus.getCode())) {
               PackageUtils.putPackageString(this.context, "", packageName);
            }
         } else {
            HttpError error = postUnregister.getError();
            // The detailed log needs a non-null error detail, but the code and message are copied from the
            // error either way.
            if (error.getErrorDetail() != null) {
               DebugLogger.e($(139, 147, 5365), $(172, 184, 2947) + error.getErrorCode() + $(184, 190, 9920) + error.getErrorDetail());
            }
            // The error's numeric code becomes the status code as a decimal string, for example 500
            // becomes "500".
            unRegisterStatus.setCode(String.valueOf(error.getErrorCode()));
            unRegisterStatus.setMessage(error.getErrorMessage());
            DebugLogger.e($(139, 147, 5365), $(190, 207, 2771) + unRegisterStatus);
         }
      }
      return unRegisterStatus;
   }
}
