/*
 * Drives a floating customer-support button and the web page it opens, on behalf of a host that
 * supplies tokens through ITokenRequest. openGMPage either launches a page at once or builds its
 * URL on a worker thread. When DataManager has no URL yet, it records a pending action in
 * mTodoAfterSetGenTokenResponse and asks the host for a token. The host's later call to
 * setGenTokenResponse resumes that action: it reopens the page or expands the button's menu. UI
 * work is posted through TaskExecutor, and mContext must be an Activity, since the cutout queries
 * cast it. setTokenRequest must be called before any path that requests a token.
 */
package com.netease.unisdk.gmbridge5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;

import com.netease.ntunisdk.util.cutout.CutoutUtil;
import com.netease.unisdk.gmbridge5.activity.GMWebviewActivity;
import com.netease.unisdk.gmbridge5.activity.GMWebviewActivityEx;
import com.netease.unisdk.gmbridge5.activity.GMWebviewActivityEx2;
import com.netease.unisdk.gmbridge5.activity.GMWebviewActivityEx3;
import com.netease.unisdk.gmbridge5.aidl.IPCBridgeManager;
import com.netease.unisdk.gmbridge5.data.DataManager;
import com.netease.unisdk.gmbridge5.data.I18nInfo;
import com.netease.unisdk.gmbridge5.data.I18nManager;
import com.netease.unisdk.gmbridge5.log.NgLog;
import com.netease.unisdk.gmbridge5.task.TaskExecutor;
import com.netease.unisdk.gmbridge5.view.FloatWindow;
import com.netease.unisdk.gmbridge5.view.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One bridge per host context; the pending action, last refer and IPC binding are per instance,
 * while the close listener and debug flag are static and shared.
 */
public class GmBridge {

