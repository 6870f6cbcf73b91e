/*
 * TODO
 */
package com.cmic.sso.sdk.config;

public class SdkConfig {
}
