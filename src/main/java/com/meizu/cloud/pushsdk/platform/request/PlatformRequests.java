/*
 * Builds the HTTP requests that a push client sends to its server for registration, switches, tag
 * and alias subscriptions and file upload. The constructor puts together every endpoint address
 * once, from a host prefix plus a path suffix, and switches the prefix when the device reports
 * itself as overseas. Each request method then puts its parameters into an ordered map, signs a
 * copy, adds the signature as the last entry, logs the map and sends it through HttpClient. All
 * literal text, such as keys, paths, log tags and flag values, is kept in encodedStrings and
 * recovered through decodeString from a start, end and XOR key.
 */
package com.meizu.cloud.pushsdk.platform.request;

import android.content.Context;
import android.text.TextUtils;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.networking.HttpClient;
import com.meizu.cloud.pushsdk.networking.http.HttpRequest;
import com.meizu.cloud.pushsdk.platform.RequestSigner;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the endpoint addresses as instance state, so the constructor must finish before any
 * request method is called; the methods only read these fields and never change them.
 */
public class PlatformRequests{
    /**
     * The field initializer runs before the constructor body, so the domestic prefix is always set
     * first; for overseas devices the constructor overwrites it later, and every address built
     * from it is rebuilt.
     */
    private String hostPrefix = decodeString(0,45,10119);
    /**
     * Each address field is hostPrefix joined with a fixed suffix. Some fields are sent to by a
     * method whose name points elsewhere, so check which field a method really sends to before
     * changing one.
     */
    private String deviceUrl;
    private String cancelUrl;
    private String configUrl;
    private String logUrl;
    private String notificationUrl;
    private String aliasUrl;
    private String bulkUrl;
    private String registerUrl;
    private String unregisterUrl;
    private String tokenUrl;
    private String subscribeUrl;
    private String statsUrl;
    private String statusUrl;
    private String upgradeUrl;


