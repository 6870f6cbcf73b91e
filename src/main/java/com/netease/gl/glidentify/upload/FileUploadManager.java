/*
 * Uploads local files through the NOS SDK's WanAccelerator after getting an upload token from a
 * SecurityNosTokenProvider, which must be set with initSecurityProvider before any upload.
 * uploadFileSecurity checks the input, returns a task id at once and asks the provider for a token
 * asynchronously; the token callback then starts the upload in uploadFileInternal. Two maps tie
 * task ids to their UploadInfo and listener, and each UploadInfo to the WrapperCallback and
 * executor of its upload. WrapperCallback relays SDK progress and results to its listeners and
 * clears its entries from both maps when the upload ends; cancelUploadFile drops one task and
 * stops the upload only when no listener remains.
 */
package com.netease.gl.glidentify.upload;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.netease.cloud.nos.android.core.AcceleratorConf;
import com.netease.cloud.nos.android.core.CallRet;
import com.netease.cloud.nos.android.core.Callback;
import com.netease.cloud.nos.android.core.UploadTaskExecutor;
import com.netease.cloud.nos.android.core.WanAccelerator;
import com.netease.cloud.nos.android.core.WanNOSObject;
import com.netease.cloud.nos.android.utils.LogUtil;
import com.netease.cloud.nos.android.utils.Util;
import com.netease.gl.glidentify.http.result.GLResult;
import com.netease.gl.glidentify.upload.nos.NosTokenInfo;
import com.netease.gl.glidentify.upload.nos.SecurityNosTokenProvider;
import com.netease.gl.glidentify.utils.GLIdentifyProfile;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.SoftReference;
import java.security.InvalidParameterException;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class FileUploadManager {

    private static final int UPLOAD_RETRY = 3;
    private static final short[] encodedChars = {14111, 14106, 14086, 14085, 14091, 14094, 14115, 14084, 14092, 14085, 14148, 14093,
            14095, 14110, 14124, 14083, 14086, 14095, 14138, 14091, 14110, 14082, 14146, 14147, 20971, 20974, 20978,
            20977, 20991, 20986, 20952, 20983, 20978, 20987, 20939, 20976, 20973, 20991, 20984, 20987, 22598, 22633,
            22636, 22629, 22613, 22640, 22636, 22639, 22625, 22628, 22605, 22625, 22638, 22625, 22631, 22629, 22642,
            19432, 19433, 19366, 19442, 19433, 19437, 19427, 19432, -10414, 1843, 21643, 21642, 21654, 21701, 21649,
            21642, 21646, 21632, 21643, 3540, -9792, 22606, 22607, 22611, 5674, 5888, 5851, 2689, 3087, 2696, 273,
            -11003, 31790, -21425, -9, -10, -22, -71, -19, -10, -14, -4, -9, -22872, 29372, 17094, 17129, 17132, 17125,
            17109, 17136, 17132, 17135, 17121, 17124, 17101, 17121, 17134, 17121, 17127, 17125, 17138};
    /**
     * Decoded once, when the class loads.
     */
    private static String TAG = decode(102, 119, 17024);
    /**
     * volatile so the double-checked read in getInstance never sees a partly constructed manager.
     */
    private static volatile FileUploadManager instance;
    private SecurityNosTokenProvider securityNosTokenProvider;

    // use for taskId

    private AtomicInteger atomicInteger = new AtomicInteger(0);

    /**
     * Maps a task id to the UploadInfo and listener it was started with. An entry only exists once
     * a token has arrived and an upload was attempted, so ids still waiting on a token are absent.
     */
    private Map<Integer, Pair<UploadInfo, UploadListener>> uploadIdCache = new ConcurrentHashMap<>();
    /**
     * One entry per UploadInfo key, holding the callback that fans out its events and the SDK
     * executor; the executor is null when the SDK produced none.
     */
    private Map<UploadInfo, Pair<WrapperCallback, UploadTaskExecutor>> uploadInfoCache = new ConcurrentHashMap<>();

    private Map<String, UploadInfo> failUploadInfo = new ConcurrentHashMap<>();

    private Context mContext;

    public static FileUploadManager getInstance() {
        if (instance == null) {
            synchronized (FileUploadManager.class) {
                if (instance == null) {
                    instance = new FileUploadManager();
                }
            }
        }
        return instance;
    }

    private FileUploadManager() {
        // Context is read once from GLIdentifyProfile on the first getInstance, so the profile
        // must hold it before the manager is first used.
        mContext = GLIdentifyProfile.getContext();
        AcceleratorConf conf = new AcceleratorConf();
        conf.setMonitorThread(true);
        // Installs a process-wide accelerator configuration with the monitor thread enabled,
        // before any upload can start.
        WanAccelerator.setConf(conf);
    }

    private int getTaskId() {
        // Ids start at 0 and rise by one per request, including requests that later fail
        // validation.
        return atomicInteger.getAndIncrement();
    }

    private void uploadFileInternal(int taskId, final UploadInfo uploadInfo, NosTokenInfo nosTokenInfo, final UploadListener uploadListener) {
        InvalidParameterException exception = null;
        String errorMessage = decode(24, 40, 20894);
        String tag = decode(40, 57, 22528);
        // Without a token the listener gets code 400 and nothing is cached, so this task id can
        // never be found by cancelUploadFile.
        if (nosTokenInfo == null) {
            LogUtil.i(tag, decode(57, 65, 19334));
            if (uploadListener != null) {
                // 没有拿到nostoken
                uploadListener.onFailure(400, decode(65, 78, 21733));
                return;
            }
        } else {
            // An upload of the same UploadInfo that is still running takes this listener and id
            // instead of starting a second one.
            Pair<WrapperCallback, UploadTaskExecutor> running = uploadInfoCache.get(uploadInfo);
            if (running != null && running.second != null) {
                running.first.addListener(uploadListener);
                running.first.addId(taskId);
                uploadIdCache.put(taskId, new Pair<UploadInfo, UploadListener>(uploadInfo, uploadListener));
                return;
            }
            //如果是具备拓展信息的监听，那么先回吐一下nosToken信息
            if (uploadListener instanceof UploadExtendListener) {
                ((UploadExtendListener) uploadListener).onGetNosInfo(nosTokenInfo.getName(), nosTokenInfo.getBucket(), nosTokenInfo.getPreviewUrl());
            }
            // 创建wannos 对象
            WanNOSObject wannosObj = new WanNOSObject();
            // 设置bucket
            wannosObj.setNosBucketName(nosTokenInfo.getBucket());
            // 设置object
            wannosObj.setNosObjectName(nosTokenInfo.getName());
            // 设置nostoken
            wannosObj.setUploadToken(nosTokenInfo.getToken());

            wannosObj.setContentType(uploadInfo.getMimeType());

            // The URL later reported on success is composed now from the token info by the
            // provider, not taken from the SDK response.
            WrapperCallback wrapperCallback = new WrapperCallback(mContext, compositeUrl(nosTokenInfo), uploadInfo, uploadListener);

            String filepath = uploadInfo.getFilePath();

            File uploadFile = new File(filepath);

            // 获取本地保存的上传上下文
            String uploadPoint = Util.getData(mContext, filepath);

            // A recorded failure for this path forces a fresh upload by discarding the saved
            // resume point.
            if (failUploadInfo.get(filepath) != null) {
                uploadPoint = null;
            }

            UploadTaskExecutor wanTask = null;
            try {
                // The executor returned here is what cancelUploadFile later cancels; progress and
                // results arrive through wrapperCallback.
                wanTask = WanAccelerator.putFileByHttps(
                        mContext,
                        uploadFile,
                        filepath,
                        uploadPoint, // 上次上传的位置
                        wannosObj,
                        wrapperCallback);
            } catch (InvalidParameterException e) {
                // A java.security InvalidParameterException is reported to the listener with its
                // message, while the SDK's own InvalidParameterException is only logged; both
                // leave wanTask null.
                exception = e;
                LogUtil.e(tag, errorMessage, exception);
                if (uploadListener != null) {
                    uploadListener.onFailure(400, exception.getMessage() + "");
                }
            } catch (com.netease.cloud.nos.android.exception.InvalidParameterException e) {
                LogUtil.e(tag, errorMessage, e);
            }
            // Any path that produced no executor ends with a code 400 failure to the listener.
            if (wanTask == null && exception == null) {
                if (uploadListener != null) {

                    uploadListener.onFailure(400, decode(78, 89, 22560));
                }
            }


            // Registers the task id so cancelUploadFile can find its UploadInfo, and through that
            // the callback and executor.
            uploadIdCache.put(taskId, new Pair<UploadInfo, UploadListener>(uploadInfo, uploadListener));
            uploadInfoCache.put(uploadInfo, new Pair<WrapperCallback, UploadTaskExecutor>(wrapperCallback, wanTask));

            // The callback keeps every id attached to it, so removeFromCache can clear them all
            // when the upload ends.
            wrapperCallback.addId(taskId);

        }
    }


    /**
     * 支持安全认证NOS的Token获取
     * 同时 复用了 内部调用
     *
     * @param uploadInfo      上传的文件的各项参数
     * @param pUploadListener 回调监听
     */
    public int uploadFileSecurity(final UploadInfo uploadInfo, final UploadListener pUploadListener) {
        // Returns -1 without calling the listener for a null UploadInfo or a failed
        // checkUploadInfo; only a missing provider is reported as a failure.
        if (uploadInfo == null) {
            return -1;
        }

        // 未初始化安全认证
        if (securityNosTokenProvider == null) {
            if (pUploadListener != null) {
                pUploadListener.onFailure(400, decode(89, 102, -103));
            }
            return -1;
        }

        // Taken before validation, so a request rejected below still uses up an id.
        final int taskId = getTaskId();

        try {
            if (!checkUploadInfo(uploadInfo)) {
                return -1;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return -1;
        }

        // 获取新的Token
        securityNosTokenProvider.pickNewApiToken(uploadInfo, new SecurityNosTokenProvider.AsyncTokenGetter() {
            // This callback's own table for its decode, shadowing the outer class's table.
            private final short[] encodedChars = {7245, -13268, -24684, -24683, -24695, -24614, -24690, -24683, -24687, -24673,
                    -24684, -14645, 4831};

            @Override
            public void onToken(UploadInfo uploadInfo, GLResult<NosTokenInfo> result) {
                // 统一处理NosTokenResult的解析
                // 如果未能获得Token
                if (result == null || !result.isSuccess() || result.getSpecific() == null) {
                    int errorCode = 400;
                    // Code 804 from the token result is passed to the listener unchanged; every
                    // other failure, including a null result, becomes 400. Example: 804 gives
                    // onFailure(804, ...), 500 gives onFailure(400, ...).
                    if (result != null && result.getResult() != null && result.getResult().getCode() == 804) {
                        errorCode = result.getResult().getCode();
                    }
                    if (pUploadListener != null) {
                        pUploadListener.onFailure(errorCode, decode(0, 13, -24582));
                    }

                } else {
                    // 内部调用
                    uploadFileInternal(taskId, uploadInfo, result.getSpecific(), pUploadListener);
                }
            }

            /**
             * xor解密算法
             *
             * @param start 起始位置
             * @param end   终止为止
             * @param key   对称密钥
             * @return 解密后的字符串
             */
            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encodedChars[start + i] ^ key);
                }
                return new String(chars);
            }
        });

        // Returned before the token arrives; the upload starts only when the provider calls
        // onToken, and cancelling this id before then finds no entry and does nothing.
        return taskId;

    }

    public void cancelUploadFile(int taskId) {
        // Unknown ids, ids whose upload already ended and ids still waiting for a token return
        // here with no callback.
        if (uploadIdCache.get(taskId) == null) {
            return;
        }
        Pair<UploadInfo, UploadListener> pair = uploadIdCache.get(taskId);
        UploadInfo uploadInfo = pair.first;
        UploadListener listener = pair.second;

        // Removed first, so a second cancel of the same id returns early.
        uploadIdCache.remove(taskId);


        // clear real task
        Pair<WrapperCallback, UploadTaskExecutor> uploadPair = uploadInfoCache.get(uploadInfo);

        WrapperCallback wrapperCallback = uploadPair.first;
        UploadTaskExecutor wanTask = uploadPair.second;
        // remove current listenr
        wrapperCallback.removeListener(listener);

        // The listener was detached just above, so the SDK's later onCanceled does not reach it;
        // it is told once, here.
        if (listener != null) {
            listener.onCanceled();
        }

        // Other listeners on the same upload keep it running; only the last cancel stops the
        // executor and drops the UploadInfo entry.
        if (!wrapperCallback.hasListener()) {
            // 取消上传
            if (wanTask != null) {
                wanTask.cancel();
            }
            uploadInfoCache.remove(uploadInfo);
        }
    }

    /**
     * 检查输入参数是否合法
     *
     * @param uploadInfo 待校验的上传参数封装
     * @return 是否可以进行上传
     * @throws FileNotFoundException 文件不存在
     */
    private boolean checkUploadInfo(UploadInfo uploadInfo) throws FileNotFoundException {
        // An empty path refuses the upload without an exception; a path to a missing file throws,
        // which uploadFileSecurity turns into -1.
        if (uploadInfo == null) {
            return false;
        }

        if (TextUtils.isEmpty(uploadInfo.getFilePath())) {
            return false;
        }

        File file;
        if (!(file = new File(uploadInfo.getFilePath())).exists()) {
            throw new FileNotFoundException(decode(0, 24, 14186));
        }

        return true;
    }

    public void initSecurityProvider(SecurityNosTokenProvider nosTokenProvider) {
        this.securityNosTokenProvider = nosTokenProvider;
    }

    /**
     * 由安全认证提供者将nos信息转换为对象地址
     *
     * @param nosTokenInfo 获取到的nos信息
     * @return nos对象地址
     */
    private String compositeUrl(NosTokenInfo nosTokenInfo) {
        // Needs the provider to be set; it is only reached after uploadFileSecurity has checked
        // that.
        return securityNosTokenProvider.toNosUrl(nosTokenInfo);
    }

    /**
     * Token过期时调用
     */
    private void onTokenExpired() {

    }

    /**
     * Receives the SDK callbacks for one upload and forwards each to every listener still
     * reachable. Listeners are held by SoftReference, so one with no other strong reference may be
     * collected and then skipped without notice.
     */
    private class WrapperCallback implements Callback {

        private final short[] encodedChars = {13146, 13147, 13127, 32062, 31764, 27141, -16879, -13256, 21534, 17617, 24747,
                26068};
        private Context context;
        private String url;
        private UploadInfo uploadInfo;
        /**
         * Vectors synchronize each single add, get and remove call.
         */
        private List<SoftReference<UploadListener>> uploadListeners = new Vector<>(1);

        private List<Integer> taskIds = new Vector<>(1);

        public WrapperCallback(Context context, String url, UploadInfo uploadInfo, UploadListener uploadListener) {
            this.context = context;
            this.url = url;
            this.uploadInfo = uploadInfo;

            addListener(uploadListener);
        }

        public void addListener(UploadListener uploadListener) {
            uploadListeners.add(new SoftReference<UploadListener>(uploadListener));
        }

        // not very recommend.
        public void removeListener(UploadListener uploadListener) {
            for (int i = 0; i < uploadListeners.size(); i++) {
                SoftReference<UploadListener> reference = uploadListeners.get(i);
                // Matches by identity, not by equals.
                if (reference.get() == uploadListener) {
                    uploadListeners.remove(i);
                }
            }
        }

        public boolean hasListener() {
            // Counts entries, including references the collector has already cleared.
            return uploadListeners.size() > 0;
        }

        public void addId(int id) {
            taskIds.add(id);
        }

        /**
         * Called once the SDK has created the upload context: the context is saved through Util,
         * the store uploadFileInternal reads with Util.getData, and then each reachable listener
         * gets onStart.
         */
        @Override
        public void onUploadContextCreate(
                Object uploadContext, String bucketName,
                String objectName) {
            // nos id. if success, response should be blank
            Util.setData(context, uploadContext.toString(), objectName);

            for (int i = 0; i < uploadListeners.size(); i++) {
                SoftReference<UploadListener> reference = uploadListeners.get(i);
                UploadListener listener;
                if ((listener = reference.get()) != null) {
                    listener.onStart();
                }

            }
        }

        @Override
        public void onProcess(Object uploadContext, long current, long total) {
            for (int i = 0; i < uploadListeners.size(); i++) {
                SoftReference<UploadListener> reference = uploadListeners.get(i);
                UploadListener listener;
                if ((listener = reference.get()) != null) {
                    listener.onProgress(current, total);

                }
            }
        }

        @Override
        public void onSuccess(CallRet ret) {
            // delete ipoint
            if (ret.getFileParam() instanceof String) {
                // Overwrites the saved upload context for the finished file with an empty value.
                Util.setData(context, (String) ret.getFileParam(), "");
            }

            for (int i = 0; i < uploadListeners.size(); i++) {
                SoftReference<UploadListener> reference = uploadListeners.get(i);
                UploadListener listener;
                if ((listener = reference.get()) != null) {
                    // Listeners get the URL composed from the token info, not a value taken from
                    // ret.
                    listener.onSuccess(url);
                }
            }

            onTaskEnd();
        }

        @Override
        public void onFailure(CallRet ret) {
            // A 403 counts as an expired token, which only calls onTokenExpired before the usual
            // failure handling.
            if (ret.getHttpCode() == 403) {
                // nos token 过期
                onTokenExpired();
            }

            for (int i = 0; i < uploadListeners.size(); i++) {
                SoftReference<UploadListener> reference = uploadListeners.get(i);
                UploadListener listener;
                if ((listener = reference.get()) != null) {
                    if (ret != null) {
                        // Passes the SDK's HTTP code and response body through unchanged.
                        listener.onFailure(ret.getHttpCode(), ret.getResponse());
                    } else {
                        listener.onFailure(400, decode(0, 12, 13108));
                    }
                }
            }

            onTaskEnd();
        }

        @Override
        public void onCanceled(CallRet ret) {
            for (int i = 0; i < uploadListeners.size(); i++) {
                SoftReference<UploadListener> reference = uploadListeners.get(i);
                UploadListener listener;
                if ((listener = reference.get()) != null) {
                    listener.onCanceled();
                }
            }

            onTaskEnd();
        }

        private void onTaskEnd() {
            // Every terminal callback, whether success, failure or cancel, ends here.
            removeFromCache();
        }

        private void removeFromCache() {
            // Clears every id that shared this upload, so later cancelUploadFile calls for them
            // return early.
            for (int id : taskIds) {
                uploadIdCache.remove(id);
            }
            uploadInfoCache.remove(uploadInfo);
        }

        /**
         * xor解密算法
         *
         * @param start 起始位置
         * @param end   终止为止
         * @param key   对称密钥
         * @return 解密后的字符串
         */
        private String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) (encodedChars[start + i] ^ key);
            }
            return new String(chars);
        }
    }

    /**
     * xor解密算法
     *
     * @param start 起始位置
     * @param end   终止为止
     * @param key   对称密钥
     * @return 解密后的字符串
     */
    private static String decode(int start, int end, int key) {
        // Char i of the result is the entry at start+i XORed with key, cut to 16 bits; an end
        // beyond the table length throws ArrayIndexOutOfBoundsException.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }

    /** Told how one upload goes; onSuccess gets the file's URL. */
    public interface UploadListener {
        void onStart();

        void onProgress(long uploaded, long total);

        void onSuccess(String url);

        void onFailure(int errorCode, String message);

        void onCanceled();
    }
}
