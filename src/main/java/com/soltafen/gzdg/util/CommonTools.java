/*
 * Small string checks plus conversion between hex text and bytes.
 */
package com.soltafen.gzdg.util;

/**
 * 常用校验与十六进制转换
 */
public class CommonTools {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	// 是否全为数字
	public static boolean isNum(String str) {
		return str != null && str.matches("[0-9]+");
	}

	// IPv4地址：四段，每段0~255
	public static boolean checkIP(String ip) {
		// The pattern allows only four dot-joined groups of one to three digits, so parseInt below
		// cannot fail; 127..0.1 already fails here.
		if (ip == null || !ip.matches("\\d{1,3}(\\.\\d{1,3}){3}"))
			return false;
		for (String part : ip.split("\\.")) {
			if (Integer.parseInt(part) > 255)
				return false;
		}
		return true;
	}

	// 十六进制字符串转字节，如"0800"转为{0x08, 0x00}
	public static byte[] hexStr2Bytes(String src) {
		// An odd-length string drops its last character; non-hex digits throw
		// NumberFormatException.
		int length = src.length() / 2;
		byte[] ret = new byte[length];
		for (int i = 0; i < length; i++) {
			ret[i] = (byte) Integer.parseInt(src.substring(i * 2, i * 2 + 2), 16);
		}
		return ret;
	}

	// 字节转十六进制字符串（大写）
	public static String bytes2HexString(byte[] b) {
		StringBuilder ret = new StringBuilder();
		for (int i = 0; i < b.length; i++) {
			// Masking keeps -1 as FF.
			ret.append(String.format("%02X", b[i] & 0xFF));
		}
		return ret.toString();
	}
}
