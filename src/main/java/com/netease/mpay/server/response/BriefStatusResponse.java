/* GEN
 * BriefStatusResponse
 */
package com.netease.mpay.server.response;

public class BriefStatusResponse {
}
