/*
 * Shows the current order's details and lets the user go on to payment. On creation it clears the
 * pay controller's showOrderInfo flag, inflates the layout, binds the views and requests the order
 * info; the response fills the text views. The pay button opens PayingActivity and closes this
 * screen, the detail row shows or hides the detail section, and back reports a user abort to the
 * controller.
 */
package com.netease.epay.sdk.pay.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base_pay.model.QueryOrderInfo;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.R;

import org.json.JSONObject;

public class OrderInfoActivity extends SdkActivity {
   /**
    * One listener serves both clickable views and tells them apart by identity, so it only works
    * after bindViews has assigned payButton and detailToggle.
    */
   View.OnClickListener clickListener = new View.OnClickListener() {
      @Override
      public void onClick(View view) {
         if(view == payButton) {
            PayingActivity.start(OrderInfoActivity.this);
            OrderInfoActivity.this.finish();
         } else if(view == detailToggle) {
            // 8 and 0 are View.GONE and View.VISIBLE; each branch flips the section and swaps the
            // icon to match the new state.
            if(detailLayout.getVisibility() == 8) {
               detailLayout.setVisibility(View.VISIBLE);
               detailIcon.setImageResource(R.drawable.epaysdk_icon_orderinfo_hide);
            } else {
               detailLayout.setVisibility(View.GONE);
               detailIcon.setImageResource(R.drawable.epaysdk_icon_orderinfo_show);
            }
         }

      }
   };
   private TextView amountText;
   private TextView handFeeText;
   private TextView orderNameText;
   private TextView platformText;
   private TextView orderIdText;
   private TextView orderTimeText;
   private TextView behaviorText;
   private TextView statusText;
   private TextView userNotesText;
   private RelativeLayout detailLayout;
   private ImageView detailIcon;
   private View payButton;
   private View detailToggle;

   @Override
   protected void onCreateSdkActivity(Bundle bundle) {
      PayController controller = (PayController) ControllerRouter.getController(decode(23, 26, -14393));
      if(controller != null) {
         // showOrderInfo is cleared every time this screen is created.
         controller.showOrderInfo = false;
      } else {
         // finish() does not return from this method, so the layout is still inflated and the
         // order request still sent.
         this.finish();
      }

      this.setContentView(R.layout.epaysdk_actv_order_info);
      this.bindViews();
      // Views are bound before the request starts, because the response callback writes straight
      // into these fields.
      this.loadOrderInfo();
   }

   private void loadOrderInfo() {
      JSONObject request = (new JsonBuilder()).build();
      NetCallback callback;
      // The request body is a default JsonBuilder object with no extra fields; the result arrives
      // in success as a QueryOrderInfo.
      HttpClient.startRequest(decode(0, 20, 7262), request, true, this, callback = new NetCallback() {
         @Override
         public void success(FragmentActivity fragmentActivity, Object result) {
            this.showInfo(fragmentActivity, (QueryOrderInfo) result);
         }

         public void showInfo(FragmentActivity fragmentActivity, QueryOrderInfo info) {
            // The amount gets a one-character prefix, and the hand fee is wrapped in a
            // five-character prefix and a two-character suffix, all decoded from the callback's
            // own table.
            amountText.setText(decode(0, 1, 1956) + info.order.orderAmount);
            handFeeText.setText(decode(1, 6, 678) + info.order.handFee + decode(6, 8, 6313));
            orderNameText.setText(info.order.orderName);
            platformText.setText(info.order.platformName);
            orderIdText.setText(info.order.orderId);
            orderTimeText.setText(info.order.orderTime);
            behaviorText.setText(info.order.behavior);
            userNotesText.setText(info.order.userNotes);
            statusText.setText(info.order.orderStatusDesc);

         }

         // This decode hides the outer one and reads only the callback's own 8-entry table.
         private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];

            for(int index = 0; index < end - start; ++index) {
               short value = encoded[start + index];
               chars[index] = (char)(key ^ value);
            }

            return new String(chars);
         }

         private static short[] encoded = new short[]{1929, 654, 24813, 31819, -28769, 646, 18922, -6240};
      });
   }

   private void bindViews() {
      this.amountText = (TextView)this.findViewById(R.id.tv_order_amount);
      this.handFeeText = (TextView)this.findViewById(R.id.tv_order_handfee);
      this.orderNameText = (TextView)this.findViewById(R.id.tv_order_name);
      this.platformText = (TextView)this.findViewById(R.id.tv_order_plat);
      this.orderIdText = (TextView)this.findViewById(R.id.tv_order_id);
      this.orderTimeText = (TextView)this.findViewById(R.id.tv_order_date);
      this.behaviorText = (TextView)this.findViewById(R.id.tv_order_behavior);
      this.statusText = (TextView)this.findViewById(R.id.tv_order_state);
      this.userNotesText = (TextView)this.findViewById(R.id.tv_order_userNote);
      this.detailLayout = (RelativeLayout)this.findViewById(R.id.rl_order_detail);
      this.detailIcon = (ImageView)this.findViewById(R.id.iv_order_detail);
      this.payButton = this.findViewById(R.id.btn_pay);
      this.detailToggle = this.findViewById(R.id.rl_detail);
      this.payButton.setOnClickListener(this.clickListener);
      this.detailToggle.setOnClickListener(this.clickListener);
   }

   @Override
   public void back(View view) {
      // The controller name here and the one in onCreateSdkActivity come from different slices and
      // keys of the class table, and each decodes to a 3-character name.
      PayController controller = (PayController) ControllerRouter.getController(decode(20, 23, 2788));
      if(controller != null) {
         // Without a controller a back press does nothing and the screen stays open; with one, the
         // abort event is left to the controller to handle.
         controller.deal(new BaseEvent(ErrorConstant.CUSTOM_CODE.USER_ABORT, this));
      }

   }

   @Override
   protected boolean isTransparentStatusBar() {
      return false;
   }

   // Decodes a string from the XOR-encoded table.
   private static String decode(int start, int end, int key) {
      char[] chars = new char[end - start];

      for(int index = 0; index < end - start; ++index) {
         short value = encoded[start + index];
         chars[index] = (char)(key ^ value);
      }

      return new String(chars);
   }

   private static short[] encoded = new short[]{7215, 7211, 7227, 7212, 7207, 7169, 7217, 7212, 7226, 7227, 7212, 7169, 7223, 7216, 7224, 7217, 7280, 7222, 7210, 7219, 2708, 2693, 2717, -14409, -14426, -14402};
}
