/*
 * Fetches a project's remote config JSON with a blocking HTTP call and loads it into a
 * ConfigModel. The last body is cached in SpUtil as Base64, together with its MD5 and the ETag
 * stored under that MD5. start() sends the request. onResponse reuses the cached body only when
 * that body still hashes to its stored MD5 and its stored ETag equals the response's ETag;
 * otherwise it parses the response body and refreshes the cache. Any failure goes to failFallback,
 * which loads the last cached body or, failing that, the built-in ConfigConst default.
 */
package com.dev.downloader.task;

import android.text.TextUtils;
import android.util.Base64;

import com.dev.downloader.DownloadClient;
import com.dev.downloader.constant.ConfigConst;
import com.dev.downloader.model.BaseModel;
import com.dev.downloader.model.ConfigModel;
import com.dev.downloader.utils.HashUtil;
import com.dev.downloader.utils.LogUtil;
import com.dev.downloader.utils.SpUtil;
import com.dev.downloader.utils.Untitles;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

import org.json.JSONObject;

public class ConfigTask {
    private static short[] ENCODED = {-4433, -4461, -4449, -4450, -4458, -4455, -4457, -3546, -3542, -3517, -3484, -3476,
            -3483, -3536, -3542, -15708, -15737, -15733, -15735, -15740, -15672, -15701, -15737, -15738, -15730, -15743,
            -15729, -15672, -15698, -15743, -15740, -15731, -15674, -15672, -15699, -15718, -15718, -15737, -15718,
            -15662, -15672, -7326, -7357, -7360, -7353, -7341, -7350, -7342, -7418, -7323, -7351, -7352, -7360, -7345,
            -7359, -7418, -7328, -7345, -7350, -7357, -7416, -7418, 21911, 21899, 21899, 21903, 21900, 21957, 21968,
            21968, 21910, 21906, 21903, 21901, 21914, 21900, 21900, 21910, 21904, 21905, 21969, 21898, 21903, 21915,
            21918, 21899, 21914, 21969, 21905, 21914, 21899, 21914, 21918, 21900, 21914, 21969, 21916, 21904, 21906,
            21968, 21904, 21901, 21917, 21910, 21899, 21968, 21897, 21964, 21968, 21978, 21900, 21969, 21916, 21913,
            21912, 26395, 26398, 26378, 26383, 26394, 26379, 26432, 26079, 26015, 26004, 25989, 26004, 26000, 25986,
            26004, 25688, 25693, 25673, 25676, 25689, 25672, 25603, 25667, 25672, 25689, 25672, 25676, 25694, 25672,
            4497, 4480, 4501, 4499, 8534, 8554, 8550, 8551, 8559, 8544, 8558, 10566, 10620, 10605, 10616, 10622, 11025,
            11053, 11041, 11040, 11048, 11047, 11049, 11025, 11043, 11050, 11131, 5959, 5981, 5959, 15277, 15246, 15234,
            15232, 15245, 15297, 15266, 15246, 15247, 15239, 15240, 15238, 15297, 15271, 15240, 15245, 15236, 15311,
            15297, 15286, 15240, 15253, 15241, 15297, 15253, 15241, 15236, 15297, 15250, 15232, 15244, 15236, 15297,
            15236, 15253, 15232, 15238, 15311, 15297, 15272, 15247, 15239, 15246, 15323, 15297, 6034, 6051, 6064, 6065,
            6055, 6114, 6062, 6061, 6049, 6051, 6062, 6114, 6049, 6061, 6060, 6052, 6059, 6053, 6114, 6049, 6061, 6060,
            6070, 6055, 6060, 6070, 6114, 6055, 6074, 6049, 6055, 6066, 6070, 6059, 6061, 6060, 11736, 11759, 11751,
            11749, 11774, 11759, 11690, 11721, 11749, 11748, 11756, 11747, 11757, 11690, 11724, 11747, 11750, 11759,
            11684, 11690, 11715, 11748, 11756, 11749, 11696, 11690, 9678, 9727, 9708, 9709, 9723, 9662, 9708, 9723,
            9715, 9713, 9706, 9723, 9662, 9725, 9713, 9712, 9720, 9719, 9721, 9662, 9725, 9713, 9712, 9706, 9723, 9712,
            9706, 9662, 9723, 9702, 9725, 9723, 9710, 9706, 9719, 9713, 9712, 13384, 13439, 13419, 13423, 13439, 13417,
            13422, 13370, 13416, 13439, 13431, 13429, 13422, 13439, 13370, 13433, 13429, 13428, 13436, 13427, 13437,
            13370, 13439, 13416, 13416, 13429, 13416, 13344, 13370, 9599, -7506, -7515, -7491, -7516, -7514, -7515,
            -7509, -7506, -7446, -7511, -7515, -7516, -7508, -7517, -7507, -7446, -7540, -7517, -7514, -7505, -8856,
            -8855, -8875, -8862, -8844, -8841, -8856, -8855, -8844, -8862, -8899, -8921};
    private static final String TAG = ConfigTask.class.getSimpleName();
    private final ConfigModel config;
    private final String projectid;
    private final String url;
    private final short oversea;
    private final String configurl;

    public ConfigTask(ConfigModel config, BaseModel base) {
        this(config, base.projectid, base.oversea, base.configurl, base.env);
    }

    public ConfigTask(ConfigModel config, String projectid, short oversea, String configurl, String env) {
        this.config = config;
        this.projectid = projectid;
        this.oversea = oversea;
        this.configurl = configurl;
        // getUrl reads configurl and oversea, so they must be assigned before this line.
        this.url = getUrl(env);
    }

