/*
 * Notch handler for devices that expose a vendor notch API looked up by reflection. checkModel
 * calls a no-argument method expected to return a Boolean. initNotchHeight calls another that
 * returns an int array and uses element 1 as the notch height. It stores one NotchInfo in slot 1
 * in portrait or slot 0 in otherwise, and falls back to the status bar height when the API gives
 * no positive value.
 */
package com.netease.ntunisdk.core.notches;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.Window;

import com.netease.ntunisdk.core.others.Utils;

import java.lang.reflect.Method;

public class NotchImplHuaWei extends NotchDevice {
    private static short[] encodedStrings = {1710, 1698, 1696, 1763, 1701, 1720, 1708, 1722, 1704, 1700, 1763, 1708, 1699, 1705,
            1727, 1698, 1700, 1705, 1763, 1720, 1721, 1700, 1697, 1763, 1669, 1722, 1667, 1698, 1721, 1710, 1701, 1694,
            1700, 1719, 1704, 1688, 1721, 1700, 1697, 2019, 2026, 2040, 1989, 2020, 2047, 2024, 2019, 1986, 2021, 2008,
            2024, 2041, 2030, 2030, 2021, -30848, -30836, -30834, -30771, -30837, -30826, -30846, -30828, -30842,
            -30838, -30771, -30846, -30835, -30841, -30831, -30836, -30838, -30841, -30771, -30826, -30825, -30838,
            -30833, -30771, -30805, -30828, -30803, -30836, -30825, -30848, -30837, -30800, -30838, -30823, -30842,
            -30794, -30825, -30838, -30833, -24885, -24887, -24872, -24862, -24893, -24872, -24881, -24892, -24833,
            -24891, -24874, -24887};

    // decodes an XOR-obfuscated string from encodedStrings
    private static String decodeString(int start,int end,int key){
        // Each char is the table entry XOR key over [start, end).
        char[] chars=new char[end-start];
        for(int i=0;i<end-start;i++){
            chars[i]=(char)(encodedStrings[start+i]^key);
        }
        return new String(chars);
    }

    @Override
    public void justify(Context context, Window window, NotchAffectView[] views) {
        justifyImpl(context, window, views);
    }

    @Override
    protected boolean checkModel(Context context) {
        try {
            Class notchSizeUtil = context.getClassLoader().loadClass(decodeString(0, 39, 1741));
            Method get = notchSizeUtil.getMethod(decodeString(39, 55, 1931));
            // The class object is passed as the receiver; a static method ignores it.
            return (Boolean) get.invoke(notchSizeUtil);
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    protected int initNotchHeight(Context context, Window pWindow) {
        int result=NOTCH_HEIGHT_NONE;
        try {
            Class notchSizeUtil = context.getClassLoader().loadClass(decodeString(55, 94, -30749));
            Method get = notchSizeUtil.getMethod(decodeString(94, 106, -24916));
            int[] ret = (int[]) get.invoke(notchSizeUtil);
            result = ret[1];
            int mConfiguration = context.getResources().getConfiguration().orientation;
            if (mConfiguration == Configuration.ORIENTATION_PORTRAIT) {
                NotchInfo notch = new NotchInfo();
                notch.setNotchPosition(result, 2, new Rect(0, 0, 0, result));
                mNotchs = new NotchInfo[]{null, notch, null, null};
            } else {
                NotchInfo notch = new NotchInfo();
                notch.setNotchPosition(result, 2, new Rect(0, 0, result, 0));
                mNotchs[0]=notch;
                mNotchs = new NotchInfo[]{notch, null, null, null};
            }
        } catch (Throwable e) {
        }
        // If reflection failed or gave 0, the status bar height is returned instead. mNotchs then
        // stays all null, so justifyImpl still runs but moves no view.
        if (result>0) return result;
        return Utils.getStatusBarHeight(context, 0);
    }

    @Override
    public void addStatusBar(Context context, Window pWindow) {
        // Clears the fullscreen flag only when the notch height is positive.
        addStatusBarImpl(context,pWindow);
    }
}
