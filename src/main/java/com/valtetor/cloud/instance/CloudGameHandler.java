/*
 * Connects a cloud game plugin to a bound remote service. onGameActivityCreate binds to a fixed
 * component, and the connection callback stores the resulting proxy in aidlService. getDeviceInfo
 * and getExtra forward through that proxy only while it is set. Binding is asynchronous, so these
 * getters return null until onServiceConnected has run or after the service disconnects.
 * onGameActivityDestroy unbinds through the same connection object.
 */
package com.valtetor.cloud.instance;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.privilin.cloud.ICloudGameService;
import com.netease.ntunisdk.cloudplugin.AbsCloudGameHandler;

public class CloudGameHandler extends AbsCloudGameHandler {
   private static short[] encoded = new short[]{7351, 7338, 7334, 7328, 7347, -31461, -31458, -31476, -31465, -31462, -31471, 21018, 20997, 21019, 20997, 21019, -18218, -18214, -18216, -18277, -18211, -18220, -18212, -18216, -18220, -18277, -18218, -18215, -18214, -18240, -18223, -17335, -17339, -17337, -17404, -17342, -17333, -17341, -17337, -17333, -17404, -17335, -17338, -17339, -17313, -17330, -17404, -17319, -17329, -17320, -17316, -17341, -17335, -17329, -17404, -17303, -17338, -17339, -17313, -17330, -17299, -17333, -17337, -17329, -17287, -17329, -17320, -17316, -17341, -17335, -17329};
   private ICloudGameService aidlService;
   private boolean bound;
   /**
    * One connection instance serves both bindService and unbindService, because unbinding must
    * pass the instance that was bound.
    */
   private ServiceConnection connection = new ServiceConnection() {
      @Override
      public void onServiceConnected(ComponentName name, IBinder binder) {
         CloudGameHandler.this.aidlService = ICloudGameService.Stub.asInterface(binder);
      }

      @Override
      public void onServiceDisconnected(ComponentName name) {
         // Clearing the proxy makes the getters return null instead of calling a dead binder.
         CloudGameHandler.this.aidlService = null;
      }
   };

   @Override
   public void onGameActivityCreate(Activity activity) {
      if (activity == null) {
         return;
      } else {
         try {
            Intent intent = new Intent();
            // The target is an explicit package and class name, both decoded from the table.
            intent.setClassName(decrypt(16, 31, -18251), decrypt(31, 71, -17366));
            // 1 = Context.BIND_AUTO_CREATE
            activity.bindService(intent, this.connection, 1);
            this.bound = true;
         } catch (Exception e) {
            // Binding failures are only printed, leaving aidlService null, so the getters keep
            // returning null.
            e.printStackTrace();
         }

      }
   }

   @Override
   public void onGameActivityDestroy(Activity activity) {
      if (activity == null) {
         return;
      } else {
         // Unbinds only when a bindService call was made.
         if (this.bound) {
            this.bound = false;
            activity.unbindService(this.connection);
         }

      }
   }

   @Override
   public String getDeviceInfo() {
      try {
         if (this.aidlService != null) {
            // A RemoteException from the service is printed, and the method returns null.
            return this.aidlService.getDeviceInfo();
         }
      } catch (RemoteException e) {
         e.printStackTrace();
      }

      return null;
   }

   @Override
   public String getExtra(String key) {
      try {
         // Answers only one fixed key; any other key, including null, returns null because equals
         // on the decoded string is false.
         if (!decrypt(0, 5, 7378).equals(key)) {
            return null;
         }

         if (this.aidlService != null) {
            return this.aidlService.getExtra();
         }
      } catch (RemoteException e) {
         e.printStackTrace();
      }

      return null;
   }

   // Decodes an XOR-masked slice of the table into a string.
   private static String decrypt(int start, int end, int key) {
      char[] newChars = new char[end - start];
      for(int i = 0; i < end - start; i++) {
         newChars[i] = (char)(encoded[start + i] ^ key);
      }
      return new String(newChars);
   }

   @Override
   public String getSource() {
      // The source and version values are fixed strings decoded from the table.
      return decrypt(5, 11, -31361);
   }

   @Override
   public String getVersion() {
      return decrypt(11, 16, 21035);
   }
}
