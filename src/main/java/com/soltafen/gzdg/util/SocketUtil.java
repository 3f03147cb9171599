/*
 * Sends three one-shot requests (open a lock, change a password, issue a card number) to the
 * server over a plain TCP socket, each on its own worker thread, and reports the outcome as a
 * Toast on the UI thread. Each request follows the same path: connectServer opens the socket and
 * fills the shared socket, writer, reader and isConnected fields, the worker writes one framed
 * JSON message, then reads until a framed reply arrives or the socket closes. The worker turns the
 * reply's code, or any exception, into a Message for mHandler, which closes the dialog and the
 * connection before showing a result. Since the connection fields are shared, only one request
 * should be in flight per instance at a time.
 */
package com.soltafen.gzdg.util;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.soltafen.gzdg.config.Constants;
import com.soltafen.gzdg.db.Device;
import com.soltafen.gzdg.db.User;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.nio.CharBuffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: SocketUtil.java
 * @Package com.soltafen.gzdg.util
 * @Description: 自定义Socket工具类
 *               提供Socket的创建连接、读取数据、写数据、断开等操作，以及发送短连接的开门请求，修改密码，发送卡号等操作
 */
public class SocketUtil {
	/** debug info */
	private static final String TAG = "SocketUtil";
	/** activity */
	private Activity mContext;
	/** socket */
	private Socket socket;
	/** 向服务器发送数据 */
	private PrintWriter writer; // 发送
	/** 接收服务器数据 */
	private InputStreamReader reader;
	/** 加载消息窗口 */
	private Dialog dialog;
	/** SOCKET连接 */
	private final int SOCKET_CONNECT_SUCCESS = 1; // 连接成功
	/**
	 * Sent by all three requests when connectServer returns false; SOCKET_CONNECT_SUCCESS is
	 * handled in mHandler but no method here sends it.
	 */
	private final int SOCKET_CONNECT_FAIL = 2;// 连接失败

	/** OPEN LOCK */
	private final int OPENLOCK_SUCCESS = 5;// 开门成功
	/**
	 * The failure codes 6, 7 and 8 match the server's result codes "1", "2" and "3" for the Remote
	 * command.
	 */
	private final int OPENLOCK_FAIL1 = 6;// 设备有问题
	private final int OPENLOCK_FAIL2 = 7;// 数据有问题
	private final int OPENLOCK_FAIL3 = 8;// 系统异常
	/**
	 * Sent when a read blocks longer than Constants.SOCKET_TIMEOUT without data.
	 */
	private final int OPENLOCK_TIMEOUT = 9;//SOCKET显示超时

	/** MODIFY PASSWORD */
	private final int MODIPASSWORD_SUCCESS = 10;// 修改成功
	/**
	 * Codes 11 to 13 match the server's ModiPassword result codes "1" to "3"; the message what
	 * values must stay distinct across all groups because mHandler tests them one after another.
	 */
	private final int MODIPASSWORD_FAIL1 = 11;// 用户不存在
	private final int MODIPASSWORD_FAIL2 = 12;// 旧口令错误
	private final int MODIPASSWORD_FAIL3 = 13;// 系统异常
	private final int MODIPASSWORD_TIMEOUT = 14;//SOCKET显示超时

	/** CARD NUMBER */
	private final int CARD_SUCCESS = 15;// 获取卡密成功
	/**
	 * Codes 16 to 18 match CardNumber result codes "1" to "3"; code 18 is also used for every
	 * local exception in sendCard.
	 */
	private final int CARD_FAIL_REPEAT = 16;// 卡号重复
	private final int CARD_FAIL_DEVICE_NOTEXIST = 17;// 用户或设备不存在
	private final int CARD_FAIL_EXCEPTION = 18;// 系统异常

	/** 卡号数据 */
	private String cardNumber;
	/** 新密码 */
	private String newPassword;
	/** socket is connected */
	private boolean isConnected = false;
	/** 二维码生成图片的宽和高 */
	private int QR_WIDTH = 300;
	private int QR_HEIGHT = 300;

	/**
	 * The activity is used for preferences, the loading dialog and Toasts; mHandler is built
	 * during construction, so it binds to the looper of the thread that creates this object.
	 */
	public SocketUtil(Activity context) {
		mContext = context;
	}

