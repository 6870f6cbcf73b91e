/*
 * Handles one response whose body is every child range laid end to end, with no parent data. It
 * checks that the response succeeded and that a header parsed as a long equals
 * ref.downFile.size(). It then writes each child's size() bytes in order to that child's temp
 * file. The first failing child stops the loop, and its finishState is copied to the parent.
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

/**
 * 合并区间请求处理Response结果.
 */
public class EdgeComboResponseIo extends AbstractResponseIo {

    /**
     * Source data for decode, which XORs each entry with its key.
     */
    private static short[] ENCODED = {10858, 10854, 10855, 10877, 10860, 10855, 10877, 10788, 10853, 10860, 10855, 10862,
            10877, 10849, 4574, 4562, 4563, 4553, 4568, 4563, 4553, 4509, 4561, 4568, 4563, 4570, 4553, 4565, 4509,
            4568, 4559, 4559, 4562, 4559, 4869, 4873, 4872, 4882, 4867, 4872, 4882, 4934, 4874, 4867, 4872, 4865, 4882,
            4878, 4934, 4867, 4884, 4884, 4873, 4884, 4938, 4934, 9436, 9433};

    private static final String TAG = EdgeComboResponseIo.class.getSimpleName();

    EdgeComboResponseIo(ItemTask task) {
        super(task);
    }

    @Override
    public boolean onResponse(Call call, Response response) throws IOException {
        BufferedSource bfs = response.body().source();

        // Any successful status is accepted here, unlike the client-merge handler, which requires
        // 206.
        if (!response.isSuccessful()) {
            ref.finishState = ErrorState.MultiRangeError;
            bfs.close();
            return false;
        }

        String val = response.header(decode(0, 14, 10761));
        if (TextUtils.isEmpty(val)) {
            LogUtil.e(TAG, decode(14, 34, 4541));
            ref.finishState = ErrorState.MultiRangeError;
            bfs.close();
            return false;
        }

        // 比对返回的长度和下载配置的大小是否一致
        long size = ref.downFile.size();
        // A non-numeric value makes parseLong throw out of onResponse before any finishState is
        // set.
        long contentLen = Long.parseLong(val);
        // Example: size 300 with a header of 300 passes. A header of 299 logs both values and
        // fails the merge.
        if (size != contentLen) {
            LogUtil.e(TAG, decode(34, 56, 4966) + size + decode(56, 58, 9386) + val);
            ref.finishState = ErrorState.MultiRangeError;
            bfs.close();
            return false;
        }

        boolean ret = false;
        try {
            ItemTask[] tasks = ref.multiChildTasks;
            int len = tasks.length;
            // Starts false, so an empty child array returns false without writing anything.
            boolean each = false;
            for (int i = 0; i < len; i++) {
                ItemTask task = tasks[i];
                task.downFile.onDlStart();
                // Children are read back to back with no skipping, so the array order must match
                // the byte order of the body.
                each = toEachFile(response, bfs, task.downFile.size(), task);
                if (each) {
                    onProgress();
                } else {
                    // 子任务没有结束的原因后来赋予给了合并任务
                    ref.finishState = task.finishState;
                    break;
                }
            }
            ret = each;

            // The final forced callback also runs after a child failed.
            onProgress(true);
            bfs.close();
        } catch (Exception ex) {
            LogUtil.e(TAG, "" + ex.getMessage());
            ref.finishState = ErrorState.WriteFileError;
        } finally {
            // Reached on every path after the header checks. The early returns close only the
            // source.
            response.close();
        }
        return ret;
    }

    /**
     * Same as the client-merge version. The sink is opened outside the try, so a failure to open
     * becomes WriteFileError on the parent.
     */
    private boolean toEachFile(Response response, BufferedSource bfs, long total, ItemTask task) throws IOException {
        BufferedSink bfk;
        boolean ret = false;
        task.bytesRead = 0;
        bfk = Okio.buffer(Okio.sink(new File(task.downFile.tmpfilepath)));
        task.retry.reset();
        try {
            // 按流长度写文件
            bfk.write(bfs, total);
            task.bytesRead += total;
            task.bytesTransfer += total;
            onProgress();
            ret = true;
        } catch (FileNotFoundException ex) {
            task.finishState = ErrorState.WriteFileError;
        } catch (Exception ex) {
            handleException(ex, task, response);
        } finally {
            try {
                bfk.close();
            } catch (Exception ex) {
                ex.printStackTrace();
                if (ret) {
                    task.finishState = ErrorState.WriteFileError;
                    ret = false;
                }
            }
        }
        return ret;
    }

    private static String decode(int start, int end, int key) {
        char[] cs = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            cs[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(cs);
    }

}
