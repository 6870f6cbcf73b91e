/*
 * Makes the game's GL share API for an app id.
 */
package com.netease.godlikeshare;

import android.content.Context;

public class GLAPIFactory {
    public static IGodLikeOpenApi createGLAPI(String appId, Context context) {
        return new GodLikeOpenApi(appId, context);
    }
}
