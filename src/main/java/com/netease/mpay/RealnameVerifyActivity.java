/*
 * Runs a web-view page for real-name verification of one stored account and reports an integer
 * outcome to the intent's callback. onCreate opens an AccountStore keyed by getFirst(), looks up
 * the Record keyed by getSecond(), and either ends at once with 999 or loads the page. The page
 * callbacks onRealnameVerify and onVerify both go through saveVerifyResult, which records the
 * verified flag and persists account.active. closeWindow then turns those two flags into 2, 1 or
 * 0. The store and account fields are only assigned in onCreate, so every later callback relies on
 * it having run and found an account.
 */
package com.netease.mpay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.account.cache.AccountStore;
import com.netease.mpay.cache.model.Record;
import com.netease.mpay.intent.IntentArgs;
import com.netease.mpay.intent.RealnameIntent;
import com.netease.mpay.login.IntentTypes;
import com.netease.mpay.widget.webview.BaseWebViewPresenter;

import org.json.JSONException;
import org.json.JSONObject;

public class RealnameVerifyActivity extends BaseWebViewPresenter {
    private static short[] STRINGS = {-23950, -23945, -23965, -23962, -23949, -23966, -23965};
    private AccountStore store;
    private Record account;
    /**
     * Reset in onCreate and only ever set to true by saveVerifyResult; it alone decides the result
     * 2 in closeWindow.
     */
    private boolean verified;

    // Decodes an entry of the XOR-encoded string table.
    private static String str(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (STRINGS[start + index] ^ key);
        }
        return new String(chars);
    }
    
    public RealnameVerifyActivity(FragmentActivity activity) {
        super(activity);
    }
    
    /**
     * A false argument never clears an earlier true, yet the account is still marked active, so
     * any page report, even one that failed to parse, leads to a result of 0 rather than 1.
     */
    private void saveVerifyResult(boolean verified) {
        if (verified) {
            this.verified = true;
        }
        // Writes only when the flag actually flips, so repeated reports do not save the record
        // again.
        if (!account.active) {
            account.active = true;
            store.getRecordStore().saveAccount(account, ((RealnameIntent) intentArgs).getSecond(), account.visible);
        }
    }
    
    @Override
    protected IntentArgs parseArgs(Intent intent) {
        return wrapIntent(intent);
    }
    
    protected RealnameIntent wrapIntent(Intent intent) {
        return new RealnameIntent(intent);
    }
    
    @Override
    protected BaseWebViewPresenter.Params createParams() {
        return new BaseWebViewPresenter.Params(((RealnameIntent) intentArgs).getArgs());
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTitle(activity.getString(R.string.netease_mpay__set_realname));
    
        CompatUtils.hideActionBar(activity, activity.getWindow());
        verified = false;
        
        store = new AccountStore(activity, ((RealnameIntent) intentArgs).getFirst());
        account = store.getRecordStore().getAccount(((RealnameIntent) intentArgs).getSecond());
        // A missing record or an empty subtitle ends the screen before any page loads; the return
        // keeps load from running on a finished activity.
        if (account == null || TextUtils.isEmpty(account.subtitle)) {
            if (((RealnameIntent) intentArgs).callback != null) {
                ((RealnameIntent) intentArgs).callback.onFinish(999);
            }
            activity.finish();
            return;
        }
        
        load(new IntentTypes(activity, ((RealnameIntent) intentArgs).getFirst(), ((RealnameIntent) intentArgs).getSecond(),
                IntentTypes.LoginLabelType.REALNAME));
    }

    @Override
    public void closeWindow() {
        super.closeWindow();
        if (((RealnameIntent) intentArgs).callback != null) {
            int result;
            // Precedence is verified, then inactive, then active: onVerify gives 2, an unverified
            // report gives 0 because it marked the account active, and closing with no report
            // gives 1 only if the account was stored inactive.
            if (account == null) {
                result = 999;
            } else {
                if (verified) {
                    result = 2;
                } else {
                    if (!account.active) {
                        result = 1;
                    } else {
                        result = 0;
                    }
                }
            }
            ((RealnameIntent) intentArgs).callback.onFinish(result);
        }
    }
    
    @Override
    public void onRealnameVerify(String verified) {
        boolean v = false;
        // Any parse failure is only logged and leaves v false, and saveVerifyResult still runs
        // afterwards.
        try {
            JSONObject jsonObject = new JSONObject(verified);
            // The key is the seven characters from the table; a missing or non-boolean value
            // yields false.
            v = jsonObject.optBoolean(str(0, 7, -24057), false);
        } catch (JSONException e) {
            Logger.log(e);
        } catch (Exception e) {
            Logger.log(e);
        }
        
        saveVerifyResult(v);
    }
    
    @Override
    public void onVerify(String token) {
        // The token is ignored; this path counts as verified and closes immediately, so the
        // callback receives 2.
        saveVerifyResult(true);
        closeWindow();
    }
}
