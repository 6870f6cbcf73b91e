/*
 * Queries the combination order for the current customer data. On success it points that data's
 * orderId at the returned sub order id before handing control to the subclass. query records the
 * main order id in PayData first, so the original id survives the rewrite. Subclasses supply
 * querySuccess and queryFailed as the two outcomes.
 */
package com.netease.epay.sdk.base_pay.biz;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.model.CombinationEpayOrder;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONObject;

public abstract class QueryCombinationEpayOrder {
    
    /**
     * The bus comes from the controller when one is given and from BaseData otherwise. The params
     * are built before orderId can change, so the request carries the original id.
     */
    public void query(FragmentActivity activity,BaseController controller){
        CustomerDataBus bus = null;
        if(controller != null)
            bus = controller.getBus();
        else
            bus = BaseData.getBus();
        JSONObject params = new JsonBuilder().bus(bus).build();

        PayData.mainOrderId = bus.orderId;
        CustomerDataBus requestBus = bus;
        NetCallback<CombinationEpayOrder> callback = new NetCallback<CombinationEpayOrder>() {
            @Override
            public void success(FragmentActivity activity, CombinationEpayOrder data) {
                // An empty sub order id leaves the bus unchanged, but querySuccess still runs.
                if(!TextUtils.isEmpty(data.merchantWalletSubOrderId))
                    requestBus.orderId = data.merchantWalletSubOrderId;
                querySuccess();
            }

            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse resp) {
                // The default failure handling runs first, then the subclass hook.
                super.onUnhandledFail(activity, resp);
                queryFailed(resp);
            }
        };
        String url = decodeString(0,32,5843);
        HttpClient.startRequest(url, params, false, activity, callback);
    }
    
    protected abstract void queryFailed(NewBaseResponse resp);

    protected abstract void querySuccess();

    /**
     * The request url is built from all 32 entries, XOR-ed with the key passed at the call site.
     */
    private static short[] encodedChars = new short[]{5810, 5815, 5815, 5772, 5822, 5814, 5793, 5808, 5819, 5810, 5821, 5799, 5764, 5810, 5823, 5823, 5814, 5799, 5772, 5792, 5798, 5809, 5772, 5820, 5793, 5815, 5814, 5793, 5885, 5819, 5799, 5822};

    private static String decodeString(int skip,int returnSize,int key){
        char[] result = new char[returnSize - skip];

        for (int i = 0; i < returnSize - skip; i++)
        {
            result[i] = (char)(key ^ encodedChars[skip + i]);
        }

        return new String(result);
    }
}
