/*
 * Holds WebView settings used across the js package: orientation, version code, debug flag, app
 * type, file-upload setting and URL white list. enableUploadFile and setWhiteList replace the
 * nested objects and return this, so calls can be chained. checkWhiteList delegates to
 * WhiteList.isAllowed. With no list set, that method allows every non-empty URL; otherwise the URL
 * must start with one of two decoded scheme prefixes followed by a listed entry that ends at a
 * boundary.
 */
package com.netease.mpay.widget.webview.js;

import android.text.TextUtils;

import java.util.ArrayList;

public class Config {

    public boolean isLandscape;
    public String versionCode;
    public boolean debug;
    public String appType;
    /**
     * UploadFile and WhiteList are inner classes with private constructors, so only a Config
     * creates them and each stays bound to its Config.
     */
    public UploadFile uploadFile;
    public WhiteList whiteList;

    public Config(boolean isLandscape, String versionCode, boolean debug, String appType) {
        this.isLandscape = isLandscape;
        this.versionCode = versionCode;
        this.debug = debug;
        this.appType = appType;
        this.uploadFile = new UploadFile();// 默认不开接受filechooser事件
        this.whiteList = new WhiteList();//默认不限制
    }

    public Config enableUploadFile(Integer requestCode) {
        this.uploadFile = new UploadFile(requestCode);// 开接受filechooser事件
        return this;
    }

    public Config setWhiteList(ArrayList<String> list){
        this.whiteList = new WhiteList(list);
        return this;
    }

    public boolean checkWhiteList(String url){
        // Null only if a caller assigns null to the public field; every URL is then rejected.
        if( this.whiteList == null){
            return false;
        }
        return this.whiteList.isAllowed(url);
    }

    public class UploadFile {
        boolean enabled = false;
        /**
         * -1 is the request code while enabled is false.
         */
        Integer value = -1;

        private UploadFile() {
        }

        private UploadFile(Integer requestCode) {
            this.enabled = true;
            this.value = requestCode;
        }
    }

    public class WhiteList {
        /**
         * Separate table for the two scheme prefixes, decoded the same way as in the other
         * classes.
         */
        private final short[] encoded = {5522, 5518, 5518, 5514, 5568, 5589, 5589, 9615, 9619, 9619, 9623, 9620, 9693,
                9672, 9672};
        boolean enabled = false;
        ArrayList<String> urls;

        private String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) (encoded[start + i] ^ key);
            }
            return new String(chars);
        }

        private WhiteList(){
            this.enabled = false;
            this.urls = null;
        }

        private WhiteList(ArrayList<String> urls) {
            this.enabled = true;
            // A null list still enables filtering, but with an empty list, so every URL is
            // rejected; a non-null list is kept by reference, so later changes the caller makes to
            // it take effect.
            if(urls == null ){
                this.urls = new ArrayList<>();
            }else{ this.urls = urls;}
        }

        public boolean isAllowed(String url){
            // Empty URLs are rejected even when filtering is disabled.
            if(TextUtils.isEmpty(url)){
                return false;
            }
            if(!this.enabled){
                return true;
            }
            for(String s : this.urls){
                // Empty entries are skipped, and each entry is tried after both scheme prefixes.
                if(!TextUtils.isEmpty(s) && (matches(url, decode(0, 7, 5626), s) || matches(url, decode(7, 15, 9703), s))){
                    return true;
                }
            }
            return false;
        }

        /**
         * Requires the entry to end at a host boundary so that a longer host cannot pass as a
         * prefix. With entry example.com, scheme + example.com.other fails on '.', scheme +
         * example.com:8080/x passes after the port digits are skipped and '/' is found, and scheme
         * + example.com alone passes.
         */
        private boolean matches(String url, String scheme, String entry) {
            String prefix = scheme + entry;
            if (!url.startsWith(prefix)) {
                return false;
            }
            // An entry containing a path, query or fragment marker is matched as a plain prefix.
            if (entry.indexOf('/') >= 0 || entry.indexOf('?') >= 0 || entry.indexOf('#') >= 0) {
                return true;
            }
            int index = prefix.length();
            if (index >= url.length()) {
                return true;
            }
            char c = url.charAt(index);
            if (c == ':') {
                int i = index + 1;
                while (i < url.length() && Character.isDigit(url.charAt(i))) {
                    i++;
                }
                // A port running to the end of the URL counts as a boundary, while a non-digit
                // after ':' other than '/', '?' or '#' fails, as in example.com:abc.
                if (i >= url.length()) {
                    return true;
                }
                c = url.charAt(i);
            }
            return c == '/' || c == '?' || c == '#';
        }
    }

}
