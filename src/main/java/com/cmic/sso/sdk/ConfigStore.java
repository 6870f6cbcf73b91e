/*
 * TODO
 */
package com.cmic.sso.sdk;

public class ConfigStore {
}
