/*
 * TODO
 */
package cn.com.chinatelecom.account.api.network;

public abstract class BaseTask {
}
