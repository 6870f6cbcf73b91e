/*
 * Runs a camera-based face check that goes through permission notices, server initialisation, face
 * alignment and a timed sequence of full-screen background colours, and then hands the recorded
 * result to an upload screen. Control flows from onCreate through checkCamera, checkAudio and
 * initActivity into init, and from there a status machine in changeStatus drives the rest: detect
 * face, wait, light loop, finish, and restart. Camera frames arrive on the GL thread through
 * processPreview and are passed to the shared FaceRecognizeHelper, while results, timers and
 * animations run on the main thread through mainHandler. Restart clears all pending callbacks and
 * animators, stops recording, releases the face helper, and goes back to face detection, so every
 * timer must be posted through mainHandler to be cancelled.
 */
package com.netease.gl.glidentify.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.gl.glidentify.R;
import com.netease.gl.glidentify.activity.viewmodel.FaceDetectViewModel;
import com.netease.gl.glidentify.bean.FaceDetectInitResult;
import com.netease.gl.glidentify.bean.RgbItem;
import com.netease.gl.glidentify.callback.ResultCallback;
import com.netease.gl.glidentify.dialog.CommonDialog;
import com.netease.gl.glidentify.dialog.DialogMaker;
import com.netease.gl.glidentify.http.result.GLResult;
import com.netease.gl.glidentify.thread.IDSdkThread;
import com.netease.gl.glidentify.toast.ToastUtil;
import com.netease.gl.glidentify.utils.CameraAudioPermissionUtils;
import com.netease.gl.glidentify.utils.DetectRefreshHelper;
import com.netease.gl.glidentify.utils.DisplayCutoutUtils;
import com.netease.gl.glidentify.utils.FaceRecognizeHelper;
import com.netease.gl.glidentify.utils.FileUtil;
import com.netease.gl.glidentify.utils.IDSDKLogUtils;
import com.netease.gl.glidentify.utils.IdCardVideoEffectHelper;
import com.netease.gl.glidentify.utils.NetworkUtil;
import com.netease.gl.glidentify.utils.NotifyHelper;
import com.netease.gl.glidentify.utils.ScreenUtil;
import com.netease.gl.glidentify.video.CameraPreviewCallBack;
import com.netease.gl.glidentify.video.MediaRecord;
import com.netease.gl.glidentify.video.VideoError;
import com.netease.gl.glidentify.video.cameraview.CameraException;
import com.netease.gl.glidentify.video.cameraview.CameraListener;
import com.netease.gl.glidentify.video.cameraview.CameraView;
import com.netease.gl.glidentify.video.cameraview.PictureResult;
import com.netease.gl.glidentify.video.cameraview.VideoRecorder;
import com.netease.gl.glidentify.video.cameraview.VideoResult;
import com.netease.gl.glidentify.video.utils.DLog;
import com.netease.gl.glidentify.video.views.facedetect.CoverageClearView;
import com.netease.gl.glidentify.video.views.facedetect.CoverageMaskView;
import com.netease.gl.glidentify.video.views.facedetect.ImageProgressView;

import java.util.List;

/**
 * Activity whose status field mStatus (values 1 to 5 from the STATUS_ constants) is read on both
 * the GL thread and the main thread, so it and the frame-gating flags are volatile.
 */
public class FaceDetectActivity extends LogActivity {

    /**
     * Character table read by the static decode helper below; it must stay declared above every
     * static field that calls decode, because static initialisers run in source order and a later
     * declaration would leave it null when TAG, ID, NAME and the SP_ constants are built.
     */
    private static short[] ENCODED = {-16171, 12395, 5287, 19212, 19212, 19212, -17283, 31950, -29308, -3282, -3271, -3274,
            -7661, -22590, -28597, -22052, -20962, 13991, 13994, 11081, 11078, 11082, 11074, 17761, 17763, 17790, 17778,
            17780, 17762, 17762, 17749, 17780, 17765, 17780, 17778, 17765, 17731, 17780, 17762, 17764, 17789, 17765,
            21422, -25556, -26926, 20287, 7499, 20412, 26671, 23130, 28019, 2157, 1550, 1549, 1551, 1543, 1547, 1566,
            1539, 1561, 1538, 1544, 1583, 1539, 1536, 1539, 1566, -24786, 20047, 16961, 26066, 20457, 18722, -4123,
            4293, 4224, 4253, 4236, 4228, 4308, 16323, 18819, 32426, 7095, 28553, 22688, 15804, 21008, 21025, 21033,
            21031, 21029, 21025, 18786, 18791, 18791, 18758, 18811, 18807, 18801, 18786, 18757, 18799, 18786, 18788,
            18800, 17598, 17561, 17563, 17565, 17596, 17565, 17548, 17565, 17563, 17548, 17593, 17563, 17548, 17553,
            17550, 17553, 17548, 17537, 18283, 18286, 18286, 18255, 18290, 18302, 18296, 18283, 18252, 18278, 18283,
            18285, 18297, 18218, 18276, 18277, 18302, 18218, 18284, 18277, 18303, 18276, 18286, 18212, 26235, -29604,
            28090, 20787, 30368, -873, 23707, 23120, 24730, 32118, 20787, 30368, -873, 951, 1010, 1007, 1022, 1014, 934,
            12743, 30450, -18064, -19570, 27235, 14359, 27360, 19827, -19717, 17963, -24103, -17609, -879, 14523, 5223,
            11929, 9689, 14699, 9406, -24260, -24269, -24263, -24273, -24270, -24268, -24263, -24205, -24275, -24264,
            -24273, -24272, -24268, -24274, -24274, -24268, -24270, -24269, -24205, -24305, -24296, -24290, -24302,
            -24305, -24295, -24318, -24292, -24312, -24295, -24300, -24302, -23686, -23689, -23690, -23683, -23705,
            -23686, -23691, -23702, -23732, -23712, -23689, -23688, -30340, -30351, -30352, -30341, -30367, -30340,
            -30349, -30356, -30390, -30362, -30351, -30338, -30390, -30339, -30348, -30362, -30390, -30346, -30339,
            -30352, -30346, -30338, -30390, -30348, -30368, -30351, -30340, -30342, -10105, 10644, -3909, -13588, 13360,
            -9782, 8219, -4106, 9843, 16807, -9326, -8772, -8683, 11943, 12666, 13648, 10574, -5086, 15936, 16817,
            -3917, -9044, -4015, -4070, -5508, 12646, 14065, -3748, -8494, -4071, -4049, -14860, -11993, -3373, -19989,
            -19996, -19986, -19976, -19995, -19997, -19986, -20060, -19974, -19985, -19976, -19993, -19997, -19975,
            -19975, -19997, -19995, -19996, -20060, -20023, -20021, -20025, -20017, -20008, -20021, -21159, -21164,
            -21163, -21154, -21180, -21159, -21162, -21175, -21137, -21181, -21164, -21157, -29135, -29124, -29123,
            -29130, -29140, -29135, -29122, -29151, -29177, -29141, -29124, -29133, -29177, -29136, -29127, -29141,
            -29177, -29125, -29136, -29123, -29125, -29133, -29177, -29125, -29127, -29131, -29123, -29142, -29127,
            -5904, 6627, -16180, -1381, 1095, -5699, -12654, -8368, 18288, -2121, 12022, -10046, -11511, -6574, -9561,
            -9170, -5216, -2464, -2230, -4460, -13779, -30613, 12716, 8443, -30613, 14017, -2409, 13262, 13227, -15581,
            -10994, -2310, -14454, -14456, -14461, 10291, 10302, 31923, 31932, 31920, 31928, 6231, 6234, 6235, 6224,
            6218, 6231, 6232, 6215, 6241, 6221, 6234, 6229, 6241, 6230, 6239, 6221, 6241, 6237, 6230, 6235, 6237, 6229,
            6241, 6239, 6219, 6234, 6231, 6225, -12999, -13004, -13003, -12994, -13020, -12999, -13002, -13015, -13041,
            -13021, -13004, -12997, -13041, -13000, -13007, -13021, -13041, -13005, -13000, -13003, -13005, -12997,
            -13041, -13005, -13007, -12995, -13003, -13022, -13007, 1201, 1212, 1213, 1206, 1196, 1201, 1214, 1185,
            1159, 1195, 1212, 1203, 20731, 20700, 20702, 20696, 20729, 20696, 20681, 20696, 20702, 20681, 20732, 20702,
            20681, 20692, 20683, 20692, 20681, 20676};