	// -------------------------------------------------------------------------------------------------//
	/**
	 * @Function: openLock
	 * @Description: 开门短连接
	 * @param device
	 *            设备
	 * @return void
	 */
	public void openLock(final Device device) {
		// The socket work runs off the calling thread, and results come back only through
		// mHandler.
		new Thread() {// 开启子线程
			public void run() {
				// On success, socket, writer, reader and isConnected are all set and ready before
				// any of them is used below.
				if (connectServer(Constants.SERVER_PORT, Constants.SERVER_HOST)) {
					try {
						// With this timeout a stalled read throws SocketTimeoutException, which is
						// caught below and reported as OPENLOCK_TIMEOUT instead of blocking
						// forever.
						socket.setSoTimeout(Constants.SOCKET_TIMEOUT);// 设置读取超时，单位为毫秒
						// --------------------------------------打包数据----------------------------------//
						JSONObject jsonParam = new JSONObject();

						// The logged-in user is read from preferences rather than passed in; an
						// absent entry yields an empty string.
						String user = PreferenceUtil.getInstance(mContext)
								.getString("user", "");
						Log.i(TAG, "user is: " + user);
						jsonParam.put("user", user);
						// Every command sends the same eight parameter keys, leaving the unused
						// ones as empty strings; only user and deviceid carry values for Remote.
						jsonParam.put("password", "");
						jsonParam.put("cardnumber", "");
						jsonParam.put("visitmobil", "");
						jsonParam.put("visitname", "");
						jsonParam.put("deviceid", device.id);
						jsonParam.put("newpassword", "");
						jsonParam.put("messageID", "");
						
						// The outer object names the command so the server can route it; the reply
						// is later checked for the same command name.
						JSONObject jsonSend = new JSONObject();
						jsonSend.put("command", "Remote");
						jsonSend.put("parameter", jsonParam);
						// 封装发送数据格式：开始标志 + json + 结束标志
						String sendData = Constants.Message_Start
								+ jsonSend.toString() + Constants.Message_End;// 加上数据结束标示

						Log.i(TAG, "send data is: " + sendData);

						// Without flush the framed message could sit in the PrintWriter's buffer
						// and the server would never answer.
						writer.write(sendData);// 发送数据
						writer.flush();// 刷新
						/*--------------------------------接收数据------------------------------------*/
						// socket is connect
						while (isConnected) {
							// A fresh buffer and builder are created each pass; text accumulates
							// in the builder until both frame markers have been seen.
							CharBuffer charBuffer = CharBuffer.allocate(8192);// 缓冲区大小为8192个字符
							StringBuilder stringBuilder = new StringBuilder("");
							// The loop ends when closeConnection clears isConnected (after a reply
							// is handled) or when read returns -1; in the latter case isConnected
							// is still true, so an IOException is thrown and reported as
							// OPENLOCK_FAIL3.
							while (isConnected && reader.read(charBuffer) != -1) {
								// flip sets the limit to the characters just read so toString
								// returns only the received text.
								charBuffer.flip();// 切换为读取模式
								stringBuilder.append(charBuffer.toString());// 将收取的数据添加到数据中(追加)
								Log.i(TAG, "recieve data is: " + stringBuilder.toString());
								// A reply is processed only once both markers are present, so a
								// message split across several reads is assembled first.
								if (stringBuilder.indexOf(Constants.Message_Start) != -1// 判断是否包含开始标志
										&& stringBuilder.indexOf(Constants.Message_End) != -1) {// 判断是否包含结束标志
									try {
										// 解析成json
										Log.i(TAG, "recieve all data is: " + stringBuilder.toString());
										// Uses the first occurrence of each marker, so only the
										// first complete frame in the builder is parsed.
										int start = stringBuilder.indexOf(Constants.Message_Start);// 找到开始标记位置
										int end = stringBuilder.indexOf(Constants.Message_End);
										// The JSON text runs from six characters past the start
										// marker's index up to the end marker's index; if the
										// frame is malformed, the substring or JSON parse throws
										// and the catch below reports OPENLOCK_FAIL3.
										JSONObject jsonObjectFromServer = new JSONObject(stringBuilder.substring(start + 6, end));
										
										Log.i(TAG, "need data is:" + jsonObjectFromServer.toString());
										
										// Clearing here means any bytes received after the first
										// frame are discarded.
										stringBuilder.setLength(0);// 清空stringBuilder内存

										// A reply for another command sends no message but still
										// reaches the finally block, which closes the socket.
										if (jsonObjectFromServer.getString(
												"command").trim().equals("Remote")) {
											Log.i(TAG, "Open Lock!!!");
											String result_code = jsonObjectFromServer
													.getString("code").trim();
											// The codes are compared as trimmed strings; a code
											// outside "0" to "3" sends no message.
											if (result_code.equals("0")) {
												Log.i(TAG, "Open lock success");
												Message msg = new Message();
												// 给msg分派任务，将msg.what标记为SUCCESS
												msg.what = OPENLOCK_SUCCESS;
												mHandler.sendMessage(msg);
											}
											if (result_code.equals("1")) {
												Log.i(TAG, "Open lock fail1");
												Message msg = new Message();
												// 给msg分派任务，将msg.what标记为FAIL
												msg.what = OPENLOCK_FAIL1;
												mHandler.sendMessage(msg);
											}
											if (result_code.equals("2")) {
												Log.i(TAG, "Open lock fail2");
												Message msg = new Message();
												// 给msg分派任务，将msg.what标记为FAIL
												msg.what = OPENLOCK_FAIL2;
												mHandler.sendMessage(msg);
											}
											if (result_code.equals("3")) {
												Log.i(TAG, "Open lock fail3");
												Message msg = new Message();
												// 给msg分派任务，将msg.what标记为FAIL
												msg.what = OPENLOCK_FAIL3;
												mHandler.sendMessage(msg);
											}
										}
									} catch (Exception e) {
										// Any parse or missing-key failure in the reply, such as
										// no "command" or "code" field, ends up here as a system
										// error.
										e.printStackTrace();
										Message msg = new Message();
										// 给msg分派任务，将msg.what标记为FAIL
										msg.what = OPENLOCK_FAIL3;
										mHandler.sendMessage(msg);

									} finally {
										// Closing here clears isConnected, which ends both read
										// loops, so exactly one frame is handled per request.
										closeConnection();// 关闭socket连接
									}
								}
								// ----------------------接收服务器端的数据代码结束--------------------//
							}
							// 回复未收全服务器就断开了连接
							if (isConnected)
								throw new IOException("server closed the connection");
						}
						
					} catch (JSONException e) {// 往服务器发送的数据不是json格式的时候抛出此异常
						// Thrown by the put calls while the request is built, before anything is
						// written.
						e.printStackTrace();
						Message msg = new Message();
						// 给msg分派任务，将msg.what标记为FAIL
						msg.what = OPENLOCK_FAIL3;
						mHandler.sendMessage(msg);
					} catch (SocketTimeoutException e){
						// Caught ahead of IOException because SocketTimeoutException is a subclass
						// of it; the order gives timeouts their own message.
						e.printStackTrace();
						Log.i(TAG, "System exceptio");
						Message msg = new Message();
						// 给msg分派任务，将msg.what标记为FAIL
						msg.what = OPENLOCK_TIMEOUT;
						mHandler.sendMessage(msg);
					} catch (IOException e) {
						// Covers write and read failures and the server closing the connection
						// before a full frame arrived.
						e.printStackTrace();
						Message msg = new Message();
						// 给msg分派任务，将msg.what标记为FAIL
						msg.what = OPENLOCK_FAIL3;
						mHandler.sendMessage(msg);
					}

				} else {
					// JUST connect fail
					mHandler.sendEmptyMessage(SOCKET_CONNECT_FAIL);
				}
			}

		}.start();
		// The dialog is shown on the calling thread right after the worker starts; mHandler
		// dismisses it when any result message arrives.
		showLoadingDialog("正在开门，请稍候...");
	}

