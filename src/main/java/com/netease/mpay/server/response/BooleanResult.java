/* GEN
 * BooleanResult
 */
package com.netease.mpay.server.response;

public class BooleanResult {
}
