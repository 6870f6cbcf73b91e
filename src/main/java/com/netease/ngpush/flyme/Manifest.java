/*
 * Supplies two permission name strings through the nested permission class. Each is decoded once
 * in the static initializer from a slice of a shared short table by XOR with a fixed key, so both
 * are set when the class is first used.
 */
package com.netease.ngpush.flyme;

public final class Manifest {
    public static final class permission {
        /**
         * The field is not final, so it is not a compile-time constant and readers get the value
         * assigned during class initialization.
         */
        public static String C2D_MESSAGE;
        public static String MESSAGE;

        private static short[] encryptedShorts = {-31114, -31110, -31112, -31173, -31109, -31120, -31135, -31120, -31116, -31130, -31120, -31173, -31109, -31118, -31131, -31136, -31130, -31107, -31173, -31117, -31111, -31124, -31112, -31120, -31173, -31131, -31120, -31129, -31112, -31108, -31130, -31130, -31108, -31110, -31109, -31173, -31146, -31193, -31151, -31158, -31144, -31152, -31162, -31162, -31148, -31150, -31152, -22476, -22472, -22470, -22407, -22471, -22478, -22493, -22478, -22474, -22492, -22478, -22407, -22471, -22480, -22489, -22494, -22492, -22465, -22407, -22479, -22469, -22482, -22470, -22478, -22407, -22489, -22494, -22492, -22465, -22407, -22489, -22478, -22491, -22470, -22466, -22492, -22492, -22466, -22472, -22471, -22407, -22502, -22510, -22524, -22524, -22506, -22512, -22510};

        static {
            // Uses the 47-char slice from 0 to 46; MESSAGE takes the next 48 entries.
            C2D_MESSAGE = decryptString(0, 47, -31211);
            MESSAGE = decryptString(47, 95, -22441);
        }
        
        private static String decryptString(int start, int end, int key) {
            char[] buffer = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                // Entries and keys are both negative, so sign extension sets the upper 16 bits of
                // both operands and the XOR clears them, while the char cast keeps the low 16.
                buffer[i] = (char) (encryptedShorts[start + i] ^ key);
            }
            return new String(buffer);
        }
    }
}