	// --------------------------------------------------------------------------//
	/**
	 * @Function: modiPassword
	 * @Description: 修改密码短连接
	 * @param user
	 *            用户对象
	 * @return void
	 */
	public void modiPassword(final User user) {
		// The new password is saved in a field so mHandler can store it in preferences only after
		// the server reports success.
		newPassword = user.newpassword;
		new Thread() {
			public void run() {
				if (connectServer(Constants.SERVER_PORT, Constants.SERVER_HOST)) {
					try {
						// Same timeout rule as openLock; a timeout maps to MODIPASSWORD_TIMEOUT.
						socket.setSoTimeout(Constants.SOCKET_TIMEOUT);// 设置读取超时，单位为毫秒
						// --------------------------------------打包数据----------------------------------//
						JSONObject jsonParam = new JSONObject();
						// Unlike openLock, the user and both passwords come from the passed User
						// object, not from preferences.
						jsonParam.put("user", user.user);
						jsonParam.put("password", user.password);
						jsonParam.put("cardnumber", "");
						jsonParam.put("visitmobil", "");
						jsonParam.put("visitname", "");
						jsonParam.put("deviceid", "");
						jsonParam.put("newpassword", user.newpassword);
						jsonParam.put("messageID", "");
						
						JSONObject jsonSend = new JSONObject();
						jsonSend.put("command","ModiPassword");
						jsonSend.put("parameter", jsonParam);
						// 封装发送数据格式：开始标志 + json + 结束标志
						String sendData = Constants.Message_Start
								+ jsonSend.toString() + Constants.Message_End;// 加上数据结束标示

						// 数据中含有密码，不写入日志
						Log.i(TAG, "send ModiPassword data");

						// Framing and reading are the same as in openLock; only the command name
						// and the result messages differ.
						writer.write(sendData);// 发送数据
						writer.flush();// 刷新
						// --------------------------------接收数据------------------------------------//
						// socket is connect
						while (isConnected) {
							CharBuffer charBuffer = CharBuffer.allocate(8192);// 缓冲区大小为8192个字符
							StringBuilder stringBuilder = new StringBuilder("");
							while (isConnected && reader.read(charBuffer) != -1) {
								charBuffer.flip();// 切换为读取模式
								stringBuilder.append(charBuffer.toString());// 将收取的数据添加到数据中(追加)
								Log.i(TAG, "recieve data is: "
										+ stringBuilder.toString());
								// Waits until both markers are buffered before parsing, so a reply
								// split over several reads is handled.
								if (stringBuilder.indexOf(Constants.Message_Start) != -1// 判断是否包含开始标志
										&& stringBuilder
												.indexOf(Constants.Message_End) != -1) {// 判断是否包含结束标志
									try {
										// 解析成json
										Log.i(TAG, "recieve all data is: "
												+ stringBuilder.toString());
										int start = stringBuilder
												.indexOf(Constants.Message_Start);// 找到开始标记位置
										int end = stringBuilder
												.indexOf(Constants.Message_End);
										// Same six-character offset past the start marker as the
										// other requests.
										JSONObject jsonObjectFromServer = new JSONObject(
												stringBuilder.substring(start
														+ 6,
														end));
										
										Log.i(TAG, "need data is:"
												+ jsonObjectFromServer
														.toString());

										stringBuilder.setLength(0);// 清空stringBuilder内存

										// Only a reply echoing ModiPassword produces a result
										// message.
										if (jsonObjectFromServer.getString(
												"command").trim()
												.equals("ModiPassword")) {
											Log.i(TAG, "ModiPassword !!!");
											String result_code = jsonObjectFromServer
													.getString("code").trim();
											// Code "0" leads mHandler to write newPassword into
											// preferences.
											if (result_code.equals("0")) {
												Log.i(TAG,
														"ModiPassword success");
												Message msg = new Message();
												// 给msg分派任务，将msg.what标记为SUCCESS
												msg.what = MODIPASSWORD_SUCCESS;
												mHandler.sendMessage(msg);
											}
											if (result_code.equals("1")) {
												Log.i(TAG,
														"ModiPassword fail--用户不存在");
												Message msg = new Message();
												// 给msg分派任务，将msg.what标记为FAIL
												msg.what = MODIPASSWORD_FAIL1;
												mHandler.sendMessage(msg);
											}
											if (result_code.equals("2")) {
												Log.i(TAG,
														"ModiPassword fail--旧口令错误");
												Message msg = new Message();
												// 给msg分派任务，将msg.what标记为FAIL
												msg.what = MODIPASSWORD_FAIL2;
												mHandler.sendMessage(msg);
											}
											if (result_code.equals("3")) {
												Log.i(TAG,
														"ModiPassword fail--系统异常");
												Message msg = new Message();
												// 给msg分派任务，将msg.what标记为FAIL
												msg.what = MODIPASSWORD_FAIL3;
												mHandler.sendMessage(msg);
											}
										}

									} catch (Exception e) {
										e.printStackTrace();
										// The connection is closed here and again in finally; the
										// second close runs on already closed streams.
										closeConnection();// 关闭socket连接
										Message msg = new Message();
										// 给msg分派任务，将msg.what标记为FAIL
										msg.what = MODIPASSWORD_FAIL3;
										mHandler.sendMessage(msg);

									} finally {
										// Clears isConnected so the read loops end after this one
										// reply.
										closeConnection();// 关闭socket连接
									}
								}
								// ----------------------接收服务器端的数据代码结束--------------------//
							}
							// 回复未收全服务器就断开了连接
							if (isConnected)
								throw new IOException("server closed the connection");
						}
					} catch (JSONException e) {// 往服务器发送的数据不是json格式的时候抛出此异常
						// Raised while building the request JSON; reported as a system error.
						e.printStackTrace();
						Message msg = new Message();
						// 给msg分派任务，将msg.what标记为FAIL
						msg.what = MODIPASSWORD_FAIL3;
						mHandler.sendMessage(msg);
					} catch (SocketTimeoutException e){
						// A read that exceeds the socket timeout yields the "busy, try later"
						// Toast instead of the system error one.
						e.printStackTrace();
						Message msg = new Message();
						// 给msg分派任务，将msg.what标记为FAIL
						msg.what = MODIPASSWORD_TIMEOUT;
						mHandler.sendMessage(msg);
					} catch (IOException e) {
						e.printStackTrace();
						Message msg = new Message();
						// 给msg分派任务，将msg.what标记为FAIL
						msg.what = MODIPASSWORD_FAIL3;
						mHandler.sendMessage(msg);
					}
				} else {
					// JUST connect fail
					mHandler.sendEmptyMessage(SOCKET_CONNECT_FAIL);
				}
			}

		}.start();
		showLoadingDialog("正在修改密码，请稍候...");
	}

