/*
 * TODO
 */
package com.netease.pharos.config;

public class CheckResult {
}
