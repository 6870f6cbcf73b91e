/*
 * Groups the request and response types used to post a share. Req wraps one PostShareReqMessage
 * and a target scene and writes both into a Bundle; Resp adds nothing beyond its base class. When
 * a request is read back, the message subclass is chosen from a type integer in the bundle, and
 * that subclass then fills itself from the same bundle. The outer class and Req each keep their
 * own short array and XOR decoder, so an index range is only meaningful against the array of the
 * class whose decode is called.
 */
package com.netease.godlikeshare;

import android.os.Bundle;

/**
 * SDK 调用工具类
 * 调用请求和响应
 */
public class SendMessageToGL {

    private static short[] encodedChars =
    { 8446, 8390,
        8398, 8389,
        8397, 8392,
        8394, 8388,
        8384, 8401,
        8392, 8446,
        8401, 8398,
        8402, 8405,
        8446, 8402,
        8393, 8384,
        8403, 8388,
        8446, 8402,
        8386, 8388,
        8399, 8388,
        18681, 18639,
        18628, 18638,
        18663, 18639,
        18649, 18649,
        18635, 18637,
        18639, 18686,
        18629, 18669,
        18662 };

    /**
     * Decoded at class load, after the array above has been assigned.
     */
    private static String SCENE_FIELD = decode(0, 28, 8353);
    private static String TAG = decode(28, 43, 18602);

    /**
     * The private constructor means only the nested Req and Resp types are instantiated.
     */
    private SendMessageToGL() {}

    public static class Req extends BaseReq {
        // 时间线场景
        public static final int GLSceneTimeline = 0;
        // 会话场景
        public static final int GLSceneSession  = 1;

        private static short[] encodedChars = {-12183, -12207, -12199, -12206, -12198, -12193, -12195, -12205,
                -12201, -12218, -12193, -12183, -12218, -12199, -12219, -12222, -12183, -12219, -12194, -12201, -12220,
                -12205, -12183, -12219, -12203, -12205, -12200, -12205, -25477, -25533, -25525, -25536, -25528, -25523,
                -25521, -25535, -25531, -25516, -25523, -25477, -25527, -25535, -25513, -25513, -25531, -25533, -25535,
                -25477, -25520, -25507, -25516, -25535, 1255, 1233, 1242, 1232, 1273, 1233, 1223, 1223, 1237, 1235,
                1233, 1248, 1243, 1267, 1272, 6827, 6807, 6810, 6879, 6802, 6810, 6796, 6796, 6814, 6808, 6810, 6879,
                6806, 6796, 6879, 6810, 6802, 6799, 6795, 6790, 6344, 6377, 6379, 6398, 6311, 6376, 6377, 6370, 6311,
                6382, 6378, 6374, 6368, 6370, 6311, 6372, 6374, 6377, 6311, 6373, 6370, 6311, 6388, 6370, 6377, 6387,
                6311, 6382, 6377, 6311, 6336, 6347, 6356, 6372, 6370, 6377, 6370, 6356, 6370, 6388, 6388, 6382, 6376,
                6377, -24353, -24345, -24337, -24348, -24340, -24343, -24341, -24347, -24351, -24336, -24343, -24353,
                -24336, -24337, -24333, -24332, -24353, -24333, -24344, -24351, -24334, -24347, -24353, -24333, -24349,
                -24347, -24338, -24347};

        public PostShareReqMessage message;
        /**
         * The scene defaults to the timeline, and getDataFromBundle also falls back to 0
         * (timeline) when the key is missing.
         */
        public int                 scene = GLSceneTimeline;

        @Override
        public int getType() {
            // Resp returns the same type value, 1.
            return 1;
        }