    /**
     * The context argument is accepted but not read here; the addresses depend only on hostPrefix
     * and MzSystemUtils.isOverseas().
     */
    public PlatformRequests(Context context)
    {
        // The suffix slices are the same in both blocks: for example register always uses [45, 65)
        // with key 7136, a 20-character suffix. Changing a suffix means changing it in both
        // places, or overseas and domestic addresses will no longer match.
        StringBuilder sb = new StringBuilder().append(hostPrefix).append(decodeString(45,65,7136));
        registerUrl = sb.toString();

        sb = new StringBuilder().append(hostPrefix).append(decodeString(65,87,6631));
        unregisterUrl = sb.toString();

        sb = new StringBuilder().append(hostPrefix).append(decodeString(87,109,5734));
        statusUrl = sb.toString();

        sb = new StringBuilder().append(hostPrefix).append(decodeString(109,134,5724));
        notificationUrl = sb.toString();

        sb = new StringBuilder().append(hostPrefix).append(decodeString(134,162,7648));
        statsUrl = sb.toString();

        sb = new StringBuilder().append(hostPrefix).append(decodeString(162,185,7410));
        logUrl = sb.toString();

        sb = new StringBuilder().append(hostPrefix).append(decodeString(185,206,3569));
        upgradeUrl = sb.toString();

        sb = new StringBuilder().append(hostPrefix).append(decodeString(206,229,7630));
        cancelUrl = sb.toString();

        sb = new StringBuilder().append(hostPrefix).append(decodeString(229,249,6788));
        deviceUrl = sb.toString();

        sb = new StringBuilder().append(hostPrefix).append(decodeString(249,267,4927));
        tokenUrl = sb.toString();

        sb = new StringBuilder().append(hostPrefix).append(decodeString(267,289,6614));
        subscribeUrl = sb.toString();

        sb = new StringBuilder().append(hostPrefix).append(decodeString(289,313,1974));
        aliasUrl = sb.toString();

        sb = new StringBuilder().append(hostPrefix).append(decodeString(313,332,9800));
        bulkUrl = sb.toString();

        sb = new StringBuilder().append(hostPrefix).append(decodeString(332,360,3346));
        configUrl = sb.toString();

        // HttpClient is initialized before any request can be built; every request method
        // below relies on this having run.
        HttpClient.initialize();
        // overseas devices use a different host for every endpoint
        if(MzSystemUtils.isOverseas()){
            // The overseas prefix is the 48-character slice [360, 408). The old address values are
            // simply replaced, so after this block no field still holds a domestic address.
            hostPrefix = decodeString(360,408,2491);

            // Rebuilding every field in order is needed because the fields were copied from the
            // old prefix as strings and do not follow later changes to hostPrefix.
            sb = new StringBuilder().append(hostPrefix).append(decodeString(45,65,7136));
            registerUrl = sb.toString();

            sb = new StringBuilder().append(hostPrefix).append(decodeString(65,87,6631));
            unregisterUrl = sb.toString();

            sb = new StringBuilder().append(hostPrefix).append(decodeString(87,109,5734));
            statusUrl = sb.toString();

            sb = new StringBuilder().append(hostPrefix).append(decodeString(109,134,5724));
            notificationUrl = sb.toString();

            sb = new StringBuilder().append(hostPrefix).append(decodeString(134,162,7648));
            statsUrl = sb.toString();

            sb = new StringBuilder().append(hostPrefix).append(decodeString(162,185,7410));
            logUrl = sb.toString();

            sb = new StringBuilder().append(hostPrefix).append(decodeString(185,206,3569));
            upgradeUrl = sb.toString();

            sb = new StringBuilder().append(hostPrefix).append(decodeString(206,229,7630));
            cancelUrl = sb.toString();

            sb = new StringBuilder().append(hostPrefix).append(decodeString(229,249,6788));
            deviceUrl = sb.toString();

            sb = new StringBuilder().append(hostPrefix).append(decodeString(249,267,4927));
            tokenUrl = sb.toString();

            sb = new StringBuilder().append(hostPrefix).append(decodeString(267,289,6614));
            subscribeUrl = sb.toString();

            sb = new StringBuilder().append(hostPrefix).append(decodeString(289,313,1974));
            aliasUrl = sb.toString();

            sb = new StringBuilder().append(hostPrefix).append(decodeString(313,332,9800));
            bulkUrl = sb.toString();

            sb = new StringBuilder().append(hostPrefix).append(decodeString(332,360,3346));
            configUrl = sb.toString();
        }
    }

    /**
     * Registers pushId for appId. Sends appId and pushId as a signed POST to registerUrl and
     * returns the executed HttpRequest.
     */
    public HttpRequest postRegister(String appId,String appKey,String pushId){
        // LinkedHashMap keeps insertion order, so parameters are signed and sent in exactly the
        // order they are put.
        Map params = new LinkedHashMap();
        params.put(decodeString(408,413,4726),appId);
        params.put(decodeString(413,421,1617),pushId);
        // The copy is taken before signing, so the signature covers only appId and pushId and not
        // the signature entry that is added next.
        Map signedParams = new LinkedHashMap(params);
        // appKey is the signing secret here; the same pattern, sign over params and add to the
        // copy, repeats in every method below.
        String sign = RequestSigner.sign(params,appKey);
        signedParams.put(decodeString(421,425,9366),sign);
        // The log line is a fixed label followed by the map's toString, which lists every entry
        // including the signature.
        StringBuilder sb = new StringBuilder().append(decodeString(425,443,5101)).append(signedParams);
        DebugLogger.i(decodeString(443,450,817),sb.toString());
        // Sent with the POST builder; a request that fails is reported through the returned
        // HttpRequest or its builder, not handled here.
        return HttpClient.post(registerUrl).addParams(signedParams).build().execute();
    }

