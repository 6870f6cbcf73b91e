/*
 * Writes the body of a plain GET response into the item's temporary file: a 206 answer
 * continues the file from where an earlier try stopped, any other answer writes it from the
 * start; a 416 answer means the file is already whole. Progress, speed limit and errors go
 * through AbstractResponseIo.
 */
package com.dev.downloader.io;

import com.dev.downloader.task.ItemTask;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class NormalResponseIo extends AbstractResponseIo {
    private static final int CHUNK = 8 * 1024;

    NormalResponseIo(ItemTask task) {
        super(task);
    }

    @Override
    public boolean onResponse(Call call, Response response) throws IOException {
        if (416 == response.code()) {
            response.close();
            return true;
        }
        boolean append = 206 == response.code();
        File tmp = new File(ref.downFile.tmpfilepath);
        if (!append) ref.bytesRead = 0;
        onStart(response);
        ref.retry.reset();
        try (BufferedSource source = response.body().source();
             BufferedSink sink = Okio.buffer(append ? Okio.appendingSink(tmp) : Okio.sink(tmp))) {
            Buffer buffer = new Buffer();
            long read;
            while ((read = source.read(buffer, CHUNK)) != -1) {
                sink.write(buffer, read);
                ref.bytesRead += read;
                ref.bytesTransfer += read;
                bytesCalculate += read;
                if (12 == ref.state) return false;
                onProgress();
            }
            sink.flush();
            onProgress(true);
            return true;
        } catch (Exception e) {
            handleException(e, response);
            return false;
        } finally {
            onEnd();
            response.close();
        }
    }
}
