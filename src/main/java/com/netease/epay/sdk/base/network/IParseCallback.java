/*
 * Turns the body of a wallet server reply into a NewBaseResponse whose result is of the given
 * type. HttpClient holds one; SdkInit may swap it.
 */
package com.netease.epay.sdk.base.network;

import java.lang.reflect.Type;

public interface IParseCallback {
    NewBaseResponse parse(String body, Type resultType);
}