	/**
	 * @Function: sendCard
	 * @Description: 生成二维码短连接
	 * @param device
	 *            设备
	 * @param user
	 *            用户对象
	 * @return void
	 */
	public void sendCard(final Device device, final User user) {
		// Requests a card number for a visitor on a given device; the result code is sent to
		// mHandler, and on success the number is kept in the cardNumber field.
		new Thread() {
			public void run() {
				if (connectServer(Constants.SERVER_PORT, Constants.SERVER_HOST)) {
					try {
						// There is no SocketTimeoutException catch in this method, so a timeout
						// falls into the IOException branch and is reported as
						// CARD_FAIL_EXCEPTION.
						socket.setSoTimeout(Constants.SOCKET_TIMEOUT);// 设置读取超时，单位为毫秒
						// --------------------------------------打包数据----------------------------------//
						JSONObject jsonParam = new JSONObject();

						// The requesting user comes from preferences, while the visitor's number
						// and name come from the passed User.
						String usermobil = PreferenceUtil
								.getInstance(mContext).getString("user", "");
						jsonParam.put("user", usermobil);
						jsonParam.put("password", "");
						// Sends whatever cardNumber currently holds, which is the value a previous
						// successful call stored from the server's desc field.
						jsonParam.put("cardnumber", cardNumber);
						jsonParam.put("visitmobil", user.user);
						jsonParam.put("visitname", user.username);
						// The device id ties the issued card to one lock.
						jsonParam.put("deviceid", device.id);
						jsonParam.put("newpassword", "");
						jsonParam.put("messageID", "");
						
						JSONObject jsonSend = new JSONObject();
						jsonSend.put("command","CardNumber");
						jsonSend.put("parameter", jsonParam);
						// 封装发送数据格式：开始标志 + json + 结束标志
						String sendData = Constants.Message_Start
								+ jsonSend.toString() + Constants.Message_End;// 加上数据结束标示

						Log.i(TAG, "send data is: " + sendData);

						writer.write(sendData);// 发送数据
						writer.flush();// 刷新
						/*--------------------------------接收数据------------------------------------*/
						// socket is connect
						while (isConnected) {
							CharBuffer charBuffer = CharBuffer.allocate(8192);// 缓冲区大小为8192个字符
							StringBuilder stringBuilder = new StringBuilder("");
							// Same read loop as the other requests; closeConnection in finally
							// ends it after the first complete frame.
							while (isConnected && reader.read(charBuffer) != -1) {
								charBuffer.flip();// 切换为读取模式
								stringBuilder.append(charBuffer.toString());// 将收取的数据添加到数据中(追加)
								Log.i(TAG,
										"recieve data is: "
												+ stringBuilder.toString());
								// Both markers must be present before parsing, so partial replies
								// keep accumulating.
								if (stringBuilder.indexOf(Constants.Message_Start) != -1// 判断是否包含开始标志
										&& stringBuilder
												.indexOf(Constants.Message_End) != -1) {// 判断是否包含结束标志
									try {
										// 解析成json
										Log.i(TAG, "recieve all data is: "
												+ stringBuilder.toString());
										int start = stringBuilder
												.indexOf(Constants.Message_Start);// 找到开始标记位置
										int end = stringBuilder
												.indexOf(Constants.Message_End);
										// The payload starts six characters past the start
										// marker's index and ends at the end marker.
										JSONObject jsonObjectFromServer = new JSONObject(
												stringBuilder.substring(start
														+ 6,
														end));
										
										Log.i(TAG, "need data is:"
												+ jsonObjectFromServer
														.toString());

										stringBuilder.setLength(0);// 清空stringBuilder内存

										// Replies for any other command are ignored, though the
										// socket is still closed in finally.
										if (jsonObjectFromServer.getString(
												"command").trim()
												.equals("CardNumber")) {
											Log.i(TAG, "CardNumber!!!");
											
											String result_code = jsonObjectFromServer
													.getString("code").trim();
											if (result_code.equals("0")) {
												// On success the server's desc field, trimmed,
												// replaces cardNumber before CARD_SUCCESS is posted.
												Log.i(TAG,
														"CardNumber success");
												// 卡号
												cardNumber = jsonObjectFromServer
														.getString("desc")
														.trim();

												Message msg = new Message();
												// 给msg分派任务，将msg.what标记为SUCCESS
												msg.what = CARD_SUCCESS;
												mHandler.sendMessage(msg);

											}
											if (result_code.equals("1")) {
												Log.i(TAG,
														"CardNumber fail--cardNumber repeat");
												Message msg = new Message();
												// 给msg分派任务，将msg.what标记为FAIL
												msg.what = CARD_FAIL_REPEAT;
												mHandler.sendMessage(msg);
											}
											if (result_code.equals("2")) {
												Log.i(TAG,
														"CardNumber fail--device or user not exist");
												Message msg = new Message();
												// 给msg分派任务，将msg.what标记为FAIL
												msg.what = CARD_FAIL_DEVICE_NOTEXIST;
												mHandler.sendMessage(msg);
											}
											if (result_code.equals("3")) {
												Log.i(TAG,
														"System exception");
												Message msg = new Message();
												// 给msg分派任务，将msg.what标记为FAIL
												msg.what = CARD_FAIL_EXCEPTION;
												mHandler.sendMessage(msg);
											}
										}

									} catch (Exception e) {
										// Covers malformed frames and missing "command", "code" or
										// "desc" fields in the reply.
										e.printStackTrace();
										Log.i(TAG, "System exception");
										Message msg = new Message();
										// 给msg分派任务，将msg.what标记为FAIL
										msg.what = CARD_FAIL_EXCEPTION;
										mHandler.sendMessage(msg);
									} finally {
										closeConnection();// 关闭socket连接
									}
								}
								// ----------------------接收服务器端的数据代码结束--------------------//
							}
							// 回复未收全服务器就断开了连接
							if (isConnected)
								throw new IOException("server closed the connection");
						}

					} catch (JSONException e) {// 往服务器发送的数据不是json格式的时候抛出此异常
						// Raised while building the request JSON, before anything is sent.
						e.printStackTrace();
						Log.i(TAG, "System exception");

						Message msg = new Message();
						// 给msg分派任务，将msg.what标记为FAIL
						msg.what = CARD_FAIL_EXCEPTION;
						mHandler.sendMessage(msg);

					} catch (IOException e) {
						// Includes read timeouts, write failures and the server closing before a
						// full reply.
						e.printStackTrace();
						Log.i(TAG, "System exception");

						Message msg = new Message();
						// 给msg分派任务，将msg.what标记为FAIL
						msg.what = CARD_FAIL_EXCEPTION;
						mHandler.sendMessage(msg);
					}
				} else {
					// JUST connect fail
					Message msg = new Message();
					// Only this connect-failure path attaches an obj; mHandler reads just what, so
					// the text is not shown.
					msg.obj = "SOCKET_CONNECT_FAIL";
					msg.what = SOCKET_CONNECT_FAIL;
					mHandler.sendMessage(msg);
				}
			}

		}.start();
		showLoadingDialog("正在生成，请稍候...");
	}

