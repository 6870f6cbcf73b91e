/*
 * Builds the base parameters of a wallet request from the data bus of the flow: the platform and
 * order of the host app, the user's credentials and the session, plus the business type when
 * asked. Requests then add their own fields to the built object.
 */
package com.netease.epay.sdk.model;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerRouter;

import org.json.JSONObject;

public class JsonBuilder {
    // the bus to read; the most recent flow's when none is given
    private CustomerDataBus bus;
    private boolean addBizType;
    // makes the flow's business value when it has none yet
    private boolean createBizIfNotExist;
    // leaves the session out, for requests that make the session
    private boolean noSession;
    // the business type to send instead of the running flow's
    private String bizType;

    public JsonBuilder bus(CustomerDataBus bus) {
        this.bus = bus;
        return this;
    }

    public JsonBuilder addBizType() {
        return addBizType(false);
    }

    public JsonBuilder addBizType(boolean createIfNotExist) {
        this.addBizType = true;
        this.createBizIfNotExist = createIfNotExist;
        return this;
    }

    public JsonBuilder setBizType(String bizType) {
        this.bizType = bizType;
        return this;
    }

    public JsonBuilder addNoSession() {
        this.noSession = true;
        return this;
    }

    public JSONObject build() {
        CustomerDataBus dataBus = bus != null ? bus : ControllerRouter.getTopBus();
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, "appId", BaseData.appId);
        LogicUtil.jsonPut(json, "appPlatformId", dataBus.appPlatformId);
        LogicUtil.jsonPut(json, "orderPlatformId", dataBus.orderPlatformId);
        LogicUtil.jsonPut(json, "platformSign", dataBus.platformSign);
        LogicUtil.jsonPut(json, "platformSignExpireTime", dataBus.platformSignExpireTime);
        LogicUtil.jsonPut(json, "timeStamp", dataBus.timeStamp);
        LogicUtil.jsonPut(json, "orderId", dataBus.orderId);
        if (dataBus.userCredentials != null) {
            LogicUtil.jsonPut(json, "userId", dataBus.userCredentials.outerAccountId);
            LogicUtil.jsonPut(json, "accountType", dataBus.userCredentials.accountType);
        }
        LogicUtil.jsonPut(json, "accountId", dataBus.accountId);
        if (!noSession) {
            LogicUtil.jsonPut(json, "sessionId", dataBus.sessionId);
        }
        if (addBizType) {
            LogicUtil.jsonPut(json, "bizType", bizType != null ? bizType
                    : CoreData.biz != null ? CoreData.biz.getEpayNetReqVal(createBizIfNotExist) : null);
        }
        LogicUtil.jsonPut(json, "deviceId", BaseData.deviceId);
        return json;
    }
}
