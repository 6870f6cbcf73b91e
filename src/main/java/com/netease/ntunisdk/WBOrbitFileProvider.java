/*
 * The file provider through which the webview-orbit channel hands a downloaded APK to the
 * package installer (declared in the manifest under <package>.wborbit.fileprovider).
 */
package com.netease.ntunisdk;

import androidx.core.content.FileProvider;

public class WBOrbitFileProvider extends FileProvider {
}
