/*
 * Gathers device information and runs a set of environment probes: a persisted device id built
 * from a hashed Settings.Secure value, random uuid strings, a list of local IP addresses, proxy
 * detection, and boolean checks over files, network interfaces, reflected property lookups, Build
 * fields, installed packages, this process's memory mappings and the current call stack. Literal
 * strings come from two sources: decode, which unmasks slices of decodeTable, and ByteDecoder. The
 * static deviceId cache is shared by getDeviceId and is filled from DataStore or buildDeviceId.
 * The static block at the end must compile pattern before isValid can be used.
 */
package cn.com.chinatelecom.account.api.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Proxy;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * @ClassName: DeviceEnvironment
 * @Description:
 *     获取设备信息,包括uuid,操作系统信息,硬件品牌等
 */

public class DeviceEnvironment {
    /**
     * Masked characters for every string this class decodes; each string occupies a contiguous
     * slice that decode reads by start and end index.
     */
    private static short[] decodeTable = {};
    /**
     * Assigned only in the static block at the end of the class, which fills it from the first
     * slice of decodeTable.
     */
    private static final Pattern pattern;
    /**
     * Empty means not yet resolved; once getDeviceId fills it, later calls return it without
     * touching storage.
     */
    private static String deviceId = "";

    /**
     * The second argument is an exclusive end index, not a length, so decode(73, 74, m) yields
     * exactly one character, the entry at 73 XORed with m and narrowed to char. If len is less
     * than idx, the array size is negative and construction throws.
     */
    private static String decode(int idx, int len, int mask) {
        char[] str = new char[len - idx];
        for (int i = 0; i < len - idx; i++) {
            str[i] = (char) (decodeTable[idx + i] ^ mask);
        }
        return new String(str);
    }

    /**
     * Derives a name-based uuid by hashing a random uuid concatenated with the current time and
     * Math.random, using nameUUIDFromBytes. The getBytes charset name is decoded; if encoding or
     * hashing throws, the plain random uuid is kept. Every occurrence of a one-character decoded
     * string is then stripped from the result.
     */
    public static String generateUuid() {
        String uuidStr = UUID.randomUUID().toString();
        String nameUuidStr = uuidStr;

        try {
            String firstUUId = uuidStr + System.currentTimeMillis() + Math.random();
            nameUuidStr = UUID.nameUUIDFromBytes(firstUUId.getBytes(decode(69, 73, 9712))).toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(nameUuidStr)) {
            return nameUuidStr.replace(decode(73, 74, 1706), "");
        } else {
            return nameUuidStr;
        }
    }

