/*
 * The answer of a tags request: the tags the device is now subscribed to.
 */
package com.meizu.cloud.pushsdk.platform.message;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SubTagsStatus extends BasicPushStatus {
    private String pushId;
    /** Set while the superclass reads the answer, so it has no initializer of its own. */
    private List<String> tagList;

    public SubTagsStatus() {
    }

    public SubTagsStatus(String json) {
        super(json);
    }

    /** The tags come as an array or as one comma-separated text. */
    @Override
    public void parseValueData(JSONObject value) {
        pushId = value.optString("pushId");
        tagList = new ArrayList<String>();
        JSONArray tags = value.optJSONArray("tags");
        if (tags != null) {
            for (int i = 0; i < tags.length(); i++) {
                tagList.add(tags.optString(i));
            }
        } else if (!value.optString("tags").isEmpty()) {
            for (String tag : value.optString("tags").split(",")) {
                tagList.add(tag.trim());
            }
        }
    }

    public List<String> getTagList() {
        return tagList == null ? new ArrayList<String>() : tagList;
    }

    @Override
    public String toString() {
        return super.toString() + "{pushId='" + pushId + "', tags=" + tagList + '}';
    }
}
