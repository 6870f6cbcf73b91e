/*
 * A mutable set of public fields describing a playback session; numeric ids default to zero and
 * most strings to null.
 */
package tv.danmaku.ijk.media.player;

public class PlayerConfig {
    public String src;
    public String videoUrl;
    public String identity;
    public String sid;
    public int eid = 0;
    public long uid = 0;
    /**
     * Both ids start from the whole two-entry table XOR-ed with 62. Instance initializers run
     * after static ones, so the table below is already filled.
     */
    public String client_no = decode(0, 2, 62);
    public String unisdkDeviceId = decode(0, 2, 62);
    public int ccid = 0;
    public String urs;
    public int anchorCCid = 0;
    public int templateType = 0;
    public int roomId = 0;
    public int subId = 0;
    public int context =0;
    public int gametype =0;
    public String cdn;
    public int panorama = 0;
    public String version;

    public String strLogExtraInfo;

    public String strGameUid;

    private static short[] encodedChars = new short[]{
            19, 12
    };

    private static String decode(int start, int end, int key) {
        char[] res = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            res[i] = (char) (encodedChars[start+i] ^ key);
        }

        return new String(res);
    }
}