    /**
     * Resolves the id in three tiers: the static cache, then DataStore, then buildDeviceId. A
     * newly built id is written back only when it is non-empty and a context exists, so a failed
     * build is retried on the next call. Load and save keys are decoded from separate slices.
     */
    public static String getDeviceId(Context context) {
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DataStore.loadString(context, decode(74, 83, 2494), "");
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = buildDeviceId(context);
                if (!TextUtils.isEmpty(deviceId) && context != null) {
                    DataStore.saveString(context, decode(83, 92, 5080), deviceId);
                }
            }
        }

        return deviceId;
    }

    /**
     * Loads a class named by ByteDecoder through the context's class loader and calls its public
     * one-String method with key. The Class object is passed as the receiver, so the call only
     * succeeds for a static method. Any exception, including a null context, yields an empty
     * string.
     */
    private static String queryReflectedValue(Context context, String key) {
        String value = "";

        try {
            String className = ByteDecoder.decode(new byte[]{});
            Class<?> classType = context.getClassLoader().loadClass(className);
            Method method = classType.getMethod(decode(92, 95, 7526), String.class);
            value = (String) method.invoke(classType, key);
        } catch (Exception ex) {
        }
        return value;
    }

    /**
     * Looks only at methods declared on the instance's runtime class, not inherited ones, and
     * lifts access checks so private methods work. A null return fails when it is unboxed.
     * Reflection exceptions propagate to the caller.
     */
    public static boolean invokeBooleanMethod(Object instance, String methodName) throws IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
        Method method = instance.getClass().getDeclaredMethod(methodName);
        method.setAccessible(true);
        return ((Boolean) method.invoke(instance)).booleanValue();
    }

    /**
     * Null is rejected up front; any other input must match the whole pattern, not just contain a
     * match.
     */
    public static boolean isValid(String data) {
        if (data == null) {
            return false;
        }
        return pattern.matcher(data).matches();
    }

    /**
     * Hashes the text's bytes in the platform default charset with the decoded algorithm name and
     * writes each byte as two lowercase hex digits, high nibble first. The & 15 masks off sign
     * extension. For example, byte 0xA5 (-91) gives (value >>> 4) & 15 = 10 and value & 15 = 5, so
     * "a5". An unknown algorithm returns null.
     */
    private static String digestToHex(String text) {
        char[] hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        String result = null;

        try {
            byte[] bytes = text.getBytes();
            MessageDigest digest = MessageDigest.getInstance(decode(95, 98, 6779));
            digest.update(bytes);
            byte[] hash = digest.digest();
            int length = hash.length;
            char[] hexChars = new char[length * 2];
            int pos = 0;

            for (int i = 0; i < length; ++i) {
                byte value = hash[i];
                hexChars[pos++] = hexDigits[value >>> 4 & 15];
                hexChars[pos++] = hexDigits[value & 15];
            }

            result = new String(hexChars);
            return result;
        } catch (Exception e) {
            return result;
        }
    }

    /**
     * Interfaces whose name contains one decoded string or equals another are skipped; an
     * interface with a null name is still scanned. Loopback and link-local addresses are dropped.
     * A one-character separator goes before every address but the first. SocketException
     * propagates.
     */
    public static StringBuffer getLocalIpAddresses() throws SocketException {
        StringBuffer sb = new StringBuffer();
        Enumeration<NetworkInterface> niEnum = NetworkInterface.getNetworkInterfaces();
        while (niEnum.hasMoreElements()) {
            NetworkInterface ni = (NetworkInterface) (niEnum.nextElement());
            String name = ni.getName();
            if (name == null
                    || (!name.contains(decode(98, 102, 6605)) && !name.equals(decode(102, 106, 3188)))) {
                Enumeration<InetAddress> addresses = ni.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = (InetAddress) addresses.nextElement();
                    if (!address.isLoopbackAddress() && !address.isLinkLocalAddress()) {
                        String ipAddress = address.getHostAddress();
                        if (!TextUtils.isEmpty(ipAddress)) {
                            if (sb.length() > 0) {
                                sb.append(decode(106, 107, 8818));
                            }
                            sb.append(ipAddress);
                        }
                    }
                }
            }
        }
        return sb;
    }

    /**
     * From API 14 on, host and port come from JVM system properties. A missing port is replaced by
     * a decoded default before parsing, and a non-numeric value throws NumberFormatException.
     * Older releases use android.net.Proxy. A proxy counts as enabled only with a non-empty host
     * and a port other than -1.
     */
    public static boolean isProxyEnabled(Context context) {
        boolean hasIcsOrNewer = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
        String hostKey = ByteDecoder.decode(new byte[]{});
        String portKey = ByteDecoder.decode(new byte[]{});

        String host;
        int port;
        if (hasIcsOrNewer) {
            host = System.getProperty(hostKey);
            String portStr = System.getProperty(portKey);
            if (portStr == null) {
                portStr = decode(107, 109, 5340);
            }
            port = Integer.parseInt(portStr);
        } else {
            host = Proxy.getHost(context);
            port = Proxy.getPort(context);
        }
        return !TextUtils.isEmpty(host) && port != -1;
    }

    /**
     * The second path is probed only when the first is missing or fails isExecutable; either one
     * passing is enough.
     */
    public static boolean hasExecutableAtKnownPath() throws IOException {
        String firstPath = ByteDecoder.decode(new byte[]{});
        String secondPath = ByteDecoder.decode(new byte[]{});
        if (!(new File(firstPath)).exists() || !isExecutable(firstPath)) {
            return (new File(secondPath)).exists() && isExecutable(secondPath);
        } else {
            return true;
        }
    }

    /**
     * The probes run in this order and stop at the first true. hasSuspiciousMapping can throw
     * IOException, for example when its file cannot be opened, and the stack check then never
     * runs.
     */
    public static boolean isSuspicious(Context context) throws IOException {
        return hasKnownPackage(context) || hasSuspiciousMapping() || hasUnexpectedStackFrame();
    }

    /**
     * Runs a decoded command prefix followed by the path. Runtime.exec(String) splits on
     * whitespace, so a path containing spaces becomes several arguments. Only the first output
     * line is read. The process is destroyed in the finally block even when reading throws.
     */
    private static boolean isExecutable(String path) throws IOException {
        Process process = null;
        try {
            String command = decode(109, 115, 5850) + path;
            process = Runtime.getRuntime().exec(command);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String result = bufferedReader.readLine();
            // the fourth character of the listing is the owner's execute / setuid flag
            return result != null && result.length() >= 4 && (result.charAt(3) == 's' || result.charAt(3) == 'x');
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    /**
     * Returns true at the first interface that is up, has at least one address, and whose name
     * exactly equals one of two decoded names. A null enumeration yields false.
     */
    public static boolean hasMatchingActiveInterface() throws SocketException {
        Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
        if (interfaces != null) {
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                if (networkInterface.isUp() && !networkInterface.getInterfaceAddresses().isEmpty()) {
                    String firstName = ByteDecoder.decode(new byte[]{});
                    String secondName = ByteDecoder.decode(new byte[]{});
                    if (firstName.equals(networkInterface.getName()) || secondName.equals(networkInterface.getName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Ordered cascade that returns true at the first hit: three reflected lookups compared with
     * expected values, then Build fields, then a scan of a file for a marker line. firstExpected
     * is reused against Build.HARDWARE. devicePrefix serves both as a prefix test on DEVICE and an
     * exact test on BRAND and DEVICE. modelPart is a substring test on MODEL and an exact test on
     * MODEL and PRODUCT.
     */
    public static boolean matchesKnownDeviceTraits(Context context) throws IOException {
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            String firstExpected = ByteDecoder.decode(new byte[]{});
            String firstKey = ByteDecoder.decode(new byte[]{});
            String secondKey = ByteDecoder.decode(new byte[]{});
            String thirdExpected = ByteDecoder.decode(new byte[]{});
            String thirdKey = ByteDecoder.decode(new byte[]{});

            if (firstExpected.equals(queryReflectedValue(context, firstKey))) {
                return true;
            } else if (decode(115, 116, 7457).equals(queryReflectedValue(context, secondKey))) {
                return true;
            } else if (thirdExpected.equals(queryReflectedValue(context, thirdKey))) {
                return true;
            } else {
                String brand = Build.BRAND;
                String device = Build.DEVICE;
                String hardware = Build.HARDWARE;
                String modelName = Build.MODEL;
                String product = Build.PRODUCT;
                String manufacturerPart = ByteDecoder.decode(new byte[]{});
                String devicePrefix = ByteDecoder.decode(new byte[]{});
                String modelPart = ByteDecoder.decode(new byte[]{});
                if (Build.MANUFACTURER.contains(manufacturerPart)) {
                    return true;
                } else if (device.startsWith(devicePrefix)) {
                    return true;
                } else if (modelName.contains(modelPart)) {
                    return true;
                } else if (brand.compareTo(devicePrefix) == 0 || device.compareTo(devicePrefix) == 0 || modelName.compareTo(modelPart) == 0 || product.compareTo(modelPart) == 0
                        || hardware.compareTo(firstExpected) == 0) {
                    return true;
                } else {
                    String filePath = ByteDecoder.decode(new byte[]{});
                    String lineMarker = ByteDecoder.decode(new byte[]{});
                    // Reached only when every earlier check failed. A missing file throws
                    // FileNotFoundException to the caller.
                    fileReader = new FileReader(filePath);
                    bufferedReader = new BufferedReader(fileReader);
                    String line;
                    do {
                        // The readers are closed here and again in the finally block; a second
                        // close on a closed Reader has no effect.
                        if ((line = bufferedReader.readLine()) == null) {
                            if (bufferedReader != null) {
                                try {
                                    bufferedReader.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            if (fileReader != null) {
                                try {
                                    fileReader.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            return false;
                        }
                    }
                    while (!line.contains(lineMarker));
                    // The loop exits only on a line containing lineMarker, so reaching this point
                    // means the file matched.
                    if (bufferedReader != null) {
                        try {
                            bufferedReader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (fileReader != null) {
                        try {
                            fileReader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    return true;
                }
            }
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Starts from a seven-character decoded default, which also serves as the salt appended before
     * hashing. If the Settings.Secure read throws, for example with a null context, a random uuid
     * is hashed instead, so that id only stays stable through DataStore. When digestToHex fails,
     * its null replaces the default. getDeviceId then skips saving because TextUtils.isEmpty
     * treats null as empty.
     */
    private static String buildDeviceId(Context context) {
        String resultDeviceId = decode(116, 123, 7480);
        String secureValue = "";
        try {
            secureValue = Settings.Secure.getString(context.getContentResolver(), decode(123, 133, 6023));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            String sn;
            if (!TextUtils.isEmpty(secureValue)) {
                sn = secureValue.toLowerCase();
            } else {
                sn = UUID.randomUUID().toString();
            }
            String tmpDeviceId = digestToHex(sn + resultDeviceId);
            if (!TextUtils.isEmpty(sn)) {
                resultDeviceId = tmpDeviceId;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return resultDeviceId;
    }

    /**
     * Reads a file whose path is built from a prefix, this process's pid and a suffix. For lines
     * ending in either of two suffixes, it keeps the text after the last one-character separator;
     * without a separator, lastIndexOf gives -1 and the whole line is kept. The HashSet removes
     * duplicates, and the result is true if any entry contains either marker.
     */
    private static boolean hasSuspiciousMapping() throws IOException {
        FileReader freader = null;
        BufferedReader breader = null;
        try {
            String pathPrefix = ByteDecoder.decode(new byte[]{});
            String pathSuffix = ByteDecoder.decode(new byte[]{});
            String firstMarker = ByteDecoder.decode(new byte[]{});
            String secondMarker = ByteDecoder.decode(new byte[]{});


            Set<String> entries = new HashSet<>();
            String path = pathPrefix + android.os.Process.myPid() + pathSuffix;
            freader = new FileReader(path);
            breader = new BufferedReader(freader);

            String line;
            while ((line = breader.readLine()) != null) {
                if (line.endsWith(decode(133, 136, 1447)) || line.endsWith(decode(136, 140, 3621))) {
                    int start = line.lastIndexOf(decode(140, 141, 8254));
                    String entryName = line.substring(start + 1);
                    entries.add(entryName);
                }
            }
            Iterator<String> entryIterator = entries.iterator();
            String entry;
            do {
                if (!entryIterator.hasNext()) {
                    return false;
                }

                entry = (String) entryIterator.next();
            }
            while (!entry.contains(firstMarker) && !entry.contains(secondMarker));

            return true;

        } finally {
            if (breader != null) {
                try {
                    breader.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (freader != null) {
                try {
                    freader.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }


    }

    /**
     * Throws and immediately catches an exception only to capture the current call stack. Frames
     * are scanned from the innermost outward.
     */
    private static boolean hasUnexpectedStackFrame() {
        try {
            throw new Exception(decode(141, 158, 5785));
        } catch (Exception e) {
            String repeatedClass = ByteDecoder.decode(new byte[]{});
            String secondClass = ByteDecoder.decode(new byte[]{});
            String thirdClass = ByteDecoder.decode(new byte[]{});
            String fourthMethod = ByteDecoder.decode(new byte[]{});
            String secondMethod = ByteDecoder.decode(new byte[]{});
            String thirdMethod = ByteDecoder.decode(new byte[]{});
            String fourthClass = ByteDecoder.decode(new byte[]{});
            // Counts frames of repeatedClass. Because && short-circuits, the count rises only on
            // frames whose class name matches.
            int i = 0;
            StackTraceElement[] frames = e.getStackTrace();
            int frameCount = frames.length;

            for (int idx = 0; idx < frameCount; ++idx) {
                StackTraceElement elem = frames[idx];
                // a second frame of this class in the current stack is treated as a match
                if (elem.getClassName().equals(repeatedClass) && ++i == 2) {
                    return true;
                }
                if (elem.getClassName().equals(fourthClass) && elem.getMethodName().equals(fourthMethod)) {
                    return true;
                }
                if (elem.getClassName().equals(secondClass) && elem.getMethodName().equals(secondMethod)) {
                    return true;
                }
                if (elem.getClassName().equals(thirdClass) && elem.getMethodName().equals(thirdMethod)) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Flag 2 is Context.CONTEXT_IGNORE_SECURITY. A missing package throws NameNotFoundException,
     * which is caught. Both packages are always tried, and the second check keeps an earlier true
     * instead of overwriting it.
     */
    private static boolean hasKnownPackage(Context context) {
        boolean isBadPackage = false;
        String firstPackage = ByteDecoder.decode(new byte[]{});
        String secondPackage = ByteDecoder.decode(new byte[]{});

        try {
            isBadPackage = context.createPackageContext(firstPackage, 2) != null ? true : false;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        try {
            isBadPackage = context.createPackageContext(secondPackage, 2) != null ? true : isBadPackage;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return isBadPackage;
    }

    static {
        // Static initializers run in textual order, so decodeTable is already set when this block
        // decodes the pattern source from the first slice.
        pattern = Pattern.compile(decode(0, 69, 2969));
    }

}
