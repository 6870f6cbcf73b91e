/*
 * Wraps a native face-analysis library behind a Java API for NV21 camera frames, with the engine
 * state held on the native side. A constructor first sets up the engine: the Context one loads
 * from the app assets and then passes in a measured device level, while the no-argument one only
 * runs an empty init. The two detection methods rotate the frame in Java and then hand it,
 * together with the caller's output array, to native code. release() frees the native resources
 * once detection is finished.
 */
package com.netease.aoe;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

public class AIFaceSuite extends AoeSuite{
    /**
     * getVersion() returns this fixed string exactly as written.
     */
    private static String VersionString = "sdk interface version: TAG_VERSION(0.6.8), core version: CORE_VERSION(725bd6b5)";
    /**
     * Holds several packed strings back to back, with no separators between them; each one is read
     * out by a decodeString call that gives its index range and its own XOR key.
     */
    private static short[] encodedChars = { 1356, 1348, 1355, 1388, 1390, 1384, 1374, 1400, 1380, 1401, 1384, 936, 943, 936, 949,
            993, 908, 942, 931, 936, 941, 932, 993, 940, 942, 933, 932, 941, 993, 946, 948, 930, 930, 932, 946, 946,
            1005, 993, 943, 948, 940, 1019, 993, 5428, 5427, 5428, 5417, 5501, 5392, 5426, 5439, 5428, 5425, 5432, 5501,
            5424, 5426, 5433, 5432, 5425, 5501, 5435, 5436, 5428, 5425, 5432, 5433, 5489, 5501, 5427, 5416, 5424, 5479,
            5501, 1762, 1764, 1778, 1778, 1780, 1780, 1781, 1713, 1765, 1790, 1713, 1762, 1780, 1765, 1713, 1781, 1780,
            1767, 1784, 1778, 1780, 1713, 1789, 1780, 1767, 1780, 1789, 1713, 1707, 1713, 222, 217, 209, 212, 221, 220,
            152, 204, 215, 152, 203, 221, 204, 152, 220, 221, 206, 209, 219, 221, 152, 212, 221, 206, 221, 212, 150,
            150, 150, 26554, 26546, 26557, 26522, 26520, 26526, 26536, 26510, 26514, 26511, 26526 };
    /**
     * Taken from the last 11 entries, indices 133 to 143, which are XORed with key 26619.
     */
    private static String TAG = decodeString(133, 144, 26619);

    public AIFaceSuite()
    {
        // Never passes an AssetManager to native code, so mContext and mMgr stay null and
        // deviceLevel keeps the inherited default of 4.
        EmptyInit();
    }

