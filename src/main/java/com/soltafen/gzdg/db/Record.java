/*
 * Holds one unlock event from tbl_openlockrecord. opentype is a two-digit code that
 * getOpenLockRecords turns into opentypechinese. That method also copies the lock label into
 * locknumber; neither value is a column.
 */
package com.soltafen.gzdg.db;

public class Record {
	
	/**
	 * 定义属性
	 */
	// Record主键ID
	public int id;
	
    // Record锁的IEEE
	public String lockieee;
	
	// Record锁的短地址
	public String shortaddress;
	
	// Record开锁时间
	public String opendatetime;
	
	// Record开锁类型
	public String opentype;
	
	// Record开锁类型的中文名
	public String opentypechinese;
	
	// Record开锁卡或密码
	public String keyorpassword;
	
	// Record错误码
	public String errorcode;
	
	// Record上传标识
	public String uploadflag;
	
	// 锁编号
	public String locknumber;
	
	// 定义表栏名的常数
	public static final String IEEE = "lockieee";
	
	/**
	 * Column name constants used by DBInstance; IEEE maps to the lockieee column, not ieee.
	 */
	public static final String SHORTADDRESS = "shortaddress";
	
	public static final String OPENDATETIME = "opendatetime";
	
	public static final String OPENTYPE = "opentype";
	
	public static final String KEYORPW = "keyorpassword";
	
	public static final String ERRORCODE = "errorcode";
	
	/**
	 * The column defaults to "0" on insert, since saveOpenLockRecord does not set it.
	 */
	public static final String UPLOADFLAG = "uploadflag";
	
	/**
	 * The text leaves out shortaddress, opentypechinese and locknumber.
	 */
	@Override
	public String toString() {
		return "Record [id=" + id + ", lockieee=" + lockieee + ", opendatetime="
				+ opendatetime + ", opentype=" + opentype + ", keyorpassword="
				+ keyorpassword +  ", errorcode="+  errorcode + ", uploadflag="  
				+ uploadflag + "]";
	}
}
