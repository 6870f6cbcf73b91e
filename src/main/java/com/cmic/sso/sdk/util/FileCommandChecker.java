/*
 * Checks a fixed list of six directories for a file and, for the first directory where it exists,
 * runs an external command on that file and inspects the output. The scan stops at the first
 * existing file or at the first exception. check returns true only when the output shows a marker
 * position test passing; every other outcome is false.
 */
package com.cmic.sso.sdk.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * 類名：FileCommandChecker
 * 功能：在若干目录下查找文件，并根据对其执行命令的输出得出检查结果。
 */
public class FileCommandChecker {
    private static short[] scrambledStrings = {6117, 6073, 6067, 6073, 6078, 6063, 6055, 6117, 6066, 6056, 6051, 6052, 6117, 5575, 5531, 5521, 5531, 5532, 5517, 5509, 5575, 5514, 5505, 5510, 5575, 9113, 9157, 9167, 9157, 9154, 9171, 9179, 9113, 9157, 9172, 9183, 9176, 9113, 1403, 1319, 1334, 1341, 1338, 1403, 8679, 8638, 8621, 8614, 8620, 8615, 8634, 8679, 8618, 8609, 8614, 8679, 5847, 5771, 5773, 5847, 5786, 5777, 5782, 5847, 3409, 3415, 5415, 5432, 2904, 2841, 1620, 1614, 1621, 856, 834, 867, 862, 862, 837, 852, 853, 780, 4316, 4289, 4289, 4314, 7306, 7319, 7319, 7308};
    // 按异或密钥从数组中还原字符串
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (scrambledStrings[start + i] ^ key);
        }
        return new String(chars);
    }

    public static boolean check() {
        // All directory names are scrambled slices, decoded fresh on each call.
        String[] paths = {decodeString(0, 13, 6090), decodeString(13, 25, 5608), decodeString(25, 38, 9142), decodeString(38, 44, 1364), decodeString(44, 56, 8648), decodeString(56, 64, 5880)};
        for (String path : paths) {
            try {
                // The same file name from slice 64..66 is appended to every directory.
                String filePath = path + decodeString(64, 66, 3362);
                // 只对第一个存在的文件执行命令并返回结果
                if (new File(filePath).exists()) {
                    String[] command = {decodeString(66, 68, 5451), decodeString(68, 70, 2933), filePath};
                    String result = execCommand(command);
                    Logger.logDebug(decodeString(70, 73, 1591), decodeString(73, 82, 817) + result);
                    // If both slices decode to the same text, the first and last positions differ
                    // only when it occurs at least twice: absent gives -1 and -1, once gives equal
                    // indexes, and in "x1x" an "x" sits at 0 and 2.
                    return !TextUtils.isEmpty(result) && result.indexOf(decodeString(82, 86, 4270)) != result.lastIndexOf(decodeString(86, 90, 7416));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // An exception ends the whole scan, so the remaining directories are never tried
                // and the result is false.
                break;
            }
        }
        return false;
    }

    /**
     * 执行给定的命令并返回结果。
     *
     * @param command 要执行的命令数组，第一个元素是命令本身，其余元素是命令的参数。
     * @return 返回命令执行的输出字符串。
     */
    private static String execCommand(String[] command) {
        // Reads only standard output, joining lines with no separator. On an exception the method
        // returns whatever was read so far, possibly "".
        StringBuilder output = new StringBuilder(); // 初始化输出字符串构建器
        ProcessBuilder builder = new ProcessBuilder(command); // 创建ProcessBuilder对象，传入命令和参数
        try {
            Process process = builder.start(); // 启动进程执行命令
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream())); // 构造BufferedReader以读取进程的输出流
            String tmp_info;
            while ((tmp_info = reader.readLine()) != null) // 循环读取进程的输出流，直到没有更多的数据可读
                output.append(tmp_info); // 将读取到的数据添加到输出字符串构建器中
            process.getInputStream().close(); // 关闭进程的输入流，释放资源
            process.destroy(); // 销毁进程
        } catch (Exception e) {
            e.printStackTrace(); // 捕获并打印异常信息
        }
        return output.toString(); // 返回命令执行的输出字符串
    }
}
