/*
 * Holds the outcome of one request that can be filled from two paths: a result code, or a
 * confirmation with a message. resultCode -1 means empty and 1002 means a confirmation-style
 * result is held. A code that is not 1002 is final and later input of either kind cannot replace
 * it. Every read and write happens under the RequestState.class monitor, which all instances
 * share. Accepts are refused while locked is true. It starts true and nothing here clears it, so
 * the owner must unlock before tryAccept* can succeed.
 */
package com.netease.ntunisdk.aas;

import com.netease.ntunisdk.aas.wigdet.AasLogger;

class RequestState {
    // 加密存储的字符串
    private static short[] encoded = {8262, 8269, 8279, 8262, 8273, 8195, 8256, 8271, 8262, 8258, 8273, 8195, 8266,
            8269, 8195, 8302, 8262, 8279, 8267, 8268, 8263, 8288, 8258, 8256, 8267, 8262, 4335, 4324, 4350, 4335, 4344,
            4266, 4328, 4326, 4325, 4329, 4321, 4302, 4323, 4331, 4326, 4325, 4333, 4266, 4323, 4324, 4266, 4295, 4335,
            4350, 4322, 4325, 4334, 4297, 4331, 4329, 4322, 4335, 4266, 990, 981, 975, 990, 969, 923, 985, 983, 980,
            984, 976, 1023, 978, 986, 983, 980, 988, 923, 986, 981, 991, 923, 984, 986, 984, 979, 990, 923, 975, 979,
            990, 923, 991, 978, 986, 983, 980, 988, 4694, 4701, 4679, 4694, 4673, 4627, 4689, 4703, 4700, 4688, 4696,
            4727, 4698, 4690, 4703, 4700, 4692, 4639, 4627, 4695, 4700, 4627, 4689, 4703, 4700, 4688, 4696, 5765, 5774,
            5780, 5765, 5778, 5824, 5762, 5772, 5775, 5763, 5771, 5810, 5765, 5761, 5772, 5774, 5761, 5773, 5765, 5824,
            5769, 5774, 5824, 5805, 5765, 5780, 5768, 5775, 5764, 5795, 5761, 5763, 5768, 5765, 2667, 2656, 2682, 2667,
            2684, 2606, 2668, 2658, 2657, 2669, 2661, 2652, 2667, 2671, 2658, 2656, 2671, 2659, 2667, 2606, 2671, 2656,
            2666, 2606, 2669, 2671, 2669, 2662, 2667, 2606, 2682, 2662, 2667, 2606, 2684, 2667, 2671, 2658, 2656, 2671,
            2659, 2667, 665, 658, 648, 665, 654, 732, 670, 656, 659, 671, 663, 686, 665, 669, 656, 658, 669, 657, 665,
            720, 732, 664, 659, 732, 670, 656, 659, 671, 663, 4440, 4435, 4425, 4440, 4431, 4381, 4446, 4433, 4440,
            4444, 4431, 4463, 4440, 4444, 4433, 4435, 4444, 4432, 4440, 4381, 4436, 4435, 4381, 4464, 4440, 4425, 4437,
            4434, 4441, 4478, 4444, 4446, 4437, 4440};

    /**
     * -1 means no result; 1002 is written only by tryAcceptResult and may still be overridden.
     */
    int resultCode = -1;

    boolean confirmed;
    String message;
    /**
     * Untouched by reset and revokeResult, so clearing a result never reopens or closes the gate.
     */
    boolean locked = true;

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    public final void reset() {
        AasLogger.debug(decode(0, 26, 8227));
        synchronized (RequestState.class) {
            resultCode = -1;
            confirmed = false;
            message = null;
        }
    }

    /**
     * Returns false only when locked. Otherwise it returns true even if the code is ignored.
     * Example: 1002 held, code 5 arrives, and 5 is stored. Then code 7 arrives, 5 is kept, and the
     * result is still true.
     */
    final boolean tryAcceptCode(final int code) {
        AasLogger.debug(decode(26, 59, 4234) + code);
        synchronized (RequestState.class) {
            if (locked) {
                return false;
            }

            if (resultCode == -1 || resultCode == 1002) {
                AasLogger.debug(decode(59, 97, 955));
                resultCode = code;
            }
        }
        AasLogger.debug(decode(97, 124, 4659));
        return true;
    }

    /**
     * The parameter shadows the field, hence this.confirmed. Example: (false,"a") stores
     * 1002/false. (true,"b") replaces it because the held one was unconfirmed. (false,"c") is
     * ignored because the held one is confirmed. A held non-1002 code blocks all of these.
     */
    final boolean tryAcceptResult(boolean confirmed, String message) {
        AasLogger.debug(decode(124, 158, 5856));
        synchronized (RequestState.class) {
            if (locked) {
                return false;
            }
            if (resultCode == -1 || 1002 == resultCode && !this.confirmed) {
                AasLogger.debug(decode(158, 200, 2574));
                resultCode = 1002;
                this.confirmed = confirmed;
                this.message = message;
            }
        }
        AasLogger.debug(decode(200, 229, 764));
        return true;
    }

    /**
     * Undoes only a 1002 result and ignores locked; a code from tryAcceptCode survives this call.
     */
    public final void revokeResult() {
        AasLogger.debug(decode(229, 263, 4413));
        synchronized (RequestState.class) {
            if (resultCode == 1002) {
                resultCode = -1;
                confirmed = false;
                message = null;
            }
        }
    }
}
