/*
 * Loads, caches and checks protocol documents that users must accept. It fetches a JSON descriptor
 * from the configured URL, or from a built-in default, and sends conditional headers with the
 * request. Responses are saved under files named by the MD5 of their URL. The descriptor is parsed
 * into a ProtocolInfo with nested sub-protocols. The text is either downloaded and MD5-checked, or
 * read back from saved Base64 files, depending on the version stored in Store. mCurrentProtocol,
 * mCurCompactUrl and mProtocolPools are shared state. init must run before anything that touches
 * mStore or mContext, and setProp before any fetch or local load. Every literal string comes from
 * decodeString over the static short table.
 */
package com.netease.ntunisdk.external.protocol.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.netease.ntunisdk.external.protocol.utils.FetchProtocolException;
import com.netease.ntunisdk.external.protocol.utils.FileUtil;
import com.netease.ntunisdk.external.protocol.utils.L;
import com.netease.ntunisdk.external.protocol.utils.Response;
import com.netease.ntunisdk.external.protocol.utils.TextCompat;
import com.netease.ntunisdk.external.protocol.utils.UrlConnectImpl;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolProvider {

    /**
     * Assigned once in the static initializer near the end of the class.
     */
    private static String TAG;

    /**
     * Result codes of checkNeedShowProtocolByUid. NO_ACCEPT means the user has no entry for the
     * current protocol id. HAS_ACCEPT means the entry is acceptable, and it is also the answer
     * when no current protocol exists. HAS_UPDATE means the entry predates the current version or
     * the last major change.
     */
    final public static int NO_ACCEPT = 0;
    public final static int HAS_ACCEPT = 1;
    public final static int HAS_UPDATE = 2;


    /**
     * Set only by the first init call; once it is non-null, later init calls do nothing, so a
     * different Context passed later is ignored.
     */
    private Context mContext;

    /**
     * Supplies the URL, game id, issuer and game name; it must be non-null before getRequestUrl or
     * any text handling runs.
     */
    private ProtocolProp mProp;

    /**
     * Holds local versions, per-user acceptance lists, the launch flag and the ETag and
     * modified-time values keyed by URL MD5; created in initStore.
     */
    private Store mStore;

    private ProtocolTextHandler mTextHandler = new ProtocolTextHandler();

    /**
     * The protocol resolved for mCurCompactUrl; null means nothing is loaded, and it is cleared
     * whenever the request URL changes.
     */
    private ProtocolInfo mCurrentProtocol;

    /**
     * Caches only a true answer; while false, hasAcceptLaunchProtocol asks the store again on
     * every call.
     */
    private boolean hasAcceptLaunchProtocol = false;

    /**
     * Zero means unset; getLaunchProtocolId then falls back to the current protocol's id.
     */
    private int launchProtocolId;

    /**
     * Zero means unset; getLaunchProtocolVersion then falls back to the current protocol's
     * version.
     */
    private int launchProtocolVersion;

    /**
     * Parsed protocols keyed by descriptor URL, sub-protocol URLs included. An entry is stored
     * only when its text is non-empty, and parseProtocolJson returns the cached entry when nothing
     * has changed.
     */
    private HashMap<String, ProtocolInfo> mProtocolPools = new HashMap<>();

    /**
     * The URL the current protocol was resolved from; comparing it with the newly computed URL
     * tells a configuration change from a repeat call.
     */
    private String mCurCompactUrl;

    /**
     * Idempotent: only the first call records the context and creates the store.
     */
    public void init(Context context) {
        if (mContext != null) {
            return;
        }
        L.d(decodeString(1112, 1113, 28055), decodeString(1113, 1134, 17537));
        mContext = context;
        initStore(context);
    }

    /**
     * Same as init, including being a no-op after the first call.
     */
    @Deprecated public void setContext(Context context) {
        init(context);
    }

    public ProtocolInfo getBaseProtocol() {
        return mCurrentProtocol;
    }

    public void setProp(ProtocolProp prop) {
        mProp = prop;
    }

    /**
     * Throws FetchProtocolException when neither the network nor a saved copy yields parseable
     * JSON; on success mCurrentProtocol is replaced by the freshly parsed tree.
     */
    public void checkLatestProtocol() throws FetchProtocolException {
        String url = getRequestUrl();

        // The first call only records the URL. A different URL drops the old protocol, so a
        // document resolved for another URL is never kept as current.
        if (TextUtils.isEmpty(mCurCompactUrl)) {
            mCurCompactUrl = url;
        } else if (!mCurCompactUrl.equals(url)) {
            mCurrentProtocol = null;
            mCurCompactUrl = url;
        }

        String tag = decodeString(993, 994, 17854);
        L.d(tag, decodeString(994, 1023, 24059));
        // When ProtocolInfo.isNeedUpdate reports true for the current protocol (null included,
        // after a URL change), the method returns without any network request.
        if(ProtocolInfo.isNeedUpdate(mCurrentProtocol)){
            L.d(tag, decodeString(1023, 1073, 19147));
            return;
        }

        JSONObject obj = getProtocolFromServer(url);
        if (obj == null) {
            throw new FetchProtocolException();
        }

        // fromServer is true here, so parseProtocolJson may download content and advance the
        // stored local version.
        mCurrentProtocol = parseProtocolJson(url, obj, true);
    }

    /**
     * A null URL, or one that is only whitespace, uses the built-in default; for example "   "
     * trims to empty and falls back.
     */
    private String getRequestUrl() {
        String url = mProp.getUrl();
        if (url == null || TextUtils.isEmpty(url.trim())) {
            url = decodeString(362, 421, -12220);
        }
        return url;
    }

    /**
     * Builds conditional-request headers from the values saved for this URL's MD5 after an earlier
     * successful file write. A header is added only when its stored value is non-empty, so the
     * first request for a URL is unconditional.
     */
    private HashMap<String, String> prepareHeader(String urlMd5) {
        HashMap<String, String> headers = new HashMap<>();
        String eTag = getLocalETag(urlMd5);

        L.d(decodeString(943, 948, -18008) + eTag);

        if (!TextUtils.isEmpty(eTag)) {
            headers.put(decodeString(948, 961, -20719), eTag);
        }

        String modifyTime = getModifyTime(urlMd5);

        L.d(decodeString(961, 976, -18170) + modifyTime);
        if (!TextUtils.isEmpty(modifyTime)) {
            headers.put(decodeString(976, 993, -17084), modifyTime);
        }
        return headers;
    }

    /**
     * The game id is added as a query parameter only for the request. The MD5 used for the save
     * path and the header keys comes from the bare url, so every request for that url shares one
     * file and one set of validators.
     */
    private JSONObject getProtocolFromServer(String url) {
        String gameId = mProp.getGameId();
        String requestUrl = encodeQs(url, decodeString(190, 196, -21522), gameId);

        String tag = decodeString(208, 209, -24335);
        L.d(tag, decodeString(196, 208, -25005) + requestUrl);

        String urlMd5 = TextCompat.md5(url);
        Response response = UrlConnectImpl.fetch(requestUrl, prepareHeader(urlMd5));
        String contentStr = response.getContentStr();

        L.d(tag,
            decodeString(209, 234, -24658) + contentStr + decodeString(234, 250, -23916) +
                                 response.getStatus());
        // An empty body, for example a not-modified reply or a failed fetch, falls back to the
        // copy saved earlier; with no saved copy the result is null.
        if (TextUtils.isEmpty(contentStr)) {
            contentStr = getProtocolText(url);
            if (TextUtils.isEmpty(contentStr)) {
                return null;
            }
        } else {
            // A non-empty body overwrites the saved copy for this URL, so later offline loads see
            // the newest descriptor.
            String path = getProtocolTextSavePath(url);
            L.d(tag, decodeString(250, 271, -20279) + path + decodeString(271, 280, -24524) + url);
            // Validators are stored only after the file is written. If they were kept without the
            // file, a later conditional request could return an empty body and there would be no
            // saved copy to fall back on.
            if (FileUtil.writeFile(path, contentStr)) {
                String eTag = response.getHeaderProperty(decodeString(280, 284, -26077));
                saveETag(urlMd5, eTag);
                String modifyTime = response.getHeaderProperty(decodeString(284, 297, -17942));
                saveModifyTime(urlMd5, modifyTime);
                L.e(tag, decodeString(297, 318, -21387));
            } else {
                L.e(tag, decodeString(318, 337, -17897));
            }
        }

        // Invalid JSON is logged and yields null, which checkLatestProtocol turns into
        // FetchProtocolException.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(contentStr);
        } catch (JSONException e) {
            L.e(tag, decodeString(337, 354, -19332) + e.getMessage());
        }

        return jsonObject;
    }

    /**
     * Returns null when json is null or has no nested protocol object. The id comes from the
     * nested object and the version from the root. The result may come from the cache, which holds
     * the protocol and its sub-protocols.
     */
    private ProtocolInfo parseProtocolJson(String url, JSONObject json, boolean fromServer) {
        if (json == null) return null;

        JSONObject protocol = json.optJSONObject(decodeString(524, 533, -10641));

        if (protocol == null) {
            return null;
        }

        String tag = decodeString(540, 541, -14112);

        int protocolId = protocol.optInt(decodeString(533, 535, -14310));

        L.d(tag, decodeString(535, 540, -11660) + protocolId);

        int version = json.optInt(decodeString(533, 535, -14310));

        L.d(tag, decodeString(541, 551, -1232) + version);

        // A value of zero or less is read as "nothing stored yet" in the check below.
        int localVersion = mStore.getLocalVersion(protocolId);

        L.d(tag, decodeString(551, 566, -15199) + localVersion);

        // Downloads only for server data. For example, local 3 and server 4 downloads, while local
        // 4 and server 4 reads the saved files; local 0 always downloads.
        boolean needDownload = false;
        if (fromServer) {
            needDownload = localVersion <= 0 || version > localVersion;
        }

        // A cached entry for this URL is reused unless a listed sub-protocol is not cached yet or
        // the cached version is lower than the descriptor's.
        boolean hasContainProp = mProtocolPools.containsKey(url);
        if (hasContainProp) {
            ProtocolInfo c = mProtocolPools.get(url);
            boolean needUpdate = false;
            if (c != null) {
                // check sub protocol
                JSONArray subProtocolJson = json.optJSONArray(decodeString(577, 588, -12770));
                if (subProtocolJson != null) {
                    int subCount = subProtocolJson.length();
                    for (int i = 0; i < subCount; i++) {
                        JSONObject item = subProtocolJson.optJSONObject(i);
                        String subUrl = item.optString(decodeString(566, 577, -15945));
                        if (!mProtocolPools.containsKey(subUrl)) {
                            needUpdate = true;
                            if (fromServer) {
                                needDownload = true;
                            }
                            break;
                        }
                    }
                }
                needUpdate = needUpdate || c.version < version;
                L.d(tag, decodeString(588, 618, -10195) + needUpdate);
            }
            // No change was found, so the cached object is returned as is and its text and
            // sub-protocols are not reread.
            if (!needUpdate) {
                L.d(tag, decodeString(618, 651, -13686) + url);
                return c;
            }
        }

        L.d(tag, decodeString(651, 672, -15665) + needDownload);
        // The id comes from the nested protocol object and the version from the root descriptor.
        ProtocolInfo protocolInfo = new ProtocolInfo(protocolId, url);
        protocolInfo.version = version;

        L.d(tag, decodeString(672, 678, -10735) + url);

        // The global block is optional. alertConfirm reuses the confirm text, since no separate
        // key is read for it.
        JSONObject globalJson = json.optJSONObject(decodeString(678, 682, -8770));
        if (globalJson != null) {
            GlobalInfo globalInfo = new GlobalInfo();
            globalInfo.title = globalJson.optString(decodeString(682, 703, -15186));
            globalInfo.confirm = globalJson.optString(decodeString(703, 726, -282));
            globalInfo.accept = globalJson.optString(decodeString(726, 748, -12897));
            globalInfo.reject = globalJson.optString(decodeString(748, 770, -14911));
            globalInfo.alertMsg = globalJson.optString(decodeString(770, 804, -15687));
            globalInfo.alertCancel = globalJson.optString(decodeString(804, 839, -14009));
            globalInfo.alertConfirm = globalInfo.confirm;
            protocolInfo.globalInfo = globalInfo;
        }

        // Defaults apply when a key is absent: alignment 1, not a minor change, and no previous
        // major change (0).
        protocolInfo.textAlign = json.optInt(decodeString(839, 848, -15309), 1);
        protocolInfo.isMinorChange = json.optBoolean(decodeString(848, 861, -9444), false);
        protocolInfo.prevMajorChangeId = json.optInt(decodeString(861, 878, -11383), 0);

        // On the download path the stored local version is advanced once downloadProtocolText
        // returns, only when it produced text. The local path updates it inside
        // loadLocalProtocolText only when text was found.
        if (needDownload) {
            downloadProtocolText(protocolInfo, json);
            if (!TextUtils.isEmpty(protocolInfo.text)) {
                mStore.updateLocalVersion(protocolInfo.id, protocolInfo.version);
            }
        } else {
            loadLocalProtocolText(json, protocolInfo);
        }

        // Only protocols with text are cached, so an empty result is parsed again on the next call
        // instead of being served from the pool.
        if (!TextUtils.isEmpty(protocolInfo.text)) {
            mProtocolPools.put(url, protocolInfo);
        }

        // get sub protocol
        JSONArray subProtocolJson = json.optJSONArray(decodeString(577, 588, -12770));

        // Each sub-protocol goes through parseProtocolJson recursively, so it can carry its own
        // nested subProtocol list; the recursive call also stores it in the pool.
        L.d(tag, decodeString(878, 903, -1591) + subProtocolJson);

        if (subProtocolJson != null && subProtocolJson.length() > 0) {
            final int subCount = subProtocolJson.length();
            protocolInfo.subProtocol = new ArrayList<>(subCount);
            for (int i = 0; i < subCount; i++) {
                JSONObject item = subProtocolJson.optJSONObject(i);
                String subUrl = item.optString(decodeString(566, 577, -15945));
                if (TextUtils.isEmpty(subUrl)) {
                    continue;
                }
                ProtocolInfo subProtocolInfo = null;
                // The download flag of the parent decides for every child: either fetch the child
                // descriptor again, or read the copy saved under the child's URL.
                if (needDownload) {
                    L.d(tag, decodeString(903, 922, -14312) + subUrl);
                    JSONObject subJson = getProtocolFromServer(subUrl);
                    if (subJson != null) {
                        subProtocolInfo = parseProtocolJson(subUrl, subJson, fromServer);
                    }
                } else {
                    L.d(tag, decodeString(922, 943, -13328) + subUrl);
                    // A missing saved descriptor or bad JSON is swallowed, and that sub-protocol
                    // is simply left out of the list.
                    try {
                        String localStr = getProtocolText(subUrl);
                        subProtocolInfo = parseProtocolJson(subUrl, new JSONObject(localStr), fromServer);
                    } catch (Exception e) {
                        // ignore
                    }
                }
                // Sub-protocols without text are dropped from both the list and the pool, so
                // subProtocol may end up empty but never contains textless entries.
                if (subProtocolInfo != null && !TextUtils.isEmpty(subProtocolInfo.text)) {
                    protocolInfo.subProtocol.add(subProtocolInfo);
                    mProtocolPools.put(subUrl, subProtocolInfo);
                }
            }
        }
        return protocolInfo;
    }


    /**
     * Returns true only when the main text decodes to non-empty content. Any exception, such as no
     * saved file making the Base64 decode fail, returns false and leaves the texts unset.
     */
    private boolean loadLocalProtocolText(JSONObject json, ProtocolInfo protocolInfo) {
        String charset = decodeString(469, 474, -12255);
        try {
            // main
            String path = json.optString(decodeString(474, 496, -10044));
            String text = getProtocolText(path);
            String protocol = new String(Base64.decode(text, Base64.DEFAULT), charset);

            if (!TextUtils.isEmpty(protocol)) {
                // Issuer and game name are handed to mTextHandler before the text is stored;
                // update text below gets the same treatment.
                String finalText = mTextHandler.handle(protocol, mProp.getIssuer(), mProp.getGameName());
                protocolInfo.text = finalText;

                // update
                String updatePath = json.optString(decodeString(496, 524, -12178));
                String updateText = getProtocolText(updatePath);
                if (!TextUtils.isEmpty(updateText)) {
                    updateText = new String(Base64.decode(updateText, Base64.DEFAULT), charset);
                    updateText = mTextHandler.handle(updateText, mProp.getIssuer(), mProp.getGameName());

                    protocolInfo.updateText = updateText;
                }

                // reviewText always matches the main text here; updateText stays unset when no
                // update file exists.
                protocolInfo.reviewText = finalText;
                mStore.updateLocalVersion(protocolInfo.id, protocolInfo.version);
                return true;
            }

        } catch (Exception e) {
            // ignore
        }
        return false;
    }

    /**
     * Fetches the main text and the optional update text through download, each checked against
     * its own MD5 value when one is given. reviewText is set to the main text even when that is
     * null.
     */
    private void downloadProtocolText(ProtocolInfo protocolInfo, JSONObject json) {
        String url = json.optString(decodeString(118, 140, -12514));
        String md5 = json.optString(decodeString(140, 144, -14152));
        String text = download(url, md5);
        if (!TextUtils.isEmpty(text)) {
            text = mTextHandler.handle(text, mProp.getIssuer(), mProp.getGameName());
            protocolInfo.text = text;
        }

        // update text
        String updateUrl = json.optString(decodeString(144, 172, -8207));
        String updateMd5 = json.optString(decodeString(172, 182, -12277));
        String updateText = download(updateUrl, updateMd5);
        if (!TextUtils.isEmpty(updateText)) {
            updateText = mTextHandler.handle(updateText, mProp.getIssuer(), mProp.getGameName());
            protocolInfo.updateText = updateText;
        }

        protocolInfo.reviewText = text;
    }

    /**
     * Returns null for an empty URL. A saved copy that Base64-decodes to non-empty text is
     * returned at once, with no network request and no MD5 check.
     */
    private String download(String url, String md5) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String charset = decodeString(0, 5, -5883);

        String localStr = getProtocolText(url);
        if (!TextUtils.isEmpty(localStr)) {
            String localProtocolStr;
            try {
                localProtocolStr = new String(Base64.decode(localStr, Base64.DEFAULT), charset);
            } catch (Exception e) {
                localProtocolStr = null;
            }
            if (!TextUtils.isEmpty(localProtocolStr)) {
                return localProtocolStr;
            }
        }

        String urlMd5 = TextCompat.md5(url);
        String gameId = mProp.getGameId();
        // Like the descriptor fetch, the game id is added to the request, while the save path and
        // header keys use the MD5 of the bare url.
        Response response = UrlConnectImpl.fetch(encodeQs(url, decodeString(5, 11, -11583), gameId), prepareHeader(urlMd5));
        String contentStr = response.getContentStr();
        String tag = decodeString(11, 12, -4863);
        // An empty reply falls back to the saved copy, which is later Base64-decoded like a fresh
        // reply.
        if (TextUtils.isEmpty(contentStr)) {
            contentStr = getProtocolText(url);
            if (TextUtils.isEmpty(contentStr)) {
                return null;
            }
        } else {
            String path = getProtocolTextSavePath(url);
            L.d(tag, decodeString(12, 33, -13187) + path + decodeString(33, 42, -9950) + url);
            // Validators are saved only after a successful write, which keeps them matched to the
            // file on disk.
            if (FileUtil.writeFile(path, contentStr)) {
                String eTag = response.getHeaderProperty(decodeString(42, 46, -14202));
                saveETag(urlMd5, eTag);
                String modifyTime = response.getHeaderProperty(decodeString(46, 59, -13186));
                saveModifyTime(urlMd5, modifyTime);
                L.e(tag, decodeString(59, 80, -10089));
            } else {
                L.e(tag, decodeString(80, 99, -8941));
            }
        }

        // With an expected MD5, the content is Base64-decoded and hashed. A decode error or a
        // case-insensitive mismatch gives null, so unverified text is never returned.
        if (!TextUtils.isEmpty(md5)) {
            String protocol;
            try {
                protocol = new String(Base64.decode(contentStr, Base64.DEFAULT), charset);
            } catch (Exception e) {
                return null;
            }
            String enMd5 = TextCompat.md5(protocol);
            L.d(tag, decodeString(99, 109, -15722) + enMd5);
            if (md5.equalsIgnoreCase(enMd5)) {
                L.d(tag, decodeString(109, 118, -9534));
                return protocol;
            } else {
                return null;
            }
        }
        // Without an expected MD5 the content is Base64-decoded and returned without a hash check.
        try {
            return new String(Base64.decode(contentStr, Base64.DEFAULT), charset);
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * True only when a current protocol exists and the store has no acceptance recorded for its
     * id; without a current protocol nothing needs showing.
     */
    public boolean checkNeedShowProtocolWhenLaunch() {
        if (mCurrentProtocol == null) {
            return false;
        }
        return !mStore.hasUserAcceptProtocol(mCurrentProtocol.id);
    }


    /**
     * With no current protocol the answer is HAS_ACCEPT, so no prompt is shown. A null or empty
     * acceptance list gives NO_ACCEPT without a version check.
     */
    public int checkNeedShowProtocolByUid(String userId) {
        if(null == mCurrentProtocol){
            return HAS_ACCEPT;
        }
        List<String> accepted = mStore.getAcceptedProtocolsByUid(userId);
        int result;
        if (accepted == null || accepted.size() == 0) {
            result = NO_ACCEPT;
        } else {
            result = isAcceptProtocol(userId, mCurrentProtocol, accepted);
            String tag = decodeString(1073, 1074, -24827);
            if (result == NO_ACCEPT || result == HAS_ACCEPT) {
                L.d(tag, decodeString(1091, 1107, -30261), userId, result != NO_ACCEPT);
            } else {
                L.d(tag, decodeString(1074, 1091, -27465), userId);
            }
        }
        return result;
    }

    /**
     * Accepted entries are strings of id, separator and version. For id 7 the first entry starting
     * with "7" plus the separator is the user's record, and later matches are ignored.
     */
    private int isAcceptProtocol(String userId, ProtocolInfo protocolInfo, List<String> acceptedList) {
        if(protocolInfo == null){
            return HAS_ACCEPT;
        }

        int currentVersion = protocolInfo.version;
        String tag = decodeString(440, 441, -31721);
        String separator = decodeString(441, 442, -23733);
        L.d(tag, decodeString(421, 440, -21045) + protocolInfo.toString());
        String acceptedCurrent = null;
        for (String item : acceptedList) {
            if (item.startsWith(protocolInfo.id + separator)) {
                acceptedCurrent = item;
                break;
            }
        }

        L.d(tag, decodeString(442, 457, -22752) + acceptedCurrent);

        if(acceptedCurrent == null){
            // not accept
            return NO_ACCEPT;
        }

        // For a minor change an older acceptance still counts unless it predates the last major
        // change. For example, prevMajorChangeId 4 with an accepted version of 3 gives HAS_UPDATE,
        // while 4 or more is accepted and the entry is rewritten to the current version.
        if(protocolInfo.isMinorChange) {
            int lastAccept = mStore.getAcceptedProtocolVersion(acceptedCurrent);
            if (protocolInfo.prevMajorChangeId > 0 &&
                lastAccept < protocolInfo.prevMajorChangeId) {
                // before last major change
                return HAS_UPDATE;
            }

            String acceptedCid = protocolInfo.id + separator + protocolInfo.version;
            if (!acceptedCurrent.equals(acceptedCid)) {
                // The list returned by the store is changed in place and written back through
                // acceptProtocol, so the stored entry now carries the current version.
                acceptedList.remove(acceptedCurrent);
                acceptedList.add(acceptedCid);
                mStore.acceptProtocol(acceptedList, userId);
            }
        }else {
            // Without a minor change the entry must match the current version exactly; for
            // example, an entry for version 3 against current version 5 gives HAS_UPDATE.
            String protocolId = protocolInfo.id + separator + currentVersion;
            L.d(tag, decodeString(457, 469, -20993) + protocolId);
            if (!acceptedCurrent.equals(protocolId)) {
                // update
                return HAS_UPDATE;
            }
        }
        return HAS_ACCEPT;
    }

    /**
     * Does nothing for an empty uid or when no protocol is loaded. Otherwise it marks the shared
     * current object as accepted (status 1) and records it for the uid.
     */
    public void saveConfirmByUid(String uid) {
        if (TextUtils.isEmpty(uid)) return;
        ProtocolInfo protocol = mCurrentProtocol;
        if (protocol == null) return;
        protocol.acceptStatus = 1;
        mStore.acceptProtocol(protocol, uid);
    }

    /**
     * Maps the URL to its MD5-named file. Returns null when the URL is null or no file exists,
     * otherwise the file read with the decoded charset.
     */
    public String getProtocolText(String url) {
        if (url == null) {
            return null;
        }
        String path = getProtocolTextSavePath(url);
        if (new File(path).exists()) {
            return FileUtil.readFile(path, decodeString(1107, 1112, -9650));
        }
        return null;
    }

    /**
     * Returns false without caching when the store is not created yet.
     */
    public boolean hasAcceptLaunchProtocol() {
        if (!hasAcceptLaunchProtocol) {
            if (mStore != null) {
                hasAcceptLaunchProtocol = mStore.hasAcceptLaunchProtocol();
            }
        }
        return hasAcceptLaunchProtocol;
    }

    /**
     * Writes to the store only while the cached flag is false. It does not set the flag itself, so
     * the next hasAcceptLaunchProtocol call reads it back from the store.
     */
    public void setAcceptLaunchProtocol() {
        if (!hasAcceptLaunchProtocol) {
            mStore.setAcceptLaunchProtocol();
        }
    }

    /**
     * Needs init to have set mContext. The directory is created on demand, and the file name is
     * the MD5 of the URL, so the same URL always resolves to the same file whatever characters it
     * contains.
     */
    private String getProtocolTextSavePath(String url) {
        File dir = new File(mContext.getFilesDir(), decodeString(354, 362, 9382));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String end = File.separator + TextCompat.md5(url);
        File file = new File(dir, end);
        return file.getAbsolutePath();
    }

    /**
     * Each call replaces the store instance; init calls it only once.
     */
    public void initStore(Context context) {
        mStore = new Store(context);
    }

    /**
     * True only when a prop is set, a URL has been recorded and the configured URL differs from
     * it. It compares the raw value from mProp, without the default that getRequestUrl
     * substitutes.
     */
    public boolean isProtocolUrlChanged() {
        boolean changed = mProp != null &&
            !TextUtils.isEmpty(mCurCompactUrl) &&
            !mCurCompactUrl.equals(mProp.getUrl());

        return changed;
    }

    /**
     * Builds an id 0, version 0 protocol from a bundled asset, with no URL and no pool entry. If
     * the asset is missing, the current protocol becomes null.
     */
    public void loadLocalProtocol() {
        L.d(decodeString(1134, 1135, 24483), decodeString(1135, 1152, 18311));
        mCurrentProtocol = new ProtocolInfo(0, null);
        mCurrentProtocol.version = 0;
        if (FileUtil.isAssetsFileExist(mContext, decodeString(1152, 1179, 23557))) {
            mCurrentProtocol.text = FileUtil.readAssetsFileAsString(mContext, decodeString(1152, 1179, 23557));
        } else {
            mCurrentProtocol = null;
        }
    }

    /**
     * Offline counterpart of checkLatestProtocol. It parses the saved descriptor with fromServer
     * false, so no content is downloaded. For an unchanged URL with a protocol already loaded it
     * returns at once.
     */
    public void loadLocalProtocolFromFiles() throws Exception {
        String errorMsg = decodeString(1179, 1205, 27783);
        String url = getRequestUrl();
        String tag = decodeString(1240, 1241, 17893);
        L.d(tag, decodeString(1205, 1240, 21527) + url);
        if (TextUtils.isEmpty(mCurCompactUrl)) {
            mCurCompactUrl = url;
        } else if (mCurCompactUrl.equals(url)) {
            if (mCurrentProtocol != null) return;
        } else {
            mCurrentProtocol = null;
            mCurCompactUrl = url;
        }
        try {
            L.d(tag, decodeString(1241, 1270, 16396));
            // mCurCompactUrl equals url in every branch that reaches this point, so the saved
            // descriptor for the current request URL is read.
            String json = getProtocolText(mCurCompactUrl);
            mCurrentProtocol = parseProtocolJson(url, new JSONObject(json), false);

        } catch (Exception e) {
            // Any failure, a missing file included, is rethrown as a plain Exception carrying the
            // decoded message; the original cause is only printed.
            e.printStackTrace();
            throw new Exception(errorMsg);
        }
        // A null result, such as a descriptor without a protocol object, is treated as a failure
        // as well.
        if (mCurrentProtocol == null) {
            throw new Exception(errorMsg);
        }
    }

    public int getAppVersionCode() {
        return mStore.getAppVersionCode();
    }

    public long getLastUploadTime() {
        return mStore.getLastUploadTime();
    }

    /**
     * Keys are MD5 values of descriptor or content URLs, as computed in getProtocolFromServer and
     * download.
     */
    public String getLocalETag(String fileNameMd5) {
        return mStore.getETag(fileNameMd5);
    }

    public void saveETag(String fileNameMd5, String etag) {
        mStore.saveETag(fileNameMd5, etag);
    }

    public String getModifyTime(String fileNameMd5) {
        return mStore.getModifyTime(fileNameMd5);
    }

    public void saveModifyTime(String fileNameMd5, String modifyTime) {
        mStore.saveModifyTime(fileNameMd5, modifyTime);
    }

    public void saveUploadClassTag(int appVersionCode, long lastUploadTime, String eTag, String modifyTime) {
        mStore.saveUploadClassTag(appVersionCode, lastUploadTime, eTag, modifyTime);
    }

    /**
     * Until a non-zero id is set or found, each call falls back to the current protocol's id; with
     * no protocol it stays 0.
     */
    public int getLaunchProtocolId() {
        if (launchProtocolId == 0) {
            launchProtocolId = mCurrentProtocol != null ? mCurrentProtocol.id : 0;
        }

        return launchProtocolId;
    }

    /**
     * Writes are synchronized on this instance, while the getters read and lazily fill the field
     * without locking.
     */
    public void setLaunchProtocolId(int launchProtocolId) {
        synchronized (this) {
            this.launchProtocolId = launchProtocolId;
        }
    }

    /**
     * Same lazy fallback as the id: zero is replaced by the current protocol's version when one is
     * loaded.
     */
    public int getLaunchProtocolVersion() {
        if (launchProtocolVersion == 0) {
            launchProtocolVersion = mCurrentProtocol != null ? mCurrentProtocol.version : 0;
        }
        return launchProtocolVersion;
    }

    public void setLaunchProtocolVersion(int version) {
        synchronized (this) {
            L.d(decodeString(1270, 1271, -14437), decodeString(1271, 1307, -5868) + version);
            launchProtocolVersion = version;
        }
    }

    /**
     * Appends an encoded key=value pair. When key or value is empty the URL comes back unchanged,
     * and an encoding failure also returns the original URL.
     */
    static String encodeQs(String url, String key, String value) {
        String result = url;
        String encoder = decodeString(182, 187, 379);
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            StringBuilder sb = new StringBuilder(url);
            String querySeparator = decodeString(187, 188, 2649);
            // If the URL already contains the first separator character, a different joining
            // character is appended instead, so an existing query is extended rather than started
            // twice.
            if (url.contains(querySeparator)) {
                sb.append(decodeString(188, 189, 8189));
            } else {
                sb.append(querySeparator);
            }

            try {
                result = sb.append(URLEncoder.encode(key, encoder))
                    .append(decodeString(189, 190, 7224))
                    .append(URLEncoder.encode(value, encoder)).toString();
            } catch (Exception e) {
                result = url;
            }
        }

        return result;
    }

    /**
     * Read only through decodeString. Each caller takes its own slice and key, so slices of
     * different strings never overlap except where the same text is reused.
     */
    private static short[] encodedStrings = {-5808, -5807, -5821, -5848, -5827, -11610, -11616, -11604, -11612, -11608,
            -11611, -4783, -13298, -13284, -13301, -13288, -13219, -13299, -13297, -13294, -13303, -13294, -13282,
            -13294, -13295, -13219, -13299, -13284, -13303, -13291, -13219, -13248, -13219, -9970, -9982, -9907, -9904,
            -9909, -9915, -9909, -9908, -9960, -14141, -14126, -14105, -14111, -13262, -13281, -13299, -13302, -13229,
            -13261, -13295, -13286, -13289, -13288, -13289, -13285, -13286, -10012, -9994, -10015, -9998, -10057,
            -10041, -10011, -9992, -10013, -9992, -9996, -9992, -9989, -10057, -10012, -10014, -9996, -9996, -9998,
            -10012, -10012, -8864, -8846, -8859, -8842, -8909, -8893, -8863, -8836, -8857, -8836, -8848, -8836, -8833,
            -8909, -8842, -8863, -8863, -8836, -8863, -15646, -15629, -15634, -15646, -15653, -15630, -15709, -15690,
            -15701, -15690, -9585, -9594, -9481, -9502, -9553, -9565, -9546, -9567, -9558, -12456, -12437, -12430,
            -12430, -12470, -12421, -12442, -12438, -12452, -12417, -12435, -12421, -12504, -12502, -12458, -12438,
            -12438, -12434, -12435, -12469, -12436, -12430, -14096, -14119, -14133, -14128, -8265, -8316, -8291, -8291,
            -8283, -8300, -8311, -8315, -8284, -8319, -8299, -8304, -8315, -8300, -8269, -8304, -8318, -8300, -8249,
            -8251, -8263, -8315, -8315, -8319, -8318, -8284, -8317, -8291, -12221, -12182, -12168, -12189, -12194,
            -12165, -12177, -12182, -12161, -12178, 270, 271, 285, 342, 323, 2662, 8155, 7173, -21623, -21617, -21629,
            -21621, -21625, -21622, -25055, -25034, -25054, -25050, -25034, -25056, -25049, -25082, -25055, -25025,
            -24973, -24983, -24415, -24631, -24629, -24614, -24578, -24612, -24639, -24614, -24639, -24627, -24639,
            -24638, -24600, -24612, -24639, -24637, -24579, -24629, -24612, -24616, -24629, -24612, -24690, -24684,
            -24690, -24668, -23880, -23884, -23834, -23823, -23833, -23836, -23813, -23814, -23833, -23823, -23884,
            -23817, -23813, -23824, -23823, -23890, -20294, -20312, -20289, -20308, -20247, -20295, -20293, -20314,
            -20291, -20314, -20310, -20314, -20315, -20247, -20295, -20312, -20291, -20319, -20247, -20236, -20247,
            -24552, -24556, -24485, -24506, -24483, -24493, -24483, -24486, -24562, -26010, -25993, -26046, -26044,
            -18010, -18037, -18023, -18018, -17977, -18009, -18043, -18034, -18045, -18036, -18045, -18033, -18034,
            -21498, -21484, -21501, -21488, -21419, -21467, -21497, -21478, -21503, -21478, -21482, -21478, -21479,
            -21419, -21498, -21504, -21482, -21482, -21488, -21498, -21498, -17820, -17802, -17823, -17806, -17865,
            -17849, -17819, -17800, -17821, -17800, -17804, -17800, -17797, -17865, -17806, -17819, -17819, -17800,
            -17819, -19434, -19441, -19437, -19438, -19399, -19452, -19425, -19431, -19444, -19448, -19435, -19437,
            -19438, -19364, -19390, -19390, -19364, 9430, 9428, 9417, 9426, 9417, 9413, 9417, 9418, -12244, -12240,
            -12240, -12236, -12233, -12162, -12181, -12181, -12236, -12234, -12245, -12240, -12245, -12249, -12245,
            -12248, -12182, -12239, -12246, -12243, -12233, -12256, -12241, -12182, -12246, -12255, -12240, -12255,
            -12251, -12233, -12255, -12182, -12249, -12245, -12247, -12181, -12234, -12255, -12248, -12255, -12251,
            -12233, -12255, -12181, -12248, -12251, -12240, -12255, -12233, -12240, -12261, -12238, -12164, -12163,
            -12182, -12242, -12233, -12245, -12246, -21086, -21064, -21110, -21080, -21080, -21074, -21061, -21057,
            -21093, -21063, -21084, -21057, -21084, -21080, -21084, -21081, -21013, -21007, -21013, -31673, -23706,
            -22717, -22699, -22702, -22679, -22716, -22666, -22715, -22702, -22701, -22711, -22705, -22706, -22784,
            -22755, -22784, -21105, -21107, -21104, -21109, -21104, -21092, -21104, -21101, -21079, -21025, -21051,
            -21025, -12172, -12171, -12185, -12276, -12263, -10110, -10063, -10072, -10072, -10096, -10079, -10052,
            -10064, -10106, -10075, -10057, -10079, -9998, -10000, -10100, -10064, -10064, -10060, -10057, -10095,
            -10058, -10072, -12248, -12261, -12286, -12286, -12230, -12277, -12266, -12262, -12229, -12258, -12278,
            -12273, -12262, -12277, -12244, -12273, -12259, -12277, -12200, -12198, -12250, -12262, -12262, -12258,
            -12259, -12229, -12260, -12286, -10695, -10742, -10723, -10724, -10746, -10752, -10751, -10714, -10741,
            -14253, -14210, -11747, -11760, -11692, -11703, -11692, -14160, -1210, -1195, -1214, -1213, -1191, -1185,
            -1186, -1264, -1267, -1264, -15155, -15154, -15166, -15168, -15155, -15113, -15164, -15149, -15150, -15160,
            -15154, -15153, -15231, -15204, -15231, -15897, -15931, -15912, -15933, -15912, -15916, -15912, -15909,
            -15902, -15931, -15909, -12723, -12693, -12676, -12722, -12692, -12687, -12694, -12687, -12675, -12687,
            -12686, -10122, -10147, -10164, -10145, -10146, -10168, -10115, -10145, -10174, -10151, -10174, -10162,
            -10174, -10175, -10137, -10146, -10174, -10173, -10128, -10227, -10173, -10168, -10168, -10167, -10227,
            -10175, -10174, -10164, -10167, -10217, -13615, -13574, -13589, -13576, -13575, -13585, -13606, -13576,
            -13595, -13570, -13595, -13591, -13595, -13594, -13632, -13575, -13595, -13596, -13609, -13654, -13596,
            -13595, -13654, -13596, -13585, -13585, -13586, -13654, -13594, -13595, -13589, -13586, -13648, -15711,
            -15702, -15702, -15701, -15718, -15681, -15701, -15698, -15685, -15702, -15713, -15683, -15712, -15685,
            -15712, -15700, -15712, -15709, -15633, -15630, -15633, -10684, -10653, -10627, -10703, -10709, -10703,
            -8745, -8817, -8826, -8752, -15141, -15168, -15161, -15139, -15158, -15163, -15119, -15138, -15140, -15167,
            -15142, -15167, -15155, -15167, -15166, -15119, -15142, -15161, -15142, -15166, -15157, -365, -376, -369,
            -363, -382, -371, -327, -362, -364, -375, -366, -375, -379, -375, -374, -327, -379, -375, -376, -384, -369,
            -364, -373, -12822, -12815, -12810, -12820, -12805, -12812, -12864, -12817, -12819, -12816, -12821, -12816,
            -12804, -12816, -12813, -12864, -12802, -12804, -12804, -12806, -12817, -12821, -14924, -14929, -14936,
            -14926, -14939, -14934, -14946, -14927, -14925, -14930, -14923, -14930, -14942, -14930, -14931, -14946,
            -14925, -14940, -14933, -14940, -14942, -14923, -15668, -15657, -15664, -15670, -15651, -15662, -15642,
            -15671, -15669, -15658, -15667, -15658, -15654, -15658, -15659, -15642, -15669, -15652, -15661, -15652,
            -15654, -15667, -15642, -15654, -15658, -15657, -15649, -15664, -15669, -15660, -15642, -15660, -15670,
            -15650, -14030, -14039, -14034, -14028, -14045, -14036, -14056, -14025, -14027, -14040, -14029, -14040,
            -14044, -14040, -14037, -14056, -14027, -14046, -14035, -14046, -14044, -14029, -14056, -14044, -14040,
            -14039, -14047, -14034, -14027, -14038, -14056, -14043, -14042, -14044, -14036, -15257, -15274, -15285,
            -15289, -15246, -15265, -15270, -15276, -15267, -9387, -9361, -9391, -9355, -9358, -9357, -9362, -9377,
            -9356, -9347, -9358, -9349, -9351, -11303, -11269, -11284, -11265, -11324, -11288, -11293, -11290, -11269,
            -11318, -11295, -11288, -11289, -11282, -11284, -11328, -11283, -1606, -1603, -1624, -1605, -1603, -1559,
            -1622, -1631, -1620, -1622, -1630, -1559, -1606, -1604, -1621, -1559, -1607, -1605, -1626, -1603, -1626,
            -1622, -1626, -1627, -1549, -14259, -14230, -14220, -14269, -14229, -14227, -14214, -14264, -14230, -14217,
            -14228, -14217, -14213, -14217, -14220, -14267, -14280, -14302, -14280, -13412, -13409, -13421, -13423,
            -13412, -13397, -13437, -13435, -13422, -13408, -13438, -13409, -13436, -13409, -13421, -13409, -13412,
            -13395, -13360, -13366, -13360, -17939, -17924, -17975, -17969, -18030, -20648, -20617, -20676, -20641,
            -20610, -20609, -20620, -20676, -20644, -20624, -20635, -20622, -20615, -18070, -18073, -18059, -18062,
            -18101, -18071, -18078, -18065, -18080, -18049, -18094, -18065, -18069, -18077, -18116, -17139, -17118,
            -17047, -17143, -17109, -17120, -17107, -17118, -17107, -17119, -17120, -17047, -17129, -17107, -17110,
            -17113, -17119, 17902, 23944, 23951, 23962, 23945, 23951, 24027, 23960, 23955, 23966, 23960, 23952, 23991,
            23962, 23951, 23966, 23944, 23951, 23979, 23945, 23956, 23951, 23956, 23960, 23956, 23959, 24027, 24026,
            24026, 24027, 19128, 19135, 19114, 19129, 19135, 19179, 19112, 19107, 19118, 19112, 19104, 19079, 19114,
            19135, 19118, 19128, 19135, 19099, 19129, 19108, 19135, 19108, 19112, 19108, 19111, 19179, 19088, 19106,
            19128, 19077, 19118, 19118, 19119, 19102, 19131, 19119, 19114, 19135, 19118, 19179, 19190, 19179, 19135,
            19129, 19134, 19118, 19094, 19178, 19178, 19179, -24747, -27502, -27452, -27497, -27426, -27452, -27497,
            -27431, -27438, -27438, -27437, -27497, -27422, -27449, -27437, -27434, -27453, -27438, -30226, -30280,
            -30229, -30302, -30280, -30326, -30296, -30296, -30290, -30277, -30273, -30229, -30218, -30229, -30226,
            -30295, -9701, -9702, -9720, -9629, -9610, 28103, 17640, 17647, 17640, 17653, 17569, 17617, 17651, 17646,
            17653, 17646, 17634, 17646, 17645, 17617, 17651, 17646, 17655, 17640, 17637, 17636, 17651, 24563, 18411,
            18408, 18406, 18403, 18379, 18408, 18404, 18406, 18411, 18391, 18421, 18408, 18419, 18408, 18404, 18408,
            18411, 23664, 23659, 23660, 23670, 23649, 23662, 23642, 23669, 23671, 23658, 23665, 23658, 23654, 23658,
            23657, 23642, 23649, 23648, 23651, 23652, 23664, 23657, 23665, 23642, 23665, 23677, 23665, 27883, 27880,
            27878, 27875, 27815, 27883, 27880, 27876, 27878, 27883, 27815, 27895, 27893, 27880, 27891, 27880, 27876,
            27880, 27883, 27815, 27874, 27893, 27893, 27880, 27893, 27814, 21627, 21624, 21622, 21619, 21559, 21627,
            21624, 21620, 21622, 21627, 21559, 21607, 21605, 21624, 21603, 21624, 21620, 21624, 21627, 21559, 21549,
            21559, 21605, 21618, 21606, 21602, 21618, 21604, 21603, 21570, 21605, 21627, 21559, 21546, 21559, 17845,
            16511, 16504, 16493, 16510, 16504, 16428, 16480, 16483, 16493, 16488, 16428, 16480, 16483, 16495, 16493,
            16480, 16428, 16508, 16510, 16483, 16504, 16483, 16495, 16483, 16480, 16428, 16429, 16429, 16428, -14389,
            -5785, -5775, -5792, -5800, -5771, -5791, -5766, -5769, -5764, -5820, -5786, -5765, -5792, -5765, -5769,
            -5765, -5768, -5822, -5775, -5786, -5785, -5763, -5765, -5766, -5836, -5809, -5799, -5771, -5766, -5771,
            -5773, -5775, -5786, -5815, -5842, -5836, 18246};
    static {
        TAG = decodeString(1307, 1308, 18198);
    }

    /**
     * Builds a string of endPos - startPos characters, each one a table entry XORed with magicNum
     * and cut to a 16-bit char. For example, (187, 188, k) gives a one-character string. The
     * indices must satisfy 0 <= startPos <= endPos <= table length, otherwise the array access
     * throws.
     */
    private static String decodeString(int startPos, int endPos, int magicNum) {
        char[] chars = new char[endPos - startPos ];
        for(int i = 0; i < endPos - startPos; i++) {
            chars[i] =  (char) (encodedStrings[startPos + i] ^ magicNum);
        }
        return new String(chars);
    }
}