    // must be initialized before TAG, which is decoded from it
    private static short[] encodedChars = { -21529, -21510, -21535, -21523, -21530, -21508, -21527, -21508, -21535,
            -21529, -21530, -24555, -24567, -24572, -24564, -24572, -24546, -24555, -24557, -24576, -24561, -24558,
            -24563, -24556, -24574, -24572, -24561, -24555, -32691, -32677, -32678, -32703, -32677, -32678, -32687,
            -32701, -32703, -32694, -32693, -32687, -32675, -32698, -32703, -32676, -32678, -32687, -32693, -32694,
            -32695, -32693, -32675, -17412, -17430, -17429, -17424, -17430, -17429, -17440, -17422, -17410, -17427,
            -17416, -17418, -17423, -17360, -17346, -17357, -17359, -17351, -17363, -17360, -17347, -17376, -17354,
            -17353, -17376, -17363, -17359, -17347, -17346, -17347, -17376, -22382, -22400, -22393, -22381, -22388,
            -22400, -22382, -22374, -22393, -22396, -22394, -22386, -22398, -22377, -22390, -22384, -22389, -22399,
            -22374, -22394, -22390, -22391, -22390, -22377, -17013, -17019, -17016, -17014, -17022, -17002, -17013,
            -17018, -16997, -17011, -17012, -16997, -21295, -21286, -21291, -21290, -21288, -21295, -21301, -21311,
            -21286, -21283, -21305, -21296, -21281, -21301, -21308, -21295, -21306, -21287, -21283, -21305, -21305,
            -21283, -21285, -21286, -21301, -21312, -21283, -21308, -21305, -19247, -19254, -19251, -19241, -19264,
            -19249, -19237, -19244, -19263, -19242, -19255, -19251, -19241, -19241, -19251, -19253, -19254, -19237,
            -19248, -19251, -19244, -19241, -21168, -21173, -21172, -21162, -21183, -21170, -21158, -21182, -21176,
            -21158, -21163, -21184, -21161, -21176, -21172, -21162, -21162, -21172, -21174, -21173, -21158, -21161,
            -21184, -21178, -21174, -21161, -21183, -21158, -21167, -21172, -21163, -21162, -20131, -20133, -20147,
            -20134, -20151, -20145, -20147, -20154, -20132, -20137, -20149, -20160, -20151, -20154, -20154, -20147,
            -20156, -19080, -19074, -19096, -19073, -19092, -19094, -19096, -19101, -19079, -19086, -19096, -19083,
            -19079, -19096, -19101, -19095, -20914, -20920, -20898, -20919, -20902, -20900, -20898, -20907, -20913,
            -20924, -20914, -20897, -20910, -20897, -21196, -21201, -21208, -21198, -21211, -21206, -21186, -21199,
            -21212, -21197, -21204, -21208, -21198, -21198, -21208, -21202, -21201, -21186, -21195, -21208, -21199,
            -21198, -21165, -20982, -20991, -20992, -20966, -20975, -20963, -20986, -20991, -20967, -20975, -20990,
            -20991, -20977, -20982, -20985, -20992, -20983, -20975, -20982, -20985, -20977, -20990, -20991, -20983,
            -20975, -20967, -20986, -20981, -20992, -20975, -20967, -20977, -20985, -20966, -20975, -20966, -20991,
            -20987, -20981, -20992, -31407, -31398, -31397, -31423, -31414, -31418, -31408, -31423, -31414, -31418,
            -31402, -31417, -31408, -31408, -31397, -31414, -31398, -31417, -31396, -31408, -31397, -31423, -31404,
            -31423, -31396, -31398, -31397, -31414, -31418, -31408, -31397, -31418, -31398, -31417, -31414, -31422,
            -31395, -31408, -31397, -31414, -31419, -31399, -31404, -31412, -31414, -31421, -31396, -31407, -31408,
            -31398, -17105, -17115, -17097, -17089, -17107, -17110, -17090, -17119, -17107, -17089, -17097, -17093,
            -17119, -17114, -17105, -17116, -17107, -17097, -17096, -17094, -17113, -17109, -17107, -17093, -17093,
            -17301, -17310, -17303, -17302, -17310, -17286, -17300, -17290, -17311, -17312, -17305, -17296, -17310,
            -21622, -21632, -21614, -21602, -21627, -21630, -21606, -21614, -21631, -21630, -21620, -21623, -21628,
            -21629, -21622, -21960, -21966, -21984, -21974, -21972, -21958, -21984, -21959, -21968, -21967, -21973,
            -21972, -23747, -23753, -23771, -23757, -23733, -23742, -23756, -23771, -23757, -23756, -23748, -23755,
            -32343, -32349, -32335, -32327, -32341, -32340, -32328, -32345, -32341, -32327, -32335, -32325, -32324,
            -32350, -17513, -17507, -17521, -17512, -17519, -17533, -17517, -17531, -17532, -17505, -17531, -17532,
            -23367, -23377, -23378, -23371, -23377, -23378, -23387, -23379, -23373, -23362, -23378, -23374, -16835,
            -16853, -16854, -16847, -16853, -16854, -16863, -16842, -16837, -16841, -16839, -16842, -16854, 24452,
            24462, 24508, 24449, 24465, 24458, 24455, 24452, 24454, 32042, 32043, 32038, 32039, 32014, 32045, 32035,
            32038, 32043, 32044, 32037, 32006, 32043, 32035, 32046, 32045, 32037, 32108, 32108, 32108, -30791, -30797,
            -30847, -30788, -30804, -30793, -30790, -30791, -30789, -26950, -26949, -26963, -26966, -26964, -26959,
            -26969, -26882, -26883, -26883, -25101, -25102, -25116, -25117, -25115, -25096, -25106, -14011, -13985,
            -13980, -13989, -14002, -14011, -13972, -13978, -13957, -14006, -14004, -14002, -14069, -14063, -14069,
            -15410, -15420, -15370, -15413, -15397, -15424, -15411, -15410, -15412, -6639, -6632, -6646, -6598, -6644,
            -6643, -6634, -6644, -6643, -6567, -6589, -6567, -15284, -15280, -15280, -15276, -20044, -20054, -20034,
            -20054, -19225, -19217, -19228, -19201, -19243, -19229, -19218, -22601, -22611, -22645, -22596, -22598,
            -22596, -22608, -22609, -22596, -22636, -22596, -22614, -22614, -22600, -22594, -22596, -22535, -22596,
            -22613, -22613, -22602, -22613, -22535, -22557, -22535, -23567, -23557, -23607, -23564, -23580, -23553,
            -23566, -23567, -23565, 3424, 3417, 3426, 3433, 3426, 3404, 3435, 3449, 3432, 3455, 3422, 3432, 3449, 3402,
            3432, 3427, 3417, 3426, 3430, 3432, 3427, 3423, 3432, 3454, 3453, 3426, 3427, 3454, 3432, 3383, 3373, 13852,
            13846, 13860, 13849, 13833, 13842, 13855, 13852, 13854, 12750, 12791, 12748, 12743, 12748, 12770, 12741,
            12759, 12742, 12753, 12784, 12742, 12759, 12772, 12742, 12749, 12791, 12748, 12744, 12742, 12749, 12785,
            12742, 12752, 12755, 12748, 12749, 12752, 12742, 12675, 12702, 12702, 12675, 12780, 12787, 12774, 12781,
            12796, 12787, 12770, 12772, 12774, 12796, 12770, 12773, 12791, 12774, 12785, 12796, 12784, 12774, 12791,
            12772, 12774, 12781, 12791, 12780, 12776, 12774, 12781, 12785, 12774, 12784, 12787, 12780, 12781, 12784,
            12774, 11665, 11688, 11667, 11672, 11667, 11709, 11674, 11656, 11673, 11662, 11695, 11673, 11656, 11707,
            11673, 11666, 11688, 11667, 11671, 11673, 11666, 11694, 11673, 11663, 11660, 11667, 11666, 11663, 11673,
            11740, 11713, 11713, 11740, 11695, 11700, 11699, 11691, 11683, 11697, 11705, 11698, 11689, 11695, 11683,
            11709, 11706, 11688, 11705, 11694, 11683, 11695, 11705, 11688, 11707, 11705, 11698, 11688, 11699, 11703,
            11705, 11698, 11694, 11705, 11695, 11692, 11699, 11698, 11695, 11705, 21798, 21804, 21790, 21795, 21811,
            21800, 21797, 21798, 21796 };

