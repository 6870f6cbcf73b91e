/*
 * Constants of the voice module: its name and version, its log tag and its answer codes.
 */
package com.netease.ntunisdk.modules.ngvoice;

public final class NgvoiceConst {
    /** The module's name in ModulesManager. */
    public static final String NAME = "ngvoice";
    public static final String VERSION = "1.0.0";
    public static final String VOICE_TAG = "NgvoiceModule";
    public static final int RES_CODE_SUCCESS = 0;
    public static final int RES_CODE_UNKNOWN = -1;
}
