/*
 * Hosts a WebViewFragment that loads either a URL or posted form data. The static launch methods
 * store the page source, title options and help address as Intent extras. They also save the
 * caller's stack trace in a static field. onCreate copies the extras into fields before the base
 * class creates the activity, and getFirstFragment uses those fields to build the fragment. When
 * neither a URL nor form data is present, an error dialog is shown and an error report carrying
 * the stack trace is sent. When the activity is destroyed, optional extras decide whether
 * SdkExitKeeper is told the SDK exited with a failure.
 */
package com.netease.epay.sdk.base.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.core.SdkExitKeeper;
import com.netease.epay.sdk.datac.DataPointCaches;
import com.netease.epay.sdk.datac.SWBuilder;
import com.netease.epay.sdk.datac.soldier.PacManHelper;
import com.netease.epay.sdk.datac.soldier.Watch;

/**
 * 显示http或string流的Activity
 */
public class WebViewActivity extends FragmentLayoutActivity {
    private static String ACTION_URL_ERROR;
    private static String CODE_URL_ERROR;

    /**
     * Read only from the launching Intent; they are not written to saved instance state.
     */
    private String url, postFormData, titleName, helpAddress;
    private boolean isNeedTitle, isNeedSecondTitle, isNeedBack;

    /**
     * Loads posted form data instead of a URL: url is null, and both title flags are true.
     */
    public static void launchForFormData(Context context, String postFormData, String title, String helpAddress) {
        launch(context, null, postFormData, true, title, true, helpAddress);
    }

    public static void launch(Context context, String url) {
        launch(context, url, true, true);
    }

    public static void launch(Context context, String url, boolean isNeedTitle, boolean isNeedSecondTitle) {
        launch(context, url, null, isNeedTitle, null, isNeedSecondTitle, null);
    }

    /**
     * Records the caller's stack first, so an empty URL can later be traced to this launch; every
     * extra is written even when null.
     */
    public static void launch(Context context, String url, String postFormData, boolean isNeedTitle, String titleName,
                              boolean isNeedSecondTitle, String helpAddress) {
        initStatckTrace();
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(decodeString(74, 77, 9293), url);
        intent.putExtra(decodeString(77, 89, 11256), postFormData);
        intent.putExtra(decodeString(89, 100, 1820), isNeedTitle);
        intent.putExtra(decodeString(100, 117, 9143), isNeedSecondTitle);
        intent.putExtra(decodeString(117, 126, 12996), titleName);
        intent.putExtra(decodeString(126, 137, 9494), helpAddress);
        context.startActivity(intent);
    }

    /**
     * Puts only the URL in the Intent, so onCreate falls back to its defaults: both title flags
     * true, no title or help address, and isNeedBack true. The result reaches the caller through
     * finish.
     */
    public static void launch(FragmentActivity activity, String url, int requestCode) {
        initStatckTrace();
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra(decodeString(137, 140, 15543), url);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * A single slot shared by every launch: each launch overwrites it, and onDestroy clears it. A
     * report reads whatever value the latest launch left.
     */
    private static String stackTrace;

    /**
     * Creating a Throwable captures the current call stack without throwing it;
     * Log.getStackTraceString turns that stack into text that includes the launch frames.
     */
    private static void initStatckTrace() {
        // 获取堆栈信息，即是谁调用的launch
        stackTrace = Log.getStackTraceString(new Throwable());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read only on first creation; after a restore from saved state the fields keep
        // their defaults (null and false).
        if (savedInstanceState == null) {
            url = getIntent().getStringExtra(decodeString(140, 143, 26153));
            postFormData = getIntent().getStringExtra(decodeString(143, 155, 30245));
            isNeedTitle = getIntent().getBooleanExtra(decodeString(155, 166, 30368), true);
            titleName = getIntent().getStringExtra(decodeString(166, 175, 28781));
            isNeedSecondTitle = getIntent().getBooleanExtra(decodeString(175, 192, 31075), true);
            helpAddress = getIntent().getStringExtra(decodeString(192, 203, 25310));
            // Inverts the extra: when it is absent or false, isNeedBack becomes true; only an
            // explicit true makes it false.
            isNeedBack = getIntent().getBooleanExtra(decodeString(203, 232, 28265), false) == false;
        }
        // The fields are set before super.onCreate, so anything the base class does while creating
        // already sees the Intent values.
        super.onCreate(savedInstanceState);
    }

    @Override
    public Fragment getFirstFragment() {
        // Either source is enough: a URL alone, form data alone, or both pass this check.
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(postFormData)) {// url与表单数据都为空时，提示错误后finish
            handleInvalidUrl();
            // Returning null means no web fragment is created; the activity stays open only until
            // the dialog's button finishes it.
            return null;
        }
        return WebViewFragment.newInstance(isNeedTitle, titleName, isNeedSecondTitle, isNeedBack, helpAddress, url, postFormData, null, null);
    }

