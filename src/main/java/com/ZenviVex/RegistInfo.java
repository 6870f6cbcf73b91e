/*
 * The last registration the game asked for (its JSON and the caller's context number), kept so
 * that CCMsgController can replay it whenever the web socket (re)connects.
 */
package com.ZenviVex;

import org.json.JSONObject;

class RegistInfo {
    JSONObject mInfo;
    int context;
}
