/*
 * Holds one password row from tbl_password. DBInstance writes password, shortaddress and ieee, and
 * loads only id and password, so the other fields are null on loaded objects. Omitted columns get
 * their table defaults on insert.
 */
package com.soltafen.gzdg.db;

public class Password {
	/**
	 * 定义属性
	 */
	// Password主键ID
	public int id;
	
    // Password的密码
	public String password;

	// Password的index number
	public String indexnumber;
	
	// Password的开锁权限
	public String authority;
	
	// Password的是否有效
	public String useflag;
	
	// Password的开始时间
	public String startdatetime;
	
	// Password的结束时间
	public String enddatetime;
	
	// IEEE
	public String ieee;
	
	// 短地址
	public String shortaddress;
	
	// 功防码
	public String featurecode;
	
	// 定义表栏名的常数
    public final static String PASSWORD = "password";
    public final static String INDEXNUMBER = "indexnumber";
    public final static String AUTHORITY = "authority";
    public final static String USEFLAG= "useflag";
    public final static String STARTDATETIME = "startdatetime";
    public final static String ENDDATETIME = "enddatetime";
    public final static String IEEE = "ieee";
    public final static String SHORTADDRESS = "shortaddress";
    /**
     * The column defaults to "0" when an insert leaves it out, as savePassword does.
     */
    public final static String FEATURECODE = "featurecode";
    /**
     * Unlike Key.toString, this includes the address fields and featurecode.
     */
    @Override
	public String toString() {
		return "Password [id=" + id + ", password=" + password + ", indexnumber="
				+ indexnumber + ", useflag=" + useflag + ", authority="
				+ authority + ", startdatetime=" + startdatetime
				+ ", enddatetime=" + enddatetime + ", shortaddress=" + shortaddress + ", ieee=" + ieee + ", featurecode=" + featurecode + "]";
	}
}
