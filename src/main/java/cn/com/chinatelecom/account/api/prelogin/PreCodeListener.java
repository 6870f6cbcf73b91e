/*
 * TODO
 */
package cn.com.chinatelecom.account.api.prelogin;

public interface PreCodeListener {
}
