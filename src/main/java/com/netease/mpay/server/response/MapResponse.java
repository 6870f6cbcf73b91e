/* GEN
 * MapResponse
 */
package com.netease.mpay.server.response;

public class MapResponse {
}
