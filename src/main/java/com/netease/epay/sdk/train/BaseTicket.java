/*
 * One request of a Train: its path (url), its own fields (buildJson) on top of the base
 * parameters, the class its reply's result is parsed into, whether it is the flow's home request,
 * and how the loading view shows while it waits (loadMsg, loadingConfig: 0 shows none). A ticket
 * may name its own Train subclass through getTargetTrain.
 */
package com.netease.epay.sdk.train;

import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONObject;

import java.util.Iterator;

public abstract class BaseTicket {
    // the class the reply's result is parsed into
    public Class responseClass;
    // true for the flow's home request, whose failure offers going home
    public boolean isHome;
    // text of the loading view; null shows the default
    public String loadMsg;
    // 1 shows the loading view while the request waits, 0 shows none
    public int loadingConfig = 1;

    protected BaseTicket(Class responseClass) {
        this.responseClass = responseClass;
    }

    protected abstract String url();

    /** The ticket's own fields; null when it has none. */
    protected abstract JSONObject buildJson();

    /** The Train that sends this ticket; null for a plain Train. */
    protected Train getTargetTrain() {
        return null;
    }

    public BaseTicket loadingConfig(int loadingConfig) {
        this.loadingConfig = loadingConfig;
        return this;
    }

    /** The request body: the base parameters with the ticket's own fields on top. */
    protected JSONObject getReq() {
        JSONObject req = new JsonBuilder().build();
        JSONObject own = buildJson();
        if (own != null) {
            Iterator<String> keys = own.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                LogicUtil.jsonPut(req, key, own.opt(key));
            }
        }
        return req;
    }
}
