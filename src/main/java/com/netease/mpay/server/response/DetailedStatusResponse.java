/* GEN
 * DetailedStatusResponse
 */
package com.netease.mpay.server.response;

public class DetailedStatusResponse {
}
