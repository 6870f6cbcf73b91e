/*
 * Rates an Android device's performance from its total memory and its highest CPU clock.
 * judgeDeviceLevel calls judgeMemory and judgeCPU, and each turns one raw reading into a bucket
 * from 1 to 4. The raw readings come from ActivityManager, Build fields and system files. Those
 * files are parsed by getCoresFromFileInfo, parseFileForValue and extractValue. Every path,
 * service name and pattern is decoded at runtime from the shared encodedChars table through
 * decodeString.
 */
package com.netease.aoe;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class MachinePerformanceChecker {
    /**
     * Holds every string constant of the class as XOR-encoded chars. Each caller passes a start
     * index, an end index and a key, so resizing or reordering the array would break every
     * decodeString call that follows the change.
     */
    private static short[] encodedChars = {21163, 21161, 21182, 21155, 21180, 21155, 21182, 21171, -15754, -15830, -15840, -15830, -15754, -15811, -15812, -15825, -15824, -15814, -15812, -15830, -15754, -15830, -15840, -15830, -15827, -15812, -15820, -15754, -15814, -15831, -15828, -15754, -15814, -15831, -15828, -2145, -2093, -2112, -2107, -2090, -2110, -2091, -2111, -2145, -2093, -2112, -2107, -2087, -2082, -2090, -2081, -2065, -2083, -2095, -2104, -2065, -2090, -2110, -2091, -2111, -16378, -16295, -16293, -16314, -16310, -16378, -16310, -16295, -16292, -16320, -16313, -16305, -16314, -16125, -16112, -16107, -16064, -16083, -16088, -16102, -17245, -17218, -17208, -17201, -17161, -17202, -17224, -17225, -18495, -18530, -18532, -18559, -18547, -18495, -18547, -18530, -18533, -18553, -18560, -18552, -18559, -19360, -19383, -19366, -19380, -19361, -19383, -19366, -19379, -19326, -19228, -19253, -19309, 13919, 13827, 13833, 13827, 13919, 13844, 13845, 13830, 13849, 13843, 13845, 13827, 13919, 13827, 13833, 13827, 13828, 13845, 13853, 13919, 13843, 13824, 13829, 13919, 13824, 13855, 13827, 13827, 13849, 13842, 13852, 13845, 11770, 11686, 11692, 11686, 11770, 11697, 11696, 11683, 11708, 11702, 11696, 11686, 11770, 11686, 11692, 11686, 11681, 11696, 11704, 11770, 11702, 11685, 11680, 11770, 11685, 11687, 11696, 11686, 11696, 11707, 11681, 15518, 15554, 15560, 15554, 15518, 15573, 15572, 15559, 15576, 15570, 15572, 15554, 15518, 15554, 15560, 15554, 15557, 15572, 15580, 15518, 15570, 15553, 15556, 15518, 16686, 16684, 16699, 16678, 16697, 16678, 16699, 16694, 19013, 18970, 18968, 18949, 18953, 19013, 18951, 18959, 18951, 18947, 18948, 18956, 18949, 22823, 22799, 22791, 22846, 22789, 22814, 22795, 22790, 18950, 18986, 18984, 18979, 18978, 18981, 18990, 18971, 18990, 19001, 18989, 18980, 19001, 18982, 18986, 18981, 18984, 18990, 18952, 18979, 18990, 18984, 18976, 18990, 19001};
    /**
     * Decoded once at class initialisation from slice 229..254. It is public and not final, so
     * other code can reassign it.
     */
    public static String TAG = decodeString(229, 254, 19019);
    public static final int DEVICE_LEVEL_UNKNOWN = -1;
    public static final int DEVICE_LEVEL_LOW = 1;
    public static final int DEVICE_LEVEL_MID = 2;
    public static final int DEVICE_LEVEL_HIGH = 3;
    public static final int DEVICEINFO_UNKNOWN = -1;
    /**
     * Accepts names that start with a decoded three-char prefix and continue only with digits. The
     * bare prefix also passes, because the digit loop never runs. getNumberOfCPUCores counts the
     * directory entries this filter accepts.
     */
    private static final FileFilter CPU_FILTER = new FileFilter() {
        // A table separate from the outer class's one, and only its slice 0..3 is read.
        private static short[] encodedChars = {-26909, -26896, -26891};

        public boolean accept(File pathname) {
            String path = pathname.getName();
            if (path.startsWith(decodeString(0, 3, -27008))) {
                for (int i = 3; i < path.length(); ++i) {
                    if (Character.isDigit(path.charAt(i))) continue;
                    return false;
                }
                return true;
            }
            return false;
        }

        // Decodes a slice of encodedChars by XOR with the key.
        private static String decodeString(int low, int high, int key) {
            char[] result = new char[high - low];
            for (int i = 0; i < high - low; ++i) {
                result[i] = (char) (encodedChars[low + i] ^ key);
            }
            return new String(result);
        }
    };

    public static long getTotalMemory(Context context) {
        // API 16 and newer give the total in bytes directly through MemoryInfo.totalMem.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            ActivityManager am = (ActivityManager) context.getSystemService(decodeString(200, 208, 16719));
            am.getMemoryInfo(info);
            return info.totalMem;
        }
        long total = -1L;
        try {
            // Older releases read a labelled value from a decoded file. The value is taken as
            // kibibytes, so 2,000,000 becomes 2,048,000,000 bytes.
            FileInputStream inputStream = new FileInputStream(decodeString(208, 221, 19050));
            int value;
            try {
                value = MachinePerformanceChecker.parseFileForValue(decodeString(221, 229, 22890), inputStream);
            } catch (Throwable throwable) {
                inputStream.close();
                throw throwable;
            }
            // A parser failure of -1 becomes -1024 here.
            total = value * 1024L;
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return total;
    }

    /**
     * Returns the largest per-core reading, or -1. result is assigned only after the whole body
     * finishes, so an IOException on any core throws away the values already read from earlier
     * cores.
     */
    public static int getCPUMaxFreqKHz() {
        int result = -1;
        try {
            int maxFreq = -1;
            // getNumberOfCPUCores runs again on every iteration and re-reads its sources. A count
            // of -1 skips the loop entirely.
            for (int i = 0; i < MachinePerformanceChecker.getNumberOfCPUCores(); ++i) {
                // The per-core path is two decoded pieces with the core index placed between them.
                String filename = decodeString(8, 35, -15783) + i + decodeString(35, 60, -2128);
                File cpuInfoMaxFreqFile = new File(filename);
                if (!cpuInfoMaxFreqFile.exists() || !cpuInfoMaxFreqFile.canRead()) continue;
                byte[] buffer = new byte[128];
                FileInputStream inputStream = new FileInputStream(cpuInfoMaxFreqFile);
                try {
                    // Makes a single read of at most 128 bytes and parses only the leading run of
                    // digit bytes, so content "1800000\n" gives 1800000.
                    inputStream.read(buffer);
                    int end = 0;
                    while (Character.isDigit(buffer[end]) && end < buffer.length) {
                        ++end;
                    }
                    Integer masFre = Integer.parseInt(new String(buffer, 0, end));
                    if (masFre > maxFreq) {
                        maxFreq = masFre;
                    }
                } catch (NumberFormatException e) {
                } finally {
                    inputStream.close();
                }
            }
            if (maxFreq == -1) {
                FileInputStream inputStream = new FileInputStream(decodeString(60, 73, -16343));
                try {
                    // Reads a labelled value from another decoded file and multiplies it by 1000
                    // so it can be compared with the per-core readings. A parse failure gives
                    // -1000, which is not above -1, so the result stays -1.
                    int freq = MachinePerformanceChecker.parseFileForValue(decodeString(73, 80, -16032), inputStream) * 1000;
                    if (freq > maxFreq) {
                        maxFreq = freq;
                    }
                } finally {
                    inputStream.close();
                }
            }
            result = maxFreq;
        } catch (IOException e) {
        }
        return result;
    }

    /**
     * Tries three sources in order and stops at the first that gives a count. If none does, it
     * returns -1.
     */
    public static int getNumberOfCPUCores() {
        // API level 10 and older always report a single core.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            return 1;
        }
        int cores = -1;
        try {
            cores = MachinePerformanceChecker.getCoresFromFileInfo(decodeString(113, 145, 13936));
            if (cores == -1) {
                cores = MachinePerformanceChecker.getCoresFromFileInfo(decodeString(145, 176, 11733));
            }
            if (cores == -1) {
                File dir = new File(decodeString(176, 200, 15537));
                File[] files = dir.listFiles(CPU_FILTER);
                // listFiles returns null when the directory cannot be listed. The
                // NullPointerException from .length is then caught, and cores stays -1.
                cores = files.length;
            }
        } catch (SecurityException e) {
        } catch (NullPointerException e2) {
        }
        return cores;
    }

    /**
     * Reads only the first line. A missing or unreadable file gives -1. An empty file yields a
     * null line, which getCoresFromFileString also turns into -1.
     */
    private static int getCoresFromFileInfo(String filePath) {
        InputStream stream = null;
        try {
            stream = new FileInputStream(filePath);
            BufferedReader buf = new BufferedReader(new InputStreamReader(stream));
            String fileContents = buf.readLine();
            buf.close();
            int n = MachinePerformanceChecker.getCoresFromFileString(fileContents);
            return n;
        } catch (IOException e) {
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
        }
        return -1;
    }

    /**
     * Accepts only a line matching a decoded pattern. It parses everything after the first two
     * characters and adds one, so a matching line whose tail is "7" gives 8.
     */
    private static int getCoresFromFileString(String line) {
        if (line == null || !line.matches(decodeString(80, 88, -17261))) {
            return -1;
        }
        String cvsParts = line.substring(2);
        return Integer.valueOf(cvsParts) + 1;
    }

    /**
     * Returns the first digit run on the line that starts with textToMatch, or -1. Only the first
     * read of up to 1024 bytes is searched. An empty stream makes read return -1, so the loop
     * never runs.
     */
    private static int parseFileForValue(String textToMatch, FileInputStream stream) {
        byte[] buffer = new byte[1024];
        try {
            int length = stream.read(buffer);
            block4:
            for (int i = 0; i < length; ++i) {
                // Only try to match at the start of the buffer or of a line.
                if (buffer[i] != 10 && i != 0) continue;
                // Steps past the newline so that matching begins at the first byte of the line.
                if (buffer[i] == 10) {
                    ++i;
                }
                int textIndex = i;
                while (textIndex < length) {
                    // Compares bytes with chars directly, so the label must be ASCII. On a
                    // mismatch the outer scan resumes at the next byte.
                    if (buffer[textIndex] != textToMatch.charAt(textIndex - i)) continue block4;
                    if (textIndex - i == textToMatch.length() - 1) {
                        // Passes the index of the label's last byte. With label "X:" and line "X:
                        // 512 kB" the result is 512.
                        return MachinePerformanceChecker.extractValue(buffer, textIndex);
                    }
                    ++textIndex;
                }
            }
        } catch (IOException e) {
        } catch (NumberFormatException e) {
        }
        return -1;
    }

    /**
     * Scans from pIndex up to the next newline or the end of the array and parses the first run of
     * digit bytes. It returns -1 if that line holds no digits. Unread bytes past the read length
     * are zero, so they match neither test.
     */
    private static int extractValue(byte[] pBuffer, int pIndex) {
        while (pIndex < pBuffer.length && pBuffer[pIndex] != 10) {
            if (Character.isDigit(pBuffer[pIndex])) {
                int start = pIndex;
                ++pIndex;
                while (pIndex < pBuffer.length && Character.isDigit(pBuffer[pIndex])) {
                    ++pIndex;
                }
                // This String constructor, called with a high byte of 0, maps each byte to the
                // char with the same value.
                return Integer.parseInt(new String(pBuffer, 0, start, pIndex - start));
            }
            ++pIndex;
        }
        return -1;
    }

    /**
     * Returns the currently available memory in bytes. Unlike getTotalMemory, it has no branch for
     * older releases.
     */
    public static long getAvailMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(decodeString(0, 8, 21194));
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Keeps only the last line of a decoded file. If that line contains a decoded marker, it
     * returns the text after the first match of a decoded separator pattern; the split limit of 2
     * keeps any later separators in the value. Otherwise, or when the file cannot be read, it
     * returns Build.HARDWARE.
     */
    public static String getHardWare() {
        try {
            FileReader fileReader = new FileReader(decodeString(88, 101, -18450));
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            String readString = "";
            String tmpStr;
            while ((tmpStr = bufferedReader.readLine()) != null) {
                readString = tmpStr;
            }
            if (readString.contains(decodeString(101, 109, -19416))) {
                return readString.split(decodeString(109, 113, -19272), 2)[1];
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        return Build.HARDWARE;
    }

    /**
     * Divides bytes by 1,000,000 and buckets the result: up to 2000 gives 1, up to 4000 gives 2,
     * up to 6000 gives 3, and anything above gives 4. 3,800,000,000 bytes gives 3800 and level 2.
     * A total of -1 gives 0 and level 1.
     */
    private static int judgeMemory(Context context) {
        long totalMemory = MachinePerformanceChecker.getTotalMemory(context) / 1000000L;
        if (totalMemory <= 2000L) {
            return 1;
        }
        if (totalMemory <= 4000L) {
            return 2;
        }
        if (totalMemory <= 6000L) {
            return 3;
        }
        if (totalMemory > 6000L) {
            return 4;
        }
        return -1;
    }

    /**
     * Divides the highest clock by 1000 and buckets it: up to 1800 gives 1, up to 2400 gives 2, up
     * to 2800 gives 3, and anything above gives 4. 2,419,200 gives 2419 and level 3. A reading of
     * -1 gives 0 and level 1.
     */
    private static int judgeCPU() {
        MachinePerformanceChecker.getHardWare();
        MachinePerformanceChecker.getNumberOfCPUCores();
        int freq = MachinePerformanceChecker.getCPUMaxFreqKHz() / 1000;
        if (freq <= 1800) {
            return 1;
        }
        if (freq <= 2400) {
            return 2;
        }
        if (freq <= 2800) {
            return 3;
        }
        if (freq > 2800) {
            return 4;
        }
        return -1;
    }

    /**
     * Averages the two levels with integer division, which rounds down. Memory 3 and CPU 4 give 3,
     * memory 1 and CPU 2 give 1, and two 4s give 4. A -1 from either judge gives 2 instead.
     */
    public static int judgeDeviceLevel(Context context) {
        int memoryLevel = MachinePerformanceChecker.judgeMemory(context);
        int cpuLevel = MachinePerformanceChecker.judgeCPU();
        if (memoryLevel == -1 || cpuLevel == -1) {
            return 2;
        }
        return (memoryLevel + cpuLevel) / 2;
    }

    // Decodes a slice of encodedChars by XOR with the key.
    private static String decodeString(int low, int high, int key) {
        // high - low is the slice length. Each char keeps the low 16 bits of the XOR, so negative
        // shorts and negative keys still decode correctly.
        char[] result = new char[high - low];
        for (int i = 0; i < high - low; ++i) {
            result[i] = (char) (encodedChars[low + i] ^ key);
        }
        return new String(result);
    }
}