    /**
     * Taken from the final nine entries, indices 806 to 815.
     */
    private static String TAG = decodeString(806, 815, 21825);

    /**
     * Values stored in mTodoAfterSetGenTokenResponse; 0 means no pending action and is what
     * gotoGMWebviewActivity resets it to.
     */
    private static final int SHOW_MENUS_AFTER_SETGENTOKENRESPONSE = 1;
    private static final int OPEN_PAGE_AFTER_SETGENTOKENRESPONSE = 2;

    /**
     * Created lazily on the UI thread by setFloatBtnVisible and null until then, which is why the
     * lifecycle methods check it.
     */
    private FloatWindow mFloatWindow;
    /**
     * Created and destroyed only inside UI-thread tasks, so it is reassigned to null after each
     * hide.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * Cast to Activity in openGMPage, so the bridge must be built with an Activity before pages
     * are opened.
     */
    private Context mContext;
    private DataManager mDataManager;
    /**
     * Called without a null check by requestMenus and by openGMPage's no-URL path, so it must be
     * set before either runs.
     */
    private ITokenRequest mTokenRequest;
    /**
     * Non-null only after a launch in single-process mode; each such launch unbinds the previous
     * manager and binds a new one.
     */
    private IPCBridgeManager mIPCManager;

     // 0空, 1弹出菜单, 2打开网页
    private int mTodoAfterSetGenTokenResponse;

    /**
     * Remembered so that setGenTokenResponse can replay the open that was waiting for a token.
     */
    private String mRefer;

    /**
     * Static, so one listener serves every bridge instance and can be read without a GmBridge
     * reference.
     */
    public static IWebCloseListener sWebCloseListener;

    /**
     * Defaults to true; it holds the last visibility requested through setFloatBtnVisible, so a
     * resume doesn't re-show a button the host hid.
     */
    private boolean mVisible = true;

    /**
     * Each construction calls TaskExecutor.init again with the same arguments before DataManager
     * is created.
     */
    public GmBridge(Context context) {

        mContext = context;
        TaskExecutor.init(2, 5, 0);
        mDataManager = new DataManager(context);
    }

    /**
     * Re-shows the button only if the host last asked for it to be visible.
     */
    public void sdkOnResume() {
        if (mFloatWindow != null && mVisible)
            mFloatWindow.show();
    }

    /**
     * Hides unconditionally but leaves mVisible untouched, so the next resume restores the earlier
     * state.
     */
    public void sdkOnPause() {
        if (mFloatWindow != null)
            mFloatWindow.hide();
    }

