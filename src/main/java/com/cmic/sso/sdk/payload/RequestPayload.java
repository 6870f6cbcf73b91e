/*
 * Body of a China Mobile SDK request: subclasses give their JSON form and may give an identifier,
 * the text they sign, a path and a URL; hash signs that text with the SDK's digest.
 */
package com.cmic.sso.sdk.payload;

import com.cmic.sso.sdk.SdkConstants;
import com.cmic.sso.sdk.util.DigestUtil;

import org.json.JSONObject;

public abstract class RequestPayload {
    public abstract JSONObject toJson();

    /** Identifier of the request this body belongs to; none by default. */
    public String getIdentifier() {
        return null;
    }

    /** Text that hash signs; by default the input itself. */
    protected String buildSignContent(String input) {
        return input;
    }

    /** Path and URL of a body that addresses itself; none by default. */
    public String getPath() {
        return null;
    }

    protected String buildUrl(String paramsStr) {
        return null;
    }

    /** Digest of the sign text built around input. */
    public String hash(String input) {
        return DigestUtil.digestString(buildSignContent(input));
    }

    public Object getPayloadObject() {
        return toJson();
    }

    public String getSdkVersion() {
        return SdkConstants.SDK_VERSION;
    }
}