    /**
     * Turns one switch type on or off for pushId. The signed map holds appId, pushId, the switch
     * type, the switch and the signature, in that order.
     */
    public HttpRequest postSwitch(String appId, String appKey, String pushId, int pushtask, boolean switchControl){
        Map params = new LinkedHashMap();
        params.put(decodeString(450,455,5240),appId);
        params.put(decodeString(455,461,5727),pushId);

        // The int is sent as its decimal text, so pushtask 3 becomes "3"; negative values keep
        // their minus sign.
        String value = String.valueOf(pushtask);

        params.put(decodeString(461,468,6476),value);

        // The switch is sent as one of two one-character values, [468, 469) for true and [469,
        // 470) for false, never as Java's "true" or "false".
        if(switchControl){
            value = decodeString(468,469,2868);
        }else{
            value = decodeString(469,470,9251);
        }
        params.put(decodeString(470,479,483),value);
        // Signing happens only after all four entries are in params, so the switch value is
        // covered by the signature.
        Map signedParams = new LinkedHashMap(params);
        String sign = RequestSigner.sign(params,appKey);
        signedParams.put(decodeString(479,483,4112),sign);
        // This log line starts with the target address itself, unlike the register log, which uses
        // only a fixed label.
        StringBuilder sb = new StringBuilder().append(statsUrl)
                .append(decodeString(483,504,2366)).append(signedParams);
        DebugLogger.i(decodeString(504,511,1861),sb.toString());
        // Sends the request to statsUrl, not statusUrl, even though the method name suggests
        // status.
        return HttpClient.post(statsUrl).addParams(signedParams).build().execute();
    }

    /**
     * Uploads a file with appId and appKey as signed form fields to a fixed address that does not
     * use hostPrefix, so the overseas switch in the constructor has no effect on it.
     */
    public HttpRequest<String> uploadFile(String appId, String appKey, String pushId, File file){
        Map params = new LinkedHashMap();
        params.put(decodeString(511,516,786),appId);
        // appKey is sent here as a plain parameter, and the signature below uses a fixed
        // 32-character key, slice [524, 556), in its place.
        params.put(decodeString(516,524,8606),appKey);
        Map signedParams = new LinkedHashMap(params);
        // Because this key is fixed, the signature depends only on appId and appKey, whatever
        // pushId or file is passed.
        String sign = RequestSigner.sign(params,decodeString(524,556,7835));
        signedParams.put(decodeString(556,560,7246),sign);
        // pushId is added after signing, so it is sent without being covered by the signature, and
        // it is skipped entirely when null or empty, since TextUtils.isEmpty treats both as empty.
        if(!TextUtils.isEmpty(pushId)){
            signedParams.put(decodeString(560,568,7923), pushId);
        }
        StringBuilder sb = new StringBuilder().append(decodeString(568,591,7578)).append(signedParams);
        DebugLogger.i(decodeString(591,598,7972),sb.toString());
        // The file is attached under a fixed seven-character field name; the upload builder sends
        // the params and the file together in one request.
        return HttpClient.upload(decodeString(598,653,6173))
                .addParams(signedParams).addFile(decodeString(653,660,2295),file).build().execute();
    }

    /**
     * Subscribes pushId to the tags text as a signed POST of appId, pushId and tags. The tags
     * value is put as given, so a null is put into the map unchanged.
     */
    public HttpRequest postSubscribeTags(String appId, String appKey, String pushId,String tags){
        Map params = new LinkedHashMap();
        params.put(decodeString(660,665,5914),appId);
        params.put(decodeString(665,671,160),pushId);
        params.put(decodeString(671,675,432),tags);
        Map signedParams = new LinkedHashMap(params);
        String sign = RequestSigner.sign(params,appKey);
        signedParams.put(decodeString(675,679,3759),sign);
        StringBuilder sb = new StringBuilder().append(decodeString(679,702,4348)).append(signedParams);
        DebugLogger.i(decodeString(702,709,7181), sb.toString());
        // Goes to the address held in upgradeUrl, not logUrl.
        return HttpClient.post(upgradeUrl).addParams(signedParams).build().execute();
    }

