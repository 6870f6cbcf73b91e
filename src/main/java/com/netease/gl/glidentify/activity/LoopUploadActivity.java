/*
 * Runs the upload-and-verify screen. It shows a blurred first frame of a recorded video, then
 * uploads that video and a second archive file in parallel through the FileUploadManager
 * singleton. Once both uploads succeed, it deletes the local files and asks LoopUploadViewModel to
 * check and then match the uploads against the ID number and name from the launch intent. The two
 * upload listeners share the videoResult and zipResult wrappers and the uploadState and pause
 * fields, so each listener's decision depends on the other task's outcome. A give-up dialog sets
 * pause, which holds back progress and completion handling until goOnUpload replays the last
 * recorded state. Verification ends in a success or retry activity whose result is passed straight
 * back to the caller, while any failure shows a dialog that finishes with RESULT_RECOGNITION.
 */
package com.netease.gl.glidentify.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.gl.glidentify.R;
import com.netease.gl.glidentify.activity.viewmodel.LoopUploadViewModel;
import com.netease.gl.glidentify.bean.ServerVerifyResult;
import com.netease.gl.glidentify.callback.ResultCallback;
import com.netease.gl.glidentify.dialog.CommonDialog;
import com.netease.gl.glidentify.dialog.DialogMaker;
import com.netease.gl.glidentify.http.result.GLResult;
import com.netease.gl.glidentify.toast.ToastUtil;
import com.netease.gl.glidentify.upload.FileUploadManager;
import com.netease.gl.glidentify.upload.GLSecurityNosTokenProvider;
import com.netease.gl.glidentify.upload.UploadExtendListener;
import com.netease.gl.glidentify.upload.UploadInfo;
import com.netease.gl.glidentify.upload.UploadTaskResultWrapper;
import com.netease.gl.glidentify.utils.BlurUtils;
import com.netease.gl.glidentify.utils.DisplayCutoutUtils;
import com.netease.gl.glidentify.utils.FileUtil;
import com.netease.gl.glidentify.utils.IDSDKLogUtils;
import com.netease.gl.glidentify.utils.ScreenUtil;

import java.io.File;

/**
 * <h1>video upload and recognition result notification</h1>
 */
