/*
 * Measures how long a business flow takes, from the SDK entry call through to one configured page
 * being fully drawn, and reports the timings once. The singleton keeps all state. onSdkAPIStart
 * stamps the SDK entry time. onBizStart records start times and picks a tracked flow type.
 * onPageCreate opens a page session and loads the expected API list. onApiLoadStart and
 * onApiLoadEnd stamp each request. onPageDrawEnd decides when measurement is done and calls
 * finish, which reports and then clears the flow state.
 */
package com.netease.epay.sdk.base.speed;

import android.text.TextUtils;

import com.netease.epay.sdk.base.core.SdkConfig;
import com.netease.epay.sdk.base.qconfig.SpeedManagerConfig;
import com.netease.epay.sdk.datac.ExpandWatch;
import com.netease.epay.sdk.datac.soldier.PacManHelper;

import java.util.HashMap;
import java.util.Map;

public class SpeedManager {

    /**
     * Created on the first getInstance call and shared afterwards; every caller reads and writes
     * the same timing fields.
     */
    private static SpeedManager INSTANCE = null;

    // 加密的字符串数据
    private static short[] ENCODED = {-6287, -6298, -6300, -6294, -6288, -6281, -6298, -6287, -7562, -7650, -7659, -7674,
            -7640, -7675, -7668, -7655, -7610, -5266, -5321, -5344, -5329, -5308, -5339, -5324, -5331, -5282, -350,
            -294, -307, -305, -319, -293, -292, -307, -294, -366, -4439, -247, -181, -192, -173, -131, -186, -163, -184,
            -187, -237, -1362, -4713, -4688, -4688, -4688, -4688, -4688, -4688, -4688, -4688, -4688, -4688, -4688,
            -4688, -4688, -4688, -4688, -4688, -4688, -4688, -2001, -1963, -1980, -1982, -1984, -1941, -1980, -1976,
            -1984, -2017, -7811, -7932, -7917, -7908, -7902, -7931, -7909, -7859, -2860, -2889, -2896, -2889, -2902,
            -2889, -2881, -2894, -2918, -2900, -2881, -2903, -2844, -6398, -6295, -6300, -6300, -6327, -6280, -6303,
            -6332, -6297, -6295, -6292, -6350, -15032, -15006, -15006, -15006, -15006, -6772, -6688, -6673, -6680,
            -6681, -6678, -6718, -6668, -6681, -6671, -6724, -7332, -7390, -7367, -7390, -7369, -7366, -7316, -14799,
            -14734, -15268, -15330, -1393, -1330, -15071, -15003, -3564, -3503, -2327, -2385, -15309, -15244, -14857,
            -14921, -1097, -1034, -7851, -7913, -6293, -6360, -24928, -24907, -24924, -24900, -24938, -24927, -24914,
            -24938, -24907, -24928, -24928, -24927, -23311, -23322, -23324, -23318, -23312, -23305, -23322, -23311,
            3232, 3255, 3253, 3259, 3233, 3238, 3255, 3232, 18414, 18427, 18410, 18418, 18392, 18415, 18400, 18392,
            18427, 18414, 18414, 18415};

    private static String REGISTER;

    protected static String TAG;
    private String pageObjectKey; // 用户页面唯一key

    private Map<String, Long> bizStartTimeMap = new HashMap<>();
    private String currentBizType; // 流程开始需要埋点对页面进行标记
    private String hostPkg;
    private long pageCreateTime;

    // api状态表
    private Map<String, PageApiInfo> pageApiStatusMap = new HashMap<>();

    private long initialDrawEndTime;  // 第一次绘制(不抽帧)完成的结束时间点
    private long finalDrawEndTime;  // 最后一次绘制(暂定抽帧后)完成的结束时间点
    private long allApiLoadStartTime; // 首次发送api的开始时间
    private long allApiLoadEndTime;   // 获取api结果全部完成的时间点
    private long sdkApiStartTime; // SDK提供API最开始调用时刻
    private SpeedManagerConfig speedManagerConfig;

