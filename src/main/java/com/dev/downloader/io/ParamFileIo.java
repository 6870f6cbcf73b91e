/*
 * Reads a line-based parameter file and appends one DownFile per accepted line to list. Lines are
 * trimmed, and empty lines or lines starting with the one-character marker are ignored. The first
 * base.dltOffset remaining lines are skipped. After that, lines that split into exactly six fields
 * become entries, up to base.dltCount of them. base.dltValid is set at the end.
 */
package com.dev.downloader.io;

import android.text.TextUtils;

import com.dev.downloader.model.BaseModel;
import com.dev.downloader.model.DownFile;
import com.dev.downloader.utils.LogUtil;
import okio.BufferedSource;
import okio.Okio;

import java.io.File;
import java.util.List;

public class ParamFileIo {
    private static short[] codeTable = new short[]{22698, 22683, 22664, 22683, 22679, 22716, 22675, 22678, 22687, 22707, 22677, 17114, 18368, 24239, 24227, 24249, 24226, 24248, 24300, 24234, 24229, 24224, 24233, 24300, 24254, 24233, 24237, 24239, 24228, 24233, 24232};
    private static String decodeText(int start, int end, int key) {
        char[] array = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            int temp = codeTable[start + i] & 0xffff;
            array[i] = (char) (temp ^ key);
        }
        return new String(array);
    }

    public void read(BaseModel base, File file, List<DownFile> list) {
        final String tag = decodeText(0, 11, 22778);
        try {
            // Remembers the list length before reading, so the code can tell later whether any
            // entry was added.
            final int size = list.size();
            final BufferedSource bufferedSource = Okio.buffer(Okio.source(file));
            int offset = base.dltOffset;
            int count = base.dltCount;
            String line;
            while (null != (line = bufferedSource.readUtf8Line())) {
                line = line.trim();
                if (!TextUtils.isEmpty(line) && !line.startsWith(decodeText(11, 12, 17145))) {
                    // Example: with a dltOffset of 2, offset drops to 1 and then 0 on the first
                    // two qualifying lines, which are skipped. It reaches -1 on the third line,
                    // which is parsed. Skipped lines count whatever their field count.
                    --offset;
                    if (offset < 0) {
                        final String[] array = line.split(decodeText(12, 13, 18412));
                        // Lines after the offset that do not split into six fields are ignored and
                        // do not use up count.
                        if (6 == array.length) {
                            for (int i = 0; i != array.length; ++i) {
                                array[i] = array[i].trim();
                            }
                            list.add(DownFile.newInstance(base, array));
                            --count;
                            // Example: a dltCount of 3 stops reading right after the third entry
                            // is added. With a dltCount of 0 or less, the first entry added
                            // already ends the loop.
                            if (count <= 0) {
                                LogUtil.i(tag, decodeText(13, 31, 24268));
                                break;
                            }
                        }
                    }
                }
            }
            bufferedSource.close();
            // dltValid is true when the count was reached or nothing was added. It is false when
            // some entries were added but fewer than dltCount. If an exception occurs, only a
            // warning is logged and dltValid is left unchanged.
            base.dltValid = count <= 0 || list.size() == size ? true : false;

        } catch (Exception e) {
            LogUtil.w(tag, "" + e);
        }
    }
}
