/*
 * The two entries of setting a short payment password. While no first entry is kept, the page is
 * in the step that leads to confirming (isConfirmStep): a completed entry is checked and kept,
 * and the page asks for it again; the second entry must then be the same. reset starts over.
 */
package com.netease.epay.sdk.psw.setpwd;

class ShortPwdHelper {
    /** The first entry; null while the first entry is still awaited. */
    private String firstPwd;

    /** True while the first entry is awaited, whose completion leads to the confirm step. */
    boolean isConfirmStep() {
        return firstPwd == null;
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
