/*
 * TODO
 */
package com.sdk.base.module.config;

public class BaseConfig {
}