	// 在主线程中处理子线程返回的结果
	private Handler mHandler = new Handler() {
		// Runs on the looper bound at construction, so the Toasts and dialog calls happen on that
		// thread, not on the worker.
		public void handleMessage(Message msg) {

			// Every message ends the wait, whatever its result, so the dialog never outlives a
			// reply.
			closeLoadingDialog();// 关闭加载提示框
			// Closing again here also covers paths where the worker did not close, such as connect
			// failure or exceptions thrown outside the inner try.
			closeConnection();// 关闭连接

			// -----------------------socket连接-----------------------//
			if (msg.what == SOCKET_CONNECT_SUCCESS) {
				Toast.makeText(mContext, Constants.SOCKET_CONNECT_SUCCESS,
						Toast.LENGTH_SHORT).show();
			}
			if (msg.what == SOCKET_CONNECT_FAIL) {
				Toast.makeText(mContext, Constants.SOCKET_CONNECT_FAIL,
						Toast.LENGTH_SHORT).show();
			}
			// ----------------------开门处理------------------//
			if (msg.what == OPENLOCK_SUCCESS) {
				// The checks are separate ifs, but what values are unique, so at most one branch
				// runs per message.
				Toast.makeText(mContext, "开门成功！！！",Toast.LENGTH_SHORT).show();
			}
			if (msg.what == OPENLOCK_FAIL1) {
				Toast.makeText(mContext, "设备有问题，开门失败，请联系管理员！",Toast.LENGTH_SHORT).show();
			}
			if (msg.what == OPENLOCK_FAIL2) {
				Toast.makeText(mContext, "数据有问题,开门失败，请联系管理员！",Toast.LENGTH_SHORT).show();
			}
			if (msg.what == OPENLOCK_FAIL3) {
				Toast.makeText(mContext, "系统异常，开门失败，请联系管理员！",Toast.LENGTH_SHORT).show();
			}
			if (msg.what == OPENLOCK_TIMEOUT) {
				Toast.makeText(mContext, "亲，系统正忙请稍候再试！",Toast.LENGTH_SHORT).show();
			}
			// --------------------修改密码处理---------------------//
			if (msg.what == MODIPASSWORD_SUCCESS) {
				//修改偏好设置中的密码
				PreferenceUtil.getInstance(mContext).setPassword(newPassword);
				// newPassword was set by modiPassword before its thread started, so it holds the
				// value just accepted by the server.
				Toast.makeText(mContext, "修改密码成功！",Toast.LENGTH_SHORT).show();
			}
			if (msg.what == MODIPASSWORD_FAIL1) {
				Toast.makeText(mContext, "用户不存在，请联系管理员！",Toast.LENGTH_SHORT).show();
			}
			if (msg.what == MODIPASSWORD_FAIL2) {
				Toast.makeText(mContext, "旧口令错误！",Toast.LENGTH_SHORT).show();
			}
			if (msg.what == MODIPASSWORD_FAIL3) {
				Toast.makeText(mContext, "系统异常，请重新修改！",Toast.LENGTH_SHORT).show();
			}
			if (msg.what == MODIPASSWORD_TIMEOUT) {
				Toast.makeText(mContext, "亲，系统正忙请稍候再试！",Toast.LENGTH_SHORT).show();
			}
			// --------------------卡号处理-------------------//
			if (msg.what == CARD_SUCCESS) {

			}
			// CARD_SUCCESS shows no Toast; it only closes the dialog and connection, leaving the
			// new number in cardNumber.
			if (msg.what == CARD_FAIL_REPEAT) {
				Toast.makeText(mContext, "卡号下发失败，请重试！",Toast.LENGTH_SHORT).show();
			}
			if (msg.what == CARD_FAIL_DEVICE_NOTEXIST) {
				Toast.makeText(mContext, "用户或设备不存在，请重试！",Toast.LENGTH_SHORT).show();
			}
			if (msg.what == CARD_FAIL_EXCEPTION) {
				Toast.makeText(mContext, "系统异常，请重试！",Toast.LENGTH_SHORT).show();
			}
		}
	};