    /**
     * Built from ENCODED positions 467 up to 485 by XOR with the given key, so it is an
     * 18-character string fixed at class load.
     */
    private static String TAG = decode(467, 485, 20669);

    private TextView tvHint;
    private FrameLayout flCoverage;
    /**
     * Invisible view whose bottom edge (getY plus its height) is taken as the usable screen height
     * once layout completes.
     */
    private View vMeasureScreenHeight;
    //屏幕可视宽高（不包括刘海屏高度）
    private float mMeasureScreenWidth = 0;
    /**
     * Stays 0 until the first global layout pass; getScreenHeight falls back to
     * ScreenUtil.screenMax while it is 0, so face-rect ratios before layout use the full screen
     * size.
     */
    private float mMeasureScreenHeight = 0;
    private View viewBg;
    private ImageView ivBack;
    private Handler asyncHandler;
    private Handler mainHandler;
    /**
     * Set only when onPause stopped a running preview, so onResume knows to restart detection and
     * onDestroy knows not to stop the preview a second time.
     */
    boolean onPausePreview = false;
    private FaceDetectViewModel viewModel;
    private ImageProgressView ipvPerson;
    //是否已经成功执行完初始化了
    private boolean mInited;
    private String id;
    private String name;
    /**
     * Passed unchanged to LoopUploadActivity; nothing in this class assigns it, so it stays -1.
     */
    private int idType = -1;
    private MediaRecord mMediaRecord = null;
    private IdCardVideoEffectHelper mVideoEffectHelper = null;
    /**
     * True between a successful startRecord and onVideoTaken; onDestroy reads it to decide whether
     * a recording must be stopped before tearing down the preview.
     */
    private volatile boolean mRecording = false;
    private FaceRecognizeHelper mFaceRecognizeHelper = null;
    /**
     * Allows only one detection at a time: set on the GL thread before a frame is analysed and
     * cleared on the main thread after the result is handled, so frames arriving in between are
     * skipped rather than queued.
     */
    private volatile boolean isDetectProcessing = false;

    private volatile boolean isLightDetect = false;

    //刷新提示文案
    private DetectRefreshHelper refreshHelper = new DetectRefreshHelper(1000) {
    };


    /**
     * Only prepares the settings-return listener and starts the permission chain; the layout is
     * not inflated here, so no view field may be touched until init has run.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (permissionDialogClickOk == null) {
            // Clicking OK in the permission dialog records that the user went to system settings,
            // which onResume uses to re-check permissions and call init on return.
            permissionDialogClickOk = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoSetting = true;
                }
            };
        }
        checkCamera();
    }

    /**
     * Cached lens info for the current camera; onResume resets it to null so faceDetect reads it
     * again after a possible camera change.
     */
    private Camera.CameraInfo cameraInfo = null;
    private CoverageClearView viewCoverageClear;
    private TextView tvRecordTips;
    private String mFinalVideoPath;
    /**
     * Shared request code for both LoopUploadActivity and VerifyAccountRetryActivity, so
     * onActivityResult handles both the same way.
     */
    private static final int LOOP_UPLOAD_REQUEST_CODE = 100;
    private CoverageMaskView viewCoverageMask;

    /**
     * Height in pixels of the display cutout measured after layout; 0 means no cutout and makes
     * fitScreen do nothing.
     */
    private int mDisplayCoutHeight;

