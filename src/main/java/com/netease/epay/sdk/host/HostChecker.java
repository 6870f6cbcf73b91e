/*
 * Runs a fixed set of host-app configuration rules and reports any violations. init must be called
 * before checkHost: it clears the shared static rule list and registers a target-SDK rule and a
 * minimum-SDK rule, both built from the application context. checkHost passes one fresh collector
 * through every rule, renders the issues into one string and, when that string is non-empty, sends
 * it as a monitoring event before returning it. Without init the list is empty and checkHost
 * returns an empty string.
 */
package com.netease.epay.sdk.host;

import android.content.Context;
import android.text.TextUtils;

import com.netease.epay.sdk.datac.SWBuilder;
import com.netease.epay.sdk.datac.soldier.PacManHelper;
import com.netease.epay.sdk.datac.soldier.Watch;

import java.util.ArrayList;
import java.util.List;

/**
 * 宿主App的检测器（校验App的某些配置是否满足装）
 * 这里只检测我们SDK感兴趣的项目，比如targetSdk、minSdk
 */
public class HostChecker {

    private static final int SDK_TARGET_VERSION = 30;
    private static final int SDK_MIN_SDK_VERSION = 14;

    /**
     * Must stay above ACTION_HOST_CHECKER, because static fields initialise in textual order and
     * decode would otherwise read a null array.
     */
    private static short[] encoded = {-11660, -11693, -11697, -11704, -11649, -11692, -11687, -11681, -11689, -11687, -11698, -11665, -11703, -11695, -11695, -11683, -11698, -11707, -26389, -26420, -26416, -26409, -26400, -26421, -26426, -26432, -26424, -26426, -26415, -26384, -26410, -26418, -26418, -26430, -26415, -26406};

    private static String ACTION_HOST_CHECKER = decode(18, 36, -26461);

    private static List<HostCheckRule> checkerList = new ArrayList<>();

    public static void init(Context context){
        // Clearing first means a repeated init replaces the two rules instead of adding
        // duplicates.
        checkerList.clear();
        Context appContext = context.getApplicationContext();
        checkerList.add(new TargetSdkChecker(appContext, SDK_TARGET_VERSION));
        checkerList.add(new MinSdkChecker(appContext, SDK_MIN_SDK_VERSION));
    }

    /**
     * 执行所有检测项，返回拼接后的错误描述，无问题时为空串
     */
    public static String checkHost(){
        HostReport collector = new HostResultCollector();
        for(HostCheckRule checker : checkerList){
            checker.check(collector);
        }

        String errorDes = collector.render();
        sentryIfNeed(errorDes);
        return errorDes;
    }

    private static void sentryIfNeed(String errorDes){
        if(!TextUtils.isEmpty(errorDes)){
            Watch.Builder prompt = new SWBuilder();
            prompt.action(decode(0, 18, -11716))
                    .errorDes(errorDes);
            PacManHelper.eat(prompt.build());
        }
    }

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for(int index = 0; index < end - start; index++)
            chars[index] = (char)(encoded[start+index] ^ key);

        return new String(chars);
    }

}
