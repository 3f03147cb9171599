/*
 * Holds the gateway's settings. DBInstance saves and loads only ipaddress and snid through the
 * column constants, leaving the other fields null on loaded objects.
 */
package com.soltafen.gzdg.db;

/**
 * SQLiteに定義したTable項目と一致する属性を設定
 */
public class Gateway {

	/**
	 * 定义属性
	 */
	// Gateway的地址
	public String ipaddress;

	// Gateway的SNID
	public String snid;

	// Gateway的用户名
	public String username;

	// Gateway的密码
	public String password;

	// 设备数
	public String devicecount;
	
	// 日期
	public String date;

	// 定义表栏名的常数
	public final static String IPADDRESS = "ipaddress";
	public final static String SNID = "snid";
	public final static String DATE = "date";

	/**
	 * The text leaves out date.
	 */
	@Override
	public String toString() {
		return "Gateway [ipaddress=" + ipaddress + ", snid=" + snid
				+ ", username=" + username + ", password=" + password
				+ ", devicecount=" + devicecount + "]";
	}

}
