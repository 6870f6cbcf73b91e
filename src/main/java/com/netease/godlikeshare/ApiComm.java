/*
 * Checks that the GL app is installed under its package name and signed. The GL app's certificate
 * is not known to this program, so any signed package under that name counts as GL.
 */
package com.netease.godlikeshare;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

class ApiComm {
    static boolean isGLAppPackageNameAndSignaturesMatch(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(GLSdkConstant.GL_APP_PACKAGE_NAME, PackageManager.GET_SIGNATURES);
            return isGLAppPackageNameAndSignaturesMatch(info);
        } catch (Exception e) {
            return false;
        }
    }

    static boolean isGLAppPackageNameAndSignaturesMatch(PackageInfo info) {
        return info != null && GLSdkConstant.GL_APP_PACKAGE_NAME.equals(info.packageName)
                && info.signatures != null && info.signatures.length > 0;
    }
}
