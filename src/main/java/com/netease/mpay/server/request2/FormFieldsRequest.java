/*
 * A POST of plain form fields to one path of the account server, whose JSON reply is handed back
 * as it is for the task that sent it to read. Fields with a null value are left out.
 */
package com.netease.mpay.server.request2;

import android.content.Context;

import com.netease.mpay.server.request.ServerRequest;
import com.netease.mpay.widget.http.HttpCall;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import org.json.JSONObject;

import java.util.ArrayList;

public class FormFieldsRequest extends ServerRequest<JSONObject> {
    private final ArrayList<ListItem> fields = new ArrayList<>();

    public FormFieldsRequest(String path) {
        super(HttpCall.Method.POST, path);
    }

    public FormFieldsRequest add(String key, String value) {
        if (value != null) {
            fields.add(new RequestKey(key, value));
        }
        return this;
    }

    @Override
    public ArrayList<ListItem> buildParams(Context context) {
        return fields;
    }

    @Override
    protected JSONObject parseJson(Context context, JSONObject node) {
        return node;
    }
}
