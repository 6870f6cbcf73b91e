/* GEN
 * EmailRelatedMobile
 */
package com.netease.mpay.server.response.urslogin;

public class EmailRelatedMobile {
}
