/*
 * What a wallet scheme carries after its prefix: a JSON object that SchemeParser maps onto this
 * class through SdkGson. No field of it is read yet.
 */
package com.netease.epay.sdk.scheme;

public class SchemeInfo {
}