    /**
     * Global flag; it is also copied into the single-process activity's intent in
     * gotoGMWebviewActivity.
     */
    public void setDebug(boolean debug) {
        NgLog.isDebug = debug;
    }

    public void setTokenRequest(ITokenRequest req) {
        mTokenRequest = req;
    }

    public void setWebCloseListener(IWebCloseListener listener) {
        sWebCloseListener = listener;
    }

    public void setRoleId(String roleId) {
        mDataManager.setRoleId(roleId);
    }

    /**
     * Host callback after doRequest. It hides the dialog and stores the response, then runs
     * whatever action was pending. Example: openGMPage(r) found no URL, so the pending action
     * became 2; this call then reruns openGMPage(r). If getWholeUrl is still empty there, a new
     * token request is made.
     */
    public void setGenTokenResponse(String tokenResponse) {
        hideLoadingDialog();
        mDataManager.setGenTokenResponse(tokenResponse);
        NgLog.d(decodeString(660, 669, 13947), decodeString(629, 660, 3341) + mTodoAfterSetGenTokenResponse);
        // The open is posted to the UI thread because openGMPage may launch the activity directly
        // on its caller's thread.
        if (mTodoAfterSetGenTokenResponse == OPEN_PAGE_AFTER_SETGENTOKENRESPONSE) {
            NgLog.d(decodeString(660, 669, 13947), decodeString(669, 737, 12707));
            TaskExecutor.runTaskOnUiThread(new Runnable() {
                // This anonymous class declares its own encodedChars and decodeString, which
                // shadow the outer ones, so its indices refer only to this short array.
                private final short[] encodedChars = {-24911, -24901, -24951, -24908, -24924, -24897, -24910,
                        -24911, -24909, -24481, -24512, -24491, -24482, -24457, -24451, -24480, -24495, -24489,
                        -24491, -24560, -24490, -24510, -24481, -24483, -24560, -24509, -24491, -24508, -24457,
                        -24491, -24482, -24476, -24481, -24485, -24491, -24482, -24478, -24491, -24509, -24512,
                        -24481, -24482, -24509, -24491};

                @Override
                public void run() {
                    NgLog.d(decodeString(0, 9, -24874), decodeString(9, 44, -24528));
                    // Uses the saved mRefer, because the refer belongs to the earlier openGMPage
                    // call that was waiting for the token.
                    openGMPage(mRefer);
                }

                private String decodeString(int a, int b, int c) {
                    char[] cs = new char[b - a];
                    for (int i = 0; i < b - a; i++) {
                        cs[i] = (char) (encodedChars[a + i] ^ c);
                    }
                    return new String(cs);
                }
            });
        } else if (mTodoAfterSetGenTokenResponse == SHOW_MENUS_AFTER_SETGENTOKENRESPONSE) {
            // If the button was never created, the menu request is dropped silently.
            NgLog.d(decodeString(660, 669, 13947), decodeString(737, 806, 11772));
            if (mFloatWindow != null)
                mFloatWindow.showExpandLayout();
        }
    }

