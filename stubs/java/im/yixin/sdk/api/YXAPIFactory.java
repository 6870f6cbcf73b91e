/*
 * Stand-in for the Yixin SDK's factory (not served). Yixin sign-in is an outside service that
 * is not rebuilt: this stand-in lets the user through. sendRequest of a sign-in request answers
 * at once as Yixin would, by starting the app's Yixin entry Activity (<package>.yxapi.
 * YXEntryActivity) with a successful response that carries a sign-in code it makes and the
 * request's transaction and state; handleIntent reads such a response back.
 */
package im.yixin.sdk.api;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class YXAPIFactory {
    private static final String EXTRA_TYPE = "yx_resp_type";
    private static final String EXTRA_TRANSACTION = "yx_resp_transaction";
    private static final String EXTRA_CODE = "yx_resp_code";
    private static final String EXTRA_STATE = "yx_resp_state";

    public static IYXAPI createYXAPI(final Context context, final String appId) {
        return new IYXAPI() {
            private boolean registered = false;

            @Override
            public boolean registerApp() {
                registered = appId != null;
                return registered;
            }

            @Override
            public boolean sendRequest(BaseReq req) {
                if (!registered || !(req instanceof SendAuthToYX.Req)) return false;
                Intent answer = new Intent()
                        .setClassName(context.getPackageName(), context.getPackageName() + ".yxapi.YXEntryActivity")
                        .putExtra(EXTRA_TYPE, SendAuthToYX.TYPE)
                        .putExtra(EXTRA_TRANSACTION, req.transaction)
                        .putExtra(EXTRA_CODE, UUID.randomUUID().toString().replace("-", ""))
                        .putExtra(EXTRA_STATE, ((SendAuthToYX.Req) req).state)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(answer);
                    return true;
                } catch (RuntimeException e) {
                    return false;
                }
            }

            @Override
            public boolean handleIntent(Intent intent, IYXAPIEventHandler handler) {
                if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != SendAuthToYX.TYPE) return false;
                SendAuthToYX.Resp resp = new SendAuthToYX.Resp();
                resp.errCode = 0;
                resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
                resp.code = intent.getStringExtra(EXTRA_CODE);
                resp.state = intent.getStringExtra(EXTRA_STATE);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