    public static SpeedManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SpeedManager();
        }
        return INSTANCE;
    }

    private SpeedManager() {

    }

    /**
     * Must run before any flow is tracked: hasPageSpeedConfig returns null while
     * speedManagerConfig is unset, so no flow type is ever selected.
     */
    public void initSpeedManagerConfig(String appPkg) {
        hostPkg = appPkg;
        speedManagerConfig = SpeedManagerConfig.query();
    }

    public boolean isPageCreated(String activityKey) {
        if (pageObjectKey == null) {
            return false;
        }
        if (pageObjectKey.equals(activityKey)) {
            return true;
        }
        return false;
    }

    /**
     * sdk提供的API开始调用
     */
    public void onSdkAPIStart() {
        sdkApiStartTime = System.currentTimeMillis();
    }

    /**
     * 流程开始
     * @param bizType 流程标识
     */
    public void onBizStart(String bizType) {
        // Only a call whose bizType equals this decoded key clears the earlier state. After clean
        // the map no longer holds the key, so that same call cannot make itself currentBizType.
        String register = decodeString(167, 175, -23421);
        // 如果需要标记流程，则之前的绘制、网络请求获取均不纳入统计范围中
        if (register.equals(bizType)) {
            clean();
        }
        // A flow type is selected only after the key flow has been started, and only if none is
        // selected yet and a page config exists. For example, onBizStart(key) followed by
        // onBizStart("X") with a config for "X" makes "X" current.
        if (bizStartTimeMap.containsKey(register) && currentBizType == null && hasPageSpeedConfig(bizType) != null) {
            currentBizType = bizType;
        }
        // Every call records its start time, including the key call, even when it does not become
        // currentBizType.
        bizStartTimeMap.put(bizType, System.currentTimeMillis());
    }

    /**
     * 业务请求的当前页面创建
     * @param activityKey 页面标识
     */
    public void onPageCreate(String activityKey) {
        // 流程未开始，无需关注页面
        if (TextUtils.isEmpty(currentBizType)) {
            return;
        }
        // Only the latest created page is tracked; creating another page replaces the key and
        // rebuilds the API table for it.
        pageObjectKey = activityKey;
        pageCreateTime = System.currentTimeMillis();
        initialDrawEndTime = 0;
        finalDrawEndTime = 0;
        allApiLoadStartTime = 0;
        allApiLoadEndTime = 0;
        resetPageApiRequestStatus(activityKey);
    }

    /**
     * 页面首帧绘制完成 和 最后帧绘制完成的监听。
     * 通常情况下，绘制 和 请求是并行的，故还需要考虑如果有API请求，则监听最后一个API请求完成的时刻
     * 一个页面一次业务流程至多有两次调用onPageDrawEnd的机会：首次绘制完成和最终绘制完成
     * 目前仅靠时序来区分。
     * @param activityKey 页面标识
     */
    public void onPageDrawEnd(String activityKey) {
        if (intercept()) {
            return;
        }
        if (!isPageCreated(activityKey)) {
            return;
        }
        // 首次绘制还没做完
        if (initialDrawEndTime <= 0) {
            // The first draw callback after page creation sets the initial time. If there is
            // nothing to wait for, finalDrawEndTime is marked -1 so that later getters fall back
            // to the initial draw.
            initialDrawEndTime = System.currentTimeMillis();
            // 如果该页面上没有api请求或所有API全完成，此处视为已完成
            if (!hasApiConfig() || allApiLoaded()) {
                finalDrawEndTime = -1;
                finish();
            }
            return;
        } else {
            // 已经完成了首次绘制，
            // 如果还有API请求，判断是否API全部请求完成，已经请求全部完成的话就直接结束埋点
            if (finalDrawEndTime <= 0 && (!hasApiConfig() || allApiLoaded())) {
                finalDrawEndTime = System.currentTimeMillis();
                finish();
            }
        }
    }

    /**
     * 请求开始时，给该url标志上开始时间，以便回调时使用。url为本页面需要异步加载的请求
     * @param url 异步加载数据
     * @return 是否会参与关键性能请求中
     */
    public boolean onApiLoadStart(String url) {
        if (intercept()) {
            return false;
        }
        // Only URLs listed for the current page count. A URL whose isLoading() is already true is
        // not started again.
        if (!hasApiConfig() || !hasUrl(url) || pageApiStatusMap.get(url) == null || pageApiStatusMap.get(url).isLoading()) {
            return false;
        }
        // Keeps the earliest accepted start, so the API load time spans from the first request
        // onward.
        if (allApiLoadStartTime <= 0) {
            allApiLoadStartTime = System.currentTimeMillis();
        }
        pageApiStatusMap.get(url).markRequestStart();
        return true;
    }

    /**
     * 结束该url的请求。如果前面未声明过本api进行性能参与测试统计，会被忽略
     * @param url 异步加载数据
     * @return 是否该次请求算作关键性能请求中
     */
    public boolean onApiLoadEnd(String url) {
        if (intercept()) {
            return false;
        }
        // Ends are accepted only for listed URLs whose getCostTime() is not yet positive. Ending a
        // request never calls finish; a later onPageDrawEnd has to do that.
        if (!hasApiConfig() || !hasUrl(url) || pageApiStatusMap.get(url) == null || pageApiStatusMap.get(url).getCostTime() > 0) {
            return false;
        }
        pageApiStatusMap.get(url).markRequestFinish();
        // Overwritten by each accepted end, so it holds the latest finish time among accepted
        // requests.
        this.allApiLoadEndTime = System.currentTimeMillis();
        return true;
    }

    /**
     * 流程未开始或页面未创建时拦截
     * @return 本次性能测试是否被拦截
     */
    private boolean intercept() {
        // pageObjectKey is only set by onPageCreate while a flow is current, so both being present
        // means a tracked page session exists.
        if (TextUtils.isEmpty(currentBizType) || TextUtils.isEmpty(pageObjectKey)) {
            return true;
        }
        return false;
    }

    /**
     * 所有的API请求是否全部完成
     * @return 非可选请求是否已全部完成
     */
    private boolean allApiLoaded() {
        if (!hasApiConfig()) {
            return true;
        }
        for (Map.Entry<String, PageApiInfo> pageApiInfoEntry : pageApiStatusMap.entrySet()) {
            PageApiInfo pageApiInfo = pageApiInfoEntry.getValue();
            // Optional APIs are ignored. A required API whose getCostTime() is negative keeps the
            // whole page waiting.
            if (pageApiInfo != null && !pageApiInfo.isOpt() && pageApiInfo.getCostTime() < 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * 切换页面重置
     */
    private void resetPageApiRequestStatus(String activityKey) {
        if (pageApiStatusMap != null) {
            pageApiStatusMap.clear();
        }
        if (TextUtils.isEmpty(activityKey)) {
            return;
        }
        PageSpeedConfig pageSpeedConfig = hasPageSpeedConfig(currentBizType);
        if (pageSpeedConfig == null) {
            return;
        }
        // The API table is filled only when the new page is the one configured for the current
        // flow; any other page leaves it empty, so draws finish on the first frame.
        if (!activityKey.equals(pageSpeedConfig.page)) {
            return;
        }
        // Optional APIs are inserted after required ones, so a name that appears in both lists
        // ends up marked optional.
        for (String api : pageSpeedConfig.apiList) {
            pageApiStatusMap.put(api, new PageApiInfo(api, false));
        }
        for (String optApi : pageSpeedConfig.optApiList) {
            pageApiStatusMap.put(optApi, new PageApiInfo(optApi, true));
        }
    }

    private PageSpeedConfig hasPageSpeedConfig(String bizType) {
        if (speedManagerConfig != null && speedManagerConfig.isEnable(hostPkg) && speedManagerConfig.containsBizType(bizType)) {
            return speedManagerConfig.getPageSpeedConfig(bizType);
        }
        return null;
    }

    /**
     * 是否含有该url的统计
     */
    private boolean hasUrl(String url) {
        return pageApiStatusMap.containsKey(url);
    }

    private boolean hasApiConfig() {
        if (pageApiStatusMap.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * sdkApiStartTime, hostPkg and speedManagerConfig survive, so one SDK entry time serves later
     * flows until onSdkAPIStart runs again.
     */
    private void clean() {
        bizStartTimeMap.clear();
        pageApiStatusMap.clear();
        currentBizType = null;
        pageObjectKey = null;
        pageCreateTime = 0;
        initialDrawEndTime = 0;
        finalDrawEndTime = 0;
        allApiLoadStartTime = 0;
        allApiLoadEndTime = 0;
    }

    /**
     * 埋点结束
     */
    private void finish() {
        // The report has to run before clean, because it reads the same fields that clean resets.
        reportIfNeed();
        clean();
    }

    private long getApiLoadTime() {
        // 存在所有api请求完成的结束时间才去计算
        if (hasApiConfig() && allApiLoadEndTime > 0 && allApiLoadStartTime > 0) {
            return allApiLoadEndTime - allApiLoadStartTime;
        }
        return -1;
    }

    private long getInitialDrawTime() {
        if (pageCreateTime > 0 && initialDrawEndTime > 0) {
            return initialDrawEndTime - pageCreateTime;
        }
        return -1;
    }

    private long getBizTotalTime() {
        long endUntil;
        if (finalDrawEndTime > 0) {
            endUntil = finalDrawEndTime;
        } else if (initialDrawEndTime > 0) {
            endUntil = initialDrawEndTime;
        } else {
            return -1;
        }
        // Uses the final draw when it was recorded, otherwise the initial draw (this covers the -1
        // marker). It relies on currentBizType having a start time in bizStartTimeMap.
        return endUntil - this.bizStartTimeMap.get(currentBizType);
    }

    private long getFinalDrawTime() {
        if (finalDrawEndTime > 0 && allApiLoadEndTime > 0) {
            // Measures the gap between the last API result and the final frame; returns -1 when
            // the flow finished on its first draw.
            return finalDrawEndTime - allApiLoadEndTime;
        }
        return -1;
    }

    private long getTotalTime() {
        // sdkApiStartTime 有且页面绘制完成才能统计这个数据
        if (sdkApiStartTime > 0 && pageCreateTime > 0) {
            if (finalDrawEndTime > 0) {
                return finalDrawEndTime - sdkApiStartTime;
            }
            // Without a final draw this equals initialDrawEndTime minus sdkApiStartTime. Example:
            // SDK start 1000, page create 1500, initial draw 1800 gives 1500 + 300 - 1000 = 800.
            return pageCreateTime + getInitialDrawTime() - sdkApiStartTime;
        }
        return -1;
    }

    private void reportIfNeed() {
        // Nothing is reported unless the SDK entry time and page creation were both recorded and
        // the total comes out positive.
        if (getTotalTime() <= 0) {
            return;
        }

        ExpandWatch.ExpandBuilder builder = new ExpandWatch.ExpandBuilder();
        builder.action(decodeString(155, 167, -24891)).errorDes(aquireInfos(builder));
        PacManHelper.eat(builder.build());
    }

    static
    {
        // Static initializers run in textual order, and ENCODED is declared above this block, so
        // it is already filled when these decodes run.
        REGISTER = decodeString(175, 183, 3282);
        SpeedManager.TAG = decodeString(183, 195, 18315);
    }

    /**
     * 调用此方法的前提条件是调用onPageCreated之后. 并且是在调用onPageDrawEnd之后描述数据才会是完善的
     */
    private String aquireInfos(ExpandWatch.ExpandBuilder builder) {
        long initialDrawTime;
        long apiLoadTime;
        long finalDrawTime;
        long totalTime;

        String overallBizType = decodeString(0, 8, -6397);
        // SDK API开始调用到整体流程开始的时间，毫秒
        long commonInputTime = bizStartTimeMap.get(overallBizType) - sdkApiStartTime;
        // 整体流程开始到指定流程开始的时间
        long paramBizStartDelay = bizStartTimeMap.get(currentBizType) - bizStartTimeMap.get(overallBizType);
        // 流程总时间
        long bizTotalTime = getBizTotalTime();
        // 流程开始到页面开始创建时间
        long delayGap = pageCreateTime - bizStartTimeMap.get(currentBizType);

        initialDrawTime = getInitialDrawTime();
        apiLoadTime = getApiLoadTime();
        finalDrawTime = getFinalDrawTime();
        totalTime = getTotalTime();

        StringBuffer sb = new StringBuffer();
        sb.append(decodeString(8, 17, -7556)).append(currentBizType).append(decodeString(17, 26, -5276)).append(commonInputTime)
                .append(decodeString(26, 36, -344)).append(paramBizStartDelay);
        String bizSeparator = decodeString(36, 37, -4445);
        sb.append(bizSeparator).append(currentBizType).append(decodeString(37, 47, -215)).append(bizTotalTime);
        String valueSeparator = decodeString(47, 48, -1388);
        sb.append(bizSeparator).append(currentBizType).append(valueSeparator).append(delayGap).append(decodeString(48, 67, -4707));
        PageSpeedConfig pageSpeedConfig = hasPageSpeedConfig(currentBizType);
        if (pageSpeedConfig != null) {
            sb.append(decodeString(67, 77, -2011)).append(pageSpeedConfig.page);
        }
        sb.append(decodeString(77, 85, -7817)).append(SdkConfig.getUrl()).append(decodeString(85, 98, -2850)).append(initialDrawTime).append(decodeString(98, 110, -6392)).append(apiLoadTime);
        // Lists every API of the page with its getCostTime() value, including optional ones and
        // ones that never finished.
        for (Map.Entry<String, PageApiInfo> pageApiInfoEntry : pageApiStatusMap.entrySet()) {
            PageApiInfo pageApiInfo = pageApiInfoEntry.getValue();
            if (pageApiInfo != null) {
                sb.append(decodeString(110, 115, -15038)).append(pageApiInfo.getApi()).append(valueSeparator).append(pageApiInfo.getCostTime());
            }
        }
        sb.append(decodeString(115, 126, -6778)).append(finalDrawTime).append(decodeString(126, 133, -7338)).append(totalTime);
        if (builder != null) {
            builder.expand(decodeString(133, 135, -14782), currentBizType);
            builder.expand(decodeString(135, 137, -15313), SdkConfig.getUrl());
            // Integer division reports whole seconds only; for example 2500 ms becomes "2".
            builder.expand(decodeString(137, 139, -1284), String.valueOf(totalTime / 1000));
            builder.expand(decodeString(139, 141, -15019), commonInputTime);
            builder.expand(decodeString(141, 143, -3488), paramBizStartDelay);
            builder.expand(decodeString(143, 145, -2403), bizTotalTime);
            builder.expand(decodeString(145, 147, -15289), delayGap);
            builder.expand(decodeString(147, 149, -14973), initialDrawTime);
            builder.expand(decodeString(149, 151, -1085), apiLoadTime);
            builder.expand(decodeString(151, 153, -7903), finalDrawTime);
            builder.expand(decodeString(153, 155, -6369), totalTime);
        }
        return sb.toString();
    }

    // 对 ENCODED 中 [start, end) 区间逐个异或 key 还原字符串
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }
}
