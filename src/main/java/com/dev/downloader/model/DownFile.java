/*
 * Models one downloadable file, or one byte range of it, that belongs to a shared BaseModel: it
 * resolves the remote URL and local path, keeps a temporary file beside the target, and decides
 * whether an existing file can be reused. Instances come from a rule string array, from a JSON
 * object, or from a list file, and split() cuts one instance into ranged pieces through the same
 * array factory. Download code is expected to call check() first, then dlFinished(), onDlStart()
 * and onDlFinish() in order. The ogDownloaded state is cached until resetDlState() clears it.
 * Literal text is rebuilt at run time from a table by decodeString().
 */
package com.dev.downloader.model;

import android.net.Uri;
import android.text.TextUtils;

import com.dev.downloader.constant.DownloadType;
import com.dev.downloader.io.DigestIo;
import com.dev.downloader.io.ParamFileIo;
import com.dev.downloader.utils.DownloadTypeUtil;
import com.dev.downloader.utils.LogUtil;
import com.dev.downloader.utils.Untitles;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;


public class DownFile implements Cloneable {
    /**
     * Cache for simpleHashCode(); zero means not yet computed, so a real hash of zero is
     * recomputed on every call.
     */
    public int cachedHashCode;
    public String cachedLocalDlHash;
    /**
     * Last non-zero length seen by tryDeleteTmp(), kept so the size of a deleted temporary file is
     * still known.
     */
    public long cachedTmpLength;
    public String cachedLocalOgHash;
    private static final String TAG = DownFile.class.getSimpleName();
    public String targeturl;
    public String filepath;
    /**
     * first and last mark a byte range; -1 for both means the whole file.
     */
    public long first;
    public long last;
    private long size;
    public String hash;
    public BaseModel base;
    public String filepathOrigin;
    public String tmpfilepath;
    /**
     * Set only by the JSON factory; the rule-array factory leaves it at zero.
     */
    public long woffset;
    private int ogDownloaded = 0; //0-未比对，1-文件ok，2-需要下载
    public String lastHost;
    public String subType;
    //镜像
    private short mirrorIndex = (short) -1;//当前下载的镜像(来源列表), -1应为默认值
    public MirrorBit mirrorBit = null;//已经使用了的镜像位图

    private int simpleHashCode = 0;
    public List<DownFile> originals = null;
    private DigestIo digest; //摘要

    public DownFile(BaseModel base) {
        this.base = base;
    }

    /**
     * rule holds, in order: URL, first, last, size, hash and path. Long.parseLong throws on a
     * non-numeric entry, and a shorter array throws on indexing.
     */
    public static DownFile newInstance(BaseModel basemodel, String[] rule) {
        DownFile downfile = new DownFile(basemodel);

        // A URL that does not already contain the root URI is treated as relative and appended to
        // it.
        if (basemodel.rooturi != null && !rule[0].contains(basemodel.rooturi.toString()))
            downfile.targeturl = Uri.withAppendedPath(basemodel.rooturi, rule[0]).toString();
        else downfile.targeturl = rule[0];
        downfile.targeturl = Untitles.getEncodedUrl(downfile.targeturl);

        downfile.first = Long.parseLong(rule[1]);
        downfile.last = Long.parseLong(rule[2]);
        downfile.size = Long.parseLong(rule[3]);
        // Example: "0","0","0" gives first = last = -1 and size 0, a whole-file entry of unknown
        // size. All-negative input only zeroes size, so the second test cannot also match.
        if (0 > downfile.first && 0 > downfile.last && 0 > downfile.size)
            downfile.size = 0;
        if (0 == downfile.first && 0 == downfile.last && 0 == downfile.size) {
            downfile.first = -1;
            downfile.last = -1;
        }
        downfile.hash = rule[4];
        downfile.filepathOrigin = rule[5];

        File file;
        // The test is a substring match on rootpath, not a prefix match: any path containing it is
        // taken as absolute.
        if (!downfile.filepathOrigin.contains(basemodel.rootpath)) file = new File(basemodel.rootpath, downfile.filepathOrigin); //相对安装目录路径
        else file = new File(downfile.filepathOrigin); //绝对路径
        downfile.filepath = file.getPath();
        // simpleHash() reads filepath, targeturl, size, first and last, so all of them must be
        // assigned before the temporary name is built; it is computed once and not updated
        // afterwards.
        downfile.tmpfilepath = new File(file.getParentFile(), downfile.tmpFileName()).getPath();

        downfile.subType = DownloadTypeUtil.parseType(downfile.targeturl);
        // Mutates the shared BaseModel: the first file whose type is not Other fixes base.type for
        // the whole batch.
        if (TextUtils.isEmpty(basemodel.type) && !DownloadType.Other.value.equalsIgnoreCase(downfile.subType)) {
            basemodel.type = downfile.subType;
        }
        return downfile;
    }

