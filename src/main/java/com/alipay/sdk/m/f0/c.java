/*
 * Local result entity filled by b.a(DataReportResult). It carries the status and code inherited
 * from its superclass, string fields copied from the result map, and three int constants that c()
 * returns to classify the result. Two public static strings are decoded from the table when the
 * class loads.
 */
package com.alipay.sdk.m.f0;

public class c extends a_2 {
    private static short[] $ = new short[]{ 2162, 1586, 8228, 8245, 8245, 8238, 8224, 8252, 8250, 8224, 8247, 8247, 8234, 8247, 6124, 6141, 6141, 6118, 6120, 6132, 6130, 6120, 6143, 6143, 6114, 6143, 3998, 3992, 3982, 3982, 3976, 3998, 3998 };

    public static String o = $(14, 26, 6061);
    public static String p = $(26, 33, 4045);

    public static final int l = 1;
    public static final int m = 2;
    public static final int n = 3;

    public String c;
    public String d;
    public String g;
    public String i;

    public String e;
    public String f;
    public String h;
    public String k = "";
    public String j;

    public String a() {
        // A null f is replaced by a fixed one-character fallback, so callers never receive null.
        return f == null ? "" + $(0, 1, 2114) : f;
    }

    public boolean b() {
        // Calling equals on the constant makes a null e give false instead of throwing.
        return $(1, 2, 1539).equals(e);
    }

    /**
     * resolve the type of the result.
     *
     * @return type, defined as l,m,n.
     */
    public int c() {

        // On success, the helper's verdict on c chooses m or l. On failure, a match of the result
        // code b against a fixed twelve-character code gives n, and anything else, including null,
        // gives m.
        if (a) {
            return com.alipay.sdk.m.util.StringUtil.isBlank(c) ? m : l;
        } else {
            return $(2, 14, 8293).equals(b) ? n : m;
        }
    }

    // XOR-decodes the given range of the table.
    private static String $(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) ($[start + index] ^ key);
        }
        return new String(chars);
    }
}