    public AIFaceSuite(Context context)
    {
        this.mContext = context;
        mMgr = context.getAssets();
        // The level is measured before Init, but it is sent to native code only after Init
        // returns, whatever Init's result was.
        deviceLevel = MachinePerformanceChecker.judgeDeviceLevel(this.mContext);
        boolean res = Init(mMgr);
        String logTag = decodeString(0, 11, 1293);
        if(res == true)
            Log.d(logTag, decodeString(11, 43, 961)+res);
        else
            Log.e(logTag, decodeString(43, 74, 5469)+res);
        // The result of SetDeviceLevel only chooses which message gets logged; it is not stored
        // anywhere.
        if(SetDeviceLevel(deviceLevel))
            Log.d(logTag, decodeString(74, 104, 1681)+deviceLevel);
        else
            Log.e(logTag, decodeString(104, 133, 184));
    }
    /*
    * 释放AIFacesuite内部资源
    * 方法说明：当您调用完AIFacesuite的算法功能之后需要调用此方法，释放AIFacesuite内部管理的资源
    * 参数：无
    * */
    public void release(){
        AIFaceSuite.this.Release();
    }
    /*
     * 获取AIFacesuite版本信息
     * 方法说明：获取AIFacesuite版本信息
     * 参数：无
     * 返回值：String类型，返回AIFacesuite的版本信息。
     * */
    public String getVersion(){
        return VersionString;
    }
    /*
     * 功能函数，AIFacesuite人脸状态识别功能接口
     * 方法说明：返回给定的输入图片的人脸状态信息，输入格式是nv21
     * 参数：
     * Ctx 算法内部的context
     * data nv21格式的图片数据byte串
     * wid 包含data的图像帧的宽度，单位是像素。
     * hei 包含data的图像帧的高度，单位是像素。
     * faceCount 指定需要获取关键顶点数据的人脸个数
     * orientationFlag 为true时data先旋转270度，否则先旋转90度
     * faceInfo 是一个浮点数列表，用于存储获取到的人脸关键顶点数据
     * enableTracking 指出算法内部是否用到上一次检测到的人脸数据来判断当前帧是否有人脸
     * checkQuality 图片质量检查的开关
     * 返回值：FaceStatus类对象
     * */
    public FaceStatus faceDetectStatus(int Ctx, byte[] data, int wid, int hei, int faceCount,
                                       boolean orientationFlag, float[] faceInfo, boolean enableTracking, boolean checkQuality)
    {
        // Reassigns the local data to the rotated buffer, so native code sees only the rotated
        // frame; hei is passed before wid, and the original wid and hei still go to native code
        // unchanged.
        if(orientationFlag)
            data=ShaderUtils.NV21_rotate_to_270(data,hei,wid);
        else
            data=ShaderUtils.NV21_rotate_to_90(data,hei,wid);
        // The int Ctx is widened to the native long parameter, and orientationFlag is also passed
        // on as flipflag.
        return DetectFaceStatus(Ctx, data, wid, hei, faceCount, orientationFlag, faceInfo, enableTracking, checkQuality);
    }
    /*
     * 功能函数，AIFacesuite人脸检测功能接口
     * 方法说明：对给定的输入图片做人脸检测，输入格式是nv21
     * 参数：
     * Ctx 算法内部的context
     * data nv21格式的图片数据byte串
     * wid 包含data的图像帧的宽度，单位是像素。
     * hei 包含data的图像帧的高度，单位是像素。
     * faceCount 指定需要获取关键顶点数据的人脸个数
     * orientationFlag 为true时data先旋转270度，否则先旋转90度
     * faceInfo 是一个浮点数列表，用于存储获取到的人脸关键顶点数据
     * enableTracking 指出算法内部是否用到上一次检测到的人脸数据来判断当前帧是否有人脸
     * 返回值：int类型的检测结果
     * */
    public int faceDetect(int Ctx, byte[] data, int wid, int hei, int faceCount,
                             boolean orientationFlag, float[] faceInfo, boolean enableTracking)
    {
        if(orientationFlag)
            data = ShaderUtils.NV21_rotate_to_270(data,hei,wid);
        else
            data = ShaderUtils.NV21_rotate_to_90(data,hei,wid);
        // Returns the native int result unchanged.
        return Detect(Ctx, data, wid, hei, faceCount, orientationFlag, faceInfo, enableTracking);
    }

    /**
     * XORs each entry in the range [start, end) with key and casts it to char; for example, (11,
     * 43) yields 32 chars from indices 11 to 42. Passing start > end throws
     * NegativeArraySizeException.
     */
    private static String decodeString(int start, int end, int key) {
        char[] charArray = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            charArray[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(charArray);
    }

    //用于透传
    public native int setFaceParams(FaceQualityParams params);
    /**
     * Sends a raw float array to native code, as an alternative to the FaceQualityParams overload.
     */
    public native int setFaceParamsV1(float[] params);

    /*
    * native层级释放资源
    * */
    private native void Release();
    /*
    * native层级空初始化
    * */
    private native boolean EmptyInit();
    /*
    * native层级初始化
    * */
    private native boolean Init(AssetManager assets);
    /*
     * native层级人脸检测(nv21数据格式)
     * */
    private native int Detect(long Ctx, byte[] data, int wid, int hei, int faceCount,
                              boolean flipflag, float[] faceInfo, boolean enableTracking);
    /*
    * native层级人脸检测状态(nv21数据格式)
    * */
    private native FaceStatus DetectFaceStatus(long Ctx, byte[] data, int wid, int hei, int faceCount,
                                               boolean flipflag, float[] faceInfo, boolean enableTracking, boolean checkQuality);
    /*native层级设置设备等级 */
    private native boolean SetDeviceLevel(int deviceLevel);

}
