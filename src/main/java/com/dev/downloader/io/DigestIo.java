/*
 * Hashes the files of one DownFile with the job's hash function (base.chf: md5, sha1, sha256,
 * sha512, crc or xxhash): digestDl over the temporary file that was just downloaded, digestOg
 * over the file already at the target path. A missing or unreadable file gives "".
 */
package com.dev.downloader.io;

import com.dev.downloader.hash.HashSinkFactory;
import com.dev.downloader.hash.HashSinkInterface;
import com.dev.downloader.model.DownFile;
import com.dev.downloader.utils.LogUtil;

import java.io.File;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class DigestIo {
    private static final String TAG = DigestIo.class.getSimpleName();
    private final DownFile downFile;

    public DigestIo(DownFile downFile) {
        this.downFile = downFile;
    }

    public String digestDl() {
        return digest(new File(downFile.tmpfilepath));
    }

    public String digestOg() {
        return digest(new File(downFile.filepath));
    }

    private String digest(File file) {
        if (!file.isFile()) return "";
        HashSinkInterface hasher = HashSinkFactory.createImpl(downFile.base.chf == null ? "" : downFile.base.chf);
        try (Source source = Okio.source(file); BufferedSink sink = Okio.buffer(hasher.getSink())) {
            sink.writeAll(source);
            sink.flush();
            return hasher.getResult();
        } catch (Exception e) {
            LogUtil.w(TAG, file + " " + e);
            return "";
        }
    }
}
