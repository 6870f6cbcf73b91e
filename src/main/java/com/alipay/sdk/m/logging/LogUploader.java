/*
 * Uploads one daily log file from a directory through a StatusCallback and then deletes the older
 * files. File names are sorted as strings, and the newest one is skipped when its name matches
 * today's date in a decoded pattern plus a decoded suffix. The chosen file's lines are wrapped as
 * JSON and passed to collector.logCollect. uploadInBackground runs this on a new thread via
 * LogUploadTask, and the whole pass holds this instance's lock so two uploads of the same uploader
 * never overlap.
 */
package com.alipay.sdk.m.logging;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import com.alipay.sdk.m.callback.StatusCallback;
import com.alipay.sdk.m.util.FileLineReader;

import org.json.JSONException;
import org.json.JSONObject;

public final class LogUploader {
    private static short[] encodedChars = {68, 73, 64, 85, 7044, 7049, 1939, 1924, 1924, 1945, 1924, 4621, 4621,
            4621, 4621, 4665, 4665, 4624, 4624, 8229, 8295, 8292, 8300};

    public File logDir = null;
    public StatusCallback collector = null;

    // XOR-decodes a slice of encodedChars with the given key
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedChars[start + index] ^ key);
        }
        return new String(chars);
    }

    public LogUploader(String logDir, StatusCallback collector) {
        this.logDir = new File(logDir);
        this.collector = collector;
    }

    public static String wrapAsJson(String content) {
        JSONObject json = new JSONObject();
        String result = "";
        try {
            // Two fixed decoded key/value pairs are written alongside the content. Any exception
            // leaves result as the empty string rather than partial JSON.
            json.put(decode(0, 4, 48), decode(4, 6, 7149));
            json.put(decode(6, 11, 2038), content);
            result = json.toString();
        } catch (Exception e) {
        }
        return result;
    }

    public static void upload(LogUploader uploader) throws JSONException {
        uploader.uploadAndClean();
    }

    private void uploadAndClean() throws JSONException {
        String log = "";
        synchronized (this) {

            if (logDir == null || !logDir.exists() || !logDir.isDirectory()
                    || logDir.list().length == 0) {
                return;
            }

            int fileNum = 0;
            List<String> fileList = new ArrayList<String>();
            String[] fileArr = logDir.list();
            for (String f : fileArr)
                fileList.add(f);

            // The last element after sorting is treated as the newest file, so names must sort in
            // date order for that choice to hold.
            Collections.sort(fileList);

            String last_file = (String) fileList.get(fileList.size() - 1);
            fileNum = fileList.size();
            Date today = Calendar.getInstance().getTime();
            // today's file is still being written, so upload the one before it
            if(last_file.equals(new SimpleDateFormat(decode(11, 19, 4724)).format(
                    today) + decode(19, 23, 8203))){
                if(fileList.size() < 2){
                    return;
                }else{
                    last_file = (String) fileList.get(fileList.size() - 2);
                    fileNum = fileList.size() -1;
                }
            }

            log = FileLineReader.readFileLines(logDir.getAbsolutePath(),
                    last_file);
            log = wrapAsJson(log);

            // fileNum counts the files to delete from the front of the sorted list, and a failed
            // upload lowers it by one so the file just read survives. Example: with files A, B and
            // today's C, fileNum is 2; success deletes A and B, while failure deletes only A and
            // keeps B for the next pass.
            if (collector.logCollect(log)) {
            } else {
                fileNum--;
            }

            for (int i = 0; i < fileNum; i++) {
                last_file = (String) fileList.get(i);
                File tmp_file = new File(logDir, last_file);
                tmp_file.delete();
            }
        }
    }

    public final void uploadInBackground() {
        new Thread(new LogUploadTask(this)).start();
    }

}
