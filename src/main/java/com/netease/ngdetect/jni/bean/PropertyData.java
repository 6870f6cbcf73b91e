/*
 * Collects string-valued report fields (connection, device, patch download, frame-rate and account
 * details) and forwards them to a DetectProxy as key/value pairs. Callers assign the public fields
 * directly and then call fill2Detect. For each forwarded field, fill2Detect decodes the property
 * key from the shared encryptedShorts table through decryptString and passes that key and the
 * field's current value to setPropStr. The table is the only shared state: it is static and only
 * read here, so every instance decodes the same keys. Values go out exactly as stored, so a field
 * never assigned is passed as null.
 */
package com.netease.ngdetect.jni.bean;

import com.netease.ngdetect.jni.DetectProxy;

public class PropertyData {
    /**
     * Holds every property key used by fill2Detect, packed end to end. Each key is the slice
     * between a start and end index, and each of its chars is stored XORed with a per-key integer.
     * The slices used below are contiguous: each starts where the previous one ends, running from
     * 0 up to 450.
     */
    private static short[] encryptedShorts = {2567, 2577, 2566, 2562, 2577, 2566, 2603, 2589, 2564, 9470, 9448, 9471, 9467, 9448, 9471, 9426, 9443, 9452, 9440, 9448, 4948, 4930, 4949, 4945, 4930, 4949, 4984, 4951, 4936, 4949, 4947, 6159, 6174, 6155, 6172, 6167, 6163, 6166, 6156, 6155, 6176, 6154, 6157, 6163, 7526, 7543, 7522, 7541, 7550, 7497, 7523, 7524, 7546, 4220, 4202, 4221, 4217, 4202, 4221, 4195, 4198, 4220, 4219, 4176, 4218, 4221, 4195, 6462, 6457, 6439, 3755, 3767, 3767, 3763, 3740, 3744, 3756, 3751, 3750, 954, 939, 958, 937, 930, 917, 956, 943, 952, 953, 931, 933, 932, 4244, 4233, 4237, 4229, 4287, 4227, 4239, 4243, 4244, 4661, 4660, 4647, 4664, 4658, 4660, 4622, 4664, 4661, 9298, 9305, 9296, 9311, 9311, 9300, 9309, 9326, 9311, 9296, 9308, 9300, 6470, 6490, 9452, 9456, 9436, 9461, 9446, 9457, 9456, 9450, 9452, 9453, 8152, 8147, 8130, 8129, 8153, 8132, 8157, 8169, 8130, 8143, 8134, 8147, 8341, 8343, 8346, 8337, 8340, 8349, 8359, 8332, 8321, 8328, 8349, 9369, 9361, 9369, 9387, 9344, 9371, 9344, 9365, 9368, 5563, 5555, 5563, 5513, 5567, 5554, 5562, 5555, 6362, 6345, 6348, 6374, 6362, 6357, 6358, 6362, 6354, 6346, 6345, 6364, 6364, 6365, 473, 458, 463, 485, 471, 469, 478, 479, 470, 3022, 3039, 3018, 3037, 3030, 3041, 3021, 3018, 3039, 3020, 3018, 3041, 3018, 3031, 3027, 3035, 581, 596, 577, 598, 605, 618, 595, 604, 603, 604, 582, 605, 618, 577, 604, 600, 592, 7071, 7054, 7067, 7052, 7047, 7088, 7052, 7047, 7050, 7052, 7044, 7088, 7069, 7050, 7068, 7066, 7043, 7067, 9011, 9019, 8968, 8996, 8999, 9010, 9010, 9011, 9698, 9705, 9713, 9704, 9706, 9705, 9703, 9698, 9689, 9704, 9699, 9713, 9718, 9703, 9714, 9701, 9710, 2760, 2755, 2779, 2754, 2752, 2755, 2765, 2760, 2803, 2757, 2760, 2815, 2799, 2793, 2786, 2793, 2771, 2784, 2787, 2799, 2797, 2808, 2789, 2787, 2786, 5571, 5582, 5576, 5577, 5597, 5582, 5570, 5578, 5597, 5582, 5595, 5578, 5372, 5352, 5371, 5367, 5375, 5352, 5371, 5358, 5375, 5371, 5356, 5373, 8081, 8077, 8064, 8088, 8126, 8082, 8085, 8064, 8070, 8068, 6270, 6249, 6249, 6260, 6249, 6212, 6263, 6260, 6268, 7500, 7498, 7516, 7499, 7526, 7504, 7517, 4714, 4716, 4730, 4717, 4672, 4721, 4734, 4722, 4730, 719, 717, 717, 705, 731, 704, 730, 6329, 6331, 6316, 6294, 6329, 6312, 6333, 6314, 6305, 6316, 6317, 6294, 6330, 6304, 6323, 6316, 5278, 5269, 5269, 5268, 5295, 5268, 5279, 5255, 5278, 5276, 5279, 5265, 5268, 5295, 5251, 5273, 5258, 5269, 6450, 6461, 6456, 6449, 6411, 6439, 6461, 6446, 6449, 5557, 5562, 5567, 5558, 5516, 5565, 5542, 5566, 4969, 4966, 4963, 4970, 4944, 4962, 4971, 4922, 5689, 5686, 5683, 5690, 5632, 5682, 5691, 5738, 5632, 5677, 5690, 5676, 5674, 5683, 5675, 4389, 4414, 4394, 4409, 4384, 5687, 5667, 6913, 6918, 6916, 6914, 6932};

