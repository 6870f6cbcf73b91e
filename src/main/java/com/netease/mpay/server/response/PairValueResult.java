/* GEN
 * PairValueResult
 */
package com.netease.mpay.server.response;

public class PairValueResult {
}