    /**
     * 构造DownFile
     */
    public static DownFile newInstance(BaseModel base, JSONObject json) {
        DownFile downfile = new DownFile(base);

        // Same resolution as the array factory, but fields come from JSON keys; missing keys yield
        // defaults instead of exceptions.
        if (base.rooturi != null && !json.optString(decodeString(0, 9, 3080)).contains(base.rooturi.toString()))
            downfile.targeturl = Uri.withAppendedPath(base.rooturi, json.optString(decodeString(0, 9, 3080))).toString();
        else downfile.targeturl = json.optString(decodeString(0, 9, 3080));
        downfile.targeturl = Untitles.getEncodedUrl(downfile.targeturl);
        downfile.filepath = json.optString(decodeString(9, 17, 2872));
        String defvl = decodeString(17, 19, 2329);

        // Every numeric field falls back to the same default string when its key is absent.
        downfile.size = Untitles.get(json.optString(decodeString(19, 23, 5984), defvl));
        downfile.first = Untitles.get(json.optString(decodeString(23, 28, 8025), defvl));
        downfile.last = Untitles.get(json.optString(decodeString(28, 32, 1471), defvl));
        downfile.woffset = Untitles.get(json.optString(decodeString(32, 39, 3445), defvl));
        String dft = "";
        downfile.hash = json.optString(decodeString(39, 42, 5051), dft);
        // Two keys can carry the hash; the second wins when present, otherwise the value from the
        // first key is kept.
        downfile.hash = json.optString(decodeString(42, 46, 9761), downfile.hash);
        downfile.filepathOrigin = downfile.filepath; //用原始路径计算实际路径

        File file;
        if (!downfile.filepathOrigin.contains(base.rootpath))
            file = new File(base.rootpath, downfile.filepathOrigin); //相对安装目录路径
        else
            file = new File(downfile.filepathOrigin); //绝对路径
        downfile.filepath = file.getPath();
        downfile.tmpfilepath = new File(file.getParentFile(), downfile.tmpFileName()).getPath();

        downfile.subType = DownloadTypeUtil.parseType(downfile.targeturl);
        if (TextUtils.isEmpty(base.type) && !DownloadType.Other.value.equalsIgnoreCase(downfile.subType)) {
            base.type = downfile.subType;
        }
        return downfile;
    }

    /**
     * 构造多个DownFile
     */
    public static List<DownFile> newInstances(BaseModel base, JSONObject json) {
        List<DownFile> files = new LinkedList<>();
        // Always returns a list, possibly empty, never null. Entries that are not JSON objects are
        // skipped silently.
        JSONArray dwnfs = json.optJSONArray(decodeString(46, 54, 28178));
        if (null != dwnfs && 0 < dwnfs.length())
            for (int i = 0; i != dwnfs.length(); i++) {
                JSONObject dwnfobj = dwnfs.optJSONObject(i);
                if (null == dwnfobj)
                    continue;
                files.add(DownFile.newInstance(base, dwnfobj));
            }
        // After the JSON entries, a non-empty list file named by base.dltFilelist is handed the
        // same list through ParamFileIo.
        if (!TextUtils.isEmpty(base.dltFilelist)) { //参数形式
            File list = new File(base.dltFilelist);
            if (list.exists() && list.isFile() && 0 < list.length()) {
                ParamFileIo fl = new ParamFileIo();
                fl.read(base, list, files);
            }
        }
        return files;
    }

