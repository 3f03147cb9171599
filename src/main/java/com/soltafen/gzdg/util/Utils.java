/*
 * Blank-string check and bounded random numbers.
 */
package com.soltafen.gzdg.util;

import java.util.Random;

/**
 * 工具类
 */
public class Utils {

	private static final Random RANDOM = new Random();

	public static boolean isEmpty(String str) {
		// Unlike CommonTools.isEmpty, whitespace-only text counts as empty.
		return str == null || str.trim().length() == 0;
	}

	// min到max之间（含两端）的随机数
	public static int nextInt(int min, int max) {
		// E.g. min 3, max 5 gives 3 + nextInt(3): 3, 4 or 5.
		return min + RANDOM.nextInt(max - min + 1);
	}
}
