/*
 * Creates an order through JfGas and handles the JSON string passed to its callback. The callback
 * parses the response and reads the ids, names and price. It checks the response against the local
 * order, stores the price in the order's extend JSON, and copies any returned ids into the order.
 * When a channel order id is present, it also registers the product. A failed check marks the
 * order as failed and reports it to the SDK. Otherwise, the same JfGas instance continues the
 * processing.
 */
package com.netease.ntunisdk.base.function;

import android.text.TextUtils;

import com.netease.ntunisdk.base.JfGas;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.UniSdkUtils;

import java.util.HashMap;

import org.json.JSONObject;

public final class OrderCreateHelper {

    /**
     * 通过{@link JfGas}创建订单，并校验返回结果、更新订单信息。
     * <p>
     * 校验失败的订单置为错误状态并通过{@link SdkBase#checkOrderDone(OrderInfo)}通知；
     * 校验通过的订单交由{@link JfGas#processWhenJfSuc(JSONObject, OrderInfo)}继续处理。
     *
     * @param base       发起创建订单的SDK。
     * @param orderInfo  订单信息，返回结果会记录到其中。
     */
    public static void createOrder(final SdkBase base, final OrderInfo orderInfo) {
        JfGas jfGas = new JfGas(base);
        // The callback holds jfGas, base and orderInfo, so the JfGas that created the order also
        // finishes it.
        jfGas.createOrder(orderInfo, new JfGas.CreateOrderCallback() {
            
            private static short[] encodedStrings = {-4733,-4721,-4723,-4713,-4724,-4714,-4219,-4217,-4214,
            		-4214,-4220,-4217,-4219,-4211,-4172,-4221,-4203,-4205,-4214,-4206,-4132,-4154,-8841,-8865,
            		-8882,-8847,-8884,-8870,-8869,-8884,-10399,-10372,-5980,-5961,-5992,-5976,-5963,-5981,-5982,
            		-5963,-5970,-5981,-12256,-12248,-12248,-12253,-12236,-12242,-12253,-9407,-9398,-9405,-9396,
            		-9396,-9401,-9394,-9347,-9403,-9395,-9395,-9402,-9391,-9397,-9402,-8491,-8483,-8483,-8490,
            		-8511,-8485,-8484,-8492,-8483,-11463,-11470,-11461,-11468,-11468,-11457,-11466,-11515,-11459,
            		-11467,-11467,-11458,-11479,-11469,-11468,-11460,-11467,-5832,-5836,-5835,-5848,-5842,-5834,
            		-5826,-5848,-5835,-5676,-5668,-5668,-5673,-5696,-5670,-5667,-5675,-5668,-5741,-5668,-5695,-5741,
            		-5680,-5669,-5678,-5667,-5667,-5674,-5665,-5644,-5668,-5668,-5673,-5696,-5670,-5667,-5675,
            		-5668,-5741,-5670,-5667,-5691,-5678,-5665,-5670,-5673,-9031,-9035,-9033,-9043,-9034,-9044,
            		-8968,-9033,-9046,-8968,-9048,-9046,-9039,-9029,-9027,-8968,-9035,-9031,-9055,-9030,-9027,
            		-8968,-9039,-9034,-9042,-9031,-9036,-9039,-9028,-5840,-5832,-5832,-5837,-5852,-5826,-5837,
            		-5769,-5826,-5831,-5855,-5834,-5829,-5826,-5837,-8569,-8556,-8517,-8565,-8554,-8576,-8575,-8554,
            		-8563,-8576,-8508,-8563,-8566,-8558,-8571,-8568,-8563,-8576,-4868,-4870,-16024,-9419};
            
            @Override
            public void callbackResult(String jsonStr) {
                // Read before the try block because the same key both reads the price from the
                // response and writes it into the extend JSON.
                String priceKey = decodeString(0 , 6 ,-4638);
                String content = decodeString(6 , 22 , -4122);
                String TAG = decodeString(22 , 30 ,  -8898);
                UniSdkUtils.i(TAG, content + jsonStr);
                // Any Throwable, such as malformed JSON or an unparsable price, is only logged;
                // neither checkOrderDone nor processWhenJfSuc runs in that case.
                try {
                    JSONObject data = new JSONObject(jsonStr);
                    // optString returns an empty string for a missing key, so absent fields fail
                    // the TextUtils.isEmpty checks below instead of being null.
                    String orderId        = data.optString(decodeString(30 , 32 , -10478));  
                    String cpOrderId      = data.optString(decodeString(32 , 42 , -5945));  
                    String progId         = data.optString(decodeString(42 , 49 , -12217));  
                    String channelOrderId = data.optString(decodeString(49 , 64 , -9438));  
                    String gameName       = data.optString(decodeString(64 , 73 , -8526));  
                    String price          = data.optString(priceKey);  
                    // 价格无法解析时抛出异常，直接结束处理
                    double jfPriceVal = Float.parseFloat(price);
                    String progName       = data.optString(decodeString(73 , 90 , -11430));  
                    String sdkOrderId     = data.optString(decodeString(90 , 99 , -5797));  
                    
                    String errMsg = null;
                    // Checks run in order and only the first failure sets errMsg: cp order id,
                    // then product id, then a name in at least one of the two name fields.
                    if (TextUtils.isEmpty(cpOrderId) || !cpOrderId.equals(orderInfo.getCpOrderId())) {
                        errMsg = decodeString(180 , 198 , -8476);  
                    } else if (TextUtils.isEmpty(progId) || !progId.equals(orderInfo.getProductId())) {
                        errMsg = decodeString(165 , 180 , -5801);  
                    } else if (TextUtils.isEmpty(gameName) && TextUtils.isEmpty(progName)) {
                        errMsg = decodeString(99 , 136 , -5709);  
                    } else {
                        // The expected total is unit price times count; for example, price 6 and
                        // count 2 give 12. A mismatch only logs a warning and does not fail the
                        // order.
                        double localPriceVal = orderInfo.getProductPrice() * orderInfo.getCount();
                        if (jfPriceVal != localPriceVal) {
                            UniSdkUtils.w(TAG, decodeString(136 , 165 ,  -9000));  
                        }
                    }

                    if (!TextUtils.isEmpty(price)) {
                        try {
                            // The price is stored even when a check has failed. An empty value, or
                            // one whose first and last characters do not match the expected
                            // delimiters, is replaced by a default before parsing. If parsing
                            // still fails, the extend JSON is left unchanged and processing
                            // continues.
                            String extJson = orderInfo.getExtendJson();
                            if (TextUtils.isEmpty(extJson)) extJson = decodeString(198 , 200 ,-4985);  
                            extJson = extJson.trim();
                            if (!extJson.startsWith(decodeString(200 , 201 , -16109)) || !extJson.endsWith(decodeString(201 , 202 , -9400))) extJson = decodeString(198 , 200 ,-4985);  
                            JSONObject extJsonObj = new JSONObject(extJson);
                            extJsonObj.putOpt(priceKey, price);  
                            orderInfo.setExtendJson(extJsonObj.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Only non-empty ids overwrite the ones already in the order.
                    if (!TextUtils.isEmpty(orderId)) orderInfo.setOrderId(orderId);
                    if (!TextUtils.isEmpty(sdkOrderId)) orderInfo.setSdkOrderId(sdkOrderId);
                    if (!TextUtils.isEmpty(channelOrderId)) {
                        // The response's name is preferred, and the order's own name is used only
                        // when it is empty.
                        String productName = (!TextUtils.isEmpty(progName)) ? progName : orderInfo.getProductName();
                        HashMap<String, String> orderIdMap = new HashMap<String, String>();
                        // The channel order id is keyed by this order's channel when the product
                        // is registered.
                        orderIdMap.put(orderInfo.getOrderChannel(), channelOrderId);
                        OrderInfo.regProduct(progId, productName, orderInfo.getProductPrice(), orderInfo.getProductExchangeRatio(), orderIdMap);
                    }
                    if (!TextUtils.isEmpty(errMsg)) {
                        // Status 3 marks the failure; the reason is set before checkOrderDone so
                        // the SDK receives both.
                        orderInfo.setOrderStatus(3);
                        orderInfo.setOrderErrReason(errMsg);
                        base.checkOrderDone(orderInfo);
                    } else {
                        jfGas.processWhenJfSuc(data, orderInfo);
                    }
                } catch (Throwable e) {
                    // Prefixing an empty string keeps the log text non-null when getMessage
                    // returns null.
                    UniSdkUtils.w(TAG,  "" + e.getMessage());
                }
            }
            
            // Same XOR decoding as elsewhere, but over this callback's own array.
            private  String decodeString(int start,int end,int key){
        		    	char[] temp = new char[end-start];
        				for(int i=0;i<end-start;i++){
        			    	temp[i]=(char) (encodedStrings[i+start] ^ key);
        				}
        				return new String(temp);
        			}
        });
    }
	    
}
