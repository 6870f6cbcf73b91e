/* GEN
 * ChannelConfig
 */
package com.netease.mpay.server.response;

public class ChannelConfig {
}