    /**
     * Shows the error dialog and sends the error report in the same call; the report does not wait
     * for the user to dismiss the dialog.
     */
    private void handleInvalidUrl() {
        // 显示错误提示
        OnlyMessageFragment messageFragment = OnlyMessageFragment.getInstance(
                "", getString(R.string.epaysdk_webview_error_url),
                new OnlyMessageFragment.IOnlyMessageCallback() {
                    @Override
                    public void callback(String titleName, String btnName) {
                        WebViewActivity.this.finish();
                    }
                });
        messageFragment.show(getSupportFragmentManager(), decodeString(0, 9, -22162));
        // 上报url错误
        String errorMsg = decodeString(9, 20, -25198) + decodeString(20, 33, -21565) + DataPointCaches.getControllerSteps() +
                decodeString(33, 48, -22526) + stackTrace;
        Watch.Builder builder = new SWBuilder();
        builder.action(decodeString(48, 67, -24886))
                .errorCode(decodeString(67, 74, -17934)).errorDes(errorMsg);
        Watch mWatch = builder.build();
        // Hands the built Watch event to PacManHelper for reporting.
        PacManHelper.eat(mWatch);
    }

    @Override
    protected void onDestroy() {
        // Checks an optional code extra first. When it is non-empty, the exit is reported as
        // failed with its description. Otherwise a failure is reported only when the fast-pay flag
        // is true and an order code is present; with neither, nothing is reported.
        super.onDestroy();
        if (getIntent() != null) {
            String okCode = getIntent().getStringExtra(decodeString(232, 268, -20965));
            if (okCode != null && okCode.length() > 0) {
                String okDes = getIntent().getStringExtra(decodeString(268, 304, -21783));
                SdkExitKeeper.callExitFailed(okCode, okDes);
            } else {
                boolean isFastPay = getIntent().getBooleanExtra(decodeString(304, 333, -24102), false);
                String orderCode = getIntent().getStringExtra(decodeString(333, 363, -23637));
                String errorDes = getIntent().getStringExtra(decodeString(363, 393, -32617));
                if (isFastPay && !TextUtils.isEmpty(orderCode)) {
                    SdkExitKeeper.callExitFailed(orderCode, errorDes);
                }
            }
        }
        // Cleared so the next launch starts without this activity's trace.
        stackTrace = null;
    }

    @Override
    public void finish() {
        // Always returns RESULT_OK with the launching Intent and its extras, including after the
        // invalid-URL path, so startActivityForResult callers cannot tell the two apart from the
        // result code.
        setResult(RESULT_OK, getIntent());
        super.finish();
    }

