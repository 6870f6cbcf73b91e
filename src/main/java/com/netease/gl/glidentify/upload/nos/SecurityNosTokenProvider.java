/*
 * Gets the upload token of a file from the identity server, and turns a token's object into its
 * download URL.
 */
package com.netease.gl.glidentify.upload.nos;

import com.netease.gl.glidentify.http.result.GLResult;
import com.netease.gl.glidentify.upload.UploadInfo;

public abstract class SecurityNosTokenProvider {
    /** Receives the server's answer for the file. */
    public interface AsyncTokenGetter {
        void onToken(UploadInfo uploadInfo, GLResult<NosTokenInfo> result);
    }

    public abstract void pickNewApiToken(UploadInfo uploadInfo, AsyncTokenGetter getter);

    public abstract String toNosUrl(NosTokenInfo tokenInfo);
}
