/*
 * Holds one lock device. DBInstance stores and loads only shortaddress and ieee, and fills number
 * with a display label that is not saved. The static constants give the tbl_device column names
 * used when building inserts and projections.
 */
package com.soltafen.gzdg.db;

/**
 * SQLiteに定義したTable項目と一致する属性を設定
 */
public class Device {

	/**
	 * 定义属性
	 */
	// Device主键ID
	public String id;

	// 设备名
	public String name;

	// Device的短地址
	public String shortaddress;

	// Device的ID
	public String deviceid;

	// Device的End Point
	public String endpoint;

	// Device的父节点地址
	public String parentaddress;

	// Device的发送信号强度
	public String sendrssi;

	// Device的接收信号强度
	public String receiverssi;

	// Device的IEEE地址
	public String ieee;
	
	// 锁编号
	public String number;

	// 定义表栏名的常数
	public final static String NAME = "name";
	/**
	 * These names must match the columns in CREATE_DEVICE, or inserts and queries built from them
	 * will fail.
	 */
	public final static String SHORTADDRESS = "shortaddress";
	public final static String DEVICEID = "deviceid";
	public final static String ENDPOINT = "endpoint";
	public final static String PARENTADDRESS = "parentaddress";
	public final static String SENDRSSI = "sendrssi";
	public final static String RECEIVERSSI = "receiverssi";
	public final static String IEEE = "ieee";

	/**
	 * The text leaves out id and number, so two devices with different labels can print the same.
	 */
	@Override
	public String toString() {
		return "Device [name=" + name + ", shortaddress=" + shortaddress
				+ ", deviceid=" + deviceid + ", endpoint=" + endpoint
				+ ", parentaddress=" + parentaddress + ", sendrssi=" + sendrssi
				+ ", receiverssi=" + receiverssi + ", ieee=" + ieee + "]";
	}

}