    /**
     * Sends a boolean switch for pushId, coded as one of two one-character values in the same way
     * as postSwitch but from its own slices; it turns every switch of pushId.
     */
    public HttpRequest postSwitchAll(String appId,String appKey,String pushId,boolean toggle){
        Map params = new LinkedHashMap();
        params.put(decodeString(709,714,5624),appId);
        params.put(decodeString(714,720,5446),pushId);
        String value;
        // Slices [720, 721) and [721, 722) each give one character, chosen by toggle before the
        // map is signed.
        if(toggle){
            value = decodeString(720,721,4670);
        }else{
            value = decodeString(721,722,4109);
        }
        params.put(decodeString(722,731,9046),value);
        Map signedParams = new LinkedHashMap(params);
        String sign = RequestSigner.sign(params,appKey);
        signedParams.put(decodeString(731,735,2091),sign);
        StringBuilder sb = new StringBuilder().append(logUrl).append(decodeString(735,756,4463)).append(signedParams);
        DebugLogger.i(decodeString(756,763,5946),sb.toString());
        // Goes to logUrl, and the log line above starts with that same address.
        return HttpClient.post(logUrl).addParams(signedParams).build().execute();
    }

    /**
     * Removes the registration of pushId for appId, with the same parameters as postRegister but
     * under its own slices.
     */
    public HttpRequest postUnregister(String appId,String appKey,String pushId){
        Map params = new LinkedHashMap();
        params.put(decodeString(763,768,4724),appId);
        params.put(decodeString(768,776,309),pushId);
        Map signedParams = new LinkedHashMap(params);
        String sign = RequestSigner.sign(params,appKey);
        signedParams.put(decodeString(776,780,5301),sign);
        StringBuilder sb = new StringBuilder().append(decodeString(780,800,9449)).append(signedParams);
        DebugLogger.i(decodeString(800,807,9575),sb.toString());
        // Unlike postRegister this uses HttpClient.get, so the signed parameters are handed
        // to the GET builder rather than the POST builder.
        return HttpClient.get(unregisterUrl).addParams(signedParams).build().execute();
    }

    /**
     * Unsubscribes pushId from the tags text: appId, pushId and tags, signed with appKey, in the
     * same layout as postSubscribeTags but with separately encoded keys.
     */
    public HttpRequest postUnsubscribeTags(String appId,String appKey,String pushId,String tags){
        Map params = new LinkedHashMap();
        params.put(decodeString(807,812,9154),appId);
        params.put(decodeString(812,818,3733), pushId);
        params.put(decodeString(818,822,1745),tags);
        Map signedParams = new LinkedHashMap(params);
        String sign = RequestSigner.sign(params,appKey);
        signedParams.put(decodeString(822,826,3512),sign);
        StringBuilder sb = new StringBuilder().append(decodeString(826,849,3455)).append(signedParams);
        DebugLogger.i(decodeString(849,856,6175),sb.toString());
        // Goes to cancelUrl, not deviceUrl.
        return HttpClient.post(cancelUrl).addParams(signedParams).build().execute();
    }

    /**
     * Asks for the switches of pushId: appId and pushId as a signed GET; only two parameters
     * besides the signature.
     */
    public HttpRequest postCheckSwitches(String appId,String appKey,String pushId){
        Map params = new LinkedHashMap();
        params.put(decodeString(856,861,7816),appId);
        params.put(decodeString(861,867,687),pushId);
        Map signedParams = new LinkedHashMap(params);
        String sign = RequestSigner.sign(params,appKey);
        signedParams.put(decodeString(867,871,4165),sign);
        StringBuilder sb = new StringBuilder().append(decodeString(871,890,6682)).append(signedParams);
        DebugLogger.i(decodeString(890,897,7200),sb.toString());
        // GET to notificationUrl; the log line uses a 19-character label, slice [871, 890).
        return HttpClient.get(notificationUrl).addParams(signedParams).build().execute();
    }

    /**
     * Sets the alias of pushId. It sends four values, appId, appKey, pushId and alias, and the
     * signature covers all four.
     */
    public HttpRequest postSubscribeAlias(String appId,String appKey,String pushId,String alias){
        Map params = new LinkedHashMap();
        params.put(decodeString(897,902,1479),appId);
        // appKey is both sent as a parameter and used as the signing secret in this method, unlike
        // postRegister, which only signs with it.
        params.put(decodeString(902,908,250),appKey);
        params.put(decodeString(908,914,3082),pushId);
        params.put(decodeString(914,919,6936),alias);
        Map signedParams = new LinkedHashMap(params);
        // params already holds alias at this point, so changing the alias changes the signature.
        String sign = RequestSigner.sign(params,appKey);
        signedParams.put(decodeString(919,923,6427),sign);
        StringBuilder sb = new StringBuilder().append(decodeString(923,946,676)).append(signedParams);
        DebugLogger.i(decodeString(946,953,6839),sb.toString());
        return HttpClient.post(subscribeUrl).addParams(signedParams).build().execute();
    }

