/*
 * One file of a crash report: its name in the upload, and either its text (content) or the
 * path of a file on disk that holds it.
 */
package com.netease.androidcrashhandler.other;

public class NTAssociatedFile {
    private final String fileName;
    private final String content;
    private final String filePath;

    public NTAssociatedFile(String fileName, String content, String filePath) {
        this.fileName = fileName;
        this.content = content;
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getContent() {
        return content;
    }

    public String getFilePath() {
        return filePath;
    }
}
