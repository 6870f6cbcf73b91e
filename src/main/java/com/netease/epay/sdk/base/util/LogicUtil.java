/*
 * Helpers shared by the wallet flows: JSON building, showing fragments on an SDK activity, the
 * soft keyboard, formatting of numbers for display, the request factor and signed parameters that
 * requests carry, the risk and security data of the device (collected again when the Wi-Fi
 * changes), and ending a pay flow.
 */
package com.netease.epay.sdk.base.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.netease.epay.brick.dfs.DFSClient;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.base.model.SupportBanks;
import com.netease.epay.sdk.base.model.SupportCardTypeObj;
import com.netease.epay.sdk.base.receiver.NetBroadCast;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogicUtil {
    // the application, kept by the first call that has a context; getStringByRes reads it
    private static Context appContext;
    // the supported banks the server gave last, for the bank picker
    private static List<SupportCardTypeObj> lastSupportBanks = new ArrayList<>();
    // the application whose network changes NetBroadCast hears (registered with the first collection)
    private static Context watchedApp;
    // a mainland mobile number inside a text
    private static final Pattern PHONE = Pattern.compile("1[3-9]\\d{9}|\\d{3,4}-\\d{7,8}|\\d{3}-\\d{3}-\\d{4}");

    /** Puts a value, leaving the object as it is when the key is null. */
    public static void jsonPut(JSONObject json, String key, Object value) {
        if (json == null || key == null) {
            return;
        }
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Shows a fragment on the activity: a dialog fragment as a dialog, any other on top. */
    public static void showFragmentInActivity(Fragment fragment, FragmentActivity activity) {
        showFragmentWithConfig(fragment, fragment == null ? null : fragment.getClass().getSimpleName(), activity, false, false);
    }

    /**
     * Shows a fragment under the tag; addToBackStack keeps it for the back key, allowStateLoss lets
     * it be shown after the activity saved its state.
     */
    public static void showFragmentWithConfig(Fragment fragment, String tag, FragmentActivity activity,
                                              boolean addToBackStack, boolean allowStateLoss) {
        if (fragment == null || activity == null || activity.isFinishing()) {
            return;
        }
        keepContext(activity);
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment old = manager.findFragmentByTag(tag);
        if (old != null && old != fragment) {
            transaction.remove(old);
        }
        if (fragment instanceof DialogFragment) {
            transaction.add(fragment, tag);
        } else {
            transaction.add(android.R.id.content, fragment, tag);
        }
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        if (allowStateLoss) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
    }

    /** Shows a fragment and hides the others of the activity; they come back on back. */
    public static void showFragmentWithHide(Fragment fragment, FragmentActivity activity, boolean allowStateLoss) {
        if (fragment == null || activity == null || activity.isFinishing()) {
            return;
        }
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        for (Fragment shown : activity.getSupportFragmentManager().getFragments()) {
            if (shown != fragment && shown.isVisible()) {
                transaction.hide(shown);
            }
        }
        String tag = fragment.getClass().getSimpleName();
        if (fragment instanceof DialogFragment) {
            transaction.add(fragment, tag);
        } else {
            transaction.add(android.R.id.content, fragment, tag);
        }
        transaction.addToBackStack(tag);
        if (allowStateLoss) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
    }

    /** Removes every fragment the activity shows. */
    public static void clearAllFragments(FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        List<Fragment> fragments = manager.getFragments();
        if (fragments.isEmpty()) {
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        for (Fragment fragment : fragments) {
            transaction.remove(fragment);
        }
        transaction.commitAllowingStateLoss();
    }

    public static void showSoftInput(final EditText editText) {
        if (editText == null) {
            return;
        }
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideSoftInput(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** The activity a view is shown in, or null. */
    public static Activity getActivityFromView(View view) {
        Context context = view == null ? null : view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static void finishActivity(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /** Ends a pay flow's state: closes the SDK screens and drops the flow's data. */
    public static void finishPay() {
        FrameworkActivityManager.getInstance().popAndFinishAllActivityExceptKeeps();
        resetCacheData();
    }

    /** Drops the data a flow left, before the next flow starts. */
    public static void resetCacheData() {
        BaseData.riskTouchArray = new org.json.JSONArray();
        BaseData.extraH5Data = null;
    }

    /** A phone number shown as 138****1234; a short or empty text stays as it is. */
    public static String formatPhoneNumber(String phone) {
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /** The first phone number in a text, or null. */
    public static String catchPhoneNum(String text) {
        if (text == null) {
            return null;
        }
        Matcher matcher = PHONE.matcher(text);
        return matcher.find() ? matcher.group() : null;
    }

    /** A number with thousands separators, such as 12,345; a text that is no number stays. */
    public static String getSplitNum(String number) {
        try {
            return String.format("%,d", Long.parseLong(number));
        } catch (NumberFormatException e) {
            return number;
        }
    }

    /** An amount as a BigDecimal; zero when it is empty or no number. */
    public static BigDecimal getBigDecimalFromString(String amount) {
        try {
            return new BigDecimal(amount);
        } catch (Exception e) {
            return BigDecimal.ZERO;
        }
    }

    /**
     * True when a card holder's name has a character that the bank's name rule asks to confirm:
     * anything but Chinese characters, letters and the middle dot.
     */
    public static boolean isCMBUserNameInRegex(String name) {
        return name != null && !name.matches("[\\u4e00-\\u9fa5A-Za-z·•]*");
    }

    public static String getStringByRes(int resId, Object... args) {
        if (appContext == null) {
            return "";
        }
        return args.length == 0 ? appContext.getString(resId) : appContext.getString(resId, args);
    }

    /**
     * The card types that the server's bank list supports, or those of one bank when given; the
     * list is kept for the bank picker (getLastSupportBanks).
     */
    public static ArrayList<SupportCardTypeObj> getSupportBanks(List<SupportBanks> supportBanks, String bankId) {
        ArrayList<SupportCardTypeObj> list = new ArrayList<>();
        lastSupportBanks = list;
        if (supportBanks == null) {
            return list;
        }
        for (SupportBanks banks : supportBanks) {
            if (banks != null && (bankId == null || TextUtils.equals(bankId, banks.bankId))) {
                list.add(new SupportCardTypeObj(banks));
            }
        }
        return list;
    }

    public static List<SupportCardTypeObj> getLastSupportBanks() {
        return lastSupportBanks;
    }

    /** The objects of a JSON array text; empty for a text that is no array. */
    public static <T> ArrayList<T> json2Array(String json, Class<T> cls) {
        ArrayList<T> list = new ArrayList<>();
        try {
            for (com.google.gson.JsonElement element : com.google.gson.JsonParser.parseString(json).getAsJsonArray()) {
                list.add(SdkGson.getGson().fromJson(element, cls));
            }
        } catch (RuntimeException e) {
            // no array: an empty list
        }
        return list;
    }

    /** The risk factor that pay and card requests carry for the flow of the bus. */
    public static JSONObject getFactor(CustomerDataBus bus) {
        JSONObject factor = new JSONObject();
        if (bus != null) {
            jsonPut(factor, "orderId", bus.orderId);
            jsonPut(factor, "sessionId", bus.sessionId);
        }
        jsonPut(factor, "deviceId", BaseData.deviceId);
        jsonPut(factor, "touch", BaseData.riskTouchArray);
        return factor;
    }

    /** Puts the values to sign into the request, each signed as one string. */
    public static void encryptSignParams(JSONObject json, Map<String, String> params) {
        if (json == null || params == null) {
            return;
        }
        StringBuilder sign = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            jsonPut(json, entry.getKey(), entry.getValue());
            sign.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue()).append('&');
        }
        jsonPut(json, "sign", DigestUtil.getMD5(sign.toString()));
    }

    /** Collects the device's risk data that requests carry. */
    public static void initRiskInfo(JSONObject extra, Context context) {
        if (context == null) {
            return;
        }
        keepContext(context);
        BaseData.riskInfo = DFSClient.getDeviceInfo(context, extra);
    }

    /** Collects the security data of the device: its fingerprint and risk data. */
    public static void initSecruityInfo(Context context) {
        if (context == null) {
            return;
        }
        BaseData.getNewFp(context, false);
        initRiskInfo(null, context);
        watchNetwork(context);
    }

    /**
     * Has NetBroadCast hear the network's changes (its action, as it reads it), once for the
     * application; it collects the risk data again when the Wi-Fi changes.
     */
    private static synchronized void watchNetwork(Context context) {
        Context app = context.getApplicationContext();
        if (app == watchedApp) {
            return;
        }
        watchedApp = app;
        IntentFilter filter = new IntentFilter(ControllerJsonBuilder.keyOf(NetBroadCast.class.getName(), "decodeString", null, 0, 36, 32734));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            app.registerReceiver(new NetBroadCast(), filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            app.registerReceiver(new NetBroadCast(), filter);
        }
    }

    /**
     * Whether to offer fingerprint pay: 1 when the server's switch is on and the device has a
     * fingerprint sensor, else 0.
     */
    public static int isShowOpenFinger(boolean serverSwitch, Context context) {
        return serverSwitch && context != null
                && context.getPackageManager().hasSystemFeature("android.hardware.fingerprint") ? 1 : 0;
    }

    /** Code meant for the wallet app itself runs only there and in the SDK's own build. */
    public static boolean canOnlyAppExecuteCode(Application application) {
        return application != null && (AppUtils.isEpayApp(application) || AppUtils.isEpaySDK(application));
    }

    private static void keepContext(Context context) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
        }
    }
}