    private String getUrl(String env){
        String url = configurl;
        // With no configurl, the URL comes from a template picked by oversea, with projectid put
        // in through String.format.
        if(TextUtils.isEmpty(url)) url = String.format(Untitles.getUrl(oversea, decode(62, 115, 22015)), projectid);

        if(!TextUtils.isEmpty(env)) {
            // With a non-empty env, every occurrence of one fixed substring is replaced by a
            // prefix, env and a suffix; if the substring is absent, the URL is unchanged.
            url = url.replace(decode(130, 144, 25645), decode(115, 122, 26478) + env + decode(122, 130, 26097));
        }
        return url;
    }

    public void start() {
        LogUtil.i(TAG, decode(348, 368, -7478));
        Request request = new Request.Builder().url(url).get().tag(ConfigTask.class, this).build();
        Call call = DownloadClient.getClient(null).newCall(request);
        try {
            // execute() blocks the calling thread until a response or an IOException. An
            // IOException from here or from onResponse is passed to failFallback as a message.
            Response response = call.execute();
            LogUtil.i(TAG, decode(368, 380, -8953) + response);
            onResponse(response);
            response.close();
        } catch (IOException e) {
            LogUtil.e(TAG, "" + e);
            failFallback(e.getMessage());
        }
    }

    public void onResponse(Response response) throws IOException {
        boolean success = false;
        String error = null;

        if (response.isSuccessful()) {
            // The ETag header may be null. It is compared with the cached ETag and saved alongside
            // the new body.
            String etag = response.header(decode(144, 148, 4596));
            String configSuffix = decode(148, 155, 8457);
            // Three cache entries: the body under projectid plus a suffix, its MD5 under projectid
            // plus another suffix, and the ETag keyed by that MD5 value.
            String cacheString = SpUtil.getString(projectid + configSuffix, null);
            String etagSuffix = decode(155, 160, 10521);
            String md5Suffix = decode(160, 171, 11086);
            String cacheEtag = null;
            String cacheMd5 = null;

            if (!TextUtils.isEmpty(cacheString)) {
                cacheString = new String(Base64.decode(cacheString, Base64.NO_WRAP));
                // If the stored body no longer hashes to the stored MD5, cacheEtag stays null and
                // the response body is used instead.
                String serverMd5 = HashUtil.calculateMd5(cacheString);
                if (TextUtils.equals(serverMd5, cacheMd5 = SpUtil.getString(projectid + md5Suffix, null))) {
                    cacheEtag = SpUtil.getString(cacheMd5 + etagSuffix, null);
                }
            }
            String separator = decode(171, 174, 5991);
            // If the server sends no ETag, this check fails because cacheEtag is non-empty here,
            // so the body is downloaded.
            if (!TextUtils.isEmpty(cacheEtag) && TextUtils.equals(etag, cacheEtag)) {
                try {
                    JSONObject markObject = new JSONObject(cacheString);
                    config.copy(markObject);
                    config.md5 = cacheMd5;
                    config.etag = etag;
                    // append() runs after copy, md5 and etag are set, so it sees the complete
                    // config.
                    config.append();
                    success = true;
                    config.useDefault = false;
                    LogUtil.i(TAG, decode(174, 219, 15329) + markObject);
                } catch (Exception e) {
                    error = decode(219, 255, 6082);
                    LogUtil.w(TAG, error + separator + e);
                }
            }
            // Reached on a cache miss, on an ETag mismatch, or when the cached JSON failed to
            // parse.
            if (!success) {
                try {
                    String bodyString = response.body().string();
                    JSONObject jsonObject = new JSONObject(bodyString);
                    LogUtil.i(TAG, decode(255, 281, 11658) + jsonObject);
                    config.copy(jsonObject);
                    config.md5 = HashUtil.calculateMd5(bodyString);
                    config.etag = etag;
                    config.append();
                    // Writes the body, its MD5 and the ETag in one call. Storing the ETag under
                    // the new MD5 is what the next check at the top of this method reads.
                    SpUtil.append(projectid + configSuffix, Base64.encodeToString(bodyString.getBytes(), Base64.NO_WRAP),
                            projectid + md5Suffix, config.md5, config.md5 + etagSuffix, etag);
                    response.body().close();
                    success = true;
                    config.useDefault = false;
                } catch (Exception e) {
                    error = decode(281, 318, 9630);
                    LogUtil.w(TAG, error + separator + e);
                }
            }
        } else error = decode(318, 347, 13338) + response.code() + decode(347, 348, 9552) + response.message();

        if (!success) failFallback(error);
        // oversea is set after both the success and fallback paths.
        config.oversea = this.oversea;
    }

    private void failFallback(String error) {
        try {
            String cacheString = SpUtil.getString(projectid + decode(0, 7, -4368), null);
            String response;
            // A cached body counts as real config, so useDefault is false. Without one, the
            // bundled ConfigConst text for this project and region is used and useDefault becomes
            // true.
            if (!TextUtils.isEmpty(cacheString)) {
                response = new String(Base64.decode(cacheString, Base64.NO_WRAP));
                LogUtil.w(TAG, decode(15, 41, -15640) + error + decode(7, 15, -3574) + response);
                config.useDefault = false;
                config.copy(new JSONObject(response));
            } else {
                response = ConfigConst.getConfig(projectid, this.oversea);
                LogUtil.w(TAG, decode(41, 62, -7386) + error + decode(7, 15, -3574) + response);
                config.useDefault = true;
                config.copy(new JSONObject(response));
            }
            config.append();
            config.oversea = this.oversea;
        } catch (Exception e) {
            // An exception here, such as unparsable cached JSON, is only printed. On the start()
            // error path, oversea is then left unset.
            e.printStackTrace();
        }
    }

    // 解码混淆后的字符串
    private static String decode(int start, int end, int key) {
        // Builds end - start chars; each is ENCODED[start + i] XOR key cast to char. An end beyond
        // the array length throws.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }
}
