/*
 * Reads a frequency number for each CPU core from files under a system directory, caches the
 * per-core array, and turns it into a bit mask for the native affinity calls. getCpuInfo lists the
 * per-core directories, parses one number from a file in each, and stores it at the index taken
 * from the directory name. getLowerMask selects the cores tied for the minimum, and getHigherMask
 * selects the cores at or above the integer average. The static initializer loads the native
 * library that backs bindToCpu and bindToCpuMask, after the string table it reads is set.
 */
package com.netease.ntunisdk.cpubound;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

public class CpuBound {
	public static native boolean bindToCpu(int core);
	public static native boolean bindToCpuMask(int mask);

	/**
	 * Cache for getCpuInfo; it stays null when the directory listing fails, so the scan is tried
	 * again on the next call.
	 */
	private static int[] info;

	public static int[] getCpuFrequencyInfo() {
		if (info == null) {
			info = getCpuInfo();
		}

		return info;
	}

	/**
	 * When no frequencies could be read, the mask is 0 and that value is passed to the native call
	 * unchanged.
	 */
	public static boolean bindToLowerCpu() {
		return bindToCpuMask(getLowerMask(getCpuFrequencyInfo()));
	}

	public static boolean bindToHigherCpu() {
		return bindToCpuMask(getHigherMask(getCpuFrequencyInfo()));
	}

	private static int[] getCpuInfo() {
		FileFilter cpuFilter = new FileFilter() {
			// This is the filter's own array and decoder, separate from the outer class's.
			// Accepted names are parsed as integers after their first three characters, so the
			// pattern must admit only such names.
			private static short[] encodedStrings = new short[]{
					-24445, -24432, -24427, -24389, -24368, -24371, -24359, -24387, -24373,
			};
			
			@Override
			public boolean accept(File pathname) {
				String path = pathname.getName();

				return Pattern.matches(decodeString(0, 9, -24352), path);
			}
			
			private static String decodeString(int beginIndex, int endIndex, int key) {
				char[] stringChars = new char[endIndex - beginIndex];
				for (int i = 0; i < endIndex - beginIndex; i++) {
					stringChars[i] = (char) (encodedStrings[beginIndex + i] ^ key);
				}
				
				return new String(stringChars);
			}
		};

		File baseDir = new File(decodeString(13, 37, -22718));
		File[] cpuDirs = baseDir.listFiles(cpuFilter);

		if (cpuDirs == null) {
			return null;
		}

		int[] info = new int[cpuDirs.length];
		byte[] buffer = new byte[64];

		for (int i = 0; i < info.length; i++) {
			File cpuDir = cpuDirs[i];
			// directory names carry the cpu index after a three-character prefix
			int cpuIndex = Integer.parseInt(cpuDir.getName().substring(3));
			// The frequency file is two path levels below each core directory, and both names are
			// decoded from the outer array.
			File subDir = new File(cpuDir, decodeString(37, 44, -28894));
			File freqFile = new File(subDir, decodeString(44, 60, -32751));

			try {
				InputStream is = new FileInputStream(freqFile);
				// The read fills at most 64 bytes, and trim drops trailing whitespace such as a
				// newline before parseInt. If a file cannot be read, that core's slot keeps its
				// default 0.
				int size = is.read(buffer);
				int frequency = Integer.parseInt(new String(buffer, 0, size).trim());
				info[cpuIndex] = frequency;
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return info;
	}

	/**
	 * Example: {300, 300, 600, 600} gives a minimum of 300, so bits 0 and 1 are set and the mask
	 * is 0b0011 = 3. Null or empty input gives 0.
	 */
	private static int getLowerMask(int[] frequencies) {
		int mask = 0;

		if (frequencies == null || frequencies.length <= 0) {
			return mask;
		}

		int minFrequency = 0;
		for (int f : frequencies) {
			if (f > 0 && (minFrequency == 0 || f < minFrequency)) {
				minFrequency = f;
			}
		}

		for (int i = 0; i != frequencies.length; ++i) {
			if (minFrequency == frequencies[i]) {
				mask |= (1 << i);
			}
		}

		return mask;
	}

	/**
	 * Example: {300, 300, 600, 900} totals 2100 and averages 525, so cores 2 and 3 are set and the
	 * mask is 0b1100 = 12. The division rounds down, so if all frequencies are equal, every core
	 * is selected.
	 */
	private static int getHigherMask(int[] frequencies) {
		int mask = 0;

		if (frequencies == null || frequencies.length <= 0) {
			return mask;
		}

		int total = 0;
		for (int f : frequencies) {
			total += f;
		}

		int average = total / frequencies.length;
		for (int i = 0; i != frequencies.length; ++i) {
			if (average <= frequencies[i]) {
				mask |= (1 << i);
			}
		}

		return mask;
	}
	
	// XOR-decodes the slice [beginIndex, endIndex) of encodedStrings with the given key
	private static String decodeString(int beginIndex, int endIndex, int key) {
		char[] stringChars = new char[endIndex - beginIndex];
		for (int i = 0; i < endIndex - beginIndex; i++) {
			stringChars[i] = (char) (encodedStrings[beginIndex + i] ^ key);
		}
		
		return new String(stringChars);
	}

	/**
	 * Holds the library name and the path pieces used by getCpuInfo, each decoded from its own
	 * slice with its own key.
	 */
	private static short[] encodedStrings = new short[]{
			615, 628, 625, 603, 614, 619, 625, 618, 608, 603, 616, 621, 614, -22675, -22735, -22725,
			-22735, -22675, -22746, -22745, -22732, -22741, -22751, -22745, -22735, -22675, -22735, -22725, -22735,
			-22730, -22745, -22737, -22675, -22751, -22734, -22729, -22675, -28863, -28846, -28841, -28860, -28848,
			-28857, -28845, -32654, -32671, -32668, -32648, -32641, -32649, -32642, -32690, -32644, -32656, -32663,
			-32690, -32649, -32669, -32652, -32672,
			};

	// Runs after encodedStrings is set, which it decodes from.
	static {
		System.loadLibrary(decodeString(0, 13, 516));
	}
}
