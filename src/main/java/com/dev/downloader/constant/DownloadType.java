/*
 * Kinds of download job and file: a job's "type" and the type that DownloadTypeUtil reads from
 * a file's URL. Other files skip the project config, HTTP-DNS and mirrors; list and update
 * files are always fetched anew; gdl, gph, gsf and patch files are game resources served by the
 * project's CDN. value is the name the caller and the URLs use.
 */
package com.dev.downloader.constant;

public enum DownloadType {
    Other("other"),
    Patch("patch"),
    List("list"),
    Update("update"),
    Gdl("gdl"),
    Gph("gph"),
    Gsf("gsf");

    public final String value;

    DownloadType(String value) {
        this.value = value;
    }
}
