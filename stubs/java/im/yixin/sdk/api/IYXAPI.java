/*
 * Stand-in for the Yixin SDK's entry point (not served): register the app, send a request to
 * Yixin, and hand an Intent that Yixin sent back to a handler.
 */
package im.yixin.sdk.api;

import android.content.Intent;

public interface IYXAPI {
    boolean registerApp();

    boolean sendRequest(BaseReq req);

    boolean handleIntent(Intent intent, IYXAPIEventHandler handler);
}
