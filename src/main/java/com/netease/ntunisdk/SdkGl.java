/*
 * Connects a share app's client library to the SdkBase contract. The constructor sets two integer
 * properties to 1. init reads an app id property, creates and registers the IGodLikeOpenApi client
 * in api, and reports success. login stores fixed credentials and reports success. share turns a
 * ShareInfo into one of five message kinds and sends it through api, so init must run before share
 * or isSupportFileProvider. Every text literal used as a property key, log message, type name or
 * URL prefix is rebuilt at runtime by decodeString from a slice of one shared short table.
 */
package com.netease.ntunisdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.netease.godlikeshare.GLAPIFactory;
import com.netease.godlikeshare.GLLogUtil;
import com.netease.godlikeshare.GLMusicMessage;
import com.netease.godlikeshare.GLPictureMessage;
import com.netease.godlikeshare.GLTextMessage;
import com.netease.godlikeshare.GLVideoMessage;
import com.netease.godlikeshare.GLWebpageMessage;
import com.netease.godlikeshare.IGodLikeOpenApi;
import com.netease.godlikeshare.SendMessageToGL;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.ShareInfo;
import com.netease.ntunisdk.base.UniSdkUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class SdkGl extends SdkBase {
    /**
     * Only read once, inside init, where it is passed to GLLogUtil, so setDebugMode must be called
     * before init to have any effect.
     */
    private boolean debugMode = false;

    /**
     * Null until init runs; share and isSupportFileProvider dereference it without a check, and
     * only hasPlatform guards against null.
     */
    private IGodLikeOpenApi api;

    /**
     * Each literal is a contiguous slice read by decodeString with its own key, so every start and
     * end index below depends on the exact order and length of this table; inserting or removing
     * one entry shifts all later slices.
     */
    private static short[] stringTable = {6263, 6256, 6256, 6267, 6252, 6241, 6259, 6257, 6266, 6267, 6241, 6253, 6267, 6269,
            6257, 6256, 6266, 6241, 6269, 6262, 6271, 6256, 6256, 6267, 6258, 6400, 6407, 6407, 6412, 6427, 6422, 6404,
            6406, 6413, 6412, 6422, 6407, 6406, 6422, 6425, 6408, 6416, -20849, -20860, -20837, -20852, -20861, 19021,
            19035, 19021, 19021, 19031, 19025, 19024, 22833, 22832, 22827, 22784, 22835, 22832, 22840, 22838, 22833,
            -5073, -5069, -5068, -13482, -13495, -13481, -13495, -13482, -13481, 2644, 2635, 2645, 2635, 2644, 2645,
            2637, 2644, 2636, 11198, 11158, 11165, 11189, 11152, 11154, 11164, 24899, 24896, 24900, 24913, 24912, 24919,
            24896, 24922, 24909, 24900, 24918, 24922, 24918, 24909, 24900, 24919, 24896, 30214, 30269, 30266, 30208,
            30263, 30264, 30323, 30260, 30271, 30240, 30263, 30264, 16419, 16420, 16419, 16446, 16484, 16484, 16484,
            27011, 27026, 27026, 27019, 27014, -12508, -12488, -12481, -2227, -2202, -2183, -2194, -2207, -2209, -2205,
            -2194, -5283, -5301, -5283, -5283, -5305, -5311, -5312, -6224, -6245, -6268, -6253, -6244, -6236, -6254,
            -6268, -6268, -6242, -6248, -6247, -7160, -7157, -7165, -7155, -7158, -7141, -7145, -7152, -7163, -7152,
            22369, 22362, 22365, 22375, 22352, 22367, 22292, 22355, 22360, 22343, 22352, 22367, 18800, 18795, 18786,
            18801, 18790, 18762, 18797, 18789, 18796, 18723, 18794, 18800, 18723, 18797, 18806, 18799, 18799, 22292,
            22287, 22278, 22293, 22274, 22345, 22345, 22345, 22292, 22287, 22278, 22293, 22274, 22318, 22281, 22273,
            22280, 22362, 18521, 18513, 18522, 18514, 18519, 18517, 18523, 18462, 18527, 18510, 18510, 18462, 18519,
            18509, 18462, 18512, 18513, 18506, 18462, 18519, 18512, 18509, 18506, 18527, 18514, 18514, 18523, 18522,
            27054, 27045, 27044, 27117, 27070, 27114, 27065, 27071, 27066, 27066, 27045, 27064, 27070, 27114, 27053,
            27045, 27054, 27046, 27043, 27041, 27055, 27114, 27065, 27042, 27051, 27064, 27055, 18769, 18780, 18773,
            18752, 18778, 18769, 18752, 18781, 18769, 18778, 18762, 18763, 18761, 18780, 20514, 20527, 20518, 20531,
            20521, 20543, 20539, 20535, 20529, 20531, 27409, 18131, 18120, 18117, 18132, 18114, 18160, 18115, 18115,
            18079, 18141, 18132, 18143, 18134, 18117, 18137, 18060, 28087, 28083, 28095, 28089, 28091, 28145, 28092,
            28087, 28074, 28083, 28095, 28078, 28158, 28095, 28082, 28082, 28158, 28091, 28083, 28078, 28074, 28071,
            16549, 16552, 16545, 16564, 16558, 16572, 16548, 16546, 16568, 16562, 22451, 22462, 22455, 22434, 22456,
            22449, 22446, 22435, 22434, 22440, 19130, 19110, 19110, 19106, 19176, 19197, 19197, 20792, 20772, 20772,
            20768, 20771, 20842, 20863, 20863, 28400, 28413, 28404, 28385, 28411, 28392, 28397, 28394, 28399, -13633,
            -13664, -13634, -13664, -13633, -13634, 25161, 25202, 25205, 25167, 25208, 25207, 25148, 25211, 25200,
            25199, 25208, 25207};
    
    /**
     * Both statics are decoded once, when the class loads; share declares its own local TAG, so
     * its log lines do not use this one.
     */
    private static String SDK_VERSION = decodeString(378, 384, -13682);
    private static String TAG = decodeString(384, 396, 25116);

    // XOR-decodes the slice [start, end) of stringTable with the given key
    private static String decodeString(int start, int end, int xor) {
        // end is exclusive, so the result has end - start characters; for example (378, 384, key)
        // yields 6 characters, and start greater than end would throw NegativeArraySizeException.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            // The short is widened to int, XOR-ed with the key, then cut back to a 16-bit char, so
            // negative table values and negative keys still give valid characters.
            chars[i] = (char) (stringTable[start + i] ^ xor);
        }
        return new String(chars);
    }

    public SdkGl(Context ctx) {
        super(ctx);

        // Both properties are set to 1 at construction, before init or any other call.
        setPropInt(decodeString(0, 25, 6206), 1);
        setPropInt(decodeString(25, 42, 6473), 1);
    }

    @Override
    protected String getUniSDKVersion() {
    	return decodeString(72, 81, 2661);
    }

    @Override
    public String getChannel() {
        return decodeString(42, 47, -20760);
    }

    @Override
    public String getSDKVersion() {
        return decodeString(66, 72, -13465);
    }

    @Override
    public void init(OnFinishInitListener listener) {
        setFeature(decodeString(88, 105, 24837), true);
        UniSdkUtils.d(decodeString(105, 117, 30291), decodeString(117, 124, 16458));

        // The app id comes from the property store, and createGLAPI and registerApp both receive
        // the same value.
        String appID = getPropStr(decodeString(124, 129, 27074));

        api = GLAPIFactory.createGLAPI(appID, myCtx);
        api.registerApp(appID);

        // Applies whatever debugMode holds at this moment; later setDebugMode calls are not
        // forwarded to GLLogUtil.
        GLLogUtil.setDebug(debugMode);

        // Always reports code 0, because no step above checks for failure.
        listener.finishInit(0);
    }
    
	@Override
	public void setDebugMode(boolean isDebug) {
		debugMode = isDebug;
	}

    @Override
    public void upLoadUserInfo() {
    }

    @Override
    public void openManager() {
    }

    @Override
    public void login() {
        // No external sign-in takes place: a fixed uid and session are written to properties, a
        // login flag is set to 1, and loginDone(0) reports success at once.
        String loginUin = decodeString(129, 132, -12431);
        String loginSessionPlain = decodeString(132, 140, -2294);

        setPropStr(decodeString(140, 147, -5362), loginUin);
        setPropStr(decodeString(147, 159, -6153), loginSessionPlain);
        setPropInt(decodeString(159, 169, -7100), 1);
        loginDone(0);
    }
    
    @Override
    public String getLoginSession() {
        // Returns the stored session only after hasLogin() is true; otherwise it returns a fixed
        // decoded string, while getLoginUid returns an empty string in the same case.
        if (hasLogin()) {
            return getPropStr(decodeString(47, 54, 18974));
        }
        else {
            return decodeString(54, 63, 22879);
        }
    }

    @Override
    public String getLoginUid() {
        if (hasLogin()) {
            return getPropStr(decodeString(63, 66, -4998));
        }
        else {
            return "";
        }
    }

    @Override
    public void logout() {
    }

    private boolean isSupportFileProvider() {
        // Compares the supported API level reported by the installed app with 5; share uses this
        // to choose between Uri-based and path-based image sharing.
        return api.getGLAppSupportAPI() >= 0x05;
    }

    @Override
    public void share(ShareInfo info) {
        String TAG = decodeString(169, 181, 22324);
        // A null ShareInfo fails before api is touched, so this path does not need init to have
        // run.
        if (info == null) {
            UniSdkUtils.d(TAG, decodeString(181, 198, 18691));
            shareFinished(false);
            return ;
        }

        UniSdkUtils.d(TAG, decodeString(198, 216, 22375) + info.toString());
        // The install check and the API support check each report shareFinished(false) and stop
        // before any message is built.
        if (!api.isGLInstalled()) {
            UniSdkUtils.d(TAG, decodeString(216, 244, 18494));
            shareFinished(false);
            return;
        }

        if (!api.isGLSupportApi()) {
            UniSdkUtils.d(TAG, decodeString(244, 271, 27082));
            shareFinished(false);
            return;
        }


        String shareText = info.getText();
        String shareTitle = info.getTitle();
        String shareDesc = info.getDesc();
        String shareLink = info.getLink();
        String shareImage = info.getImage();
        String musicUrl = info.getMusicUrl();
        String shareVideo = info.getVideoUrl();


        Bitmap shareThumb = info.getShareThumb();
        byte[] thumbBitmap = null;
        // The thumbnail is PNG-encoded, which is lossless, so the quality argument of 100 has no
        // effect; these bytes are used only by the music, remote video and webpage branches.
        if (shareThumb != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            shareThumb.compress(Bitmap.CompressFormat.PNG, 100, baos);
            thumbBitmap = baos.toByteArray();
        }

        // If info.getType() matches none of the five branches, req.message is never assigned here
        // and the request is still sent.
        SendMessageToGL.Req req = new SendMessageToGL.Req();

        if(decodeString(271, 285, 18693).equals(info.getType())) {
            GLTextMessage textObj = new GLTextMessage();
            textObj.text = shareText;
            
        	req.message = textObj;
        }
        
        else if(decodeString(285, 295, 20598).equals(info.getType())) {
            // At most nine images are kept. For example, a joined string of 12 paths sends only
            // the first 9.
            final int PIC_MAX = 9;
            GLPictureMessage picObj = new GLPictureMessage();
            if(!TextUtils.isEmpty(shareImage)){
                String imgSep = decodeString(295, 296, 27434);
                // Uris are built only when the app reports API level 5 or higher and the device
                // runs SDK 25 or newer; otherwise the raw path strings are passed on. split treats
                // the separator as a regular expression.
                if(isSupportFileProvider() && (Build.VERSION.SDK_INT>Build.VERSION_CODES.N)){
                    List<Uri> imgUris = new ArrayList<>();
                    String[] imgPathList = shareImage.split(imgSep);
                    for(int i = 0; i < imgPathList.length && i!=PIC_MAX; i++) {
                        imgUris.add(picObj.getFileUri(myCtx, imgPathList[i]));
                    }
                    picObj.setImagesUri(imgUris);
                    picObj.setContext(myCtx);
                }
                else {
                    List<String> images = new ArrayList<>();
                    String[] imgPathList = shareImage.split(imgSep);
                    for(int i=0;i<imgPathList.length&&i!=PIC_MAX;i++) {
                        images.add(imgPathList[i]);
                    }
                    picObj.setImagesPath(images);
                }
            }
            else {
                // The bitmap is used only when no image path string is given, and a missing bitmap
                // ends the share with failure.
                Bitmap shareBitmap = info.getShareBitmap();
                if(shareBitmap == null){
                    UniSdkUtils.d(TAG, decodeString(312, 334, 28126));
                    shareFinished(false);
                    return ;
                }
                List<byte[]> thumb  = new ArrayList<>();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The bitmap is encoded as one JPEG at quality 85 and sent as the only entry in
                // the data list.
                shareBitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
                byte[] bytes = baos.toByteArray();
                Log.d(TAG, decodeString(296, 312, 18097)+bytes.length);
                thumb.add(bytes);
                picObj.setImagesData(thumb);
            }

            if(!TextUtils.isEmpty(shareText)){
                picObj.setText(shareText);
            }
        	req.message = picObj;
		}
        
        else if(decodeString(334, 344, 16625).equals(info.getType())) {
            GLMusicMessage musicObj = new GLMusicMessage();
            musicObj.musicUrl = musicUrl;
            musicObj.title = shareTitle;
            musicObj.description = shareDesc;
            musicObj.content = shareText;
            musicObj.thumbData = thumbBitmap;

        	req.message = musicObj;
        }
        
        else if(decodeString(344, 354, 22503).equals(info.getType())) {
            GLVideoMessage videoObj = new GLVideoMessage();
            videoObj.setContext(myCtx);
            videoObj.content = shareText;
            // The video type requires getVideoUrl() to be non-null, or startsWith throws. A value
            // that starts with either prefix is sent as a remote link with title, description and
            // thumbnail. Any other value is treated as a local path for which the library creates
            // a Uri, and no title or thumbnail is set.
            if (shareVideo.startsWith(decodeString(354, 361, 19154))
                    || shareVideo.startsWith(decodeString(361, 369, 20816))) {
                videoObj.videoUrl = shareVideo;
                videoObj.title = shareTitle;
                videoObj.description = shareDesc;
                videoObj.thumbData = thumbBitmap;
            } else {
                videoObj.setVideoPath(shareVideo);
                videoObj.setAutoCreateVideoUri(true);
            }

        	req.message = videoObj;
        	
        }
        
        else if(decodeString(369, 378, 28324).equals(info.getType())) {
            GLWebpageMessage webpageObj = new GLWebpageMessage();
            webpageObj.webpageUrl = shareLink;
            webpageObj.title = shareTitle;
            webpageObj.description = shareDesc;
            webpageObj.content = shareText;
            webpageObj.thumbData = thumbBitmap;
        	
        	req.message = webpageObj;
        }

        // Channel 124 selects scene 0 and channel 125 selects scene 1; any other channel leaves
        // scene at the Req default.
        if (info.getShareChannel() == 124) {
            req.scene = 0;
        } else if (info.getShareChannel() == 125) {
            req.scene = 1;
        }

        // share never calls shareFinished(true) itself; only the failure paths above call
        // shareFinished.
        api.sendRequest(req);

    }

    @Override
    public void checkOrder(OrderInfo info) {
    }

    @Override
    protected String specialShareChannel(ShareInfo shareInfo) {
        String channel = "";

        // Uses the same two channel codes that share maps to scenes; any other code gives an empty
        // string.
        if (shareInfo.getShareChannel() == 124 ||
                shareInfo.getShareChannel() == 125) {
            channel = getChannel();
        }

        return channel;
    }
    
    @Override
    public boolean hasPlatform(String inPlatform)
    {
    	// The platform name is compared without regard to case, and the answer is false before
    	// init because api is still null.
    	if(decodeString(81, 88, 11257).equalsIgnoreCase(inPlatform))
    	{
    		if(api != null)
    		{
    			return api.isGLInstalled();
    		}
    	}
    	
    	return false;
    }

}