    /**
     * Unsubscribes pushId from all its tags: appId and pushId signed with appKey; the log label is
     * the 26-character slice [968, 994).
     */
    public HttpRequest postUnsubscribeAllTags(String appId,String appKey,String pushId){
        Map params = new LinkedHashMap();
        params.put(decodeString(953,958,6890),appId);
        params.put(decodeString(958,964,2844),pushId);
        Map signedParams = new LinkedHashMap(params);
        String sign = RequestSigner.sign(params,appKey);
        signedParams.put(decodeString(964,968,2518),sign);
        StringBuilder sb = new StringBuilder().append(decodeString(968,994,6991)).append(signedParams);
        DebugLogger.i(decodeString(994,1001,88),sb.toString());
        // Goes to deviceUrl, not tokenUrl.
        return HttpClient.post(deviceUrl).addParams(signedParams).build().execute();
    }

    /**
     * Removes the alias of pushId. alias is the third entry and is signed with the others, so an
     * empty alias is still sent and signed as an empty value.
     */
    public HttpRequest postUnsubscribeAlias(String appId,String appKey,String pushId,String alias){
        Map params = new LinkedHashMap();
        params.put(decodeString(1001,1006,8350),appId);
        params.put(decodeString(1006,1012,5367),pushId);
        // A null alias is put into the map as it is; whether it is sent depends on the HTTP
        // client.
        params.put(decodeString(1012,1017,1523),alias);
        Map signedParams = new LinkedHashMap(params);
        String sign = RequestSigner.sign(params,appKey);
        signedParams.put(decodeString(1017,1021,1909),sign);
        StringBuilder sb = new StringBuilder().append(decodeString(1021,1044,8722)).append(signedParams);
        DebugLogger.i(decodeString(1044,1051,8384),sb.toString());
        return HttpClient.post(aliasUrl).addParams(signedParams).build().execute();
    }

    /**
     * Asks for the tags of appId and pushId with a signed GET.
     */
    public HttpRequest postCheckTags(String appId,String appKey,String pushId){
        Map params = new LinkedHashMap();
        params.put(decodeString(1051,1056,1055),appId);
        params.put(decodeString(1056,1062,8137),pushId);
        Map signedParams = new LinkedHashMap(params);
        String sign = RequestSigner.sign(params,appKey);
        signedParams.put(decodeString(1062,1066,8991),sign);
        StringBuilder sb = new StringBuilder().append(decodeString(1066,1085,8917)).append(signedParams);
        DebugLogger.i(decodeString(1085,1092,6479),sb.toString());
        // Uses tokenUrl rather than configUrl, as a GET.
        return HttpClient.get(tokenUrl).addParams(signedParams).build().execute();
    }

