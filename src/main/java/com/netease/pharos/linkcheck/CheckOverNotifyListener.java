/*
 * Told when a link check round is over, with the check's extra text.
 */
package com.netease.pharos.linkcheck;

public interface CheckOverNotifyListener {
    void callBack(String extra);
}
