/*
 * Prepares the payment SDK's process-wide state before a flow starts. The Builder collects the
 * business object, the result callback, the controller manifest and an optional response parser.
 * trigger() then pushes these into static holders in a fixed order. It first makes sure an install
 * identifier exists and starts tracing with it, then clears cached data, registers exit handling
 * and controller routes, swaps the HTTP parser when one was given, opens the config database and
 * registers a hybrid bridge handler. The log text, preference key and handler type strings are
 * rebuilt at runtime from one shared table.
 */
package com.netease.epay.sdk;

import android.content.Context;

import com.netease.epay.sdk.database.ConfigDatabase;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.core.SdkExitKeeper;
import com.netease.epay.sdk.base.db.Database;
import com.netease.epay.sdk.base.db.DbHelper;
import com.netease.epay.sdk.base.hybrid.Hybrid;
import com.netease.epay.sdk.base.model.EpayBiz;
import com.netease.epay.sdk.base.model.EpayScenes;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.IParseCallback;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.SharedPreferencesUtil;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.core.EpayCallBack;
import com.netease.epay.sdk.datac.soldier.PacManHelper;
import com.netease.epay.sdk.hybrid.pay.PayBridgeHandler;
import com.netease.epay.sdk.pay.handler.QuickPayHandler;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

public class SdkInit {
    /**
     * Each decode call reads its own slice with its own key: entries 0–25 give the preference key,
     * 25–39 the hybrid handler type and 39–54 the log message.
     */
    private static short[] encodedChars = {860, 841, 856, 832, 842, 861, 850, 870, 849, 856, 859, 854, 870, 861, 860, 847, 870,
            844, 844, 848, 861, 870, 847, 856, 853, -29497, -29484, -29501, -29480, -29481, -29496, -29448, -29483,
            -29484, -29473, -29499, -29480, -29499, -29496, 21957, 22002, 22013, 21983, 22008, 22015, 21986, 21942,
            21986, 21988, 22015, 22001, 22001, 22003, 21988};
    private EpayBiz biz;
    private EpayCallBack callBack;
    private Map<String, String> ctrlManifest;
    private IParseCallback responseParser;

    /**
     * The builder's scenes field is not carried over, so whatever setter value it might hold never
     * reaches trigger().
     */
    private SdkInit(Builder builder){
        this.biz = builder.biz;
        this.callBack = builder.callBack;
        this.ctrlManifest = builder.ctrlManifest;
        this.responseParser = builder.responseParser;
    }

    /**
     * 触发SDK
     */
    public void trigger(Context context){
        LogUtil.v(decode(39, 54, 21910));
        // This must run before PacManHelper.init, because tracing falls back to uuid_HABO when
        // BaseData.traceId is null.
        initHABOUUid(context);
        PacManHelper.init(context, BaseData.traceId != null ? BaseData.traceId : BaseData.uuid_HABO,true);//SDK流程开始，启动打点
        LogicUtil.resetCacheData();
        CoreData.biz = biz;
        SdkExitKeeper.setExitCallback(Constants.SDK_EXIT);
        ExitUtil.registerCallBack(biz,callBack);
        ControllerRouter.initCtrlManifest(ctrlManifest);
        // With no parser given, HttpClient keeps whatever parser it already holds.
        if(responseParser != null)
            HttpClient.setParseCallback(responseParser);
        DbHelper.init(context, new ArrayList<Database>(){{add(new ConfigDatabase());}});
        initHybird();
    }

    private void initHybird(){
        Hybrid.addHandlerType(decode(25, 39, -29519), PayBridgeHandler.class);
        // a page hands over a pay token for a quick pay
        Hybrid.addHandlerType(QuickPayHandler.COMMAND, QuickPayHandler.class);
    }

    /**
     * set Haboo-UUID
     */
    private void initHABOUUid(Context context){
        String key = decode(0, 25, 825);
        // The stored value is read only when nothing is in memory, so an identifier already set in
        // this process wins.
        if (BaseData.uuid_HABO == null) {
            BaseData.uuid_HABO = SharedPreferencesUtil.readString(context, key, "");
        }
        // A missing or empty stored value leads to a fresh random UUID, which is written back
        // under the same key so later launches reuse it.
        if (BaseData.uuid_HABO == null || BaseData.uuid_HABO.equals("")) {
            BaseData.uuid_HABO = UUID.randomUUID().toString();
            SharedPreferencesUtil.writeString(context, key, BaseData.uuid_HABO);
        }
    }

    /**
     * Rebuilds a string from encodedChars[start, end) by XOR with the given key.
     */
    private static String decode(int start, int end, int key) {
        // For example, decode(25, 39, k) yields a 14-character string, where each character is the
        // low 16 bits of the table entry XOR k.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedChars[start + index] ^ key);
        }
        return new String(chars);
    }

    public static class Builder{
        private EpayBiz biz;
        private EpayScenes scenes;
        private EpayCallBack callBack;
        private Map<String, String> ctrlManifest;
        private IParseCallback responseParser;

        public Builder setBiz(EpayBiz biz){
            this.biz = biz;
            return this;
        }
        public Builder setCallBack(EpayCallBack callBack){
            this.callBack = callBack;
            return this;
        }
        public Builder setCtrlManifest(Map<String, String> ctrlManifest){
            this.ctrlManifest = ctrlManifest;
            return this;
        }
        public Builder setResponseParser(IParseCallback parseCallback){
            this.responseParser = parseCallback;
            return this;
        }

        /**
         * No validation happens here, so unset fields stay null and trigger() passes them on as
         * they are.
         */
        public SdkInit build(){
            return new SdkInit(this);
        }
    }

}
