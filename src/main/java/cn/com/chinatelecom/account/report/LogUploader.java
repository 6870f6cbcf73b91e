/*
 * TODO
 */
package cn.com.chinatelecom.account.report;

public class LogUploader {
}
