/*
 * Holds one pushed message as four strings. Constants keeps a shared list of these, and the
 * constants name fields by key. None of DBHelper's tables has these columns.
 */
package com.soltafen.gzdg.db;

public class PushMessage {
	/**
	 * 定义属性
	 */
	// PushMessage Id
	public String messageid;
	
    // PushMessage 内容
	public String messagecontent;
	
	// PushMessage 图片
	public String messageimg;
	
	// PushMessage 时间
	public String messagedatetime;
	
	// 定义表栏名的常数
	public static final String MESSAGEID = "messageid";
	
	public static final String MESSAGE = "messagecontent";
	
	public static final String MESSAGEIMG = "messageimg";
	
	public static final String DATETIME = "messagedatetime";
	
	/**
	 * Includes all four fields, so equal text means equal field values.
	 */
	@Override
	public String toString() {
		return "PushMessage [messageid=" + messageid + ", messagecontent="
				+ messagecontent + ", messageimg=" + messageimg
				+ ", messagedatetime=" + messagedatetime + "]";
	}
	
	
}