	// -------------------------------------------------------------------------------------//
	/**
	 * @Function: closeConnection
	 * @Description: 关闭连接
	 * @return void
	 */
	public void closeConnection() {
		// Each stream is closed only if it was created, so this is harmless before connectServer
		// has run.
		try {
			if (reader != null)
				reader.close();
			if (writer != null)
				writer.close();
			if (socket != null)
				socket.close();
			// Clearing the flag is what stops the worker's read loops after a reply is handled.
			isConnected = false;
			Log.i(TAG, "Socket shutdown!!!");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// -------------------------------------------------------------------------------------//
	/**
	 * @Function: connectServer
	 * @Description: 连接服务器，判断服务器连接状态
	 * @param port
	 *            服务器port地址
	 * @param hostIp
	 *            服务器IP
	 * @return boolean 服务器连接状态
	 */
	public boolean connectServer(int port, String hostIp) {
		boolean result = true;
		try {
			// A new socket is created on each call, replacing the fields left by any earlier
			// request.
			socket = new Socket();// 创建Socket对象

			// Host and port come from the callers, which all pass Constants.SERVER_HOST and
			// SERVER_PORT.
			SocketAddress address = new InetSocketAddress(hostIp, port);
			// 连接服务器(设置超时为3000ms)
			socket.connect(address, 3000);

			// 创建写出和读入流
			writer = new PrintWriter(new OutputStreamWriter(
					socket.getOutputStream()));
			// The reader is a raw InputStreamReader; framing is done by the callers, which search
			// for the start and end markers.
			reader = new InputStreamReader(socket.getInputStream());
			// Set only after both streams exist, since the callers' read loops test this flag.
			isConnected = true;// 标记为已连接
		} catch (Exception e) {
			e.printStackTrace();
			isConnected = false;
			// Any failure, including an unknown host or a connect timeout longer than 3000 ms,
			// returns false and leaves isConnected false.
			result = false;// 标记为连接失败
		}
		return result;
	}

	// -------------------------------------------------------------------------------------//
	/**
	 * @Function: showLoadingDialog
	 * @Description: 显示加载框
	 * @param msg
	 *            加载框提示语
	 * @return void
	 */
	public void showLoadingDialog(String msg) {
		// Replaces the dialog field, so closeLoadingDialog only dismisses the most recently shown
		// dialog.
		dialog = DialogUtil.createLoadingDialog(mContext, msg);
		// Cancelable lets the user dismiss the wait; the worker keeps running and its result still
		// arrives through mHandler.
		dialog.setCancelable(true);
		dialog.show();
	}

	// -------------------------------------------------------------------------------------//
	/**
	 * @Function: closeLoadingDialog
	 * @Description: 关闭加载框
	 * @return void
	 */
	public void closeLoadingDialog() {
		// Checking isShowing avoids dismissing a dialog that is not showing, such as one the user
		// already cancelled.
		if ((dialog != null) && dialog.isShowing())
			dialog.dismiss();
	}
}
