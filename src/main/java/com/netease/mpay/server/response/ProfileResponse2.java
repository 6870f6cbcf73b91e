/* GEN
 * ProfileResponse2
 */
package com.netease.mpay.server.response;

import java.util.ArrayList;

public class ProfileResponse2 {
    public String title;
    public boolean passed;
    public String resultMessage;
    public String description;
    public ArrayList entries;
    public boolean items;
    public String name;
    public String phone;
}
