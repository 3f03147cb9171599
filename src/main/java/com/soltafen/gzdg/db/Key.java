/*
 * Holds one key row from tbl_key. DBInstance writes keynumber, shortaddress and ieee, and reads
 * back only id and keynumber. The remaining fields stay null on loaded objects.
 */
package com.soltafen.gzdg.db;

/**
 * The column constants must match the tbl_key columns.
 */
public class Key {
	/**
	 * 定义属性
	 */
	// Key主键ID
	public int id;
	
    // Key的Number
	public String keynumber;
	
	// Key的index number
	public String indexnumber;
	
	// Key的开锁权限
	public String authority;
	
	// Key的是否有效
	public String useflag;
	
	// Key的开始时间
	public String startdatetime;
	
	// Key的结束时间
	public String enddatetime;
	
	// IEEE
	public String ieee;
	
	// 短地址
	public String shortaddress;
	
	// 定义表栏名的常数
    public final static String KEYNUMBER = "keynumber";
    public final static String INDEXNUMBER = "indexnumber";
    public final static String AUTHORITY = "authority";
    public final static String USEFLAG= "useflag";
    public final static String STARTDATETIME = "startdatetime";
    public final static String ENDDATETIME = "enddatetime";
    public final static String IEEE = "ieee";
    public final static String SHORTADDRESS = "shortaddress";
    
    /**
     * The text omits ieee and shortaddress, so keys for different locks can print alike.
     */
    @Override
	public String toString() {
		return "Key [id=" + id + ", keynumber=" + keynumber + ", indexnumber="
				+ indexnumber + ", useflag=" + useflag + ", authority="
				+ authority + ", startdatetime=" + startdatetime
				+ ", enddatetime=" + enddatetime  + "]";
	}
}
