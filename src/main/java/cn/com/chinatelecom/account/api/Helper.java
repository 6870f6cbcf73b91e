/*
 * TODO
 */
package cn.com.chinatelecom.account.api;

public class Helper {
}
