/*
 * Hosts a web page for paying through online banking. The page URL comes from the launching
 * intent. If it is absent, getFirstFragment asks the bank-pay controller for one: it first queries
 * a combined order when the controller has app extras, then requests the bank URL and swaps in the
 * web fragment once the URL arrives. Every failure becomes a BaseEvent handed to the controller,
 * or an exit failure callback when no controller is registered. onCreateSdkActivity registers the
 * result handler type with Hybrid before the parent setup runs.
 */
package com.netease.epay.sdk.pay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.hybrid.Hybrid;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.biz.QueryCombinationEpayOrder;
import com.netease.epay.sdk.base_pay.model.H5BankUrl;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.H5OnLineBankController;
import com.netease.epay.sdk.pay.handler.H5OnLineBankResultHandler;

import org.json.JSONObject;

public class H5OnLineBankPayActivity extends WebActivity {

   /**
    * Set from the intent in onCreateSdkActivity, or later from the bank URL response; while it is
    * empty, the URL still has to be fetched.
    */
   private String h5Url;

   @Override
   public Fragment getFirstFragment() {
      // Returning null shows no fragment for now; handleUrl sets the content fragment once the URL
      // arrives.
      if (TextUtils.isEmpty(this.h5Url)) {
         this.queryOrderThenPay(this);
         return null;
      } else {
         return H5PayFragment.newInstance2(true, this.h5Url, PayData.mainOrderId);
      }
   }

   public static void start(Context context, String url) {
      Intent intent = new Intent(context, H5OnLineBankPayActivity.class);
      // The extra name written here and the one read in onCreateSdkActivity come from different
      // table slices and keys, and they must decode to the same text, or the URL never reaches
      // h5Url.
      intent.putExtra(decode(0, 9, 9760), url);
      context.startActivity(intent);
   }

   @Override
   protected void onCreateSdkActivity(Bundle bundle) {
      if (this.getIntent() != null) {
         this.h5Url = this.getIntent().getStringExtra(decode(66, 75, -13671));
      }

      // The handler type is registered before super.onCreateSdkActivity runs, so the registration
      // is done before any of the parent's setup.
      Hybrid.addHandlerType(decode(75, 93, -11142), H5OnLineBankResultHandler.class);
      super.onCreateSdkActivity(bundle);
   }

   public void queryOrderThenPay(H5OnLineBankPayActivity activity) {
      H5OnLineBankController controller = (H5OnLineBankController) ControllerRouter.getController(decode(37, 49, 1735));
      if (controller == null) {
         // With no registered controller the whole flow ends here with a failure callback carrying
         // a decoded code and message.
         ExitUtil.failCallback(decode(49, 55, 3626), decode(55, 66, 8646));
      } else if (controller.hasAppExtra) {
         (new QueryCombinationEpayOrder() {
            @Override
            protected void querySuccess() {
               H5OnLineBankPayActivity.this.requestBankUrl(controller, controller.bankParam);
            }

            @Override
            protected void queryFailed(NewBaseResponse response) {
               controller.deal(new BaseEvent(response, activity));
            }
         }).query(null, controller);
      } else {
         this.requestBankUrl(controller, controller.bankParam);
      }

   }

   /**
    * Sends bankParam under a decoded key in an otherwise default JsonBuilder body; the response
    * reaches success as an H5BankUrl.
    */
   private void requestBankUrl(final H5OnLineBankController controller, String bankParam) {
      JSONObject request = (new JsonBuilder()).build();
      LogicUtil.jsonPut(request, decode(9, 15, 6853), bankParam);
      NetCallback callback = new NetCallback() {
         @Override
         public void success(FragmentActivity fragmentActivity, Object result) {
            this.handleUrl(fragmentActivity, (H5BankUrl) result);
         }

         public void handleUrl(FragmentActivity fragmentActivity, H5BankUrl bankUrl) {
            // A successful response with an empty URL is still treated as a failure, reported with
            // a fixed code and message from the callback's own table.
            if (!TextUtils.isEmpty(bankUrl.h5EbankUrl)) {
               H5OnLineBankPayActivity.this.h5Url = bankUrl.h5EbankUrl;
               H5OnLineBankPayActivity.this.setContentFragment(H5PayFragment.newInstance2(true, H5OnLineBankPayActivity.this.h5Url, PayData.mainOrderId));
            } else {
               BaseEvent event = new BaseEvent(decode(0, 6, 2735), decode(6, 15, 8673));
               controller.deal(event);
            }
         }

         @Override
         public boolean parseFailureBySelf(NewBaseResponse response) {
            // Server failures go to the controller with no activity attached, and the method
            // returns true.
            controller.deal(new BaseEvent(response, null));
            return true;
         }

         // This decode hides the outer one and reads only the callback's own 15-entry table.
         private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];

            for (int index = 0; index < end - start; ++index) {
               short value = encoded[start + index];
               chars[index] = (char) (key ^ value);
            }

            return new String(chars);
         }

