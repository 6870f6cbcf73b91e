/*
 * A request's outcome (GLProtoResult: code, message, transport error) with the data parsed from a
 * successful reply, if any.
 */
package com.netease.gl.glidentify.http.result;

public class GLResult<T> {
    private final GLProtoResult result;
    private final T specific;

    public GLResult(GLProtoResult result) {
        this(result, null);
    }

    public GLResult(GLProtoResult result, T specific) {
        this.result = result == null ? GLProtoResult.UNKNOWN : result;
        this.specific = specific;
    }

    public GLProtoResult getResult() {
        return result;
    }

    public T getSpecific() {
        return specific;
    }

    public boolean isSuccess() {
        return result.isSuccess();
    }

    @Override
    public String toString() {
        return result + " " + specific;
    }
}
