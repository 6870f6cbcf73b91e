/*
 * Sends one start or completion report for a download, built from a ReportInfo. start first
 * applies the per-project enable flag and a type filter that applies only to start reports. It
 * then picks the JSON and target url and drops the report if either is empty. If the Messenger is
 * ready, the payload goes through it; otherwise it is POSTed asynchronously with the shared
 * download client, and the outcome is only logged. The url is info.url when that is set, or a
 * default target adjusted for the group's oversea flag.
 */
package com.dev.downloader.task;

import android.text.TextUtils;

import com.dev.downloader.DownloadClient;
import com.dev.downloader.model.ConfigModel;
import com.dev.downloader.model.ReportInfo;
import com.dev.downloader.plugin.Messenger;
import com.dev.downloader.utils.LogUtil;
import com.dev.downloader.utils.Untitles;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

import java.io.IOException;

public class ReportTask {
	private static final String TAG = ReportTask.class.getSimpleName();

    /**
     * This must be non-null before start is called, because both start and getUrl dereference it.
     */
    public ReportInfo info;

    public ReportTask(ReportInfo mReportInfo) {
        info = mReportInfo;
    }

    public void start(boolean isComplete) {
        boolean enable = true;
        boolean cancanReport = true;

        // Without a group task, both flags keep their default of true, so the report is neither
        // disabled nor filtered by type.
        if (info.groupTask != null) {
            boolean notOther = !info.groupTask.base.isOtherType();
            boolean notListType = !info.groupTask.base.isListType();
            // Only tasks that are neither of the other type nor of the list type count as
            // reportable. The check below ignores this flag when isComplete is true, so completion
            // reports are never filtered by type.
            cancanReport = notOther && notListType;

            ConfigModel config = ConfigModel.getInstance(info.project);
            if (config != null && config.report != null) {
                // A project config with a report section overrides the default, so the enable flag
                // set there decides whether anything is sent at all.
                enable = config.report.enable;
            }
        }

        if (!enable) {
            LogUtil.i(TAG, decodeString(61, 116, -13363));
            return;
        }
        if (!isComplete && !cancanReport) {
            LogUtil.i(TAG, decodeString(116, 158, -9316));
            return;
        }

        // The completion flag picks the payload: the end JSON for a finished download, the start
        // JSON otherwise.
        String json = isComplete
                ? info.getEndJson()
                : info.getStartJson();
        String url = getUrl();

        // An empty url or an empty payload stops the report here, before any logging of its
        // contents or any network use.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(json)) {
            LogUtil.e(TAG, decodeString(205, 224, -12604));
            return;
        }

        LogUtil.i(TAG, decodeString(158, 171, -9924) + url);
        LogUtil.i(TAG, decodeString(171, 185, -15853) + json);

        Messenger instance = Messenger.getInstance();
        // When the Messenger is ready, it takes the url and payload, and the HTTP request below is
        // skipped entirely.
        if (instance.ready()) {
            instance.action(url, json);
            LogUtil.i(TAG, decodeString(185, 205, -7031));
            return;
        }