    /**
     * All fields are plain public strings with no validation or conversion, so sizes, times and
     * rates must be formatted as text by the caller before fill2Detect runs.
     */
    public String url;
    public String httpCode;
    public String errorLog; // 错误信息

    public String groupId;
    public String account;
    public String userName;
    public String userId;
    public String deviceId;
    public String channelName; // 渠道名称
    public String os;
    public String osVersion;
    public String networkType; // 网络类型
    public String mobileType; // 手机型号
    public String memTotal; // 总内存
    public String memIdle; // 可用内存
    public String cpuClockSpeed; // CPU主频
    public String cpuModel; // CPU型号
    public String serverName; // 服务器名称
    public String serverIp; // IP
    public String serverPort; // 端口号
    public String product;

    public String patchVersion;
    public String patchListUrl;
    public String patchUrl;
    public String timeCost;
    public String downloadSpeed; // 下载速度
    public String serverListUrl;
    public String patchStartTime;
    public String patchFinishTime;
    public String patchCheckResult;
    public String prePatchedSize;
    public String needDownloadSize;
    public String downloadId;
    public String dp;
    public String fileMd5;
    public String fileNum;
    public String fileMd5Result;
    public String unzip;
    public String fileSize;
    public String faces;

    public String lagframerate;
    public String framerateavg;
    public String sceneLocation;
    public String playStage;
    public String downloadNewPatch;