    /**
     * First step of the permission chain: when the permission is already granted, or the notice
     * was shown before according to the preference flag, it goes straight on to checkAudio;
     * otherwise it shows a one-button notice first.
     */
    public void checkCamera() {
        boolean hasPermission = CameraAudioPermissionUtils.checkPermission(this, decode(291, 316, -20086));
        //相机是否授权过(结合客户端之前的授权情况,看能否获取正确的相机权限)
        String spName = decode(316, 328, -21200);
        SharedPreferences sharedPreferences = getSharedPreferences(spName, Context.MODE_PRIVATE);
        String spKey = decode(328, 357, -29096);
        boolean hasCheckCamera = sharedPreferences.getBoolean(spKey, false);
        // Either condition is enough to skip the notice, so the notice is shown at most once per
        // install even if the user later denies the permission.
        if (hasPermission || hasCheckCamera) {
            //用户已经授权，或者已经不弹
            checkAudio();
        } else {
            final CommonDialog commonDialog = new CommonDialog(this);
            commonDialog.setTitle(decode(357, 363, -28749));
            commonDialog.setContent(decode(363, 387, -18326));
            View.OnClickListener dialogLeftListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commonDialog.dismiss();
                    checkAudio();
                }
            };
            commonDialog.setLeftAction(decode(387, 389, -21152), dialogLeftListener);
            // The dialog cannot be dismissed by back or outside touch, so its button is the only
            // way forward and checkAudio always runs after it.
            commonDialog.setCancelable(false);
            commonDialog.setCanceledOnTouchOutside(false);
            commonDialog.show();
            // The flag is written as soon as the notice is shown, not when it is confirmed, so a
            // process kill while the dialog is open still counts as shown.
            getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putBoolean(spKey, true).apply();
        }
    }

    /**
     * Second step of the chain, mirroring checkCamera with its own permission name, preference
     * file and key, and ending in initActivity instead of checkAudio.
     */
    public void checkAudio() {
        boolean hasPermission = CameraAudioPermissionUtils.checkPermission(this, decode(186, 217, -24227));
        //录音是否授权过(结合客户端之前的授权情况,看能否获取正确的录音权限)
        String spName = decode(217, 229, -23789);
        SharedPreferences sharedPreferences = getSharedPreferences(spName, Context.MODE_PRIVATE);
        String spKey = decode(229, 257, -30443);
        boolean hasCheckAudio = sharedPreferences.getBoolean(spKey, false);
        if (hasPermission || hasCheckAudio) {
            initActivity();
        } else {
            final CommonDialog commonDialog = new CommonDialog(this);
            commonDialog.setTitle(decode(257, 263, -16444));
            commonDialog.setContent(decode(263, 289, -16707));
            View.OnClickListener dialogLeftListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commonDialog.dismiss();
                    initActivity();
                }
            };
            commonDialog.setLeftAction(decode(289, 291, -22199), dialogLeftListener);
            commonDialog.setCancelable(false);
            commonDialog.setCanceledOnTouchOutside(false);
            commonDialog.show();
            getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putBoolean(spKey, true).apply();
        }
    }

    /**
     * Calls init only when CameraAudioPermissionUtils reports all permissions granted; otherwise
     * init is reached later through onRequestPermissionsResult or onResume after a visit to
     * settings.
     */
    public void initActivity() {
        if (CameraAudioPermissionUtils.checkPermissions(this, permissionDialogClickOk)) {
            init();
        }
    }

    /**
     * Public keys built at class load from fixed ranges of ENCODED; parseIntent reads the same two
     * ranges (17 to 19 and 19 to 23) directly rather than through these constants.
     */
    public static String ID = decode(392, 394, 10330);
    public static String NAME = decode(394, 398, 31965);

    private boolean gotoSetting = false;
    public static String
            SP_HAS_CHECK_AUDIO = decode(398, 426, 6206),
            SP_HAS_CHECK_CAMERA = decode(426, 455, -12976),
            SP_NAME = decode(455, 467, 1240);

    private View.OnClickListener permissionDialogClickOk;


    /**
     * Forwards the result to CameraAudioPermissionUtils with init as the success action, but only
     * while init has not run yet and the activity is neither finishing nor destroyed; isDestroyed
     * is checked only on API 17 and above, where it exists.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean destroyed = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed();
        if (!mInited && !isFinishing() && !destroyed) {
            CameraAudioPermissionUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults, new Runnable() {
                @Override
                public void run() {
                    init();
                }
            }, true, permissionDialogClickOk);
        }
    }

    /**
     * Stops the camera preview and queues release of the effect helper and the face helper on the
     * GL thread; both are recreated lazily on the next frame or the next getFaceHelper call.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mMediaRecord != null) {
            try {
                mMediaRecord.stopVideoPreview();
                releaseFuEffect();
                releaseFaceDetect();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Set even if stopping threw, so onResume will still restart detection and onDestroy
            // will skip the second stop.
            onPausePreview = true;
        }
    }

    /**
     * Resumes the recorder first so the preview is running again before changeStatus restarts
     * detection, which needs frames from processPreview.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mMediaRecord != null) {
            mMediaRecord.resume();
        }
        if (mMediaRecord != null && onPausePreview) {
            onPausePreview = false;
            changeStatus(STATUS_DETECT_FACE);
        }
        // Returning from system settings re-checks permissions once; the flag is cleared first so
        // later resumes do not call init again.
        if (gotoSetting) {
            gotoSetting = false;
            if (CameraAudioPermissionUtils.checkPermissions(this, permissionDialogClickOk)) {
                init();
            }
        }
        cameraInfo = null;
    }

    /**
     * Tears down in order: dialogs, animators, pending main-thread tasks, hint refresher, active
     * recording, preview, and finally GL resources on the GL thread.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        DialogMaker.dismissProgressDialog();
        if (mBgAnimator != null && mBgAnimator.isRunning()) {
            mBgAnimator.cancel();
        }
        if (mProgressAnimator != null && mProgressAnimator.isRunning()) {
            mProgressAnimator.cancel();
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        refreshHelper.clear();
        if (mMediaRecord != null) {
            try {
                if (mRecording) {
                    stopRecord();
                }
                // The preview is stopped here only when onPause did not already stop it, so the
                // stop call is never made twice.
                if (!onPausePreview) {
                    //onResume和onPause是配对的，就不允许！再做重复的destroy！处理
                    mMediaRecord.stopVideoPreview();
                }
                // destroyVideoPreview and unInit run on the GL thread, after any work queued there
                // earlier such as the helper releases posted from onPause.
                mMediaRecord.postOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mMediaRecord.destroyVideoPreview();
                            mMediaRecord.unInit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The order matters: views must exist before parseIntent and the view model callback touch
     * them, the handlers from initData must exist before any helper is created, and mInited is set
     * last so a failure part way leaves it false.
     */
    private void init() {
        setContentView(R.layout.activity_gl_identify_face);
        initWindow();
        initData();
        initViews();
        parseIntent();
        initViewModel();
        initMediaRecord();
        initCodeSubject();
        mInited = true;
    }

    private void parseIntent() {
        id = getIntent().getStringExtra(decode(17, 19, 14030));
        name = getIntent().getStringExtra(decode(19, 23, 11047));
    }

    /**
     * Shows a loading dialog and starts the server-side initialisation; its callback either starts
     * face detection or ends the activity.
     */
    private void initViewModel() {
        DialogMaker.showLoadingDialog(this);
        viewModel = new FaceDetectViewModel();
        viewModel.init(new ResultCallback<GLResult<FaceDetectInitResult>>() {
            private short[] encoded = {-5011, -4640, 1573, 6355, 27696, 6347, 753, -2420, -12511, 6377, -7700, -15848};

            @Override
            public void onResult(GLResult<FaceDetectInitResult> result) {
                DialogMaker.dismissProgressDialog();
                // Success needs both isSuccess and a non-null specific payload; a success without
                // payload falls through to the failure branches.
                if (result != null && result.isSuccess() && result.getSpecific() != null) {
                    changeStatus(STATUS_DETECT_FACE);
                } else if (result != null && result.getResult() != null && result.getResult().getCode() == 804) {
                    showForbiddenDialog();
                } else {
                    // With a network the failure is reported by toast and the activity closes at
                    // once; without one a dialog is shown and finish runs from its dismiss
                    // listener, so closing it by any route ends the activity.
                    if (NetworkUtil.isNetAvailable(FaceDetectActivity.this)) {
                        ToastUtil.showToast(FaceDetectActivity.this, R.string.init_fail);
                        finish();
                    } else {
                        final CommonDialog commonDialog = new CommonDialog(FaceDetectActivity.this);
                        commonDialog.setContent(decode(0, 10, -27844));
                        View.OnClickListener dialogLeftListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                commonDialog.dismiss();
                            }
                        };
                        commonDialog.setLeftAction(decode(10, 12, -26238), dialogLeftListener);
                        commonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                finish();
                            }
                        });
                        commonDialog.show();
                    }
                }
            }

            // Shadows the outer static decode inside this anonymous class, so indices refer to
            // this class's own twelve-entry array, not ENCODED.
            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encoded[start + i] ^ key);
                }
                return new String(chars);
            }
        });
    }

    /**
     * mainHandler posts to the UI thread; asyncHandler posts to the shared IDSdkThread looper, and
     * both are handed to FaceRecognizeHelper when it is created.
     */
    private void initData() {
        mainHandler = new Handler(Looper.getMainLooper());
        asyncHandler = new Handler(IDSdkThread.getInstance().getLooper());
    }

    private void initWindow() {
        //设置界面常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //提高屏幕亮度
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Window brightness uses the range 0 to 1, so 0.7 sets a fixed 70 percent for this window
        // only while it is shown.
        lp.screenBrightness = 0.7f;
        getWindow().setAttributes(lp);
        setCutoutForXiaomi();
    }

    /**
     * For one manufacturer only, calls a window method found by reflection with the flags 0x100,
     * 0x200 and 0x400 combined into 0x700; any failure, including a missing method, is logged and
     * ignored.
     */
    private void setCutoutForXiaomi() {
        try {
            String manufacturer = Build.MANUFACTURER;
            boolean isXiaomi = !TextUtils.isEmpty(manufacturer) && manufacturer.equalsIgnoreCase(decode(87, 93, 21064));
            if (isXiaomi) {
                Window.class.getMethod(decode(93, 106, 18691), int.class).invoke(getWindow(), 0x00000100
                        | 0x00000200 | 0x00000400);
            }
        } catch (Exception e) {
            DLog.d(decode(106, 124, 17656), decode(124, 148, 18186));
        }
    }

    private CameraView camera;

    /**
     * Binds the views and defers all measurement to the first global layout pass, because view
     * positions and heights are 0 before layout.
     */
    private void initViews() {
        ivBack = findViewById(R.id.iv_back);
        flCoverage = findViewById(R.id.fl_coverage);
        vMeasureScreenHeight = findViewById(R.id.v_measure_screenHeight);
        tvHint = findViewById(R.id.tv_hint_light);
        tvRecordTips = findViewById(R.id.tv_desc_light);
        viewBg = findViewById(R.id.view_bg);
        viewCoverageMask = findViewById(R.id.view_coverage_mask);
        camera = findViewById(R.id.camera);
        ipvPerson = findViewById(R.id.ipv_person);
        viewCoverageClear = findViewById(R.id.view_coverage_clear);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        /**
         * 此处需要注意全面屏的挖孔屏高度
         */
        vMeasureScreenHeight.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Cutout height and screen height are taken once, after layout, when the measure
                // view has its final position.
                mDisplayCoutHeight = DisplayCutoutUtils.getDisplayCutoutHeightWithOfficial(FaceDetectActivity.this, vMeasureScreenHeight);
                mMeasureScreenHeight = vMeasureScreenHeight.getY() + vMeasureScreenHeight.getHeight();
                // The initial cover view is hidden 500 ms after the first layout, hiding the
                // screen while the preview starts.
                vMeasureScreenHeight.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        View view = findViewById(R.id.v_init_cover);
                        if (view != null) {
                            view.setVisibility(View.GONE);
                        }
                    }
                }, 500);
                // Removing the listener keeps the measurement to the first layout only, so later
                // relayouts do not change mMeasureScreenHeight.
                vMeasureScreenHeight.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                fitScreen(ivBack);
            }
        });

    }

    /**
     * Moves a view below the cutout by setting its top margin to the cutout height plus 5 dp; it
     * does nothing when there is no cutout or the view is not in a RelativeLayout.
     */
    private void fitScreen(View view) {
        if (mDisplayCoutHeight == 0) {
            return;
        }
        if (view.getLayoutParams() == null || !(view.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // For example, with a 90 px cutout and 5 dp converting to 15 px, the back button's top
        // margin becomes 105 px.
        layoutParams.topMargin = mDisplayCoutHeight + ScreenUtil.dip2px(5);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Creates the recorder, starts the preview on the CameraView and installs the per-frame
     * callback and the camera event listener.
     */
    private void initMediaRecord() {
        MediaRecord.MediaRecordPara mediaPara = new MediaRecord.MediaRecordPara();
        mediaPara.setContext(getApplicationContext());
        mMediaRecord = new MediaRecord(mediaPara);
        startVideoPreview();
        mMediaRecord.setCameraPreviewCallBack(new CameraPreviewCallBack() {
            @Override
            public int processPreview(int input_texture, float[] mtx, int width, int height) {
                // Lazily created here because releaseFuEffect nulls it on pause; the next frame
                // after resume builds a fresh one.
                if (mVideoEffectHelper == null) {
                    mVideoEffectHelper = new IdCardVideoEffectHelper(getApplicationContext(), mMediaRecord);
                }
                // Width and height are passed in swapped order to the effect helper, while
                // faceDetect below receives them in the original order.
                int result = mVideoEffectHelper.transferCameraInputTexture(input_texture, height, width, 0, true);
                // Detection runs only in the face and light phases and only when the previous
                // frame's result has been handled; the last argument is then always true.
                if (!isDetectProcessing && (mStatus == STATUS_DETECT_FACE || mStatus == STATUS_LIGHT)) {
                    faceDetect(input_texture, width, height, 0, mStatus == STATUS_DETECT_FACE || mStatus == STATUS_LIGHT);
                }
                return result;
            }
        });
        mMediaRecord.addCameraViewListener(new CameraListener() {
            private short[] encoded = {-13974, -3919, -12093, 18228, 22945, 18003, 28362, 17067};

            @Override
            public void onVideoTaken(VideoResult result) {
                super.onVideoTaken(result);
                boolean destroyed = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed();
                if (isFinishing() || destroyed) {
                    return;
                }
                mRecording = false;
                // In any other status the recording was cut short, for example by a restart, so
                // its file is deleted instead of being uploaded.
                if (mStatus == STATUS_LIGHT || mStatus == STATUS_FINISH) {
                    done();
                    String flag = decode(6, 7, 28410);
                    IDSDKLogUtils.logVideoRecordResult(decode(7, 8, 17050), flag, flag, flag);
                } else {
                    FileUtil.deleteFile(mFinalVideoPath);
                }
            }


            @Override
            public void onVideoFailure(VideoResult result, Throwable exception) {
                super.onVideoFailure(result, exception);
                if (exception != null) {
                    String msg = exception.getMessage() + "";
                    IDSDKLogUtils.logVideoRecordResult(decode(3, 4, 18180), decode(4, 5, 22930), msg, decode(5, 6, 18021));
                }
            }

            @Override
            public void onPictureTaken(PictureResult result) {
                super.onPictureTaken(result);

            }

            @Override
            public void onCameraError(CameraException exception) {
                super.onCameraError(exception);
                if (exception != null && exception.getReason() == 1) {
                    ToastUtil.showToast(FaceDetectActivity.this, R.string.serviceshortvideo_face_detect_activity_failed_to_open_camera);
                    finish();
                } else if (exception != null && exception.getReason() == 2) {
                    ToastUtil.showToast(FaceDetectActivity.this, R.string.serviceshortvideo_face_detect_activity_failed_to_start_preview);
                    finish();
                }
                if (exception != null) {
                    VideoError videoError = VideoError.parse(exception.getReason());
                    String type = decode(0, 1, -13990);
                    // The type string is the same for both branches; only the second argument
                    // differs between VIDEO_REASON_NOT_EXIST and every other reason.
                    if (videoError == VideoError.VIDEO_REASON_NOT_EXIST) {
                        String msg = videoError.getMsg();
                        String code = videoError.getCode() + "";
                        IDSDKLogUtils.logVideoRecordResult(type, decode(1, 2, -3966), msg, code);
                    } else {
                        String msg = videoError.getMsg();
                        String code = videoError.getCode() + "";
                        IDSDKLogUtils.logVideoRecordResult(type, decode(2, 3, -12046), msg, code);
                    }
                }
            }

            // Local decode for this listener's eight-entry array; each call here reads a single
            // character.
            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encoded[start + i] ^ key);
                }
                return new String(chars);
            }
        });
        // Registers the face helper with the recorder if it already existed before the recorder
        // was made; getFaceHelper covers the opposite order.
        if (mFaceRecognizeHelper != null) {
            mMediaRecord.addFrameProcessor(mFaceRecognizeHelper);
        }
    }

    /**
     * Waits 500 ms on the main thread before marking the face check done and asking the helper to
     * evaluate it, which leads to its done callback.
     */
    private void done() {
        //延迟完成
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getFaceHelper().setDone();
                getFaceHelper().checkDone();
            }
        }, 500);
    }

    /**
     * Lazily creates the shared face helper under the activity's lock, because both the GL thread
     * (faceDetect) and the main thread call it; the helper is nulled by releaseFaceDetect and
     * rebuilt on next use.
     */
    private FaceRecognizeHelper getFaceHelper() {
        synchronized (FaceDetectActivity.this) {
            if (mFaceRecognizeHelper == null) {
                mFaceRecognizeHelper = new FaceRecognizeHelper(this, mainHandler, asyncHandler);

                // Face parameters are copied only when the view model already has them, so a
                // helper built before initialisation completes runs without them.
                if (viewModel != null && viewModel.getFaceParam() != null) {
                    mFaceRecognizeHelper.setFaceParams(viewModel.getFaceParam());
                }

                if (mMediaRecord != null) {
                    mMediaRecord.addFrameProcessor(mFaceRecognizeHelper);
                }

                mFaceRecognizeHelper.setFaceResultCallback(new FaceRecognizeHelper.FaceResultCallback() {
                    private short[] encoded = {19814, -32028, 19517, 25523, 30403, 25036, 23277, -28935};

                    @Override
                    public void done(boolean success, String faceAction) {
                        if (!success) {
                            ToastUtil.showToast(FaceDetectActivity.this, decode(0, 8, 988));
                            changeStatus(STATUS_RESTART);
                            return;
                        }
                        mainHandler.removeCallbacks(restartTask);
                        LoopUploadActivity.launchForResult(FaceDetectActivity.this, viewModel.getToken(), mFinalVideoPath, faceAction
                                , mUsageType, idType, id, name, url, LOOP_UPLOAD_REQUEST_CODE);
                    }

                    private String decode(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int i = 0; i < end - start; i++) {
                            chars[i] = (char) (encoded[start + i] ^ key);
                        }
                        return new String(chars);
                    }
                });
            }
            return mFaceRecognizeHelper;
        }
    }

    /**
     * Runs on the GL thread: reads the camera's facing, gives the helper the frame size and the
     * face-box ratios, and sends the returned code to processDetectResult.
     */
    private void faceDetect(final int textureId, final int width, final int height, int rotation, final boolean canDone) {
        isDetectProcessing = true;

        if (cameraInfo == null && camera.getCameraId() != -1) {
            try {
                cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(camera.getCameraId(), cameraInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Treated as front-facing when camera info is missing, or when the camera faces front and
        // its mounted orientation is anything but 90 degrees.
        boolean isFront = cameraInfo == null
                || (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT && cameraInfo.orientation != 90);
        String size = decode(6, 12, -3235) + width + decode(12, 13, -7617) + height;
        Log.d(decode(13, 17, -2586), size);
        getFaceHelper().setFaceInfo(height, width);
        // The helper also gets the current status and background colour, so the same call serves
        // both the alignment phase and the light phase.
        int code = getFaceHelper().faceDetect(textureId, width, height, rotation, isFront, getFaceRect(height, width), canDone, mStatus, getCurrentRGB());
        processDetectResult(code);
    }

    /**
     * Reads the background's colour, defaulting to opaque white when it is not a ColorDrawable,
     * and splits it into 0 to 255 channels.
     */
    private RgbItem getCurrentRGB () {
        Drawable background = viewBg.getBackground();
        int color = 0xffffffff;
        if (background instanceof ColorDrawable) {
            color = ((ColorDrawable) background).getColor();
        }
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        return new RgbItem(r, g, b);
    }

    /**
     * Returns the face box as fractions of the screen: left, top, right, bottom; the two size
     * parameters are not used.
     */
    private float[] getFaceRect(int previewWidth, int previewHeight) {
        float[] rects = new float[4];
        float width = getScreenWidth();
        float height = getScreenHeight();
        //坐标为人脸框相对屏幕大小的比例
        int left = flCoverage.getLeft();
        int top = flCoverage.getTop();
        int right = flCoverage.getWidth() + left;
        rects[0] = left * 1f / width;
        rects[1] = top * 1f / height;
        rects[2] = right * 1f / width;
        // rects[1] times height is just top again, so bottom is (frame height plus top) over
        // screen height; for a 1080 by 2000 screen and a box at left 140, top 300, size 800 by
        // 800, the result is 0.130, 0.15, 0.870, 0.55.
        rects[3] = (flCoverage.getHeight() + rects[1] * height) * 1f / height;
        return rects;
    }

    /**
     * Moves to the main thread to act on a detection code and to clear isDetectProcessing, which
     * lets the next frame be analysed.
     */
    private void processDetectResult(final int code) {
        String source = "" + code;
        Log.d(decode(23, 42, 17681), source);
        final int finalCode = code;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // In the alignment phase code 0 means a good face and starts the wait before the
                // light loop; other codes update the hint. In the light phase any non-zero code
                // restarts; in other phases codes are ignored.
                if (mStatus == STATUS_DETECT_FACE) {
                    if (code == 0) {
                        changeStatus(STATUS_LIGHT_WAITING);
                    } else {
                        handleResult(finalCode);
                    }
                } else if (mStatus == STATUS_LIGHT) {
                    if (code != 0) {
                        changeStatus(STATUS_RESTART);
                    }
                }
                isDetectProcessing = false;
            }
        });
    }

    private String mUsageType;
    private volatile int mStatus;
    private ValueAnimator mProgressAnimator;
    private ObjectAnimator mBgAnimator;
    /**
     * Timeout started by startRestartTask: opens the retry screen under the shared request code,
     * restarts detection and removes any other queued copy of itself.
     */
    private Runnable restartTask = new Runnable() {
        private short[] encoded = {-331, 11970, -14671, 23627, 10416, 12938, -14601, -166, 10386, 23622};

        @Override
        public void run() {
            VerifyAccountRetryActivity.startForResult(FaceDetectActivity.this, decode(0, 10, -23737), LOOP_UPLOAD_REQUEST_CODE);
            changeStatus(STATUS_RESTART);
            mainHandler.removeCallbacks(restartTask);
        }

        // Local decode for this runnable's ten-entry array, read as one ten-character string.
        private String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) (encoded[start + i] ^ key);
            }
            return new String(chars);
        }
    };
    private String url;

    /**
     * Sets how refreshHelper's notifications change the hint: only in the alignment phase, with
     * code 3 choosing the "move closer" text and any other code the default aiming text.
     */
    private void initCodeSubject() {
        refreshHelper.setCallback(new NotifyHelper.NotifyCallback<Integer>() {
            @Override
            public boolean onNotify(final Integer code) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) return;
                        if (tvHint == null) return;
                        if (mStatus == STATUS_DETECT_FACE) {
                            if (code == 3) { //距离过远
                                tvHint.setText(getResources().getString(R.string.serviceshortvideo_face_detect_activity_please_close));
                            } else {
                                tvHint.setText(getResources().getString(R.string.serviceshortvideo_face_detect_activity_please_aim_at_your_face_and_start_recognizing_your_face_for_light));
                            }
                        }
                    }
                });
                // Always reports the notification as handled.
                return true;
            }
        });
    }


    /**
     * Maps an alignment code to a hint text; codes 10 and 15 pick one of two texts by the helper's
     * current face action, and codes not listed leave the hint unchanged.
     */
    private void handleResult(int code) {
        if (isFinishing()) return;
        if (tvHint == null) return;
        if (mStatus == STATUS_DETECT_FACE) {
            switch (code) {
                case 1:
                    setHint(getResources().getString(R.string.serviceshortvideo_face_detect_activity_tips_1));
                    break;
                case 2:
                    setHint(getResources().getString(R.string.serviceshortvideo_face_detect_activity_tips_2));
                    break;
                case 3:
                    setHint(getResources().getString(R.string.serviceshortvideo_face_detect_activity_tips_3));
                    break;
                case 4:
                    setHint(getResources().getString(R.string.serviceshortvideo_face_detect_activity_tips_4));
                    break;
                case 5:
                    setHint(getResources().getString(R.string.serviceshortvideo_face_detect_activity_tips_5));
                    break;
                case 6:
                    setHint(getResources().getString(R.string.serviceshortvideo_face_detect_activity_tips_6));
                    break;
                case 30:
                    setHint(getResources().getString(R.string.serviceshortvideo_face_detect_activity_tips_30));
                    break;
                case 60:
                    setHint(getResources().getString(R.string.serviceshortvideo_face_detect_activity_tips_60));
                    break;
                case 70:
                    setHint(getResources().getString(R.string.serviceshortvideo_face_detect_activity_tips_70));
                    break;
                case 80:
                    setHint(getResources().getString(R.string.serviceshortvideo_face_detect_activity_tips_80));
                    break;
                case 10:
                case 15:
                    if (getFaceHelper().getCurrentFaceAction() == 0) {
                        setHint(getResources().getString(R.string.serviceshortvideo_face_detect_activity_tips_10));
                    } else {
                        setHint(getResources().getString(R.string.serviceshortvideo_face_detect_activity_tips_10_mouse));
                    }
                    break;
            }
        }
    }

    public void setHint(String hint) {
        tvHint.setText(hint);
    }

    /**
     * Releases the effect helper on the GL thread, where processPreview uses it, so release cannot
     * run during a frame; the field is nulled so the next frame creates a new one.
     */
    private void releaseFuEffect() {
        if (mMediaRecord != null && mVideoEffectHelper != null) {
            mMediaRecord.postOnGLThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        mVideoEffectHelper.release();
                        mVideoEffectHelper = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    /**
     * Re-arms the restart timeout; the time is in seconds, for example 30 gives a delay of 30000
     * ms, and the helper's own maximum replaces 30 when the helper exists.
     */
    public void startRestartTask() {
        mainHandler.removeCallbacks(restartTask);
        int time = 30;
        if (mFaceRecognizeHelper != null) {
            time = mFaceRecognizeHelper.getFaceActionMaxTime();
        }
        mainHandler.postDelayed(restartTask, time * 1000);
    }

    /**
     * Releases the face helper on the GL thread, after any frame being processed, then nulls it so
     * getFaceHelper builds a new one.
     */
    private void releaseFaceDetect() {
        if (mMediaRecord != null && mFaceRecognizeHelper != null) {
            mMediaRecord.postOnGLThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        mFaceRecognizeHelper.release();
                        mFaceRecognizeHelper = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Status values kept in mStatus: alignment, short wait, colour light phase, finish, and
     * restart, which immediately moves back to alignment.
     */
    private static final int STATUS_DETECT_FACE = 1;
    private static final int STATUS_LIGHT_WAITING = 2;
    private static final int STATUS_LIGHT = 3;
    private static final int STATUS_FINISH = 4;
    private static final int STATUS_RESTART = 5;


    private void changeStatus(int status) {
        // mStatus is set before the switch because startLightDetect's scheduleNextColor returns
        // early unless the status is already the light phase.
        mStatus = status;
        switch (status) {
            case STATUS_LIGHT:
                startLightDetect();
                break;
            case STATUS_DETECT_FACE:
                initDetect();
                break;
            case STATUS_RESTART:

                showRestart();
                break;
            case STATUS_LIGHT_WAITING:
                changeToWaiting();
                break;
            case STATUS_FINISH:
                // When the view model asks for video upload, completion waits for the recorder: a
                // cancelable loading dialog stays up until the recording ends and onVideoTaken
                // calls done; otherwise done runs at once.
                if (viewModel.uploadVideo()) {
                    DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            //结束视频录制，释放人脸识别
                            changeStatus(STATUS_RESTART);
                            finish();
                        }
                    };
                    DialogMaker.showLoadingDialog(this, decode(0, 6, 19234), true, false, onCancelListener);
                } else {
                    done();
                }
                break;
        }
    }


    /**
     * Starts the light phase: silent face action, the colour sequence, a progress ring lasting the
     * sum of all colour times, and recording when upload is needed.
     */
    private void startLightDetect() {
        tvHint.setText(decode(179, 186, 30566));
        tvHint.setVisibility(View.VISIBLE);
        getFaceHelper().setSilenceAction(true);
        scheduleLightLoop();
        startProgressAnim(getRgbTotalTime(viewModel.getRgbItemList()));

        if (viewModel.uploadVideo()) {
            startLoop();
        }
    }

    /**
     * Waits one second in the waiting status before entering the light phase; a restart in that
     * second removes this task with all other main-thread callbacks.
     */
    private void changeToWaiting() {
        setHint(getString(R.string.serviceshortvideo_face_detect_light_soon));
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                changeStatus(STATUS_LIGHT);
            }
        }, 1000);
    }

    /**
     * Resets the screen for alignment: white background, circle cutout, hidden colour mask and
     * dark text, then re-arms the restart timeout.
     */
    private void initDetect() {
        getFaceHelper().setSilenceAction(false);
        ivBack.setImageResource(R.drawable.ic_back_deep);
        tvHint.setVisibility(View.VISIBLE);
        tvHint.setText(getResources().getString(R.string.serviceshortvideo_face_detect_activity_please_aim_at_your_face_and_start_recognizing_your_face_for_light));
        viewBg.setBackgroundColor(0xFFFFFFFF);
        viewCoverageClear.setCircle(true);
        viewCoverageMask.setVisibility(View.GONE);
        setLightMode(true);
        startRestartTask();
    }

    /**
     * True gives dark hint text and the dark back icon for light backgrounds; false gives white
     * text and the white back icon for dark backgrounds.
     */
    private void setLightMode(boolean lightMode) {
        if (lightMode) {
            int deepTextColor = getResources().getColor(R.color.short_video_face_detect_text_color);
            tvHint.setTextColor(deepTextColor);
            tvRecordTips.setTextColor(deepTextColor);
            ivBack.setBackgroundResource(R.drawable.ic_back_deep);
        } else {
            tvHint.setTextColor(0xffffffff);
            tvRecordTips.setTextColor(0xffffffff);
            ivBack.setBackgroundResource(R.drawable.ic_back_white);
        }
    }

    /**
     * Clears everything the light phase set in motion, so no old colour step or timer can fire
     * after the restart, then returns to alignment.
     */
    private void showRestart() {
        //停止动画
        if (mBgAnimator != null && mBgAnimator.isRunning()) {
            mBgAnimator.cancel();
        }
        //清除回调
        if (mainHandler != null) {
            // Removing all main-thread callbacks also cancels restartTask, the waiting delay and
            // colour steps; initDetect re-arms the timeout right after.
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (asyncHandler != null) {
            asyncHandler.removeCallbacksAndMessages(null);
        }
        if (mProgressAnimator != null && mProgressAnimator.isRunning()) {
            mProgressAnimator.cancel();
        }
        stopRecord();
        releaseFaceDetect();
        changeStatus(STATUS_DETECT_FACE);
    }

    /**
     * mMeasureScreenWidth is not assigned in this class, so this returns ScreenUtil.screenMin
     * unless a value is set elsewhere.
     */
    private float getScreenWidth() {
        return mMeasureScreenWidth == 0 ? ScreenUtil.screenMin : mMeasureScreenWidth;
    }

    private float getScreenHeight() {
        return mMeasureScreenHeight == 0 ? ScreenUtil.screenMax : mMeasureScreenHeight;
    }


    /**
     * Starts the preview into the CameraView bound in initViews, so initViews must run before
     * initMediaRecord.
     */
    private void startVideoPreview() {
        mMediaRecord.startVideoPreview(camera, true, null);
    }

    /**
     * Starts recording to a new file for the total colour time; the listener stops recording and
     * closes the loading dialog when the time is up, which leads to onVideoTaken.
     */
    private void startLoop() {
        try {
            mMediaRecord.startRecord(getVideoPath(), 100000,
                    getRgbTotalTime(viewModel.getRgbItemList()), new VideoRecorder.VideoDurationFinishListener() {
                        @Override
                        public void onFinish() {
                            DialogMaker.dismissProgressDialog();
                            stopRecord();
                        }
                    });
            // Set only after startRecord returns, so an exception leaves it false and onDestroy
            // will not try to stop a recording that never started.
            mRecording = true;
            if (mFaceRecognizeHelper != null) {
                mFaceRecognizeHelper.setRecordStartTime(System.currentTimeMillis());
            }

        } catch (Exception e) {
            e.printStackTrace();
            changeStatus(STATUS_RESTART);
        }
    }

    /**
     * Stores the path as a side effect; onVideoTaken deletes it and the upload screen receives it,
     * so it must be the file of the current recording.
     */
    private String getVideoPath() {
        mFinalVideoPath = FileUtil.getVideoPath();
        return mFinalVideoPath;
    }

    /**
     * Any exception from the recorder is printed and ignored, so it is called on restart even when
     * nothing is recording.
     */
    private void stopRecord() {
        try {
            mMediaRecord.stopRecord();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Result code 10 from either child screen means try again and restarts alignment; any other
     * result is passed up to the caller and the activity closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LOOP_UPLOAD_REQUEST_CODE) {
            if (resultCode == 10) {
                changeStatus(STATUS_DETECT_FACE);
            } else {
                setResult(resultCode, data);
                finish();
            }
        }
    }

    private List<RgbItem> mRgbItems;
    private int mCurRbgIndex;

    /**
     * Resets mask and progress ring and starts the colour sequence at index -1, so the first
     * scheduleNextColor call moves to item 0.
     */
    private void scheduleLightLoop() {
        viewCoverageMask.setColor(0);
        viewCoverageMask.setVisibility(View.VISIBLE);
        ipvPerson.setPercent(0);
        ipvPerson.setVisibility(View.VISIBLE);
        mCurRbgIndex = -1;
        mRgbItems = viewModel.getRgbItemList();
        scheduleNextColor();

    }

    /**
     * Animates the progress ring from 0 to 1 over the given milliseconds; for a total of 2100 ms
     * the ring reaches half at about 1050 ms.
     */
    private void startProgressAnim(long time) {
        mProgressAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        mProgressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = (Float) animation.getAnimatedValue();
                ipvPerson.setPercent(percent);
            }
        });
        mProgressAnimator.setDuration(time);
        mProgressAnimator.start();
    }


    /**
     * Shows one colour at once: sets the background and mask, marks the colour start for the face
     * helper, and after the item's time marks its end and moves on; a null item is skipped
     * immediately.
     */
    private void startColorAnim(RgbItem item) {
        if (item != null) {
            String msg = decode(148, 167, 923) + item.getColor() + decode(167, 168, 12779) + item.time;
            String tag = decode(168, 175, 14408);
            Log.d(tag, msg);
            int color = item.getColor();

            Log.d(tag, decode(175, 179, 14661) + color);
            viewBg.setBackgroundColor(color);
            if (mFaceRecognizeHelper != null) {
                mFaceRecognizeHelper.onNewColor();
            }
            viewCoverageMask.setColorWithTransparency(color);
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mFaceRecognizeHelper != null) {
                        mFaceRecognizeHelper.onNewColorEnd();
                    }
                    scheduleNextColor();
                }
            }, item.time);
        } else {
            scheduleNextColor();
        }
    }

    /**
     * Adds time plus step_time for every non-null item; a null list gives 0, and items of 1000
     * plus 300 and 800 plus 0 give 2100 ms.
     */
    public long getRgbTotalTime(List<RgbItem> rgbItems) {
        long sum = 0;
        if (rgbItems != null) {
            for (int i = 0; i < rgbItems.size(); i++) {
                RgbItem item = rgbItems.get(i);
                if (item != null) {
                    sum += item.time + item.step_time;
                }
            }
        }
        return sum;
    }

    /**
     * Advances the colour sequence one step; it stops silently if the status has left the light
     * phase, which is how a restart halts the chain.
     */
    private void scheduleNextColor() {
        if (mStatus != STATUS_LIGHT) {
            return;
        }
        mCurRbgIndex++;
        // Past the last item the light phase ends: dark-text mode is restored and the status moves
        // to finish.
        if (mCurRbgIndex < 0 || mCurRbgIndex >= mRgbItems.size()) {
            //闪光结束，进入完成状态
            setLightMode(true);
            changeStatus(STATUS_FINISH);
            return;
        }
        if (mCurRbgIndex == 0) {
            //第一次直接填充值
            startColorAnim(mRgbItems.get(mCurRbgIndex));
        } else {
            final RgbItem preItem = mRgbItems.get(mCurRbgIndex - 1);
            final RgbItem curItem = mRgbItems.get(mCurRbgIndex);
            String tag = decode(42, 49, 7444);
            // A transition is animated only when the previous item has a positive step_time; it
            // runs for that step_time from the previous colour to the current one, then holds the
            // current colour for its own time.
            if (preItem != null && preItem.step_time > 0 && curItem != null) {
                Log.d(tag, decode(49, 52, 2140));
                // The animator drives a property of viewBg named by the decoded string, using
                // integer values interpolated as ARGB colours by the evaluator set next.
                mBgAnimator = ObjectAnimator.ofInt(viewBg, decode(52, 67, 1644), preItem.getColor(), curItem.getColor());
                mBgAnimator.setEvaluator(new ArgbEvaluator());
                mBgAnimator.addListener(new AnimatorListenerAdapter() {
                    // Local array for this listener's own decode; its indices are unrelated to
                    // ENCODED.
                    private short[] encoded = {12321, -7872, -4786, -13603, -16075, -10055, 16618, -7962, -6611,
                            -8985, -16117, -4786, -13603, -16438, -16497, -16494, -16509, -16501, -16421, -32096,
                            -1338, 13636, 16314, -6569, -19421, -6444, -16057, 9618, -11966, 14000, 11358};

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        String msg = decode(0, 19, -16410) + curItem.getColor() + decode(19, 20, -32116) + curItem.time;
                        String tag = decode(20, 27, -19332);
                        Log.d(tag, msg);
                        Log.d(tag, decode(27, 31, -20948) + getCurrentRGB().getColor());
                        // The colour start is signalled only after the transition ends, so frames
                        // taken during the fade fall outside the start and end marks.
                        if (mFaceRecognizeHelper != null) {
                            mFaceRecognizeHelper.onNewColor();
                        }
                        // Holds the reached colour for curItem.time before signalling its end and
                        // scheduling the next step.
                        mainHandler.postDelayed(new Runnable() {
                            private short[] encoded = {-9723, -14359, -5204, -13249, -14377, -8613, 17928, -6652,
                                    -7985, 14019, -10459, -5204, -13249, -18136, -18067, -18064, -18079, -18071,
                                    -18119, -18079, -6797, 10993, 8207, -1566, -21610, -1695, -8462};

                            @Override
                            public void run() {
                                String msg = decode(0, 19, -18172) + curItem.getColor() + decode(19, 20, -18099) + curItem.step_time;
                                Log.d(decode(20, 27, -21559), msg);
                                if (mFaceRecognizeHelper != null) {

                                    mFaceRecognizeHelper.onNewColorEnd();
                                }
                                //调度下一个颜色
                                scheduleNextColor();
                            }

                            // Decodes from this runnable's own array, which shadows the enclosing
                            // listener's array.
                            private String decode(int start, int end, int key) {
                                char[] chars = new char[end - start];
                                for (int i = 0; i < end - start; i++) {
                                    chars[i] = (char) (encoded[start + i] ^ key);
                                }
                                return new String(chars);
                            }
                        }, curItem.time);
                    }

                    private String decode(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int i = 0; i < end - start; i++) {
                            chars[i] = (char) (encoded[start + i] ^ key);
                        }
                        return new String(chars);
                    }
                });
                mBgAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Each animation frame copies the interpolated colour to the mask, then
                        // switches to dark text only when the background is exactly opaque white.
                        viewCoverageMask.setColorWithTransparency((Integer) animation.getAnimatedValue());
                        Drawable background = viewBg.getBackground();
                        if (background instanceof ColorDrawable) {
                            int backgroundColor = ((ColorDrawable) background).getColor();
                            if (backgroundColor == 0xffffffff) {
                                setLightMode(true);
                            } else {
                                setLightMode(false);
                            }
                        }
                    }
                });
                mBgAnimator.setDuration(preItem.step_time);
                Log.d(tag, decode(67, 80, 4329) + preItem.getColor() + decode(80, 81, 16367) + preItem.step_time);
                mBgAnimator.start();
            } else {
                // Without a transition a present item is shown at once; a null item is skipped by
                // recursing, so a run of nulls is walked through in a single call.
                if (curItem != null) {
                    Log.d(tag, decode(81, 84, 7045));
                    //没有颜色渐变，直接显示当前颜色
                    startColorAnim(mRgbItems.get(mCurRbgIndex));
                } else {
                    Log.d(tag, decode(84, 87, 15759));
                    //当前颜色为空，跳过该颜色，执行下一个
                    scheduleNextColor();
                }
            }
        }
    }

    //解码加密存储的字符串
    private static String decode(int start, int end, int key) {
        // Builds a string of end minus start characters, each being the ENCODED entry XOR the key
        // cut to 16 bits; start equal to end gives an empty string and an index past the array
        // throws.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }

    @Override
    public String getPageKey() {
        return decode(389, 392, -14405);
    }
}
