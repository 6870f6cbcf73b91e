/*
 * Java front end to a native command-word recognizer. The static block loads the native library,
 * and each public method forwards to its native counterpart, except that the byte overload of
 * SetVoiceAndCompute first packs raw PCM bytes into 16-bit samples.
 */
package com.netease.commandmatcher.model;

public class CMDInterface  
{
    private static short[] encodedChars = new short[]{7883, 7879, 7877, 7877, 7881, 7878, 7884, 7813, 7877, 7881, 7900, 7883, 7872, 7885, 7898, 7813, 7876, 7873, 7882};

    //加载模型
    public boolean InitDecoder(byte[] ModelBinData, byte[] ModelConfigData, byte[] ModelConfigFileData) throws Exception
    {
        return InitDecoderJNI(ModelBinData, ModelConfigData, ModelConfigFileData);
    }

    //判断模型是否初始化
    public boolean IsInit()
    {
        return IsInitJNI();
    }

    //注册命令词
    public byte[] Register(int CmdIdx)
    {
        return RegisterJNI(CmdIdx);
    }

    //开始识别
    public int Recognize()
    {
        return RecognizeJNI();
    }

    //送入音频并计算
    public void SetVoiceAndCompute(short[] PcmBuffer)
    {
        // The native side receives a sample count, not a byte count.
        SetVoiceAndComputeJNI(PcmBuffer, PcmBuffer.length);
    }
    
    public void SetVoiceAndCompute(byte[] PcmBuffer)
    {
        // An odd-length buffer yields length/2 samples, so its last byte is dropped.
        short[] shorts = new short[PcmBuffer.length/2];
        // combine little-endian byte pairs into 16-bit samples
        for(int i=0;i < PcmBuffer.length/2;i++){
        	// The low byte is masked so its sign bit does not spread into the high bits; for
        	// example bytes 0x34, 0x12 give 0x1234, and 0x00, 0x80 give -32768.
        	shorts[i] = (short) (((short)(PcmBuffer[i*2+1])<<8)| (short)(PcmBuffer[i*2] & 0x00ff));
        }
        SetVoiceAndComputeJNI(shorts, shorts.length);
    }

    //删除指定项
    public void Delete(int mark)
    {
        DeleteJNI(mark);
    }
    
    public void StopDecoder()
    {
        StopDecoderJNI();
    }

    /**
     * XORs entries start through end-1 of encodedChars with key; k always equals i.
     */
    private static String decodeString(int start, int end, int key){
        char[] result = new char[end-start];
        int k = 0;
        for(int i = 0; i < end - start; i++){  
            result[i] = (char) (encodedChars[start+k] ^ key);
            k++;
        }
        return new String(result);
    }

    //加载动态库
    static {   
        // Runs when the class is first initialized, so the library is loaded before any native
        // method is reached.
        System.loadLibrary(decodeString(0, 19, 7848));
    }
    public native boolean InitDecoderJNI(byte[] ModelBinData, byte[] ModelConfigData, byte[] ModelConfigFileData) throws Exception;
    public native boolean IsInitJNI();
    public native byte[] RegisterJNI(int CmdIdx);
    public native int RecognizeJNI();
    public native void SetVoiceAndComputeJNI(short[] PcmBufferShort, int size);
    public native void DeleteJNI(int mark);
    public native void StopDecoderJNI();
    public native void SetOption(int option, int wordPair, float threshold, float lowerVolumePer, float upperVolumePer); 
}