public class LoopUploadActivity extends BaseActivity {
    /**
     * Result code set when the user leaves through the back button or an error dialog; the caller
     * receives it instead of a result forwarded from the verification screens.
     */
    public static final int RESULT_RECOGNITION = 10;
    /**
     * uploadState always holds one of these four values, and goOnUpload switches on it to replay
     * what happened while the give-up dialog was open.
     */
    private static final int UPLOADING = 1; //上传中
    private static final int UPLOAD_SUC = 2; //上传成功
    private static final int UPLOAD_FAIL = 3; //上传失败
    private static final int UPLOAD_CANCEL = 4; //上传取消
    // XOR-encoded string data, read back through decode(start, end, key)
    private static short[] ENCODED = {14054, 14077, 14073, 14071, 14076, 10098, 10093, 10080, 10081, 10091, 10068, 10085,
            10096, 10092, 9569, 9586, 9579, 9547, 9594, 9583, 9587, 13687, 13681, 13667, 13669, 13671, 13654, 13691,
            13682, 13671, 15253, 15256, 15272, 15237, 15244, 15257, 8246, 8251, 8209, 8234, 8242, 13546, 13541, 13545,
            13537, 13492, 13491, 13485, 13472, 13503, 13490, 13491, 13497, 13446, 13495, 13474, 13502, 15681, 15692,
            15718, 15709, 15685, 10521, 10518, 10522, 10514, 15591, 15604, 15597, 15565, 15612, 15593, 15605, 20099,
            20124, 20113, 20112, 20122, 20186, 20120, 20101, 20161, 19658, 19675, 19675, 19655, 19650, 19656, 19658,
            19679, 19650, 19652, 19653, 19588, 19665, 19650, 19675, 29733, 18742, 18098, 29343, 29330, 29368, 29315,
            29339, 2187, 2182, 2230, 2203, 2194, 2183, -25964, -25957, -25961, -25953, 5434, 5409, 5413, 5419, 5408,
            -28943, -28938, -28952, -643, -645, -663, -657, -659, -676, -655, -648, -659, 18312, 18327, 18330, 18331,
            18321, 18350, 18335, 18314, 18326, 29238, 29221, 29244, 29212, 29229, 29240, 29220, 23591, 23556, 23556,
            23579, 23614, 23579, 23559, 23556, 23562, 23567};
    /**
     * Static initialisers run in textual order, so ENCODED must stay declared above these fields
     * or decode would read a null array; each key comes from its own half-open slice, e.g. (100,
     * 105) yields five characters.
     */
    public static String EXTRA_ID_NUM = decode(100, 105, 29430);
    public static String EXTRA_ID_TYPE = decode(105, 111, 2274);
    public static String EXTRA_NAME = decode(111, 115, -25862);
    public static String EXTRA_TOKEN = decode(115, 120, 5454);
    public static String EXTRA_URL = decode(120, 123, -29052);
    public static String EXTRA_USAGE_TYPE = decode(123, 132, -760);
    public static String EXTRA_VIDEO_PATH = decode(132, 141, 18430);
    public static String EXTRA_ZIP_PATH = decode(141, 148, 29260);
    public static String TAG = decode(148, 158, 23659);
    private ImageView imageView;
    private View vMeasureScreenHeight;
    private float mMeasureScreenWidth = 0;
    private float mMeasureScreenHeight = 0;
    /**
     * Top cutout height in pixels, filled in by the first global layout pass; it stays 0 until
     * then, and fitScreen does nothing while it is 0.
     */
    private int mDisplayCoutHeight;
    private TextView mContentTv;
    private CommonDialog commonDialog;
    private LoopUploadViewModel viewModel;
    private String videoPath; // 视频的路径
    private String zipPath;
    private String idNum; //id card number
    private String name; //id card name
    private ImageView mLoadingIv;
    /**
     * Written by both upload listeners, so whichever callback ran last decides what goOnUpload
     * replays after a pause.
     */
    private int uploadState;
    /**
     * True while the give-up dialog is showing; the listeners still record state but skip text
     * updates, error dialogs and completion.
     */
    private boolean pause;
    /**
     * Per-task record of path, task id, percent, state, url, bucket and object name; startUpload
     * replaces both wrappers with fresh ones right after each task is queued.
     */
    private UploadTaskResultWrapper videoResult = new UploadTaskResultWrapper();
    private UploadTaskResultWrapper zipResult = new UploadTaskResultWrapper();

