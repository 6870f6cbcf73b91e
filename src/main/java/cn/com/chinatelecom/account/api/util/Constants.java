/*
 * TODO
 */
package cn.com.chinatelecom.account.api.util;

public class Constants {
}