    /**
     * Every decodeString call reads a slice of this array, so entries must not be inserted or
     * removed: each call's start and end indexes point at fixed positions, and the slices follow
     * one another in order.
     */
    private static short[] encodedStrings = {10223,10227,10227,10231,10228,10173,10152,10152,10214,10231,10222,10154,10231,10226,10228,10223,10153,10218,10210,10222,10237,10226,10153,10212,10216,10218,10152,10208,10214,10229,10212,10222,10214,10152,10214,10231,10222,10152,10212,10219,10222,10210,10217,10227,10152,7053,7045,7059,7059,7041,7047,7045,7119,7058,7045,7047,7049,7059,7060,7045,7058,7088,7061,7059,7048,6538,6530,6548,6548,6534,6528,6530,6600,6546,6537,6581,6530,6528,6542,6548,6547,6530,6549,6583,6546,6548,6543,5639,5634,5648,5639,5640,5637,5635,5705,5651,5640,5684,5635,5633,5647,5653,5650,5635,5652,5686,5651,5653,5646,5681,5689,5679,5679,5693,5691,5689,5747,5691,5689,5672,5646,5689,5691,5685,5679,5672,5689,5678,5647,5675,5685,5672,5695,5684,7565,7557,7571,7571,7553,7559,7557,7631,7555,7560,7553,7566,7559,7557,7602,7557,7559,7561,7571,7572,7557,7570,7603,7575,7561,7572,7555,7560,7327,7319,7297,7297,7315,7317,7319,7389,7313,7322,7315,7324,7317,7319,7347,7326,7326,7329,7301,7323,7302,7313,7322,3484,3476,3458,3458,3472,3478,3476,3550,3458,3460,3475,3458,3474,3459,3480,3475,3476,3493,3472,3478,3458,7587,7595,7613,7613,7599,7593,7595,7649,7611,7584,7581,7611,7596,7613,7597,7612,7591,7596,7595,7578,7599,7593,7613,6889,6881,6903,6903,6885,6883,6881,6827,6897,6890,6871,6897,6886,6853,6888,6888,6864,6885,6883,6903,4946,4954,4940,4940,4958,4952,4954,4880,4952,4954,4939,4972,4938,4957,4971,4958,4952,4940,6587,6579,6565,6565,6583,6577,6579,6649,6565,6563,6580,6565,6581,6564,6591,6580,6579,6551,6586,6591,6583,6565,2011,2003,1989,1989,2007,2001,2003,1945,1987,2008,2021,1987,2004,1989,2005,1988,2015,2004,2003,2039,2010,2015,2007,1989,9765,9773,9787,9787,9769,9775,9773,9831,9775,9773,9788,9755,9789,9770,9737,9764,9761,9769,9787,3443,3446,3428,3443,3452,3441,3447,3389,3441,3450,3443,3452,3445,3447,3392,3447,3445,3451,3425,3430,3447,3424,3393,3429,3451,3430,3441,3450,2515,2511,2511,2507,2504,2433,2452,2452,2522,2507,2514,2454,2507,2510,2504,2515,2453,2514,2517,2453,2518,2526,2514,2497,2510,2453,2520,2516,2518,2452,2524,2522,2505,2520,2514,2522,2452,2522,2507,2514,2452,2520,2519,2514,2526,2517,2511,2452,4631,4614,4614,4671,4626,1589,1588,1575,1592,1586,1588,1560,1589,9445,9471,9457,9464,5023,5000,5002,4996,5022,5017,5000,5023,5069,5021,4994,5022,5017,5069,4992,5004,5021,5069,865,836,834,857,880,865,888,5145,5128,5128,5169,5148,5679,5674,5676,5687,5654,5691,6433,6463,6443,6424,6453,6460,6441,2821,9235,400,406,385,432,404,394,407,384,395,4195,4217,4215,4222,2334,2381,2377,2391,2378,2397,2390,2414,2379,2381,2390,2334,2382,2385,2381,2378,2334,2387,2399,2382,2334,1813,1840,1846,1837,1796,1813,1804,895,865,885,859,886,8698,8699,8680,8695,8701,8699,8663,8698,7855,7930,7849,7928,7930,7852,7853,7842,7935,7852,7842,7933,7855,7843,7854,7853,7929,7929,7848,7929,7935,7842,7843,7849,7935,7848,7851,7935,7934,7852,7842,7851,7229,7207,7209,7200,7830,7809,7809,7836,7809,7870,7808,7828,7663,7658,7670,7669,7675,7678,7638,7669,7677,7644,7667,7670,7679,7610,7658,7669,7657,7662,7610,7671,7675,7658,7610,8052,8017,8023,8012,8037,8052,8045,6261,6249,6249,6253,6254,6183,6194,6194,6268,6253,6260,6192,6253,6248,6254,6261,6195,6256,6264,6260,6247,6248,6195,6270,6258,6256,6194,6266,6268,6255,6270,6260,6268,6194,6268,6253,6260,6194,6270,6257,6260,6264,6259,6249,6194,6257,6258,6266,6194,6248,6253,6257,6258,6268,6265,2203,2200,2192,2225,2206,2203,2194,6011,5994,5994,5971,6014,208,213,211,200,233,196,452,465,471,451,3804,3782,3784,3777,4239,4233,4254,4271,4255,4238,4245,4254,4249,4264,4253,4251,4239,4316,4236,4243,4239,4232,4316,4241,4253,4236,4316,7261,7288,7294,7269,7244,7261,7236,5529,5512,5512,5553,5532,5430,5427,5429,5422,5391,5410,4623,4157,8997,8995,9012,8965,8993,9023,8994,9013,9022,2136,2114,2124,2117,4431,4380,4376,4358,4379,4364,4359,4415,4378,4380,4359,4431,4383,4352,4380,4379,4431,4354,4366,4383,4431,5994,5967,5961,5970,6011,5994,6003,4629,4612,4612,4669,4624,337,336,323,348,342,336,380,337,5318,5340,5330,5339,9372,9351,9371,9356,9358,9344,9370,9373,9356,9371,9417,9369,9350,9370,9373,9417,9348,9352,9369,9417,9527,9490,9492,9487,9510,9527,9518,9123,9138,9138,9099,9126,3813,3808,3814,3837,3804,3825,1701,1712,1718,1698,3531,3537,3551,3542,3340,3338,3357,3372,3356,3341,3350,3357,3354,3371,3358,3352,3340,3423,3343,3344,3340,3339,3423,3346,3358,3343,3423,6223,6250,6252,6263,6238,6223,6230,7913,7928,7928,7873,7916,735,730,732,711,742,715,4150,4140,4130,4139,6777,6770,6783,6777,6769,6730,6767,6761,6770,6714,6762,6773,6761,6766,6714,6775,6779,6762,6714,7280,7253,7251,7240,7265,7280,7273,1446,1463,1463,1422,1443,155,138,138,177,159,131,3194,3199,3193,3170,3139,3182,7033,7028,7025,7033,7019,6504,6514,6524,6517,727,721,710,759,711,726,717,710,705,752,709,707,727,644,724,715,727,720,644,713,709,724,644,6887,6850,6852,6879,6902,6887,6910,6795,6810,6810,6819,6798,2924,2921,2927,2932,2901,2936,2469,2495,2481,2488,6972,6970,6957,6940,6956,6973,6950,6957,6954,6926,6947,6947,6939,6958,6952,6972,7023,6975,6944,6972,6971,7023,6946,6958,6975,7023,8,45,43,48,25,8,17,8447,8430,8430,8407,8442,5255,5250,5252,5279,5310,5267,1426,1439,1434,1426,1408,1798,1820,1810,1819,8801,8807,8816,8769,8817,8800,8827,8816,8823,8774,8819,8821,8801,8754,8802,8829,8801,8806,8754,8831,8819,8802,8754,8336,8373,8371,8360,8321,8336,8329,1150,1135,1135,1110,1147,8121,8124,8122,8097,8064,8109,9068,9078,9080,9073,8886,8893,8880,8886,8894,8837,8864,8870,8893,8949,8869,8890,8870,8865,8949,8888,8884,8869,8949,6431,6458,6460,6439,6414,6431,6406};

    // XORs the slice [offset, end) of encodedStrings with key to recover a string
    private static String decodeString(int offset, int end, int key) {
        // The result length is end minus offset, for example decodeString(45, 65, 7136) gives 20
        // characters. If end is less than offset this throws NegativeArraySizeException, and if
        // end is past the array length the loop throws ArrayIndexOutOfBoundsException.
        char[] result = new char[end - offset];
        // i walks the output from 0 and j walks the source from offset in step, so output
        // character i always comes from encodedStrings[offset + i].
        for (int i = 0, j = offset; i < end - offset; i++, j++) {
            // The short is widened to int, XORed with the key and narrowed to char. Every key used
            // here is below 65536, so each result fits in one UTF-16 unit.
            result[i] = (char) (encodedStrings[j] ^ key);
        }
        // A new String is built on every call; nothing is cached, so each request method decodes
        // its keys again each time it runs.
        return new String(result);
    }
}