        RequestBody body = new RequestBody() {
            private final short[] encodedChars = {30389, 30372, 30372, 30392, 30397, 30391, 30389, 30368,
                    30397, 30395, 30394, 30459, 30398, 30375, 30395, 30394};

            @Override
            public MediaType contentType() {
                // This decodeString and its encodedChars belong to the body and hide the
                // class-level ones. The slice 0..16 indexes the body's own 16-entry array.
                return MediaType.parse(decodeString(0, 16, 30420));
            }

            @Override
            public void writeTo(BufferedSink bufferedSink) throws IOException {
                // The captured json is written as UTF-8, so the request body is exactly the chosen
                // report payload.
                bufferedSink.writeUtf8(json);
            }

            private String decodeString(int start, int end, int xorKey) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encodedChars[start + i] ^ xorKey);
                }
                return new String(chars);
            }
        };

        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        // enqueue runs the call asynchronously, so start returns before any response arrives. The
        // result reaches only the log, and the report is not retried.
        DownloadClient.getClient(null)
                .newCall(request)
                .enqueue(new Callback() {
                    private final short[] encodedChars = {5197, 5211, 5200, 5210, 5150, 5196, 5211, 5198,
                            5201, 5196, 5194, 5150, 5208, 5215, 5207, 5202, 5138, 5150, 8267, 8285, 8278,
                            8284, 8216, 8266, 8285, 8264, 8279, 8266, 8268, 8216, 8267, 8269, 8283, 14616,
                            14606, 14597, 14607, 14667, 14617, 14606, 14619, 14596, 14617, 14623, 14667,
                            14605, 14602, 14594, 14599, 14663, 14667};

                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.e(TAG, decodeString(0, 18, 5182) + e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            LogUtil.i(TAG, decodeString(18, 33, 8248));
                        } else {
                            LogUtil.e(TAG, decodeString(33, 51, 14699) + response);
                        }
                        // The response is closed on both the success and the failure branch, which
                        // releases its body.
                        response.close();
                    }

                    private String decodeString(int start, int end, int xorKey) {
                        char[] chars = new char[end - start];
                        for (int i = 0; i < end - start; i++) {
                            chars[i] = (char) (encodedChars[start + i] ^ xorKey);
                        }
                        return new String(chars);
                    }
                });
    }

    private String getDefaultUrl() {
        String target = decodeString(0, 61, -2859);
        // The default target is used unchanged when there is no info or no group task. Otherwise
        // Untitles.getUrl adjusts it using the group's oversea flag.
        return info == null || info.groupTask == null ? target : Untitles.getUrl(info.groupTask.base.oversea, target);
    }

    private String getUrl() {
        // An explicit info.url always wins; the default is built only when that url is null or
        // empty.
        return TextUtils.isEmpty(info.url) ? getDefaultUrl() : info.url;
    }

    // 异或编码的字符串数据
    private static short[] encodedChars = {-2883, -2911, -2911, -2907, -2906,
            -2833, -2822, -2822, -2906, -2884, -2894, -2888, -2892, -2824,
            -2886, -2905, -2889, -2884, -2911, -2909, -2842, -2824, -2884,
            -2888, -2907, -2905, -2896, -2906, -2906, -2884, -2886, -2885,
            -2821, -2907, -2905, -2886, -2899, -2884, -2888, -2892, -2821,
            -2885, -2884, -2896, -2821, -2885, -2896, -2911, -2896, -2892,
            -2906, -2896, -2821, -2890, -2886, -2888, -2822, -2887, -2884,
            -2909, -2896, -13377, -13400, -13379, -13406, -13377, -13383,
            -13432, -13405, -13396, -13393, -13407, -13400, -13331, -13397,
            -13377, -13406, -13408, -13331, -13394, -13406, -13405, -13397,
            -13404, -13398, -13331, -13404, -13378, -13331, -13397, -13396,
            -13407, -13378, -13400, -13343, -13331, -13377, -13400, -13379,
            -13406, -13377, -13383, -13331, -13382, -13404, -13407, -13407,
            -13331, -13405, -13406, -13383, -13331, -13378, -13400, -13405,
            -13399, -9229, -9230, -9232, -9243, -9284, -9236, -9219, -9240,
            -9217, -9228, -9284, -9240, -9243, -9236, -9223, -9284, -9226,
            -9229, -9218, -9284, -9237, -9227, -9232, -9232, -9284, -9234,
            -9223, -9236, -9229, -9234, -9240, -9284, -9237, -9228, -9223,
            -9230, -9284, -9233, -9240, -9219, -9234, -9240, -9906, -9895,
            -9908, -9901, -9906, -9912, -9956, -9911, -9906, -9904, -9956,
            -9967, -9956, -15775, -15754, -15773, -15748, -15775, -15769,
            -15821, -15750, -15747, -15755, -15748, -15821, -15810, -15821,
            -6971, -6938, -6930, -6999, -6916, -6919, -6939, -6938, -6936,
            -6931, -6988, -6940, -6932, -6918, -6918, -6932, -6937, -6930,
            -6932, -6917, -12627, -12630, -12622, -12635, -12632, -12627,
            -12640, -12572, -12618, -12639, -12620, -12629, -12618, -12624,
            -12572, -12627, -12630, -12638, -12629, 8186, 8166, 8166, 8162,
            8161, 8104, 8125, 8125, 8161, 8187, 8181, 8191, 8179, 8127, 8189,
            8160, 8176, 8187, 8166, 8164, 8097, 8127, 8187, 8191, 8162, 8160,
            8183, 8161, 8161, 8187, 8189, 8188, 8124, 8162, 8160, 8189, 8170,
            8187, 8191, 8179, 8124, 8188, 8187, 8183, 8124, 8188, 8183, 8166,
            8183, 8179, 8161, 8183, 8124, 8177, 8189, 8191, 8125, 8190, 8187,
            8164, 8183};

    // 按区间异或解码字符串
    private static String decodeString(int start, int end, int xorKey) {
        // This works like the inner helpers but reads the class-level table. For example, slice
        // 61..116 yields 55 characters. The caller must keep end within the array.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ xorKey);
        }
        return new String(chars);
    }

    /**
     * Static initializers run in textual order, so encodedChars is already set when this call
     * runs. Declaring this field above the array would make decodeString read a null array.
     */
    private static String REPORT_URL = decodeString(224, 285, 8082);

}