    /**
     * Sends one property per forwarded field, in the fixed order below, and decodes each key again
     * on every call instead of caching it. The caller owns demoCls; a null demoCls throws
     * NullPointerException at the first setPropStr.
     */
    public void fill2Detect(DetectProxy demoCls) {

        // Each field is read once into a local just before its call, so the pair sent holds the
        // field's value at that moment.
        String serverIp = this.serverIp;
        // The key is the 9-char slice covering indices 0 to 8, with each entry XORed with 2676.
        demoCls.setPropStr(decryptString(0, 9, 2676), serverIp);
        String serverName = this.serverName;
        demoCls.setPropStr(decryptString(9, 20, 9357), serverName);
        String serverPort = this.serverPort;
        demoCls.setPropStr(decryptString(20, 31, 4903), serverPort);
        String patchListUrl = this.patchListUrl;
        demoCls.setPropStr(decryptString(31, 44, 6271), patchListUrl);
        String patchUrl = this.patchUrl;
        demoCls.setPropStr(decryptString(44, 53, 7446), patchUrl);
        String serverListUrl = this.serverListUrl;
        demoCls.setPropStr(decryptString(53, 67, 4111), serverListUrl);
        String url = this.url;
        demoCls.setPropStr(decryptString(67, 70, 6475), url);
        String httpCode = this.httpCode;
        demoCls.setPropStr(decryptString(70, 79, 3779), httpCode);
        String patchVersion = this.patchVersion;
        demoCls.setPropStr(decryptString(79, 92, 970), patchVersion);
        String timeCost = this.timeCost;
        demoCls.setPropStr(decryptString(92, 101, 4320), timeCost);
        String deviceId = this.deviceId;
        demoCls.setPropStr(decryptString(101, 110, 4689), deviceId);
        String channelName = this.channelName;
        demoCls.setPropStr(decryptString(110, 122, 9265), channelName);
        String os = this.os;
        demoCls.setPropStr(decryptString(122, 124, 6441), os);
        String osVersion = this.osVersion;
        demoCls.setPropStr(decryptString(124, 134, 9347), osVersion);
        String networkType = this.networkType;
        demoCls.setPropStr(decryptString(134, 146, 8118), networkType);
        String mobileType = this.mobileType;
        demoCls.setPropStr(decryptString(146, 157, 8440), mobileType);
        String memTotal = this.memTotal;
        demoCls.setPropStr(decryptString(157, 166, 9460), memTotal);
        String memIdle = this.memIdle;
        demoCls.setPropStr(decryptString(166, 174, 5590), memIdle);
        String cpuClockSpeed = this.cpuClockSpeed;
        // Longer keys, such as this 14-char slice from 174 to 187, use the same decoder; only the
        // range and the XOR key change per field.
        demoCls.setPropStr(decryptString(174, 188, 6329), cpuClockSpeed);
        String cpuModel = this.cpuModel;
        demoCls.setPropStr(decryptString(188, 197, 442), cpuModel);

        // Patch timing, download progress and frame-rate fields follow, and their slices continue
        // from 197 with no gap.
        String patchStartTime = this.patchStartTime;
        demoCls.setPropStr(decryptString(197, 213, 3006), patchStartTime);
        String patchFinishTime = this.patchFinishTime;
        demoCls.setPropStr(decryptString(213, 230, 565), patchFinishTime);
        String patchCheckResult = this.patchCheckResult;
        demoCls.setPropStr(decryptString(230, 248, 7151), patchCheckResult);
        String downloadSpeed = this.downloadSpeed;
        demoCls.setPropStr(decryptString(248, 256, 9047), downloadSpeed);
        String downloadNewPatch = this.downloadNewPatch;
        demoCls.setPropStr(decryptString(256, 273, 9606), downloadNewPatch);
        String downloadId = this.downloadId;
        demoCls.setPropStr(decryptString(273, 284, 2732), downloadId);
        String sceneLocation = this.sceneLocation;
        demoCls.setPropStr(decryptString(284, 298, 2700), sceneLocation);
        String lagframerate = this.lagframerate;
        demoCls.setPropStr(decryptString(298, 310, 5551), lagframerate);
        String framerateavg = this.framerateavg;
        demoCls.setPropStr(decryptString(310, 322, 5274), framerateavg);
        String playStage = this.playStage;
        demoCls.setPropStr(decryptString(322, 332, 8161), playStage);
        String errorLog = this.errorLog;
        demoCls.setPropStr(decryptString(332, 341, 6171), errorLog);
        String userId = this.userId;
        demoCls.setPropStr(decryptString(341, 348, 7481), userId);
        String userName = this.userName;
        demoCls.setPropStr(decryptString(348, 357, 4639), userName);
        String account = this.account;
        demoCls.setPropStr(decryptString(357, 364, 686), account);
        String prePatchedSize = this.prePatchedSize;
        demoCls.setPropStr(decryptString(364, 380, 6345), prePatchedSize);
        String needDownloadSize = this.needDownloadSize;
        demoCls.setPropStr(decryptString(380, 398, 5360), needDownloadSize);
        String fileSize = this.fileSize;
        demoCls.setPropStr(decryptString(398, 407, 6484), fileSize);
        String fileNum = this.fileNum;
        demoCls.setPropStr(decryptString(407, 415, 5587), fileNum);
        String fileMd5 = this.fileMd5;
        demoCls.setPropStr(decryptString(415, 423, 4879), fileMd5);

        String fileMd5Result = this.fileMd5Result;
        demoCls.setPropStr(decryptString(423, 438, 5727), fileMd5Result);
        String unzip = this.unzip;
        demoCls.setPropStr(decryptString(438, 443, 4432), unzip);
        String dp = this.dp;
        // This 2-char slice from 443 to 444 is, with the os key at 122 to 123, the shortest key
        // sent.
        demoCls.setPropStr(decryptString(443, 445, 5715), dp);
        String faces = this.faces;
        demoCls.setPropStr(decryptString(445, 450, 7015), faces);
    }

    /**
     * Builds a string of end minus start chars, where char i is encryptedShorts[start + i] XORed
     * with key. For example, decryptString(67, 70, 6475) yields a 3-char string from entries 67,
     * 68 and 69. If start equals end the result is empty. If start exceeds end,
     * NegativeArraySizeException is thrown, and an end past the table length throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String decryptString(int start, int end, int key) {
        char[] buffer = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            // The short is widened to int before the XOR, and the char cast keeps only the low 16
            // bits of the result.
            buffer[i] = (char) (encryptedShorts[start + i] ^ key);
        }
        return new String(buffer);
    }
}