    /**
     * Packs the launch arguments into intent extras whose keys come from decode, then starts this
     * screen for a result; usageType travels as an int extra and the rest as strings.
     */
    public static void launchForResult(Activity context, String videoPath, String idNum, String id_type, String name, int usageType, String token, String url, String zipPath, int requestCode) {
        Intent intent = new Intent(context, LoopUploadActivity.class);
        intent.putExtra(decode(0, 5, 13970), videoPath);
        intent.putExtra(decode(5, 14, 9988), idNum);
        intent.putExtra(decode(14, 21, 9499), id_type);
        intent.putExtra(decode(21, 30, 13570), name);
        intent.putExtra(decode(30, 36, 15356), usageType);
        intent.putExtra(decode(36, 41, 8287), token);
        intent.putExtra(decode(41, 45, 13444), url);
        intent.putExtra(decode(45, 48, 13505), zipPath);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gl_identify_loop_upload);
        // Order matters here: the views must exist before showPreView and startUpload touch them,
        // the paths must be parsed before either reads them, and viewModel must be set before a
        // finished upload calls check.
        initView();
        parseIntent();
        initViewModel();
        showPreView();
        startUpload();
    }

    private void initViewModel() {
        viewModel = new LoopUploadViewModel();
    }


    /**
     * Copies the video path, ID number, name and archive path from the launch intent into fields;
     * a missing extra becomes null, which checkFilePath later rejects.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        videoPath = intent.getStringExtra(decode(48, 57, 13526));
        idNum = intent.getStringExtra(decode(57, 62, 15656));
        name = intent.getStringExtra(decode(62, 66, 10615));
        zipPath = intent.getStringExtra(decode(66, 73, 15517));
    }

    /**
     * Makes the spinner visible and starts the rotation loaded from resources; the continue button
     * calls this again, which restarts the animation.
     */
    private void showLoadingAnimation() {
        mLoadingIv.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate_upload_process);
        mLoadingIv.startAnimation(animation);
    }

    private void hideLoadingAnimation() {
        mLoadingIv.setVisibility(View.GONE);
        // clearAnimation runs only when an animation is attached, so a second call just hides the
        // view again.
        if (mLoadingIv.getAnimation() != null) {
            mLoadingIv.clearAnimation();
        }
    }

    private void initView() {
        imageView = findViewById(R.id.iv_preview);
        mLoadingIv = findViewById(R.id.iv_loading);
        mContentTv = findViewById(R.id.tv_content);
        vMeasureScreenHeight = findViewById(R.id.v_measure_screenHeight);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves with RESULT_RECOGNITION; the running uploads are not cancelled here but
                // in onDestroy.
                setResult(RESULT_RECOGNITION);
                finish();
            }
        });

        findViewById(R.id.tv_give_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cancel event is logged before the dialog appears, so it is recorded even if
                // the user then chooses to continue.
                IDSDKLogUtils.logIdentifyUploadCancel();
                showGiveUpDialog();
            }
        });

        // Waits for the first layout, when the marker view has a position and size, to read the
        // cutout height; the listener removes itself so this work runs once.
        vMeasureScreenHeight.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mDisplayCoutHeight = DisplayCutoutUtils.getDisplayCutoutHeightWithOfficial(LoopUploadActivity.this,vMeasureScreenHeight);
                // Bottom edge of the marker view, measured from the top of its parent.
                mMeasureScreenHeight = vMeasureScreenHeight.getY() + vMeasureScreenHeight.getHeight();
                vMeasureScreenHeight.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                View view = findViewById(R.id.iv_back);
                fitScreen(view);
            }
        });
    }

    /**
     * Pushes the back button below a display cutout by setting topMargin to the cutout height plus
     * dip2px(5f); if that returns 15, an 80px cutout gives 95px. Only RelativeLayout parameters
     * are changed, and a zero cutout leaves the view untouched.
     */
    private void fitScreen(View view) {
        if(mDisplayCoutHeight != 0 && view != null && view.getLayoutParams() != null) {
            if(view.getLayoutParams() instanceof  RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                layoutParams.topMargin = (int)mDisplayCoutHeight + ScreenUtil.dip2px(5f);
                view.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Builds a new dialog on every call and keeps it in commonDialog, which both button listeners
     * dismiss.
     */
    private void showGiveUpDialog() {
        commonDialog = new CommonDialog(this);
        commonDialog.setContent(getResources().getString(R.string.serviceshortvideo_loop_upload_activity_want_to_give_up_uploading_));
        commonDialog.setLeftAction(getResources().getString(R.string.serviceshortvideo_loop_upload_activity_continue_uploading), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue restarts the spinner and lets goOnUpload act on whatever finished while
                // the dialog was open.
                showLoadingAnimation();
                commonDialog.dismiss();
                goOnUpload();
            }
        });
        commonDialog.setRightAction(getResources().getString(R.string.serviceshortvideo_loop_upload_activity_give_up_uploading), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Give up only finishes the screen; onDestroy then cancels both running tasks.
                hideLoadingAnimation();
                LoopUploadActivity.this.finish();
                commonDialog.dismiss();
            }
        });
        // Pausing before the dialog shows stops upload callbacks from changing the text or opening
        // dialogs underneath it.
        pauseUpload();
        commonDialog.show();
    }

    /**
     * Back and outside touches can't close this dialog, so its only exit is the button, which sets
     * RESULT_RECOGNITION and finishes.
     */
    private void showErrorTipsDialog(String title,String tips) {
        hideLoadingAnimation();
        commonDialog = new CommonDialog(this);
        commonDialog.setTitle(title);
        commonDialog.setContent(tips);
        commonDialog.setCancelable(false);
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.setRightAction(getResources().getString(R.string.serviceshortvideo_loop_upload_activity_determine), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commonDialog.dismiss();
                setResult(RESULT_RECOGNITION);
                LoopUploadActivity.this.finish();
            }
        });
        commonDialog.show();
    }

    private void pauseUpload() {
        pause = true;
    }

    /**
     * Clears pause and replays the recorded outcome. Still uploading needs nothing, since the next
     * progress callback updates the text. Success runs uploadFinish now. Failure or cancel shows
     * the generic error dialog without an error code, so the 804 branch of uploadFail is never
     * reached from here.
     */
    private void goOnUpload() {
        pause = false;
        switch (uploadState) {
            case UPLOADING:
                break;
            case UPLOAD_SUC:
                uploadFinish();
                break;
            case UPLOAD_CANCEL:
            case UPLOAD_FAIL:
                mContentTv.setText(getResources().getString(R.string.serviceshortvideo_loop_upload_activity_upload_failure));
                showErrorTipsDialog(getResources().getString(R.string.serviceshortvideo_loop_upload_activity_upload_failure), getResources().getString(R.string.serviceshortvideo_loop_upload_activity_please_try_to_replace_network_environment_or_retry_equipment_));
        }
    }

    /**
     * Takes a frame from the video with getFrameAtTime, blurs it with radius 30 and shows it as
     * the preview; if blurring throws, the unblurred frame is shown. An empty path, a missing file
     * or any retriever error all show the same file-missing toast.
     */
    private void showPreView() {
        MediaMetadataRetriever mmr = null;
        try {
            mmr = new MediaMetadataRetriever();
            if (TextUtils.isEmpty(videoPath)) {
                ToastUtil.showToast(this, getResources().getString(R.string.serviceshortvideo_loop_upload_activity_file_does_not_exist));
                return;
            }
            File videoFile = new File(videoPath);
            if (videoFile.exists()) {
                mmr.setDataSource(videoFile.getAbsolutePath());
                Bitmap bmp = mmr.getFrameAtTime();
                try {
                    bmp = BlurUtils.fastBlur(bmp, 30,false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                imageView.setImageBitmap(bmp);
            } else {
                ToastUtil.showToast(this, getResources().getString(R.string.serviceshortvideo_loop_upload_activity_file_does_not_exist));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(this, getResources().getString(R.string.serviceshortvideo_loop_upload_activity_file_does_not_exist));
        } finally {
            if (mmr != null) {
                try {
                    mmr.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the code and data returned by the success or retry screen to this screen's caller
        // and closes; requestCode is not checked, so any child result ends this screen.
        super.onActivityResult(requestCode, resultCode, data);
        setResult(resultCode, data);
        finish();
    }

    /**
     * Starts both uploads only when both files exist and are non-empty; otherwise only the
     * file-missing toast is shown.
     */
    private void startUpload() {
       showLoadingAnimation();
        if (checkFilePath(videoPath) && checkFilePath(zipPath)) {
            // The token provider is installed on the singleton before either upload is queued.
            FileUploadManager.getInstance().initSecurityProvider(new GLSecurityNosTokenProvider());
            int videoTaskId = FileUploadManager.getInstance().uploadFileSecurity(new UploadInfo(videoPath, decode(73, 82, 20213)), new UploadExtendListener() {

                @Override
                public void onStart() {
                }

                @Override
                public void onProgress(long uploaded, long total) {
                    // Progress is ignored once the other task has failed, so a late progress event
                    // can't overwrite UPLOAD_FAIL with UPLOADING.
                    if(!zipResult.isFail()) {
                        uploadState = UPLOADING;
                        if(!pause) {
                            // The 1.0 forces floating-point division; e.g. 512 of 2048 bytes gives
                            // 512 * 1.0 / 2048 * 100 = 25.0, cast to 25, where integer division
                            // would give 0.
                            videoResult.setPercent((int) (uploaded * 1.0 / total * 100));
                            updateUpdateProgress();
                        }
                    }
                }

                @Override
                public void onSuccess(String url) {
                    videoResult.setState(1);
                    videoResult.setUrl(url);
                    // Completion needs both tasks: whichever one succeeds second sees the other's
                    // success and calls uploadFinish, unless paused, in which case goOnUpload
                    // calls it later.
                    if(zipResult.isSuccess()) {
                        uploadState = UPLOAD_SUC;
                        if(!pause) {
                            uploadFinish();
                        }
                    }
                }

                @Override
                public void onFailure(int errorCode, String message) {
                    videoResult.setState(2);
                    uploadState = UPLOAD_FAIL;
                    if(!pause) {
                        uploadFail(errorCode,message);
                    }
                    // One failure cancels the other task by its stored id, because verification
                    // needs both uploads.
                    FileUploadManager.getInstance().cancelUploadFile(zipResult.getTaskId());
                }

                @Override
                public void onGetNosInfo(String objectName, String bucket, String url) {
                    videoResult.setObjectName(objectName);
                    videoResult.setBucket(bucket);
                }

                @Override
                public void onCanceled() {
                    // A cancel records UPLOAD_CANCEL without any UI and cancels the other task;
                    // goOnUpload treats it the same as a failure.
                    uploadState = UPLOAD_CANCEL;
                    FileUploadManager.getInstance().cancelUploadFile(zipResult.getTaskId());
                }
            });
            // The wrapper is replaced after the task is queued and keeps the path and task id that
            // onDestroy and the other listener use to cancel it.
            videoResult = new UploadTaskResultWrapper();
            videoResult.setPath(videoPath);
            videoResult.setTaskId(videoTaskId);

            // Same logic as the video listener over the same shared fields, with the roles of the
            // two wrappers swapped.
            int zipFileTaskId = FileUploadManager.getInstance().uploadFileSecurity(new UploadInfo(zipPath, decode(82, 97, 19627)), new UploadExtendListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onProgress(long uploaded, long total) {
                    if(!videoResult.isFail()) {
                        uploadState = UPLOADING;
                        if(!pause) {
                            zipResult.setPercent((int) (uploaded * 1.0 / total * 100));
                            updateUpdateProgress();
                        }
                    }
                }

                @Override
                public void onSuccess(String url) {
                    zipResult.setState(1);
                    zipResult.setUrl(url);
                    if(videoResult.isSuccess()) {
                        uploadState = UPLOAD_SUC;
                        if(!pause) {
                            uploadFinish();
                        }
                    }
                }

                @Override
                public void onFailure(int errorCode, String message) {
                    zipResult.setState(2);
                    uploadState = UPLOAD_FAIL;
                    if(!pause) {
                        uploadFail(errorCode,message);
                    }
                    FileUploadManager.getInstance().cancelUploadFile(videoResult.getTaskId());
                }


                @Override
                public void onGetNosInfo(String objectName, String bucket, String url) {
                    zipResult.setObjectName(objectName);
                    zipResult.setBucket(bucket);
                }

                @Override
                public void onCanceled() {
                    uploadState = UPLOAD_CANCEL;
                    FileUploadManager.getInstance().cancelUploadFile(videoResult.getTaskId());
                }
            });
            zipResult = new UploadTaskResultWrapper();
            zipResult.setPath(zipPath);
            zipResult.setTaskId(zipFileTaskId);
        } else {
            ToastUtil.showToast(this, getResources().getString(R.string.serviceshortvideo_loop_upload_activity_file_does_not_exist));
        }
    }

    /**
     * Logs the failure with the error code as text, then chooses a dialog: code 804 goes to
     * showForbiddenDialog, and every other code to the generic retry dialog.
     */
    private void uploadFail(int errorCode,String msg) {
        mContentTv.setText(getResources().getString(R.string.serviceshortvideo_loop_upload_activity_upload_failure));
        String action = decode(97, 98, 29717);
        IDSDKLogUtils.logIdentifyAuthUpload(action,""+errorCode,msg);
        if (errorCode==804){
            showForbiddenDialog();
        } else {
            showErrorTipsDialog(getResources().getString(R.string.serviceshortvideo_loop_upload_activity_upload_failure),getResources().getString(R.string.serviceshortvideo_loop_upload_activity_please_try_to_replace_network_environment_or_retry_equipment_));
        }
    }

    /**
     * Deletes both local files, then starts the server check with the video bucket and both object
     * names; the archive bucket is not sent.
     */
    private void uploadFinish() {
        FileUtil.deleteFile(videoPath);
        FileUtil.deleteFile(zipPath);
        mContentTv.setText(getResources().getString(R.string.serviceshortvideo_loop_upload_activity_upload_completed));
        check(videoResult.getBucket(), videoResult.getObjectName(), zipResult.getObjectName());
        // Logs the upload success with decoded method and code strings and an empty message.
        String method = decode(98, 99, 18695);
        String code = decode(99, 100, 18050);
        IDSDKLogUtils.logIdentifyAuthUpload(method,code,"");
    }

    private void updateUpdateProgress() {
        // Shows the mean of the two percents using integer division, e.g. video 41 and zip 60 give
        // 101 / 2 = 50.
        mContentTv.setText(String.format(getString(R.string.uploading_progress), (videoResult.getPercent() + zipResult.getPercent()) / 2));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DialogMaker.dismissProgressDialog();
        // Cancels both tasks by id whenever the screen goes away, even after they finished, and
        // dismisses any loading dialog left open by check or checkManMatchId.
        FileUploadManager.getInstance().cancelUploadFile(zipResult.getTaskId());
        FileUploadManager.getInstance().cancelUploadFile(videoResult.getTaskId());
    }

    /**
     * Returns true only for a non-empty path naming an existing file longer than 0 bytes; a null
     * path makes new File throw, which is caught and gives false.
     */
    public boolean checkFilePath(String path) {
        try {
            File file = new File(path);
            return !TextUtils.isEmpty(path) && file.exists() && file.length() > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Shows a loading dialog, sends the object names with idNum and name to viewModel.check, and
     * dismisses the dialog on reply; code 804 goes to showForbiddenDialog, and a null result or
     * null specific counts as not passed.
     */
    private void check(String bucket, String objectName, String zip) {
        DialogMaker.showLoadingDialog(this,  getResources().getString(R.string.serviceshortvideo_loop_upload_activity_face_recognition______________));
        viewModel.check(bucket, objectName,zip,idNum, name, new ResultCallback<GLResult<Boolean>>() {
            @Override
            public void onResult(GLResult<Boolean> result) {
                DialogMaker.dismissProgressDialog();
                if (result != null && result.getResult() != null && result.getResult().getCode() ==804){
                    showForbiddenDialog();
                } else {
                    recognizeResult(result != null && result.getSpecific() != null && result.getSpecific());
                }
            }
        });
    }


    /***
     * glidentify recognize result
     */
    private void recognizeResult(boolean pass) {
        // Passing the first check leads to the match step; failing shows the recognition-failure
        // dialog, which returns RESULT_RECOGNITION.
        if (pass) {
            checkManMatchId();
        } else {
            showErrorTipsDialog(getResources().getString(R.string.serviceshortvideo_loop_upload_activity_recognition_failure), getResources().getString(R.string.serviceshortvideo_loop_upload_activity_please_re_operate_or_replace_equipment_as_required));
        }
    }

    /**
     * face recognition verification
     */
    private void checkManMatchId() {
        // Second server step: match sends idNum, name and both object names. Success opens
        // VerifyAccountSuccessActivity and anything else opens VerifyAccountRetryActivity, both
        // with request code 1, so onActivityResult relays their result to the caller.
        DialogMaker.showLoadingDialog(this, getResources().getString(R.string.serviceshortvideo_loop_upload_activity_face_recognition______________));
        viewModel.match(idNum, name, videoResult.getObjectName(),zipResult.getObjectName(),new ResultCallback<GLResult<ServerVerifyResult>>() {
            // XOR-encoded string data, read back through decodeMatch(start, end, key)
            private final short[] matchData = {-26400, -26371, -26383, -26377, -26396, -26374, -26388, -26378, -26374, -26396,
                    -26399, -26384, -26391, -26383, -29488, -27310, -31455, -7174, -7714, -16381, -16071, -31558,
                    -31570, -31570, -31570, -31570, -25010, -32708, -27431, -30204};

            @Override
            public void onResult(GLResult<ServerVerifyResult> result) {
                DialogMaker.dismissProgressDialog();
                // Success needs a non-null, successful result whose specific part is marked valid;
                // the adult flag goes to the success screen and also picks the logged action.
                if (result != null && result.isSuccess() && result.getSpecific() != null && result.getSpecific().valid) {
                    Intent intent = new Intent(LoopUploadActivity.this, VerifyAccountSuccessActivity.class);
                    boolean adult = result.getSpecific().adult;
                    intent.putExtra(decodeMatch(0, 14, -26459), adult);
                    startActivityForResult(intent, 1);
                    String action = result.getSpecific().adult ? decodeMatch(14, 15, -29471) : decodeMatch(15, 16, -27296);
                    String code = result.getSpecific().getMsg();
                    IDSDKLogUtils.logIdentifyAuth(action,decodeMatch(16, 17, -31471),code);

                } else {
                    // gl server response forbidden
                    if(result != null && result.getResult() != null && result.getResult().getCode() == 804) {
                        showForbiddenDialog();
                        return;
                    }
                    // Defaults used when the reply has no specific part: errorCode stays
                    // Integer.MIN_VALUE and msg a decoded fallback, and the retry screen receives
                    // these values.
                    int errorCode = Integer.MIN_VALUE;
                    String msg = decodeMatch(17, 21, -24831);
                    String actionContent = "";
                    String actionUrl = "";
                    if (result != null&&result.isSuccess()&&result.getSpecific()!=null) {
                        msg = result.getSpecific().getMsg();
                        actionContent = result.getSpecific().getActionContent();
                        actionUrl = result.getSpecific().getActionUrl();
                        errorCode = result.getSpecific().errCode;
                    }
                    VerifyAccountRetryActivity.startForResult(LoopUploadActivity.this, msg,errorCode, actionContent, actionUrl, 1);
                    String logMsg = decodeMatch(21, 26, -31593);
                    if(result!=null&&result.getResult()!=null) {
                        result.getResult().getCode();
                    }
                    if(result!=null&&result.isSuccess()&&result.getSpecific()!=null) {
                        logMsg = result.getSpecific().getMsg();
                    }
                    String action = "";
                    // The logged action depends on errorCode: 921, 922 and 923 each map to their
                    // own decoded action, and every other value, including the MIN_VALUE default,
                    // maps to a fourth.
                    if(errorCode ==921) {
                        action = decodeMatch(26, 27, -24966);
                    } else if (errorCode ==922) {
                        action = decodeMatch(27, 28, -32759);
                    } else if(errorCode ==923) {
                        action = decodeMatch(28, 29, -27409);
                    } else {
                        action = decodeMatch(29, 30, -30153);
                    }
                    IDSDKLogUtils.logIdentifyAuth(action,String.valueOf(errorCode),logMsg);
                }
            }

            // Same scheme as the outer decode, but it reads matchData, which belongs to this
            // anonymous callback instance.
            private String decodeMatch(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (matchData[start + i] ^ key);
                }
                return new String(chars);
            }
        });

    }

    /**
     * Builds a string of end - start chars by XOR-ing each short in ENCODED from start up to end
     * with key and narrowing the result to char; an end past the array length throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }
}
