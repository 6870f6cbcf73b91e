/*
 * TODO
 */
package cn.com.chinatelecom.account.api;

public enum ApiEnvironment {
}
