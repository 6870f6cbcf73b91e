/*
 * Finds a MAC address string for the device by trying four sources in order: a named network
 * interface, the interface holding the first non-loopback IPv4 address, WifiManager connection
 * info, and two chained shell commands. The first result that passes isValidMac is kept. On an
 * exception or missing data, each source returns its own decoded fallback string. getMacAddress
 * adds one retry: if nothing was found and Wi-Fi is off, it switches Wi-Fi on and off and searches
 * again. execCommands writes commands to a shell process's stdin, appends a decoded final line,
 * waits for exit and gathers stdout and stderr into a CommandResult.
 */
package com.netease.epay.brick.dfs.device2;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;

public class MacAddressProvider {
    /**
     * Shared table for the outer decode. Ranges are fixed per call site, so entries must not move.
     */
    private static short[] encoded = {233, 236, 235, 224, 171, 246, 224, 245, 228, 247, 228, 241, 234, 247, 7575, 7569, 8001, 8026, 3450, 3431, 3446, 3435, 1839, 1841, 1854, 1841, 4136, 4138, 4130, 4136, 4136, 4130, 4136, 4136, 4130, 4136, 4136, 4130, 4136, 4136, 4130, 4136, 4136, 9274, 9272, 9257, 9261, 9263, 9266, 9261, 9341, 9258, 9268, 9275, 9268, 9331, 9268, 9267, 9257, 9272, 9263, 9275, 9276, 9278, 9272, 1502, 1500, 1481, 1437, 1426, 1486, 1476, 1486, 1426, 1502, 1489, 1500, 1486, 1486, 1426, 1491, 1496, 1481, 1426, 9242, 9300, 9297, 9297, 9287, 9296, 9286, 9286, 5825, 5827, 5835, 5825, 5825, 5835, 5825, 5825, 5835, 5825, 5825, 5835, 5825, 5825, 5835, 5825, 5825, 5223, 5241, 5238, 5241, 3588, 3590, 3598, 3588, 3588, 3598, 3588, 3588, 3598, 3588, 3588, 3598, 3588, 3588, 3598, 3588, 3588, 5120, 5141, 5143, 5213, 5151, 5728, 5730, 5738, 5728, 5728, 5738, 5728, 5728, 5738, 5728, 5728, 5738, 5728, 5728, 5738, 5728, 5728, 3079, 3097, 3094, 3097, 2406, 2429, 2416, 2431, 2337, 1193, 1212, 1214, 1268, 1206, 7270, 7268, 7276, 7270, 7270, 7276, 7270, 7270, 7276, 7270, 7270, 7276, 7270, 7270, 7276, 7270, 7270};
    /**
     * Read once at class load. Used both to end each command written to the shell and to join
     * multi-line output.
     */
    private static final String lineSeparator = System.getProperty(decode(0, 14, 133));

    /**
     * Holds the result of one shell run. exitCode is -1 when no commands were given, or when
     * starting or waiting on the process threw.
     */
    public static class CommandResult {
        /**
         * Separate table used only by this class's own decode for the toString labels.
         */
        private static short[] encoded = {18456, 18447, 18457, 18463, 18438, 18462, 18512, 18506, 19876, 19933, 19931, 19917, 19917, 19915, 19933, 19933, 19939, 19933, 19913, 19860, 19854, 23442, 23549, 23530, 23530, 23543, 23530, 23509, 23531, 23551, 23458, 23480};
        public int exitCode;
        public String output;
        public String errorOutput;

        public CommandResult(int exitCode, String output, String errorOutput) {
            this.exitCode = exitCode;
            this.output = output;
            this.errorOutput = errorOutput;
        }

        @Override
        public String toString() {
            // Slices 0..8, 8..21 and 21..32 are 8, 13 and 11 entries, covering the whole 32-entry
            // table.
            return decode(0, 8, 18538) + exitCode + decode(8, 21, 19886) + output + decode(21, 32, 23448) + errorOutput;
        }

        private static String decode(int beginIndex, int endIndex, int key) {
            char[] buffer = new char[endIndex - beginIndex];
            for (int i = 0; i < endIndex - beginIndex; i++) {
                buffer[i] = (char) (encoded[beginIndex + i] ^ key);
            }
            return new String(buffer);
        }
    }