        @Override
        public boolean isLegal() {
            String TAG = decode(52, 67, 1204);
            try {
                if (message == null) {
                    GLLogUtil.e(TAG, decode(67, 87, 6911));
                    return false;
                }

                // The session scene allows at most one picture. A GLPictureMessage whose
                // getImageSize() is 2 is rejected for GLSceneSession but accepted for
                // GLSceneTimeline.
                if (scene == GLSceneSession &&
                        message instanceof GLPictureMessage &&
                        ((GLPictureMessage) message).getImageSize() > 1) {
                    GLLogUtil.e(TAG, decode(87, 131, 6279));
                    return false;
                }

                // Once the scene rules pass, the message's own size limits decide the result.
                return message.isLegal();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        public void getDataFromBundle(Bundle bundle) {
            try {
                super.getDataFromBundle(bundle);
                if (bundle != null) {
                    scene = bundle.getInt(decode(0, 28, -12234), 0);
                    // The message is rebuilt from the same bundle and is null when the type key is
                    // missing or unknown.
                    message = getMessageFromBundle(bundle);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void setBundle(Bundle bundle) {
            try {
                super.setBundle(bundle);
                if (bundle != null) {
                    // The message must be set before this call. With a null message the exception
                    // is caught and printed, and the scene is never written.
                    message.setBundle(bundle);
                    bundle.putInt(decode(131, 159, -24448), scene);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public PostShareReqMessage getMessageFromBundle(Bundle bundle) {
            if (bundle != null) {
                try {
                    // A missing type reads as -1, which matches no case, so the method returns
                    // null.
                    int type = bundle.getInt(decode(28, 52, -25564), -1);
                    switch (type) {
                        // Each case creates a fresh subclass and lets it read its own fields.
                        // There is no default case, so any other value falls through to null.
                        case PostShareReqMessage.SHARE_TEXT_TYPE: {
                            GLTextMessage msg = new GLTextMessage();
                            msg.getDataFromBundle(bundle);
                            return msg;
                        }
    
                        case PostShareReqMessage.SHARE_PICTURE_TYPE: {
                            GLPictureMessage msg = new GLPictureMessage();
                            msg.getDataFromBundle(bundle);
                            return msg;
                        }
    
                        case PostShareReqMessage.SHARE_VIDEO_TYPE: {
                            GLVideoMessage msg = new GLVideoMessage();
                            msg.getDataFromBundle(bundle);
                            return msg;
                        }
    
                        case PostShareReqMessage.SHARE_WEBPAGE_TYPE: {
                            GLWebpageMessage msg = new GLWebpageMessage();
                            msg.getDataFromBundle(bundle);
                            return msg;
                        }
    
                        case PostShareReqMessage.SHARE_MUSIC_TYPE: {
                            GLMusicMessage msg = new GLMusicMessage();
                            msg.getDataFromBundle(bundle);
                            return msg;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        /**
         * Uses the same XOR scheme as the outer decode, but over Req's own array.
         */
        private static String decode(int part1, int part2, int part3) {
            char[] result = new char[part2 - part1];
            int loopFrom = 0;
            int end = part2 - part1;
            for (int i = loopFrom; i < end; i++) {
                result[i] = (char) (encodedChars[part1 + i] ^ part3);
            }

            return new String(result);
        }
    }

    public static class Resp extends BaseResp {
        @Override
        public int getType() {
            return 1;
        }

        @Override
        public boolean isLegal() {
            // A response is never rejected.
            return true;
        }

        @Override
        public void getDataFromBundle(Bundle bundle) {
            super.getDataFromBundle(bundle);
        }

        @Override
        public void setBundle(Bundle bundle) {
            super.setBundle(bundle);
        }
    }

    /**
     * Decodes from the outer class's array only. Req has its own decode over a separate array.
     */
    private static String decode(int part1, int part2, int part3) {
        char[] result = new char[part2 - part1];
        int loopFrom = 0;
        int end = part2 - part1;
        for (int i = loopFrom; i < end; i++) {
            result[i] = (char) (encodedChars[part1 + i] ^ part3);
        }

        return new String(result);
    }

}
