/*
 * TODO
 */
package cn.com.chinatelecom.account.api.codec;

public class Decoder {
}
