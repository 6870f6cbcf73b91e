/*
 * Parses a multipart 206 response that carries several byte ranges, and routes each part to its
 * ItemTask: the root ref first, then ref.multiChildTasks in order. onResponse reads the boundary
 * from a response header and then walks the body line by line. After each boundary it expects two
 * header lines and a line to skip, checks the announced range against the task's downFile.first
 * and last, and hands the part body to toEach. toEach stores the part either in memory (toEachRam)
 * or in the task's temporary file (toEachFile). Format errors set ref.finishState to
 * MultiRangeError and stop parsing.
 */
package com.dev.downloader.io;

import android.text.TextUtils;

import com.dev.downloader.constant.ErrorState;
import com.dev.downloader.task.ItemTask;
import com.dev.downloader.utils.LogUtil;
import okhttp3.Call;
import okhttp3.Response;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class MultiRangeResponseIo extends AbstractResponseIo {
    private static final String TAG = MultiRangeResponseIo.class.getSimpleName();
    /**
     * The per-part memory limit comes from the root task's base.ramlimit and is applied to every
     * child as well.
     */
    private final long MAX_SIZE;

    private static short[] codeTable = new short[]{19875, 19892, 19888, 19893, 19953, 19900, 19902, 19875, 19892, 19953, 19877, 19897, 19888, 19903, 19953, 19901, 19892, 19903, 19894, 19877, 19897, 24627, 24639, 24614, 24702, 24626, 24635, 24624, 24633, 24618, 24630, 24702, 24620, 24635, 24639, 24637, 24630, 24635, 24634, 13980, 4424, 4435, 4446, 4431, 4441, 4362, 12945, 12957, 12956, 12934, 12951, 12956, 12934, 13023, 12934, 12939, 12930, 12951, 15078, 15082, 15083, 15089, 15072, 15083, 15089, 15013, 15089, 15100, 15093, 15072, 15013, 15072, 15095, 15095, 15082, 15095, 15013, 15016, 15013, 15028, 4708, 14347, 14343, 14342, 14364, 14349, 14342, 14364, 14408, 14364, 14353, 14360, 14349, 14408, 14349, 14362, 14362, 14343, 14362, 14408, 14405, 14408, 14426, 14404, 14408, 9998, 9987, 10009, 9986, 9992, 9997, 10014, 10005, 10065, 12779, 12778, 12709, 12775, 12778, 12784, 12779, 12769, 12772, 12791, 12796, 12709, 12771, 12778, 12784, 12779, 12769, 12709, 12712, 12709, 12726, 12713, 12709, 12667, 9974, 9962, 9963, 9969, 9890, 9969, 9974, 9975, 9970, 9963, 9958, 9890, 9953, 9958, 9964, 9890, 9970, 9968, 9965, 9972, 9963, 9958, 9959, 9958, 9890, 9955, 9890, 9969, 9974, 9975, 9970, 9963, 9958, 9890, 9952, 9965, 9975, 9964, 9958, 9955, 9968, 9979, 10756, 10792, 10793, 10803, 10786, 10793, 10803, 10858, 10771, 10814, 10807, 10786, 5664, 5644, 5645, 5655, 5638, 5645, 5655, 5710, 5681, 5634, 5645, 5636, 5638, 11025, 11069, 11068, 11046, 11063, 11068, 11046, 11135, 11008, 11059, 11068, 11061, 11063, 11112, 5600, 12294, 12295, 12360, 12331, 12295, 12294, 12316, 12301, 12294, 12316, 12357, 12346, 12297, 12294, 12303, 12301, 12360, 12289, 12294, 12318, 12297, 12292, 12289, 12300, 12360, 12357, 12360, 12381, 11121, 11110, 11127, 11126, 11121, 11117, 11043, 11121, 11106, 11117, 11108, 11110, 11043, 11117, 11116, 11127, 11043, 11114, 11111, 11110, 11117, 11127, 11114, 11104, 11106, 11119, 11043, 11124, 11114, 11127, 11115, 11043, 11114, 11127, 11110, 11118, 11043, 11127, 11106, 11120, 11112, 8908, 8909, 8834, 8929, 8909, 8908, 8918, 8903, 8908, 8918, 8847, 8944, 8899, 8908, 8901, 8903, 8834, 8900, 8909, 8919, 8908, 8902, 8834, 8847, 8834, 8854, 5881, 5880, 5815, 5844, 5880, 5881, 5859, 5874, 5881, 5859, 5818, 5827, 5870, 5863, 5874, 5815, 5873, 5880, 5858, 5881, 5875, 5819, 5815, 5882, 5858, 5883, 5859, 5886, 5815, 5877, 5870, 5859, 5874, 5860, 5815, 5874, 5881, 5875, 5815, 5887, 5874, 5861, 5874};
    /**
     * Builds a string from codeTable entries start to end-1, XORing each entry, masked to 16 bits,
     * with key.
     */
    private static String decode(int start, int end, int key) {
        char[] array = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            int temp = codeTable[start + i] & 0xffff;
            array[i] = (char) (temp ^ key);
        }
        return new String(array);
    }


    MultiRangeResponseIo(ItemTask ref) {
        super(ref);
        MAX_SIZE = ref.downFile.base.ramlimit;
    }

    @Override
    public boolean onResponse(Call call, Response response) throws IOException {
        final String rangeSeparator = decode(39, 40, 14001);
        final String rangePrefix = decode(40, 46, 4394);
        final BufferedSource bufferedSource = response.body().source();
        // Any status other than 206 Partial Content is rejected before the body is read.
        if (206 != response.code()) {
            ref.finishState = ErrorState.MultiRangeError;
            bufferedSource.close();
            return false;
        }
        // 从响应头解析分割线
        String ioboundary;
        {
            String headerValue = response.header(decode(46, 58, 13042));
            if (TextUtils.isEmpty(headerValue)) {
                LogUtil.e(TAG, decode(58, 80, 14981));
                ref.finishState = ErrorState.MultiRangeError;
                bufferedSource.close();
                return false;
            }
            // The header value is split into parameters, and the parameter that starts with the
            // prefix built by decode(105, 114, ...) supplies the boundary.
            String[] type = headerValue.split(decode(80, 81, 4703));
            if (type.length <= 0) {
                LogUtil.e(TAG, decode(81, 105, 14440) + headerValue);
                ref.finishState = ErrorState.MultiRangeError;
                bufferedSource.close();
                return false;
            }
            String diff = null;
            // If several parameters match the prefix, the last one wins.
            for (String each : type) {
                each = each.trim();
                if (each.startsWith(decode(105, 114, 10092))) {
                    diff = each.replace(decode(105, 114, 10092), "");
                }
            }
            if (TextUtils.isEmpty(diff)) {
                LogUtil.e(TAG, decode(114, 137, 12677) + headerValue);
                ref.finishState = ErrorState.MultiRangeError;
                bufferedSource.close();
                return false;
            }
            final String chClip = decode(137, 138, 12633);
            // A boundary wrapped in the same character at both ends has that wrapping removed, so
            // the later comparison with body lines uses the bare value.
            if (diff.startsWith(chClip) && diff.endsWith(chClip)) {
                diff = diff.substring(1, diff.length() - 1);
                LogUtil.w(TAG, decode(138, 180, 9858));
            }
            ioboundary = diff;
        }
        // onStart is called only after the header checks pass, so the early rejections above never
        // reach onEnd.
        onStart(response);
        final String boundary = ioboundary;
        // 格式错误只记录 finishState, 返回值仅在单个文件下载失败时为 false
        boolean isOk = true;
        boolean result = false;
        // bytes counts parts, not bytes. At -1 the next part belongs to ref; after each part it
        // moves up, so 0 then selects multiChildTasks[0], 1 selects multiChildTasks[1], and so on.
        int bytes = -1;
        try {
            // Lines without the boundary are skipped. Part bodies are consumed inside toEach, so
            // this loop normally sees only boundaries and part headers.
            for (String line = bufferedSource.readUtf8Line(); null != line; line = bufferedSource.readUtf8Line()) {
                if (line.contains(boundary)) {
                    // 结束分割线, 其后没有分段
                    if (line.trim().equals("--" + boundary + "--")) {
                        break;
                    }
                    // 分割线, 读取下一行
                    line = bufferedSource.readUtf8Line();
                    if (null != line && line.contains(decode(180, 192, 10823))) {
                        // 读取范围行
                        line = bufferedSource.readUtf8Line();
                        if (null != line && line.contains(decode(192, 205, 5731))) {
                            // 解析范围
                            line = line.replace(decode(205, 219, 11090), "");
                            line = line.trim();
                            if (line.contains(rangePrefix)) {
                                line = line.replace(rangePrefix, "");
                                line = line.trim();
                            }
                            {
                                // Everything from the first occurrence of the one-character string
                                // built at index 219 onward is dropped, leaving only the range
                                // pair.
                                int offset = line.indexOf(decode(219, 220, 5583));
                                if (offset < 0) {
                                    offset = line.length();
                                }
                                line = line.substring(0, offset);
                            }
                            line = line.trim();
                            if (line.contains(rangeSeparator)) {
                                // 已得到范围值
                                final String[] tt = line.split(rangeSeparator);
                                // The parsed end is inclusive, so one is added. A pair of 0 and 99
                                // gives start 0, end 100 and range 100.
                                final long start = Long.parseLong(tt[0]);
                                final long end = Long.parseLong(tt[1]) + 1;
                                final long range = end - start;
                                // 读取空行
                                line = bufferedSource.readUtf8Line();
                                // 下载单个文件
                                {
                                    final ItemTask task = -1 < bytes ? ref.multiChildTasks[bytes] : ref;
                                    // Parts must arrive in task order. Any mismatch between the
                                    // announced start and end and the task's first and last stops
                                    // processing of the whole response.
                                    if (start != task.downFile.first || end != task.downFile.last) {
                                        LogUtil.e(TAG, decode(248, 289, 11011));
                                        ref.finishState = ErrorState.MultiRangeError;
                                        break;
                                    }

                                    task.downFile.onDlStart();
                                    final boolean ok = toEach(response, bufferedSource, range, task);
                                    // The counter advances even when the part failed, but the loop
                                    // then breaks.
                                    ++bytes;
                                    if (!ok) {
                                        // A failed part copies the child's reason onto the root
                                        // and makes the method return false.
                                        ref.finishState = task.finishState;
                                        isOk = false;
                                        break;
                                    }
                                }
                                // 继续读内容
                                continue;
                            } else {
                                // 范围格式不正确
                                LogUtil.e(TAG, decode(220, 248, 12392));
                                ref.finishState = ErrorState.MultiRangeError;
                                break;
                            }
                        } else {
                            // 读取范围行失败
                            LogUtil.e(TAG, decode(289, 315, 8866));
                            ref.finishState = ErrorState.MultiRangeError;
                            break;
                        }
                    } else {
                        // 分割线后的内容不符合要求
                        LogUtil.i(TAG, decode(315, 358, 5783));
                        ref.finishState = ErrorState.MultiRangeError;
                        break;
                    }
                }
            }
            // Format errors leave isOk true, so the method returns true while finishState holds
            // MultiRangeError. Only a failed part or an exception gives false.
            result = isOk;
            // 下载结束
            onProgress(true);
            bufferedSource.close();

        } catch (Exception e) {
            // Any exception ends up as WriteFileError. This includes a NumberFormatException from
            // a malformed range and the IOException thrown by toEachRam for an oversized part.
            LogUtil.e(TAG, e.getMessage() + "");
            ref.finishState = ErrorState.WriteFileError;

        } finally {
            // Once onStart has run, onEnd runs on every exit path.
            onEnd();
        }

        return result;
    }

    private boolean toEach(Response response, BufferedSource bufferedSource, long len, ItemTask task) throws IOException {
        // A known bytesTotal on the task must equal the part length. A total of zero or less means
        // the size is unknown, and the check is skipped.
        if (len != task.bytesTotal && 0 < task.bytesTotal) {
            task.finishState = ErrorState.MultiRangeError;
            return false;
        }
        if (task.downFile.base.rammode) {
            return toEachRam(response, bufferedSource, len, task);
        }
        return toEachFile(response, bufferedSource, len, task);
    }

    private boolean toEachRam(Response response, BufferedSource bufferedSource, long len, ItemTask task) throws IOException {
        // check
        if (len > MAX_SIZE) {
            // Unlike InternalMemoryResponseIo, an oversized part throws instead of setting a
            // state, so onResponse reports it as WriteFileError.
            throw new IOException(decode(21, 39, 24670));
        }
        try {
            // Each part gets a fresh array of its exact length, and an allocation Error becomes
            // InternalMemoryNotEnough.
            task.bytes = new byte[(int) len];
        } catch (Error e) {
            LogUtil.e(TAG, "" + e);
            task.finishState = ErrorState.InternalMemoryNotEnough;
            return false;
        }
        // 下载
        byte[] bytes = task.bytes;
        task.bytesRead = 0;
        try {
            task.retry.reset();
            int off = 0, ret;
            // The loop stops when the array is full, because a zero-length read yields 0, or when
            // the source is exhausted. This leaves the source positioned right after this part's
            // body, ready for the next boundary search.
            while ((ret = bufferedSource.read(bytes, off, bytes.length - off)) > 0) {
                off += ret;
                task.bytesRead += ret;
                task.bytesTransfer += ret;
                bytesCalculate += ret;
                if (bytes.length < off) {
                    throw new IllegalStateException(decode(0, 21, 19921));
                }
                onProgress();
            }
            if (off < bytes.length) {
                throw new IllegalStateException();
            }

        } catch (IOException e) {
            handleException(e, task, response);
            return false;
        } catch (IllegalStateException e) {
            task.finishState = ErrorState.SizeError;
            return false;
        }

        return true;
    }

    private boolean toEachFile(Response response, BufferedSource bufferedSource, long len, ItemTask task) throws IOException {
        task.bytesRead = 0;
        // Okio.sink on a File writes from the start of tmpfilepath rather than appending, so any
        // earlier content is replaced.
        final BufferedSink bufferedSink = Okio.buffer(Okio.sink(new File(task.downFile.tmpfilepath)));
        task.retry.reset();
        boolean isOk = true;
        try {
            // Copies exactly len bytes and throws EOFException if the body ends sooner. The
            // counters are updated only after the whole part has been written.
            bufferedSink.write(bufferedSource, len);
            task.bytesRead += len;
            task.bytesTransfer += len;
            bytesCalculate += len;
            onProgress();

        } catch (FileNotFoundException e) {
            task.finishState = ErrorState.WriteFileError;
            isOk = false;

        } catch (Exception e) {
            handleException(e, task, response);
            isOk = false;

        } finally {
            // close flushes the remaining buffered bytes. A failure here marks an otherwise
            // successful part as WriteFileError.
            try {
                bufferedSink.close();
            } catch (Exception e) {
                e.printStackTrace();
                if (isOk) {
                    task.finishState = ErrorState.WriteFileError;
                    isOk = false;
                }
            }
        }

        return isOk;
    }
}
