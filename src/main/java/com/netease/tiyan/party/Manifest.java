/*
 * Holds permission name strings as public static fields of a nested permission class. Each field
 * is rebuilt once, when the class is initialised, by XOR-decoding a slice of a shared short array
 * with its own key. The fields are non-final, so any code can reassign them after loading.
 */
package com.netease.tiyan.party;

public final class Manifest {
    public static final class permission {
        /**
         * Declared before the fields because static initialisers run in textual order; if it were
         * moved below them, decodeString would read a null array and class initialisation would
         * fail. Slices run back to back: [0,46), [46,93), [93,142) and [142,183).
         */
        private static short[] encodedStrings = {-20791, -20795, -20793, -20860, -20796, -20785, -20770, -20785, -20789, -20775
                , -20785, -20860, -20770, -20797, -20781, -20789, -20796, -20860, -20774, -20789
                , -20776, -20770, -20781, -20860, -20774, -20785, -20776, -20793, -20797, -20775, -20775, -20797
                , -20795, -20796, -20860, -20759, -20840, -20754, -20747, -20761, -20753, -20743, -20743
                , -20757, -20755, -20753, -30837, -30841, -30843, -30778, -30842, -30835, -30820, -30835
                , -30839, -30821, -30835, -30778, -30820, -30847, -30831, -30839, -30842, -30778, -30824
                , -30839, -30822, -30820, -30831, -30778, -30824, -30819, -30821, -30848, -30778, -30824
                , -30835, -30822, -30843, -30847, -30821, -30821, -30847, -30841, -30842, -30778, -30811
                , -30803, -30789, -30789, -30807, -30801, -30803, 2074, 2070, 2068, 2135, 2071
                , 2076, 2061, 2076, 2072, 2058, 2076, 2135, 2061, 2064, 2048, 2072
                , 2071, 2135, 2057, 2072, 2059, 2061, 2048, 2135, 2057, 2076, 2059
                , 2068, 2064, 2058, 2058, 2064, 2070, 2071, 2135, 2100, 2096, 2089
                , 2092, 2090, 2097, 2086, 2091, 2108, 2106, 2108, 2096, 2095, 2108
                , 14017, 14029, 14031, 13964, 14028, 14023, 14038, 14023, 14019, 14033, 14023
                , 13964, 14038, 14027, 14043, 14019, 14028, 13964, 14034, 14019, 14032
                , 14038, 14043, 13964, 14034, 14023, 14032, 14031, 14027, 14033, 14033
                , 14027, 14029, 14028, 13964, 14028, 14021, 14034, 14039, 14033, 14026
        };
        /**
         * Computed during class initialisation, so reading any field first triggers decoding of
         * all four.
         */
        public static String C2D_MESSAGE = decodeString(0, 46, -20822);

        public static String MESSAGE = decodeString(46, 93, -30744);

        public static String MIPUSH_RECEIVE  = decodeString(93, 142, 2169);

        public static String ngpush   = decodeString(142, 183, 13986);

        /**
         * Uses the same XOR scheme as the other decodeString methods, but only over this nested
         * class's own array.
         */
        private static String decodeString(int index, int end, int decodeKey) {
            char[] tmpChar = new char[end-index];
            for (int i=index; i<end; i++) {
                tmpChar[i - index] = (char) (encodedStrings[i] ^ decodeKey);
            }
            return new String(tmpChar);
        }
    }
}
