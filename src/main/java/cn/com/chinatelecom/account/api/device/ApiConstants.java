/*
 * TODO
 */
package cn.com.chinatelecom.account.api.device;

public class ApiConstants {
}