    /**
     * Each output char is the table entry at start + i XORed with mask, over the half-open range
     * from start to end.
     */
    static private String decodeString(int start, int end, int mask) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ mask);
        }
        return new String(chars);
    }

    private static short[] encodedStrings = {
            3196, 3177, 3194, 3183, 3181, 3196, 3197, 3194, 3172, 2910, 2897, 2900, 2909, 2888, 2905, 2892, 2896, 2356, 2344, 5907, 5897, 5914,
            5893, 7999, 7984, 7979, 7978, 7981, 1491, 1502, 1484, 1483, 3330, 3354, 3347, 3347, 3334, 3344, 3329, 5078, 5087, 5006, 9801,
            9792, 9810, 9801, 28278, 28285, 28261, 28284, 28276, 28283, 28286, 28279, -2304, -2239, -2212, -2228, -2233, -2214, -2304, -2214,
            -2237, -2210, -1938, -1943, -1935, -1946, -1941, -1938, -1949, -2009, -1929, -1946, -1931, -1946, -1942, -2009, -1956, -1951,
            -1938, -1931, -1932, -1933, -1958, -2005, -2009, -1956, -1951, -1938, -1931, -1932, -1933, -1958, -2009, -1942, -1934, -1932,
            -1933, -2009, -1947, -1950, -2009, -1932, -1942, -1946, -1941, -1941, -1950, -1931, -2009, -1933, -1937, -1946, -1943, -2009,
            -1956, -1941, -1946, -1932, -1933, -1958, -4990, -4987, -4963, -4982, -4985, -4990, -4977, -4917, -4965, -4982, -4967, -4982,
            -4986, -4917, -4944, -4979, -4990, -4967, -4968, -4961, -4938, -4921, -4917, -4944, -4979, -4990, -4967, -4968, -4961, -4938,
            -4917, -4982, -4987, -4977, -4917, -4944, -4985, -4982, -4968, -4961, -4938, -4917, -4968, -4989, -4988, -4962, -4985, -4977,
            -4917, -4987, -4988, -4961, -4917, -4983, -4978, -4917, -4985, -4978, -4968, -4968, -4917, -4961, -4989, -4982, -4987, -4917,
            -4901, -4917, -4978, -4990, -4961, -4989, -4978, -4967, -16067, -16070, -16094, -16075, -16072, -16067, -16080, -16012, -16092,
            -16075, -16090, -16075, -16071, -16012, -16113, -16072, -16075, -16089, -16096, -16119, -16008, -16012, -16113, -16078, -16067,
            -16090, -16089, -16096, -16007, -16072, -16075, -16089, -16096, -16119, -16012, -16071, -16069, -16080, -16079, -16012, -16089,
            -16068, -16069, -16095, -16072, -16080, -16012, -16070, -16069, -16096, -16012, -16093, -16069, -16090, -16065, -16012, -16093,
            -16067, -16096, -16068, -16012, -16113, -16089, -16067, -16082, -16079, -16119, -15430, -15427, -15451, -15438, -15425, -15430,
            -15433, -15373, -15453, -15438, -15455, -15438, -15426, -15373, -15480, -15449, -15438, -15455, -15436, -15434, -15449, -15450,
            -15455, -15425, -15474, -15383, -15373, -3443, -3392, -3368, -3362, -3367, -3443, -3377, -3384, -3443, -3380, -3443, -3365,
            -3380, -3391, -3388, -3383, -3443, -3368, -3361, -3391, -3012, -3040, -3040, -3036, -2962, -5703, -5698, -5722, -5711, -5700,
            -5703, -5708, -5648, -5728, -5711, -5726, -5711, -5699, -5648, -5749, -5724, -5711, -5726, -5705, -5707, -5724, -5723, -5726,
            -5700, -5747, -5654, -5648, -5700, -5703, -5725, -5724, -5633, -5728, -5711, -5724, -5709, -5704, -5648, -5699, -5697, -5708,
            -5707, -5648, -5708, -5697, -5648, -5698, -5697, -5724, -5648, -5725, -5723, -5728, -5728, -5697, -5726, -5724, -5648, -5704,
            -5724, -5724, -5728, -5636, -5648, -5704, -5724, -5724, -5728, -5725, -5648, -5703, -5725, -5648, -5726, -5707, -5727, -5723,
            -5703, -5726, -5707, -5708, -7683, -7711, -7711, -7707, -5591, -5586, -5578, -5599, -5588, -5591, -5596, -5536, -5584, -5599,
            -5582, -5599, -5587, -5536, -5605, -5580, -5599, -5582, -5593, -5595, -5580, -5579, -5582, -5588, -5603, -5510, -5536, -5579,
            -5582, -5588, -5536, -5592, -5580, -5580, -5584, -5581, -5536, -5591, -5581, -5536, -5582, -5595, -5583, -5579, -5591, -5582,
            -5595, -5596, -5701, -5700, -5724, -5709, -5698, -5701, -5706, -5646, -5726, -5709, -5728, -5709, -5697, -5646, -5751, -5708,
            -5701, -5698, -5705, -5726, -5709, -5722, -5702, -5745, -5656, -5646, -5708, -5701, -5698, -5705, -5726, -5709, -5722, -5702,
            -2973, -2972, -2948, -2965, -2970, -2973, -2962, -3030, -2950, -2965, -2952, -2965, -2969, -3030, -2991, -2964, -2973, -2952,
            -2951, -2946, -3035, -2970, -2965, -2951, -2946, -2985, -3034, -3030, -2970, -2973, -2951, -2946, -3030, -2969, -2971, -2962,
            -2961, -3030, -2972, -2971, -2946, -3030, -2951, -2945, -2950, -2950, -2971, -2952, -2946, -3030, -2991, -2964, -2973, -2952,
            -2951, -2946, -3035, -2970, -2965, -2951, -2946, -2985, -3030, -2969, -2971, -2962, -2961, -15107, -2236, -2247, -2188, -2184,
            -2208, -2247, -2181, -2180, -2247, -2187, -2192, -2198, -2195, -2247, -2195, -2208, -2199, -2180, -2247, -2196, -2197, -2187,
            -2251, -2247, -2181, -2196, -2195, -2247, -2177, -2192, -2197, -2198, -2195, -2250, -2187, -2184, -2198, -2195, -2247, -2198,
            -2180, -2195, -4043, -4055, -4064, -4060, -4042, -4064, -3995, -4042, -4051, -4054, -4041, -4047, -4064, -4053, -3995, -4047,
            -4051, -4064, -3995, -4061, -4052, -4055, -4064, -3995, -4053, -4060, -4056, -4064, -3991, -3995, -4052, -4047, -4042, -3995,
            -4055, -4064, -4053, -4062, -4047, -4051, -3998, -4042, -3995, -4057, -4064, -4064, -4053, -3995, -4047, -4054, -4054, -3995,
            -4055, -4054, -4053, -4062, -3969, -3995, -4916, -4906, 9384, 9353, 9362, 9387, 9378, 9427, -31067, -31100, -31073, -31066,
            -31057, -31010, 15984, 14323, 14222, 14287, 14274, 14300, 14283, 14287, 14282, 14295, 14222, 14283, 14294, 14279, 14301, 14298,
            15171, 15170, 15117, 15199, 15176, 15171, 15180, 15168, 15176, 15117, 15172, 15171, 15117, 15199, 15180, 15168, 15168, 15170,
            15177, 15176, 23425, 23424, 23503, 23426, 23428, 23435, 23430, 23453, 23503, 23430, 23425, 23503, 23453, 23438, 23426, 23426,
            23424, 23435, 23434, 9500, 3668, 3656, 15178, 15211, 15216, 15177, 15168, 15153, 16089, 16024, 16005, 16021, 16030, 16003,
            16089, 16003, 16026, 16007, 7764, 3238, 3320, 3303, 3298, 3304, 3310, 3238, 21728, 21711, 21722, 21705, 21724, 21726, 21711,
            21710, 21705, 21719, 21638, 21660, 20030, 20018, 20084, 20091, 20094, 20087, 20066, 20083, 20070, 20090, 20015, 20021, 17197,
            17185, 17266, 17256, 17275, 17252, 17212, 20925, 20913, 20983, 20984, 20963, 20962, 20965, 20908, 23341, 23329, 23405, 23392,
            23410, 23413, 23356, 22693, 22697, 22753, 22760, 22778, 22753, 22708, 22702, 17044, 17048, 17109, 17105, 17098, 17098, 17111,
            17098, 17137, 17110, 17116, 17117, 17088, 17029, 25757, 25756, 25749, 25817, 25741, 25748, 25737, 25817, 25759, 25744, 25749,
            25756, 25795, 26868
    };

    /**
     * 拆分DownFile
     */
    public DownFile[] split(int cnt, long offer) {
        // Cuts this file into cnt consecutive ranges covering offer bytes split evenly; the first
        // piece takes the remainder. Every piece shares this.base.
        DownFile[] files = new DownFile[cnt];

        long total = size();
        long szfvg = offer / cnt;

        long stl = Math.max(0, first); //起点
        // Example: size 1000 with no range, offer 1000, cnt 3: szfvg 333, stl 0, sts 1000 - 666 =
        // 334, giving pieces 0-334, 334-667 and 667-1000.
        long sts = total - szfvg * (cnt - 1) + stl; //第一个区块的终点

        String sizeArg = decodeString(720, 722, 3705);
        String hashArg = decodeString(722, 728, 15108);
        // The first piece writes to this file's temporary path; because it contains the root path,
        // newInstance keeps it as absolute.
        files[0] = DownFile.newInstance(this.base, //区块可以共享同一个base
                new String[]{targeturl, stl + "", sts + "", sizeArg, hashArg, this.tmpfilepath});

        String suffix = decodeString(728, 738, 16119);
        String sep = decodeString(738, 739, 7801);
        String infix = decodeString(739, 746, 3211);
        int i = 1;
        // Middle pieces each take exactly szfvg bytes; their paths embed the start and end offsets
        // so each piece has its own file.
        for (; i < files.length - 1; i++) {
            long st = sts;
            long ed = sts + szfvg;
            files[i] = DownFile.newInstance(this.base,
                    new String[]{targeturl, st + "", ed + "", sizeArg, hashArg, this.filepath + infix + st + sep + ed + suffix});
            sts = ed;
        }

        //最后一个区块到文件末尾
        if (1 < files.length)
            files[files.length - 1] = DownFile.newInstance(this.base,
                    new String[]{targeturl, sts + "", (stl + total) + "", sizeArg, hashArg, this.filepath + infix + sts + sep + (stl + total) + suffix});

        // Pieces start on the parent's current mirror by direct assignment, without recording it
        // in a bitmap.
        for (DownFile file : files)
            file.mirrorIndex = this.mirrorIndex;

        return files;
    }

    /**
     * 检查参数是否合法
     *
     * @return 错误信息, 空值表示正常
     */
    public String check() {
        // Checks run in sequence and each failure replaces msg, so only the last failing check's
        // message is returned.
        String msg = "";
        //first > last
        if (this.first > this.last)
            msg = decodeString(64, 122, -2041);
        //last > 0 && first < 0
        if (this.last > 0 && this.first < 0)
            msg = decodeString(122, 196, -4885);
        //last > 0 && size > 0
        if (this.last > 0 && this.size > 0) {
            // Side effect: a file that has both a range and a size is changed to range-only by
            // setting size to -1.
            LogUtil.i(TAG, decodeString(196, 263, -16044));
            size = -1;
        }
        //targeturl is invalid
        if (TextUtils.isEmpty(this.targeturl) || !Untitles.isHttpsUrl(this.targeturl))
            msg = decodeString(263, 290, -15405) + this.targeturl + decodeString(290, 310, -3411);
        if (!this.isOtherType() && this.targeturl.startsWith(decodeString(310, 315, -2988)))
            msg = decodeString(315, 396, -5680);
        if (!this.targeturl.startsWith(decodeString(396, 400, -7787)))
            msg = decodeString(400, 448, -5568);
        //filepath is empty
        if (TextUtils.isEmpty(this.filepath) && !this.base.rammode)
            msg = decodeString(448, 482, -5678);
        //filepath must stay inside rootpath
        if (!this.base.rammode && !TextUtils.isEmpty(this.filepath)
                && (!isUnderRoot(this.base.rootpath, this.filepath) || !isUnderRoot(this.base.rootpath, this.tmpfilepath)))
            msg = "filepath is outside rootpath: " + this.filepath;
        // A list or update file may not be downloaded as a byte range.
        if (this.isListType() && this.isFirstLastType())
            msg = decodeString(482, 549, -3062);
        if (this.isFirstLastType() && TextUtils.equals(subType, DownloadType.Update.value))
            msg = decodeString(549, 550, -15194) + targeturl + decodeString(550, 592, -2279);
        //tmpfile name too long
        if (new File(this.tmpfilepath).getName().length() > 200 || new File(this.filepath).getName().length() > 200) {
            msg = decodeString(592, 650, -4027) + this.filepath;
        }
        // Any error is suffixed with toString() and logged before returning; an empty string means
        // valid.
        if (!TextUtils.isEmpty(msg)) {
            msg += decodeString(650, 652, -4874) + this;
            LogUtil.e(TAG, msg);
        }
        return msg;
    }

    public long size() {
        // Example: first 100, last 300 gives 200; with no range (-1, -1) the stored size is
        // returned.
        if (this.last > this.first) return this.last - this.first;
        return this.size;
    }

    /**
     * An empty root accepts every path; an empty path or an I/O error while resolving is rejected.
     */
    private static boolean isUnderRoot(String root, String path) {
        if (TextUtils.isEmpty(root))
            return true;
        if (TextUtils.isEmpty(path))
            return false;
        try {
            // Canonical paths resolve ".." and links, so a relative path cannot leave the root by
            // walking upwards.
            String rootCanonical = new File(root).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The trailing separator stops a sibling like /root2 from passing as being under
            // /root.
            String prefix = rootCanonical.endsWith(File.separator) ? rootCanonical : rootCanonical + File.separator;
            return target.equals(rootCanonical) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 设置尺寸, 区间类型的文件不支持设置尺寸
     */
    public void setSize(long value) {
        // Only the field changes; tmpfilepath, derived from size at construction, is not
        // recomputed.
        this.size = value;
    }

    public short getMirrorIndex() {
        return mirrorIndex;
    }

    public void setMirrorIndex(short index) {
        // Repeating the same index leaves the bitmap untouched. A negative index clears the
        // current mirror without marking anything used.
        if (index == this.mirrorIndex) return;

        mirrorIndex = index;
        if (null == mirrorBit)
            mirrorBit = new MirrorBit();

        if (0 <= mirrorIndex) mirrorBit.set(mirrorIndex);
    }

    /**
     * 是否属于区间下载模式
     */
    public boolean isFirstLastType() {
        // True only when no positive size is set and last lies past first, as after check() drops
        // the size.
        return 0 >= this.size && this.last > this.first;
    }

    /**
     * 删除临时文件
     */
    public void tryDeleteTmp() {
        File dlparted = new File(tmpfilepath);
        long length = dlparted.length();
        // Only a positive length is cached, so an earlier value survives when the file is already
        // gone.
        if (0 < length)
            cachedTmpLength = length; //缓存临时文件长度
        boolean dlok = dlparted.delete();
        LogUtil.i(TAG, decodeString(814, 827, 25849) + tmpfilepath + decodeString(827, 828, 26830) + dlok);
    }

    /**
     * 是否存有已下载的数据
     */
    public boolean dlParted() {
        // Any non-empty temporary file counts as partial data; a missing path or a directory gives
        // length 0.
        return 0 < tmpFileLength();
    }

    public long tmpFileLength() {
        File tmpfile = new File(tmpfilepath);
        if (tmpfile.exists() && tmpfile.isFile())
            return tmpfile.length();
        return 0;
    }

    public long fmFileLength() {
        File file = new File(filepath);
        if (file.exists() && file.isFile())
            return file.length();
        return 0;
    }

    /**
     * 是否需要更新 (可以删除原有文件, 直接从原始地址下载)
     */
    public boolean isRenew() {
        //updatefile 默认负责更新，不做完整性检查
        if (isListType())
            return true;
        // List and update files are always fetched fresh; otherwise the base's renew or RAM mode
        // decides.
        return this.base.isrenew || this.base.rammode;
    }

    //检查原文件是否可用
    public boolean dlFinished() {
        // Renewed files are never reused, and the state field is not touched in that case.
        if (isRenew())
            return false;

        //原文件未计算，需要进行计算
        if (0 == this.ogDownloaded) {
            File og = new File(filepath);
            if (og.exists()) {
                boolean sized = true;
                long ogdsize = size();
                // Example: size() 500 against a 480-byte file fails; size() 0 skips the size test.
                if (0 < ogdsize && ogdsize != og.length()) //大小未知时不比较大小
                    sized = false;

                boolean hashed = true;
                if (sized && !TextUtils.isEmpty(hash)

                        && !decodeString(652, 658, 9446).equalsIgnoreCase(hash)

                        && !isHashEquals(localOgHash()) //比较原文件的摘要
                        ) //若存在校验和, 校验原文件
                    hashed = false;

                // The result is cached: 1 means reusable, 2 means download. It is not recomputed
                // until resetDlState() or onDlFinish().
                this.ogDownloaded = sized && hashed ? 1 : 2;
            } else {
                this.ogDownloaded = 2;
            }
        }

        return 1 == this.ogDownloaded;
    }

    /**
     * 下载开始的回调
     */
    public void onDlStart() {
        // In RAM mode nothing touches disk; only a log line is written.
        if (!this.base.rammode) {
            File tmpfile = new File(tmpfilepath);
            Untitles.mkdir(tmpfile.getParentFile()); //先创建父目录
            //列表类型文件不做断点续传，删除旧的临时文件
            if (isListType())
                tmpfile.delete();
        } else {
            LogUtil.i(TAG, decodeString(700, 719, 23535));
        }
    }

    /**
     * 下载结束的回调
     */
    public void onDlFinish() {
        if (!this.base.rammode) {
            //重命名文件
            File file = new File(filepath);
            File tmpfile = new File(tmpfilepath);
            if (file.exists() && file.isFile() && 0 < file.length())
                LogUtil.i(TAG, decodeString(664, 665, 15915) + file + decodeString(665, 680, 14254));
            // The finished temporary file replaces the target; an existing non-empty target is
            // only logged before this.
            if (tmpfile.exists() && tmpfile.isFile())
                tmpfile.renameTo(file);
        } else {
            LogUtil.i(TAG, decodeString(680, 700, 15149));
        }
        // Marks the file as present in both modes, so a following dlFinished() returns true
        // without hashing.
        this.ogDownloaded = 1;
    }

    public void onDlError() {
    } //下载出错的回调

    public void resetDlState() {
        // Forces the next dlFinished() to re-examine the file on disk.
        this.ogDownloaded = 0;
    }

    //默认文件名
    private String tmpFileName() {
        return simpleHash() + decodeString(54, 64, -2258);
    }

    //简单摘要，用于临时文件命名
    public String simpleHash() {
        String sep = decodeString(719, 720, 9539);
        // Three parts joined by a separator: the hash of path plus URL, the hash of the size and
        // range text, and the sum of the path and URL lengths, so equal hashes of one part alone
        // still differ.
        return (filepath + sep + targeturl).hashCode()
                + sep
                + (size + sep + first + sep + last).hashCode()
                + sep
                + (filepath.length() + targeturl.length());

    }

    public int simpleHashCode() {
        // Caches only a non-zero value in the public field.
        if (0 == this.cachedHashCode)
            this.cachedHashCode = simpleHash().hashCode();
        return cachedHashCode;
    }

    public boolean isOtherType() {
        // Either the file's own type or the whole base can mark it as Other.
        return DownloadType.Other.value.equalsIgnoreCase(this.subType) || this.base.isOtherType();
    }

    /**
     * 是否为可下载列表类型
     */
    public boolean isListType() {
        // A base of type Other overrides the file's subtype, making this false.
        return !this.base.isOtherType() && (TextUtils.equals(subType, DownloadType.Update.value) || TextUtils.equals(subType, DownloadType.List.value));
    }

    /**
     * 是否为旧版补丁类型
     */
    public boolean isPatchType() {
        return !this.base.isOtherType() && (TextUtils.equals(subType, DownloadType.Gdl.value)
                || TextUtils.equals(subType, DownloadType.Gph.value)
                || TextUtils.equals(subType, DownloadType.Gsf.value)
                || TextUtils.equals(subType, DownloadType.Patch.value));
    }

    @Override
    public String toString() {
        return decodeString(746, 758, 21691) + targeturl + '\'' +
                decodeString(758, 770, 19986) + filepath + '\'' +
                decodeString(770, 777, 17153) + size +
                decodeString(777, 785, 20881) + first +
                decodeString(785, 792, 23297) + last +
                decodeString(792, 800, 22665) + hash + '\'' +
                decodeString(800, 814, 17080) + mirrorIndex +
                ']';
    }

    //未配置hash时视为一致；配置了hash时，目标摘要为空或不同则不一致
    public boolean isHashEquals(String targethash) {
        // With no expected hash, or a hash equal to the decoded marker, any target matches;
        // otherwise a missing target fails and the comparison ignores case.
        if (!TextUtils.isEmpty(hash)
                && !decodeString(658, 664, -30997).equalsIgnoreCase(hash)) //存在校验和
        {
            if (!TextUtils.isEmpty(targethash)) {
                if (!TextUtils.equals(hash.toLowerCase(), targethash.toLowerCase()))
                    return false; //忽略大小写比较
            } else {
                return false;
            }
        }
        return true;
    }

    private boolean isSizeEqual(String format) {
        long ogdsize = size();
        long dlfsize = new File(format).length();
        // An unknown expected size (zero or less) always passes.
        return 0 >= ogdsize || ogdsize == dlfsize;
    }

    public boolean isDlSizeEqual() {
        return isSizeEqual(this.tmpfilepath);
    }

    public String localDlHash() {
        // One DigestIo is created lazily and shared by both digests; the digest is recomputed on
        // each call and stored in the cached field.
        if (null == digest) digest = new DigestIo(this);
        this.cachedLocalDlHash = digest.digestDl();
        return cachedLocalDlHash;
    }

    public String localOgHash() {
        if (null == digest) digest = new DigestIo(this);
        this.cachedLocalOgHash = digest.digestOg();
        return cachedLocalOgHash;
    }

}
