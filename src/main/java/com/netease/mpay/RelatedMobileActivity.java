/*
 * Runs a web-view page for linking a mobile number to one stored account and hands the caller a
 * User when the page closes. onCreate opens an AccountStore keyed by getFirst(), looks up the
 * Record keyed by getSecond(), and either ends with a null result or loads the page. While it is
 * open the page reports a count through onVerifyRelatedMobile, which updates account.count and
 * saves it. closeWindow then builds the User from the stored session's id and that same
 * account object, so the caller sees any count saved meanwhile.
 */
package com.netease.mpay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.account.cache.AccountStore;
import com.netease.mpay.cache.model.Record;
import com.netease.mpay.intent.IntentArgs;
import com.netease.mpay.intent.MobileBindIntent;
import com.netease.mpay.login.IntentTypes;
import com.netease.mpay.widget.webview.BaseWebViewPresenter;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RelatedMobileActivity extends BaseWebViewPresenter {
    private static short[] STRINGS = {31375, 31373, 31360, 31371, 31374, 31367, 31421, 31360, 31371, 31372, 31366,
            31421, 31377, 31382, 31363, 31382, 31383, 31377};
    private AccountStore store;
    private Record account;

    // Decodes an entry of the XOR-encoded string table.
    private static String str(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (STRINGS[start + index] ^ key);
        }
        return new String(chars);
    }
    
    public RelatedMobileActivity(FragmentActivity activity) {
        super(activity);
    }
    
    @Override
    protected IntentArgs parseArgs(Intent intent) {
        return wrapIntent(intent);
    }
    
    protected MobileBindIntent wrapIntent(Intent intent) {
        return new MobileBindIntent(intent);
    }
    
    @Override
    protected BaseWebViewPresenter.Params createParams() {
        return new BaseWebViewPresenter.Params(((MobileBindIntent) intentArgs).getArgs());
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTitle(activity.getString(R.string.netease_mpay__set_related_mobile));
    
        CompatUtils.hideActionBar(activity, activity.getWindow());
        
        store = new AccountStore(activity, ((MobileBindIntent) intentArgs).getFirst());
        account = store.getRecordStore().getAccount(((MobileBindIntent) intentArgs).getSecond());
        // A missing record or empty subtitle reports null to the callback and ends the screen; the
        // return keeps load from running.
        if (account == null || TextUtils.isEmpty(account.subtitle)) {
            if (((MobileBindIntent) intentArgs).callback != null) {
                ((MobileBindIntent) intentArgs).callback.onFinish(null);
            }
            activity.finish();
            return;
        }
        
        load(new IntentTypes(activity, ((MobileBindIntent) intentArgs).getFirst(), ((MobileBindIntent) intentArgs).getSecond(),
                IntentTypes.LoginLabelType.RELATED_MOBILE));
    }
    
    @Override
    public void closeWindow() {
        super.closeWindow();
        // The User pairs the stored session's id with the account object, including any
        // count changed by the page.
        if (((MobileBindIntent) intentArgs).callback != null) {
            ((MobileBindIntent) intentArgs).callback.onFinish(new User(store.getSessionStore().load().id, account));
        }
    }
    
    @Override
    public void onVerifyRelatedMobile(String replyCount) {
        try {
            // Malformed JSON throws JSONException and a null input or account throws
            // NullPointerException; both are only logged and leave the stored count unchanged.
            JSONObject jsonObject = (JSONObject) new JSONTokener(replyCount).nextValue();
            // The key is the eighteen characters from the table; a missing field yields 0, which
            // resets a different stored count to 0.
            int countValue = jsonObject.optInt(str(0, 18, 31458), 0);
            // Saves only on change: with 1 stored, a report of 2 writes the record, and a second
            // report of 2 writes nothing.
            if (account.count != countValue) {
                account.count = countValue;
                store.getRecordStore().saveAccount(account, ((MobileBindIntent) intentArgs).getSecond(), account.visible);
            }
        } catch (JSONException e) {
            Logger.log(e);
        } catch (NullPointerException e) {
            Logger.log(e);
        }
    }
}