    /**
     * Builds end - start chars from encoded[start, end), XORing each short with key and keeping
     * the low 16 bits; for example start 74 and end 77 give a three-character extra key.
     */
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[(end - start)];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    private static short[] encoded = {-22261, -22244, -22244, -22271, -22244, -22223, -22245, -22244,
            -22270, -25093, -25092, -25116, -25101, -25090, -25093, -25098, -25166, -25145,
            -25152, -25122, -21521, -21533, -21631, -21590, -21575, -21616, -21577, -21594,
            -21581, -21584, -21533, -21511, -21533, -22482, -22494, -22415, -22410, -22429,
            -22431, -22423, -22442, -22416, -22429, -22431, -22425, -22494, -22472, -22494,
            -24931, -24913, -24920, -24932, -24925, -24913, -24899, -24955, -24902, -24913,
            -24924, -24945, -24921, -24902, -24898, -24909, -24929, -24904, -24922, -17953,
            -17983, -17981, -17982, -17982, -17981, -17982, 9272, 9279, 9249, 11144, 11159,
            11147, 11148, 11198, 11159, 11146, 11157, 11196, 11161, 11148, 11161, 1909, 1903,
            1874, 1913, 1913, 1912, 1864, 1909, 1896, 1904, 1913, 9182, 9156, 9209, 9170, 9170,
            9171, 9188, 9170, 9172, 9176, 9177, 9171, 9187, 9182, 9155, 9179, 9170, 12976, 12973,
            12976, 12968, 12961, 12938, 12965, 12969, 12961, 9598, 9587, 9594, 9574, 9559, 9586,
            9586, 9572, 9587, 9573, 9573, 15554, 15557, 15579, 26204, 26203, 26181, 30293, 30282,
            30294, 30289, 30307, 30282, 30295, 30280, 30305, 30276, 30289, 30276, 30409, 30419,
            30446, 30405, 30405, 30404, 30452, 30409, 30420, 30412, 30405, 28697, 28676, 28697,
            28673, 28680, 28707, 28684, 28672, 28680, 30986, 30992, 31021, 30982, 30982, 30983,
            31024, 30982, 30976, 30988, 30989, 30983, 31031, 30986, 30999, 30991, 30982, 25270,
            25275, 25266, 25262, 25247, 25274, 25274, 25260, 25275, 25261, 25261, 28172, 28185,
            28168, 28176, 28186, 28173, 28162, 28214, 28161, 28160, 28173, 28172, 28214, 28171,
            28168, 28170, 28162, 28214, 28171, 28188, 28189, 28189, 28166, 28167, 28214, 28175,
            28165, 28168, 28174, -20866, -20885, -20870, -20894, -20888, -20865, -20880, -20924,
            -20888, -20877, -20882, -20881, -20865, -20876, -20884, -20875, -20924, -20870, -20867,
            -20881, -20866, -20887, -20924, -20884, -20866, -20871, -20924, -20885, -20870, -20868,
            -20866, -20924, -20872, -20876, -20865, -20866, -21876, -21863, -21880, -21872, -21862,
            -21875, -21886, -21834, -21862, -21887, -21860, -21859, -21875, -21882, -21858, -21881,
            -21834, -21880, -21873, -21859, -21876, -21861, -21834, -21858, -21876, -21877, -21834,
            -21863, -21880, -21874, -21876, -21834, -21875, -21876, -21862, -21878, -24129, -24150,
            -24133, -24157, -24151, -24130, -24143, -24187, -24149, -24145, -24141, -24146, -24187,
            -24133, -24132, -24146, -24129, -24152, -24187, -24135, -24138, -24139, -24151, -24129,
            -24187, -24132, -24138, -24133, -24131, -23602, -23589, -23606, -23598, -23592, -23601,
            -23616, -23564, -23588, -23602, -23607, -23614, -23587, -23602, -23588, -23564, -23589,
            -23606, -23604, -23602, -23564, -23602, -23591, -23591, -23612, -23591, -23576, -23612,
            -23601, -23602, -32526, -32537, -32522, -32530, -32540, -32525, -32516, -32568, -32544,
            -32526, -32523, -32514, -32543, -32526, -32544, -32568, -32537, -32522, -32528, -32526,
            -32568, -32526, -32539, -32539, -32520, -32539, -32557, -32526, -32540, -32524, -24201,
            -24251, -24254, -24202, -24247, -24251, -24233, -24209, -24240, -24251, -24242, -24219,
            -24243, -24240, -24236, -24231, -24203, -24238, -24244, -6133, -6123, -6121, -6122,
            -6122, -6121, -6122};

    static {
        // Runs after the encoded initializer above because static initialization follows source
        // order.
        ACTION_URL_ERROR = decodeString(393, 412, -24288);
        CODE_URL_ERROR = decodeString(412, 419, -6106);
    }
}
