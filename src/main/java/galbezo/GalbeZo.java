/*
 * Offers two deliberate crash triggers: one raises a Java RuntimeException on the caller's thread
 * or on a new thread, and the other forwards to the native handler singleton. The exception
 * messages and the thread name are built when needed by XOR-ing slices of a static short table
 * with a key.
 */
package galbezo;

import com.netease.epay.brick.rcollect.jni.NativeHandler;

public final class GalbeZo {
    /**
     * Throws a RuntimeException on purpose.
     * @param reThrow false throws on the calling thread, true throws on a newly started thread
     * @throws RuntimeException when reThrow is false
     */
    public static void testJavaCrash(boolean reThrow) throws RuntimeException {
        // With reThrow false the exception reaches the caller; with true the caller returns
        // normally and the exception is thrown, uncaught, on the new thread.
        if (!reThrow) {
            throw new RuntimeException(decode(19, 38, -19810));
        } else {
            Thread thread = new Thread() {
                // This table is the anonymous thread's own, so the inner decode indexes 0 to 19
                // refer to these 19 entries.
                private static short[] encodedChars = new short[]{
                        -24220, -24203, -24221, -24220, -24272,
                        -24198, -24207, -24218, -24207, -24272,
                        -24203, -24216, -24205, -24203, -24224,
                        -24220, -24199, -24193, -24194
                };

                @Override
                public void run() {
                    throw new RuntimeException(decode(0, 19, -24304));
                }

                private static String decode(int start, int end, int key) {
                    char[] res = new char[end - start];
                    for (int i = 0; i < end - start; i++) {
                        res[i] = (char) (encodedChars[start+i] ^ key);
                    }

                    return new String(res);
                }
            };
            // The name is set before start(), so the thread has it from its first instruction.
            thread.setName(decode(0, 19, -20350));
            thread.start();
        }
    }

    /**
     * Triggers a crash in native code.
     * @param reThrow passed through to the native handler
     */
    public static void testNativeCrash(boolean reThrow) {
        NativeHandler.getInstance().testNativeCrash(reThrow);
    }

    private static short[] encodedChars = new short[]{
            -20240, -20255, -20259, -20234, -20249,
            -20239, -20234, -20259, -20248, -20253,
            -20236, -20253, -20259, -20234, -20246,
            -20240, -20249, -20253, -20250, -19734,
            -19717, -19731, -19734, -19778, -19724,
            -19713, -19736, -19713, -19778, -19717,
            -19738, -19715, -19717, -19730, -19734,
            -19721, -19727, -19728
    };

    /**
     * The result has end - start characters, and end must not exceed the table length. For
     * decode(19, 38, -19810), entries 19 through 37 are each XOR-ed with the key and narrowed to
     * char, giving 19 characters.
     */
    private static String decode(int start, int end, int key) {
        char[] res = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            res[i] = (char) (encodedChars[start+i] ^ key);
        }

        return new String(res);
    }

}
