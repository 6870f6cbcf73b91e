/*
 * Real-name verification: Data is what the identity page collected for it, the name and the ID
 * card number, handed on with the submit.
 */
package com.netease.mpay.task;

public class RealNameTask {
    public static class Data {
        public final String realName;
        public final String idCard;

        public Data(String realName, String idCard) {
            this.realName = realName;
            this.idCard = idCard;
        }
    }
}