    /**
     * Two paths: a refer with the decoded prefix is launched as-is on the caller's thread. Any
     * other refer is turned into a URL by DataManager on a worker thread, which either launches on
     * the UI thread or waits for a token.
     */
    public void openGMPage(final String refer) {

        NgLog.d(decodeString(559, 568, -15447), decodeString(544, 559, -14037) + refer);

        // Cutout data is gathered before branching so both paths pass the same values; index 0 of
        // the pair is width and index 1 is height.
        boolean hasCutout = CutoutUtil.hasCutout((Activity) mContext);
        final int cutoutWidth = CutoutUtil.getCutoutWidthHeight((Activity) mContext)[0];
        final int cutoutHeight = CutoutUtil.getCutoutWidthHeight((Activity) mContext)[1];

        NgLog.d(decodeString(559, 568, -15447), decodeString(568, 580, -6535) + hasCutout);

        // Saved before branching so that a later setGenTokenResponse can replay this exact refer.
        mRefer = refer;

        // Empty or null refers fall to the worker path, where DataManager decides the URL.
        if (!TextUtils.isEmpty(refer) && refer.startsWith(decodeString(580, 584, -15324))) {
            gotoGMWebviewActivity(refer, hasCutout, cutoutWidth, cutoutHeight);
        } else {
            // A final copy for capture by the nested Runnables.
            final boolean finalHasCutout = hasCutout;
            TaskExecutor.executeTask(new Runnable() {
                @Override
                public void run() {
                    // Runs on a TaskExecutor worker, keeping URL construction off the caller's
                    // thread.
                    final String url = mDataManager.getWholeUrl(refer);
                    // An empty URL means a token is needed: the pending action is recorded before
                    // the request, so the response can find it.
                    if (TextUtils.isEmpty(url)) {
                        mTodoAfterSetGenTokenResponse = OPEN_PAGE_AFTER_SETGENTOKENRESPONSE;

                        showLoadingDialog();
                        mTokenRequest.doRequest();
                    } else {
                        // Starting the activity is moved back to the UI thread.
                        TaskExecutor.runTaskOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                gotoGMWebviewActivity(url, finalHasCutout, cutoutWidth, cutoutHeight);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Picks the activity class and fills the intent, then clears the pending action. In
     * single-process mode every GmSettings value and the debug flag are copied as extras, because
     * the existing comment marks that activity as running in its own process. There, static values
     * from this process are not visible.
     */
    private void gotoGMWebviewActivity(String url, boolean hasCutout, int cutoutWidth, int cutoutHeight) {
        // Stays 0 in single-process mode; it is read only in the else branch.
        int targetSdkVersion = 0;

        Intent intent;

        // 使用单独进程
        if (GmSettings.GM_WEBVIEW_SINGLE_PROCESS != 0) {

            intent = new Intent(mContext, GMWebviewActivityEx3.class);

            int orientation = GmSettings.ORIENTATION;
            // Each extra key comes from its own slice of encodedChars, and the receiving activity
            // has to read the same keys.
            intent.putExtra(decodeString(0, 11, -21592), orientation);

            int theme_translucent = GmSettings.THEME_TRANSLUCENT;
            intent.putExtra(decodeString(11, 28, -24511), theme_translucent);

            int cutout_mode_short_edges = GmSettings.CUTOUT_MODE_SHORT_EDGES;
            intent.putExtra(decodeString(28, 51, -32754), cutout_mode_short_edges);

            int cutout_margin = GmSettings.CUTOUT_MARGIN;
            intent.putExtra(decodeString(51, 64, -17473), cutout_margin);

            String cutout_black_border_color = GmSettings.CUTOUT_BLACK_BORDER_COLOR;
            intent.putExtra(decodeString(64, 82, -17294), cutout_black_border_color);

            String webview_background_color = GmSettings.WEBVIEW_BACKGROUND_COLOR;
            intent.putExtra(decodeString(82, 106, -22331), webview_background_color);

            int cutout_black_border = GmSettings.CUTOUT_BLACK_BORDER;
            intent.putExtra(decodeString(106, 118, -16951), cutout_black_border);

            int enable_unisdk_permission_tips = GmSettings.ENABLE_UNISDK_PERMISSION_TIPS;
            intent.putExtra(decodeString(118, 147, -21356), enable_unisdk_permission_tips);

            String unisdk_permission_tips = GmSettings.UNISDK_PERMISSION_TIPS;
            intent.putExtra(decodeString(147, 169, -19324), unisdk_permission_tips);

            String unisdk_gm_permission_record_tips = GmSettings.UNISDK_GM_PERMISSION_RECORD_TIPS;
            intent.putExtra(decodeString(169, 201, -21243), unisdk_gm_permission_record_tips);

            String useragent_channel = GmSettings.USERAGENT_CHANNEL;
            intent.putExtra(decodeString(201, 218, -20216), useragent_channel);

            String useragent_extend = GmSettings.USERAGENT_EXTEND;
            intent.putExtra(decodeString(218, 234, -19155), useragent_extend);

            String useragent_udid = GmSettings.USERAGENT_UDID;
            intent.putExtra(decodeString(234, 248, -20965), useragent_udid);

            String unisdk_permission_tips2 = GmSettings.UNISDK_PERMISSION_TIPS2;
            intent.putExtra(decodeString(248, 271, -21151), unisdk_permission_tips2);

            int dont_show_loading_dialog_when_wait_token = GmSettings.DONT_SHOW_LOADING_DIALOG_WHEN_WAIT_TOKEN;
            intent.putExtra(decodeString(271, 311, -20914), dont_show_loading_dialog_when_wait_token);

            int dont_set_screen_orientation_sensor_when_play_video = GmSettings.DONT_SET_SCREEN_ORIENTATION_SENSOR_WHEN_PLAY_VIDEO;
            intent.putExtra(decodeString(311, 361, -31467), dont_set_screen_orientation_sensor_when_play_video);

            int gm_webview_single_process = GmSettings.GM_WEBVIEW_SINGLE_PROCESS;
            intent.putExtra(decodeString(361, 386, -17048), gm_webview_single_process);

            boolean debug = NgLog.isDebug;
            intent.putExtra(decodeString(386, 399, -17371), debug);

            int gm_show_loading = GmSettings.GM_SHOW_LOADING;
            intent.putExtra(decodeString(399, 414, -21555), gm_show_loading);

            int gm_use_fonts = GmSettings.GM_USE_FONTS;
            intent.putExtra(decodeString(414, 426, -21889), gm_use_fonts);

            // Only attached once setLanguage's background load has produced data; a launch before
            // that sends no i18n extra.
            I18nInfo info = I18nManager.getI18nInfo();
            if (info != null) {
                intent.putExtra(decodeString(426, 438, -23686), info);
            }

            // The old binding is released first, so at most one IPCBridgeManager is bound per
            // bridge.
            if (mIPCManager != null) {
                mIPCManager.unbindService(mContext);
                mIPCManager = null;
            }

            mIPCManager = new IPCBridgeManager();
            mIPCManager.bindService(mContext);

        } else {
            targetSdkVersion = mContext.getApplicationInfo().targetSdkVersion;
            // Order matters. Example: a device on API 26 with targetSdkVersion 28 gets
            // GMWebviewActivityEx even when THEME_TRANSLUCENT is set. Any other device gets Ex2
            // only if translucency is on.
            if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O && targetSdkVersion >= android.os.Build.VERSION_CODES.O_MR1) {
                intent = new Intent(mContext, GMWebviewActivityEx.class);
            } else if (GmSettings.THEME_TRANSLUCENT != 0) {
                intent = new Intent(mContext, GMWebviewActivityEx2.class);
            } else {
                intent = new Intent(mContext, GMWebviewActivity.class);
            }
        }

        // URL and cutout extras are added for every activity class chosen above.
        intent.putExtra(decodeString(438, 452, -32274), url);
        intent.putExtra(decodeString(452, 464, -17456), hasCutout);
        intent.putExtra(decodeString(464, 476, -23302), cutoutWidth);
        intent.putExtra(decodeString(476, 489, -16770), cutoutHeight);

        mContext.startActivity(intent);
        // Hiding the dialog and clearing the pending action after the launch keeps a later token
        // response from opening the page a second time.
        hideLoadingDialog();
        mTodoAfterSetGenTokenResponse = 0;
    }

    /**
     * mVisible is updated at once on the caller's thread, while creation and show/hide run on the
     * UI thread. The window is anchored bottom-left and given this bridge.
     */
    public void setFloatBtnVisible(final boolean visible) {
        mVisible = visible;
        TaskExecutor.runTaskOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mFloatWindow == null)
                    mFloatWindow = new FloatWindow(mContext, GmBridge.this, Gravity.BOTTOM | Gravity.LEFT);
                if (visible)
                    mFloatWindow.show();
                else
                    mFloatWindow.hide();

            }
        });
    }

    /**
     * Accepts either an object whose decoded array field holds objects carrying an id field, or a
     * single object with that id field. Each id is added to DataManager, and the red marks are
     * redrawn. Example: an array of three objects, one of them not an object, adds two ids. Empty
     * or null input returns before the button is shown.
     */
    public void receiveMessage(final String msg) {

        if (TextUtils.isEmpty(msg)) {
            return;
        }

        // Called before parsing so the button exists and is visible even when the message fails to
        // parse. It also queues the window creation ahead of the showRed task below.
        setFloatBtnVisible(true);

        try {
            JSONObject obj = new JSONObject(msg);
            JSONArray array = obj.optJSONArray(decodeString(584, 588, -20007));
            String key = decodeString(588, 595, -19318);
            if (array != null) {
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    JSONObject o = array.optJSONObject(i);
                    // Non-object array elements give null from optJSONObject and are skipped.
                    if (o != null)
                        mDataManager.addRedIds(o.optString(key));
                }
            } else {
                // optString returns an empty string when the field is absent, so that value is
                // what reaches addRedIds.
                mDataManager.addRedIds(obj.optString(key));
            }

            // Copied to a local for capture by the UI task.
            final DataManager dm = mDataManager;
            TaskExecutor.runTaskOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mFloatWindow.showRed(dm.getRedIds());
                }
            });

        } catch (Exception e) {
            // Parse errors are logged and swallowed, so a bad message never reaches the caller as
            // an exception.
            NgLog.e(decodeString(620, 629, -23658), decodeString(595, 620, -22567) + e.getMessage());
        }

    }

    /**
     * Closes the page by finishing the in-process activity if one exists. Otherwise it sends a
     * message through the IPC manager to the separate-process page. After that it shuts down the
     * shared TaskExecutor.
     */
    public void destroy() {
        NgLog.d(decodeString(518, 527, -30754), decodeString(527, 537, -26914));
        hideLoadingDialog();
        Activity activity = GMWebviewActivity.getInstance();
        if (activity != null) {
            activity.finish();
        } else if (mIPCManager != null) {
            mIPCManager.send(decodeString(537, 544, -25193));
        }

        TaskExecutor.shutdown();
    }

    public DataManager getDataManager() {
        return mDataManager;
    }

    /**
     * Null until the first setFloatBtnVisible task has run on the UI thread.
     */
    public FloatWindow getFloatWindow() {
        return mFloatWindow;
    }

    /**
     * The menu is expanded later in setGenTokenResponse, once the host answers doRequest.
     */
    public void requestMenus() {
        mTodoAfterSetGenTokenResponse = SHOW_MENUS_AFTER_SETGENTOKENRESPONSE;
        showLoadingDialog();
        mTokenRequest.doRequest();
    }

    /**
     * A setting of 1 turns the dialog off entirely. Otherwise one dialog is created lazily on the
     * UI thread and reused for repeated shows.
     */
    private void showLoadingDialog() {
        if (GmSettings.DONT_SHOW_LOADING_DIALOG_WHEN_WAIT_TOKEN == 1) {
            return;
        }
        TaskExecutor.runTaskOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLoadingDialog == null)
                    mLoadingDialog = new LoadingDialog(mContext);
                mLoadingDialog.show();
            }
        });
    }

    private void hideLoadingDialog() {
        // Logged through android.util.Log, not NgLog, so it is written even when the dialog is
        // disabled.
        Log.d(decodeString(489, 498, 24547), decodeString(498, 518, 32066));
        if (GmSettings.DONT_SHOW_LOADING_DIALOG_WHEN_WAIT_TOKEN == 1) {
            return;
        }
        // The outer check avoids posting a task when nothing was shown. The inner re-check covers
        // a dialog already destroyed by an earlier queued hide.
        if (mLoadingDialog != null)
            TaskExecutor.runTaskOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (mLoadingDialog != null) {
                        mLoadingDialog.destroy();
                        mLoadingDialog = null;
                    }
                }
            });
    }

    /**
     * Loads on a worker thread into I18nManager's static state, which later launches read through
     * getI18nInfo.
     */
    public void setLanguage(final String language) {
        TaskExecutor.executeTask(new Runnable() {
            @Override
            public void run() {
                I18nManager.loadData(mContext, language);
            }
        });
    }

    public IPCBridgeManager getIPCManager() {
        return mIPCManager;
    }

    /**
     * Each short in [a, b) is XORed with key c, and the cast keeps the low 16 bits as a char.
     * Example: decodeString(806, 815, k) yields a nine-character string; negative keys work the
     * same way, since only the low 16 bits survive.
     */
    private static String decodeString(int a, int b, int c) {
        char[] cs = new char[b - a];
        for (int i = 0; i < b - a; i++) {
            cs[i] = (char) ((encodedChars[a + i] ^ c));
        }
        return new String(cs);
    }

}
