/*
 * Appends text to a single log file whose directory, name and header are static settings set by
 * setConfig. Each entry is the header followed by each line behind a decoded two-character prefix,
 * then a closing decoded character. All public methods synchronize on the class, so entries from
 * different threads do not interleave. Nothing is written while the file name or header is blank,
 * and every I/O error is swallowed.
 */
package com.alipay.sdk.m.logging;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import com.alipay.sdk.m.util.StringUtil;

public final class LogFile {
	
	public static String logDir = "";
	public static String logFileName = "";
	public static String logHeader = "";
	private static short[] encodedChars = {7851, 7847, 1525};

	// XOR-decodes a slice of encodedChars with the given key
	private static String decode(int start, int end, int key) {
		char[] chars = new char[end - start];
		for (int index = 0; index < end - start; index++) {
			chars[index] = (char) (encodedChars[start + index] ^ key);
		}
		return new String(chars);
	}

	public static synchronized void writeLine(String line) {
		List<String> lines = new ArrayList<String>();
		lines.add(line);
		writeLines(lines);
	}
	
	public static synchronized void setConfig(String logDir, String logFileName, String logHeader) {
		LogFile.logDir = logDir;
		LogFile.logFileName = logFileName;
		LogFile.logHeader = logHeader;
	}
	
	public static synchronized void writeThrowable(Throwable th) {
		List<String> lines = new ArrayList<String>();
		String line = "";
		if(null != th) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			th.printStackTrace(pw);
			line = sw.toString();
		}
		lines.add(line);
		// A null throwable still produces an entry, with a single empty line.
		writeLines(lines);
	}
	
	public static synchronized void writeLines(List<String> lines) {
		if(StringUtil.isBlank(logFileName) || StringUtil.isBlank(logHeader)) {
			return;
		}
		StringBuffer sb = new StringBuffer();
		sb.append(LogFile.logHeader);
		for (String line : lines) {
			sb.append(decode(0, 2, 7815) + line);
		}
		sb.append(decode(2, 3, 1535));
		try {
			File dir = new File(LogFile.logDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File log = new File(LogFile.logDir, LogFile.logFileName);
			if (!log.exists()) {
				log.createNewFile();
			}
			long file_size = log.length();
			FileWriter fw = null;
			// append while the file stays within 50 KB, otherwise overwrite it
			if (file_size + sb.length() <= 51200L) {
				fw = new FileWriter(log, true);
			} else {
				fw = new FileWriter(log);
			}
			try {
				fw.write(sb.toString());
				fw.flush();
			} finally {
				fw.close();
			}
		} catch (Exception e) {
		}
	}

}
