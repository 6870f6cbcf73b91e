/* GEN
 * IconResponse
 */
package com.netease.mpay.server.response;

public class IconResponse {
}
