/*
 * Holds process-wide settings as public static fields that any class can read or reassign. These
 * are the server host and port, the start and end markers that frame each message, the socket
 * timeout, user-facing connection texts, and command and reply codes kept as hex strings. Two
 * shared lists of devices and pushed messages are also kept here.
 */
package com.soltafen.gzdg.config;

import com.soltafen.gzdg.db.Device;
import com.soltafen.gzdg.db.PushMessage;

import java.util.ArrayList;

/**
 * Every member is static, so values are read without creating an instance.
 */
public class Constants {

	// 服务器IP
	 public static String SERVER_HOST = "203.0.113.10";
	// 服务器端口号
	public static Integer SERVER_PORT = 20123;

	// 消息包头
	public static String Message_Start = "<UDIS>";

	// 消息包尾
	public static String Message_End = "</UDIS>";

	/**
	 * Starts empty; because it is static, every caller shares this one list for the life of the
	 * process.
	 */
	public static ArrayList<Device> DEVICES = new ArrayList<Device>();
	
	/**
	 * Starts empty and is shared process-wide like DEVICES.
	 */
	public static ArrayList<PushMessage> MESSAGES = new ArrayList<PushMessage>();
	
	// 连接服务器成功提示
	public static String SOCKET_CONNECT_SUCCESS = "亲，服务器连接成功！";
	
	// 连接服务器失败提示
	public static String SOCKET_CONNECT_FAIL = "亲，连接服务器失败，请联系管理员！";
			
	// Socket响应时间
	public static Integer SOCKET_TIMEOUT = 20000;

	// SNID
	public static String SERVER_SNID = "73242e11";

	// 远程开锁
	public static String OPENLOCK = "05800907C0";

	// 远程开锁返回
	public static String OPENLOCK_RETURN = "050009C7A1";

	// 内把手开锁返回
	public static String OPENLOCK_INNER_RETURN = "06020103FDE0";
	
	// 物理按钮开锁返回
	public static String OPENLOCK_PHYSICS_RETURN = "06020100FCA0";
	
	// 呆滞开关
	public static String LOCKDEAD = "0680080144C7";
	
	// 呆滞开关返回
	public static String LOCKDEAD_RETURN = "06000801ACC6";
}
