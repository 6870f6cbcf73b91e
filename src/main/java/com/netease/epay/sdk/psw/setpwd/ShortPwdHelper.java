/*
 * The two entries of setting a short payment password: the first entry is kept, the page then
 * asks for it again (the confirm step), and the second must be the same. reset starts over.
 */
package com.netease.epay.sdk.psw.setpwd;

class ShortPwdHelper {
    /** The first entry; null while the first entry is still awaited. */
    private String firstPwd;

    boolean isConfirmStep() {
        return firstPwd != null;
    }

    void setFirstPwd(String pwd) {
        firstPwd = pwd;
    }

    boolean isSameAsFirst(String pwd) {
        return firstPwd != null && firstPwd.equals(pwd);
    }

    void reset() {
        firstPwd = null;
    }
}
