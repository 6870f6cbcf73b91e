/*
 * Handles WeChat payment inside the link-pay view. retry asks the server for the order again
 * through PayOrderTask; on success it routes to handlePayError when the cloud game is both ready
 * and running, and to handlePayResponse otherwise. handlePayResponse switches on payType: 2 loads
 * a web link, and 4 sends a WeChat PayReq through a TaskGate and moves the presenter to the
 * QUERY_RESULT stage. handlePayError reports the event, then loads the link with extra JSON info
 * or falls back to handlePayResponse. canShowPage is true for a ready cloud game and otherwise
 * depends on WeixinChecker.
 */
package com.netease.mpay;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.auth.WeixinHandlerActivity;
import com.netease.mpay.bridge.MPayBridge;
import com.netease.mpay.intent.ChannelPayArgs;
import com.netease.mpay.intent.IntentResult;
import com.netease.mpay.login.PayOrderTask;
import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.server.response.LinkResponse;
import com.netease.mpay.server.response.PayLinkResponse;
import com.netease.mpay.server.response.PayOrderResponse;
import com.netease.mpay.server.response.WeixinPayResponse;
import com.netease.mpay.widget.MCountTracker;
import com.netease.mpay.widget.ViewUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class WeixinPayHandler extends AbstractLinkPayView {
    public WeixinPayHandler(FragmentActivity activity) {
        super(activity);
    }

    @Override
    protected void retry() {
        // The order is fetched again with the current ((ChannelPayArgs) intentArgs).orderId and the ChannelPayArgs's game
        // id, user id and distinctId.
        new PayOrderTask(
                activity,
                ((ChannelPayArgs) intentArgs).getGameId(),
                ((ChannelPayArgs) intentArgs).getUserId(),
                ((ChannelPayArgs) intentArgs).orderId,
                ((ChannelPayArgs) intentArgs).extra,
                new ApiCallback<PayOrderResponse>() {
                    @Override
                    public void onFailure(ApiCallback.ErrorType errType, String errMsg) {
                        showError(errType, errMsg);
                    }

                    @Override
                    public void onSuccess(PayOrderResponse response) {
                        // Both cloud checks must hold; a ready but not running cloud game still
                        // takes the direct path.
                        if (MPayBridge.getInstance().isCloudGameReady() && MPayBridge.getInstance().isCloudRunning()) {
                            handlePayError(response, ((ChannelPayArgs) intentArgs).extra);
                        } else {
                            handlePayResponse(response);
                        }
                    }
                }
        ).execute();
    }

    protected void handlePayResponse(PayOrderResponse response) {
        // Only payType 2 and 4 are handled; any other value does nothing.
        switch (response.payType) {
            case 2: {
                // The cast assumes a payType 2 response is a PayLinkResponse; any other class
                // throws ClassCastException.
                PayLinkResponse payLink = (PayLinkResponse) response;
                loadLink(new LinkResponse(payLink.url, payLink.params));
                break;
            }
            case 4: {
                // The gate is kept in linkTask and started with the response; checkCondition
                // returns true only when the request was sent without a Throwable.
                linkTask = new ViewUtils.TaskGate<WeixinPayResponse>() {
                    @Override
                    public boolean checkCondition(WeixinPayResponse response) {
                        try {
                            WeixinHandlerActivity.registerApp(response.appId);
                            // The API is created with a null app id and registered with
                            // response.appId on the next line.
                            IWXAPI weixinApi = WXAPIFactory.createWXAPI(activity, null);
                            weixinApi.registerApp(response.appId);

                            PayReq req = new PayReq();
                            // Every payment field is copied one to one from the server's
                            // WeixinPayResponse.
                            req.appId = response.appId;
                            req.partnerId = response.partnerId;
                            req.prepayId = response.prepayId;
                            req.packageValue = response.packageValue;
                            req.nonceStr = response.nonceStr;
                            req.timeStamp = response.timeStamp;
                            req.sign = response.sign;

                            weixinApi.sendReq(req);
                            return true;
                        } catch (Throwable t) {
                            Logger.log(t);
                            return false;
                        }
                    }

                    @Override
                    public void onExecute() {
                        // Unregisters the WeChat app and reports the result as unknown at the
                        // QUERY_RESULT stage, so that the caller queries the order.
                        WeixinHandlerActivity.unRegisterApp();
                        presenter.notifyUnknown(IntentResult.LoginStage.QUERY_RESULT);
                    }
                };
                linkTask.start(response);
                break;
            }
        }
    }

    protected void handlePayError(PayOrderResponse response, String distincId) {
        // Cloud-game path: the event name is built once, reported with the distinct id, and reused
        // in the JSON below.
        Logger.info(decodeString(0, 37, 6397));
        String eventName = decodeString(37, 42, 8752);
        MCountTracker.reportDoubleValue(activity, eventName, distincId);
        if (response instanceof PayLinkResponse) {
            PayLinkResponse linkRes = (PayLinkResponse) response;
            // If a put throws, the error is only logged and the partly filled object is still
            // passed on.
            JSONObject additionInfoJson = new JSONObject();
            try {
                additionInfoJson.put(decodeString(42, 43, 9652), eventName);
                additionInfoJson.put(decodeString(43, 46, 9910), linkRes.url);
            } catch (Exception e) {
                Logger.log(e);
            }
            Logger.info(decodeString(46, 91, 4276) + additionInfoJson.toString());
            // The link is loaded with the JSON info and the distinct id.
            loadLinkWithParams(new LinkResponse(linkRes.url, linkRes.params), additionInfoJson, distincId);
        } else {
            // A response that is not a PayLinkResponse is logged, reported as an action and then
            // handled like a direct payment.
            Logger.info(decodeString(91, 147, 4986));
            MCountTracker.reportAction(activity, eventName, distincId, decodeString(147, 151, 7753));
            handlePayResponse(response);
        }
    }

    @Override
    boolean canShowPage() {
        // A ready cloud game counts as supported even when WeixinChecker would say WeChat is
        // unavailable.
        if (MPayBridge.getInstance().isCloudGameReady()) {
            return true;
        }
        return WeixinChecker.isAvailable(activity);
    }
    
    // Decodes an XOR-masked string from encodedChars.
    private static String decodeString(int start, int end, int key) {
        // Ranges used are 0–37, 37–42, 42–43, 43–46, 46–91, 91–147 and 147–151, which cover all
        // 151 entries.
        char[] chars = new char[end - start];
        for(int index = 0; index < end - start; ++index) {
            chars[index] = ((char) (encodedChars[start + index] ^ key));
        }
        return new String(chars);
    }

    private static short[] encodedChars={6288, 6285, 6300, 6276, 6352, 6302, 6289, 6290, 6280, 6297, 6353, 6300, 6285, 6285, 6289, 6276, 6317, 6300, 6276, 6314, 6292, 6281, 6293, 6328, 6277, 6296, 6302, 6280, 6281, 6290, 6287, 6353, 6286, 6281, 6300, 6287, 6281, 8768, 8785, 8777, 8824, 8709, 9689, 9923, 9924, 9946, 4313, 4292, 4309, 4301, 4249, 4311, 4312, 4315, 4289, 4304, 4248, 4309, 4292, 4292, 4312, 4301, 4324, 4309, 4301, 4323, 4317, 4288, 4316, 4337, 4300, 4305, 4311, 4289, 4288, 4315, 4294, 4248, 4291, 4300, 4292, 4309, 4301, 28269, 24101, 20167, 17220, 26160, 30148, 29658, 4238, 4887, 4874, 4891, 4867, 4951, 4889, 4886, 4885, 4879, 4894, 4950, 4891, 4874, 4874, 4886, 4867, 4906, 4891, 4867, 4909, 4883, 4878, 4882, 4927, 4866, 4895, 4889, 4879, 4878, 4885, 4872, 4950, 4872, 4895, 4873, 4874, 23927, 30037, 4909, 4895, 4883, 4866, 4883, 4884, 4914, 4943, 4906, 4891, 4867, 4904, 4895, 4873, 4874, 26110, 18660, 23793, 7727, 7720, 7712, 7717};
}
