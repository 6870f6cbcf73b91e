/*
 * Stand-in for the Yixin SDK's entry Activity (not served): the Activity that Yixin starts with
 * its answer hands the Intent to getIYXAPI().handleIntent and then ends.
 */
package im.yixin.sdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public abstract class BaseYXEntryActivity extends Activity implements IYXAPIEventHandler {
    protected abstract IYXAPI getIYXAPI();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IYXAPI api = getIYXAPI();
        if (api != null) api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        IYXAPI api = getIYXAPI();
        if (api != null) api.handleIntent(intent, this);
        finish();
    }
}