         private static short[] encoded = new short[]{2793, 2796, 2718, 2719, 2719, 2715, 18156, 29504, 30601, -20939, 30527, 17553, 17039, 18152, -22002};
      };
      HttpClient.startRequest(decode(15, 37, 7237), request, false, this, callback);
   }

   // Decodes a string from the XOR-encoded table.
   private static String decode(int start, int end, int key) {
      char[] chars = new char[end - start];

      for (int index = 0; index < end - start; ++index) {
         short value = encoded[start + index];
         chars[index] = (char) (key ^ value);
      }

      return new String(chars);
   }

   private static short[] encoded = new short[]{9800, 9749, 9826, 9793, 9806, 9803, 9845, 9810, 9804, 6823, 6820, 6827, 6830, 6796, 6817, 7220, 7216, 7200, 7223, 7228, 7194, 7181, 7280, 7194, 7200, 7207, 7204, 7211, 7214, 7194, 7216, 7223, 7209, 7275, 7213, 7217, 7208, 1711, 1778, 1704, 1705, 1707, 1710, 1705, 1698, 1701, 1702, 1705, 1708, 3692, 3689, 3611, 3610, 3610, 3608, 8597, 8578, 8589, 28739, -20178, 28732, 21110, -19233, -21975, -20026, 28732, -13583, -13652, -13605, -13576, -13577, -13582, -13620, -13589, -13579, -11239, -11261, -11240, -11233, -11256, -11208, -11237, -11244, -11247, -11222, -11237, -11261, -11224, -11233, -11255, -11249, -11242, -11250};

   /**
    * Web fragment whose arguments carry the URL, a boolean flag and the order id under three
    * decoded keys; getChannel returns a fixed decoded string.
    */
   public static class H5PayFragment extends PayResultFragment {
      public static H5PayFragment newInstance2(boolean flag, String url, String orderId) {
         H5PayFragment fragment = new H5OnLineBankPayActivity.H5PayFragment();
         Bundle arguments = new Bundle();
         arguments.putString(decode(0, 15, 3746), url);
         arguments.putBoolean(decode(15, 34, 7779), flag);
         arguments.putString(decode(34, 58, 7693), orderId);
         fragment.setArguments(arguments);
         return fragment;
      }

      /**
       * This decode uses the fragment's own table; the outer class's decode is hidden here.
       */
      private static String decode(int start, int end, int key) {
         char[] chars = new char[end - start];

         for (int index = 0; index < end - start; ++index) {
            short value = encoded[start + index];
            chars[index] = (char) (key ^ value);
         }

         return new String(chars);
      }

      @Override
      public String getChannel() {
         return decode(58, 70, 1350);
      }

      private static short[] encoded = new short[]{3829, 3783, 3776, 3828, 3787, 3783, 3797, 3837, 3794, 3789, 3793, 3798, 3831, 3792, 3790, 7732, 7686, 7681, 7733, 7690, 7686, 7700, 7740, 7690, 7696, 7725, 7686, 7686, 7687, 7735, 7690, 7703, 7695, 7686, 7770, 7784, 7791, 7756, 7790, 7801, 7780, 7803, 7780, 7801, 7796, 7762, 7776, 7788, 7780, 7779, 7762, 7778, 7807, 7785, 7784, 7807, 7748, 7785, 1326, 1395, 1321, 1320, 1322, 1327, 1320, 1315, 1316, 1319, 1320, 1325};
   }
}