    public static String getMacAddress(Context context) {
        try {
            // An empty string here means no source produced an accepted value.
            String macAddress = getMacAddressExcluding(context);
            // Toggling Wi-Fi is attempted only when nothing was found and Wi-Fi is currently off.
            if (!macAddress.equals("") || isWifiEnabled(context)) {
                return macAddress;
            }
            // Nothing found while Wi-Fi is off: switch it on and off again, then retry.
            setWifiState(true, context);
            // There is no wait between the two calls or before the search below.
            setWifiState(false, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also reached after an exception above, for example when a null MAC from WifiInfo makes
        // equals throw. In every case the full source sequence runs a second time.
        return getMacAddressExcluding(context);
    }

    private static String getWifiMacAddress(Context context) {
        try {
            // Three places look up this service, each with its own 4-entry slice and key. This one
            // goes through the application context.
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(decode(109, 113, 5136));
            if (wifiManager != null) {
                WifiInfo info = wifiManager.getConnectionInfo();
                if (info != null) {
                    // May be null. Callers pass it unchanged into isValidMac, which accepts null
                    // when no excludes are given.
                    return info.getMacAddress();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 17-character fallback, returned when the manager or connection info is missing or a call
        // throws.
        return decode(113, 130, 3636);
    }

    private static boolean isWifiEnabled(Context context) {
        // Unlike getWifiMacAddress, this looks up the service on the given context directly.
        WifiManager wifiManager = (WifiManager) context.getSystemService(decode(152, 156, 3184));
        if (wifiManager == null) {
            return false;
        } else {
            return wifiManager.isWifiEnabled();
        }
    }

    private static String getMacFromInterfaces() {
        try {
            Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
            while (enumeration.hasMoreElements()) {
                NetworkInterface networkInterface = enumeration.nextElement();
                // Only an interface whose name equals the decoded 5-character name, ignoring case,
                // is examined; all others are skipped.
                if (networkInterface == null || !networkInterface.getName().equalsIgnoreCase(decode(156, 161, 2321)))
                    continue;

                byte[] macBytes = networkInterface.getHardwareAddress();
                if (macBytes != null && macBytes.length > 0) {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (byte b : macBytes) {
                        // Each byte is formatted with a decoded 5-character pattern. The substring
                        // below drops the final character of the joined text.
                        stringBuilder.append(String.format(decode(161, 166, 1164), b));
                    }
                    return stringBuilder.substring(0, stringBuilder.length() - 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no interface matches, no matching interface has a hardware address, or
        // enumeration throws.
        return decode(166, 183, 7254);
    }

    private static String getMacFromInetAddress() {
        try {
            InetAddress inetAddress = findLocalInetAddress();
            // Every failure exit of this method returns the same 17-entry fallback from slice
            // 135..152.
            if (inetAddress == null) return decode(135, 152, 5712);

            NetworkInterface networkInterface = NetworkInterface.getByInetAddress(inetAddress);
            if (networkInterface == null) return decode(135, 152, 5712);

            byte[] mac = networkInterface.getHardwareAddress();
            if (mac == null || mac.length <= 0) return decode(135, 152, 5712);

            StringBuilder stringBuilder = new StringBuilder();
            for (byte b : mac) {
                // Uses its own decoded pattern (slice 130..135) and trims the last character, as
                // getMacFromInterfaces does.
                stringBuilder.append(String.format(decode(130, 135, 5157), b));
            }
            return stringBuilder.substring(0, stringBuilder.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decode(135, 152, 5712);
    }

    private static String getMacFromShell() {
        // Two-step shell lookup: the first command's output is placed between two decoded
        // fragments to build the second command.
        CommandResult commandResult = execCommand(decode(43, 65, 9309), false);
        // execCommands never returns null output, so in practice only a non-zero exit code stops
        // this step.
        if (!(commandResult.exitCode != 0 || commandResult.output == null)) {
            commandResult = execCommand(decode(65, 84, 1469) + commandResult.output + decode(84, 92, 9269), false);
            // Here empty output also counts as failure.
            if (!(commandResult.exitCode != 0 || commandResult.output == null || commandResult.output.length() <= 0)) {
                return commandResult.output;
            }
        }
        // 17-entry fallback from slice 92..109.
        return decode(92, 109, 5873);
    }

    private static void setWifiState(boolean enabled, Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(decode(22, 26, 1880));
        if (wifiManager != null) {
            // The boolean returned by setWifiEnabled is ignored, so a refused request goes
            // unnoticed.
            wifiManager.setWifiEnabled(enabled);
        }
    }

    /**
     * The first source that passes isValidMac wins, so reordering these calls changes which
     * address is reported when several sources succeed.
     */
    private static String getMacAddressExcluding(Context context, String... excludes) {
        try {
            String mac;

            mac = getMacFromInterfaces();
            if (isValidMac(mac, excludes)) return mac;

            mac = getMacFromInetAddress();
            if (isValidMac(mac, excludes)) return mac;

            mac = getWifiMacAddress(context);
            if (isValidMac(mac, excludes)) return mac;

            mac = getMacFromShell();
            if (isValidMac(mac, excludes)) return mac;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached when every source was rejected or a call threw outside its own catch.
        return "";
    }

    private static boolean isValidMac(String mac, String... excludes) {
        // With no excludes, any value other than this decoded 17-character string is accepted,
        // null included. The callers in this class never pass excludes.
        String rejectedMac = decode(26, 43, 4120);

        if (excludes == null || excludes.length == 0) {
            return !rejectedMac.equals(mac);
        }

        // When excludes are given, the constant above is not checked, and a null mac throws
        // NullPointerException here.
        for (String ex : excludes) {
            if (mac.equals(ex)) return false;
        }
        return true;
    }


    private static InetAddress findLocalInetAddress() {
        try {
            Enumeration<NetworkInterface> enInterfaces = NetworkInterface.getNetworkInterfaces();
            while (enInterfaces.hasMoreElements()) {
                NetworkInterface intf = enInterfaces.nextElement();
                if (!intf.isUp()) continue;

                Enumeration<InetAddress> enAddrs = intf.getInetAddresses();
                while (enAddrs.hasMoreElements()) {
                    InetAddress inetAddress = enAddrs.nextElement();
                    // Skipping text forms that contain ':' filters out IPv6, so the first
                    // non-loopback IPv4 address on an up interface is returned, in enumeration
                    // order.
                    if (!inetAddress.isLoopbackAddress() && inetAddress.getHostAddress().indexOf(':') < 0) {
                        return inetAddress;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null when no such address exists; getMacFromInetAddress turns that into its fallback.
        return null;
    }

    public static CommandResult execCommand(String command, boolean useFirstShell) {
        // Always requests output so that callers can read CommandResult.output.
        return execCommands(new String[]{command}, useFirstShell, true);
    }

    public static CommandResult execCommands(String[] commands, boolean useFirstShell, boolean needResultMsg) {
        if (commands == null || commands.length == 0) {
            // Empty input never starts a process and reports exit code -1.
            return new CommandResult(-1, "", "");
        }
        int result = -1;
        Process process = null;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        StringBuilder errorMsg = null;
        StringBuilder successMsg = null;

        DataOutputStream os = null;
        try {
            // The flag picks one of two decoded 2-character program names. Commands go to its
            // stdin, not its argument list.
            process = Runtime.getRuntime().exec(useFirstShell ? decode(14, 16, 7652) : decode(16, 18, 7986));
            os = new DataOutputStream(process.getOutputStream());
            for (String command : commands) {
                if (command != null) {
                    // getBytes uses the platform charset, while writeBytes for the separator keeps
                    // only the low byte of each char.
                    os.write(command.getBytes());
                    os.writeBytes(lineSeparator);
                    os.flush();
                }
            }
            // A decoded 4-character line is written after all commands and before waitFor.
            os.writeBytes(decode(18, 22, 3359) + lineSeparator);
            os.flush();
            result = process.waitFor();
            if (needResultMsg) {
                successMsg = new StringBuilder();
                errorMsg = new StringBuilder();
                successResult = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
                errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream(), StandardCharsets.UTF_8));
                String line;
                // Lines are joined with lineSeparator between them but none after the last, so
                // lines a and b give a, separator, b. This leaves no trailing newline in output
                // that could break the command built in getMacFromShell.
                if ((line = successResult.readLine()) != null) {
                    successMsg.append(line);
                    while ((line = successResult.readLine()) != null) {
                        successMsg.append(lineSeparator);
                        successMsg.append(line);
                    }
                }
                if ((line = errorResult.readLine()) != null) {
                    errorMsg.append(line);
                    while ((line = errorResult.readLine()) != null) {
                        errorMsg.append(lineSeparator);
                        errorMsg.append(line);
                    }
                }
            }
        } catch (Exception e) {
            // If this happens before waitFor returns, result stays -1 and the message builders
            // stay null, becoming empty strings in the returned CommandResult.
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (successResult != null) {
                try {
                    successResult.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (errorResult != null) {
                try {
                    errorResult.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (process != null) {
                // Runs even after a normal exit, once all streams are closed.
                process.destroy();
            }
        }
        return new CommandResult(result, successMsg == null ? "" : successMsg.toString(), errorMsg == null ? "" : errorMsg.toString());
    }

    // XOR-decodes a slice of the encoded table with the given key.
    private static String decode(int beginIndex, int endIndex, int key) {
        // Output length is endIndex - beginIndex, so decode(0, 14, k) yields 14 characters, each
        // an entry XOR key cast to one char.
        char[] buffer = new char[endIndex - beginIndex];
        for (int i = 0; i < endIndex - beginIndex; i++) {
            buffer[i] = (char) (encoded[beginIndex + i] ^ key);
        }
        return new String(buffer);
    }
}
