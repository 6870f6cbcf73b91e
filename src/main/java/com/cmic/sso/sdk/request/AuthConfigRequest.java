/*
 * Auth request whose body is an EncryptedPayload that RequestManager builds unencrypted. The first
 * prepareRequest call gathers the device's IPv4 and IPv6 addresses and saves them to the store. It
 * puts them into the content unless a store flag says not to, hashes a stored value into the
 * network type and switches encryption on. It then rebuilds the payload string inherited from
 * BaseRequest. Later calls do nothing.
 */
package com.cmic.sso.sdk.request;

import com.cmic.sso.sdk.ConfigStore;
import com.cmic.sso.sdk.payload.EncryptedPayload;
import com.cmic.sso.sdk.payload.FullRequest;
import com.cmic.sso.sdk.util.IpUtils;
import com.cmic.sso.sdk.util.Logger;

public class AuthConfigRequest extends BaseRequest {
    /**
     * The typed reference is kept because the base class only holds the payload as RequestPayload.
     */
    private final EncryptedPayload requestBody;
    private boolean configured = false;

    AuthConfigRequest( String path, EncryptedPayload content, String appId, String accessToken) {
        super(path, content, appId, accessToken);
        this.requestBody = content;
    }

    public void prepareRequest(ConfigStore configStore) {
        if (!configured) {
            // Addresses are fetched here with argument true, whereas RequestManager's plain branch
            // uses false.
            String ipv4Addresses = IpUtils.getIpv4Addresses(true);
            String v6 = IpUtils.getIpv6Addresses(true);
            configStore.putString(decode(0, 9, 3672), ipv4Addresses);
            configStore.putString(decode(9, 18, 4417), v6);

            FullRequest requestContent = (FullRequest) requestBody.getContent();
            // Each address field is filled only while its store flag is false or absent, with a
            // default of false.
            if (!configStore.getBoolean(decode(18, 29, 275), false)) {
                requestContent.setExtra(ipv4Addresses);
            }
            if (!configStore.getBoolean(decode(29, 40, 3387), false)) {
                requestContent.setSign(v6);
            }

            // The content is logged before the network type hash is set, so the log does not show
            // that field.
            String content = requestContent.toString();
            Logger.logDebug(decode(40, 61, 5064), content);

            requestContent.setNetworkType(requestContent.hash(configStore.getString(decode(61, 67, 7297))));

            requestBody.setContent(requestContent);
            requestBody.setEncrypted(true);

            // The base constructor serialized the payload while encryption was still off.
            // Rebuilding it after setEncrypted(true) replaces that string.
            payload = requestBody.getPayloadObject().toString();
            configured = true;
        }
    }

    private static short[] encryptedStrings = {3633, 3624, 3630, 3692, 3591, 3636, 3633, 3627, 3628, 4392, 4401, 4407, 4471, 4382, 4397, 4392, 4402, 4405, 378, 352, 336, 383, 380, 352, 374, 346, 355, 357, 295, 3410, 3400, 3448, 3415, 3412, 3400, 3422, 3442, 3403, 3405, 3341, 5007, 5037, 5052, 5016, 5050, 5037, 5016, 5024, 5031, 5030, 5037, 5051, 5035, 5050, 5025, 5048, 5016, 5033, 5050, 5033, 5029, 7392, 7409, 7409, 7402, 7396, 7416};

    // 异或解码字符串表中的一段
    private static String decode(int s, int e, int m) {
        char[] out = new char[e - s];
        for (int i = 0; i < e - s; i++) {
            out[i] = (char) (encryptedStrings[s + i] ^ m);
        }
        return new String(out);
    }


}
