/*
 * Implements the login screen: it checks the phone and password, then on a background thread opens
 * a TCP socket to the configured server, sends a Login command framed by start and end markers,
 * and reads until a full framed reply arrives. The reply code or any failure is turned into a
 * message code posted to mHandler. On the UI thread, mHandler closes the loading dialog and the
 * connection, then either shows a toast or, on success, saves the user info, refills the shared
 * device and message lists and opens MainActivity. The socket, reader, writer and isConnected flag
 * are shared between the worker thread and the handler, and the streams exist only after
 * connectServer returns true.
 */
package com.soltafen.gzdg;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.soltafen.gzdg.config.Constants;
import com.soltafen.gzdg.db.DBInstance;
import com.soltafen.gzdg.db.Device;
import com.soltafen.gzdg.db.Gateway;
import com.soltafen.gzdg.db.PushMessage;
import com.soltafen.gzdg.util.CommonTools;
import com.soltafen.gzdg.util.PreferenceUtil;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.nio.CharBuffer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener{
	
	private static final String TAG = "LoginActivity";
	
	/**
	 * Set by connectServer and cleared by closeConnection; the worker's read loops run only while
	 * it is true, so closing the connection after a parsed reply is what ends them.
	 */
	private boolean isConnected = false;
	
	private EditText phoneedit;
	private EditText passwordedit;
	private Button loginbtn;
	private String phone;
	private String password;
	
	/**
	 * Values for Message.what, posted by the login thread and dispatched by mHandler.
	 */
	private final int SOCKET_CONNECT_SUCCESS = 1;
	private final int SOCKET_CONNECT_FAIL = 2;
	private final int LOGIN_SUCCESS = 3;
	private final int LOGIN_FAIL_USER = 4;
	private final int LOGIN_FAIL_PASSWORD = 5;
	private final int LOGIN_FAIL_EXCEPTION = 6;
	private final int LOGIN_FAIL_TIMEOUT = 7;
	
	/**
	 * Created anew by connectServer for each login attempt and released by closeConnection, which
	 * both the worker thread and mHandler call.
	 */
	private Socket socket;
	private InputStreamReader reader;
	private PrintWriter writer;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth_login);
		
		// 读取网关设置中保存的服务器地址
		Gateway gateway = DBInstance.getInstance(this).getGateway();
		// A non-empty saved gateway address replaces the server host and SNID in Constants, which
		// onClick later passes to connectServer; otherwise the existing values stay.
		if (!CommonTools.isEmpty(gateway.ipaddress)) {
			Constants.SERVER_HOST = gateway.ipaddress;
			Constants.SERVER_SNID = gateway.snid;
		}
		
		phoneedit = (EditText) findViewById(R.id.login_phone);
		// Prefills the phone field from the saved "user" preference, or leaves it empty if there
		// is none.
		String user = PreferenceUtil.getInstance(LoginActivity.this).getString("user", "");
		Log.i(TAG, "user is: " + user);
		phoneedit.setText(user);
		passwordedit = (EditText) findViewById(R.id.login_password);
		loginbtn = (Button) findViewById(R.id.login_btn);
		loginbtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			if (checkdata()) {
				// Socket connect and read block, so they run on a new thread and report back only
				// through mHandler.
				new Thread() {
					@Override
					public void run() {
						// 1.连接
						if (connectServer(Constants.SERVER_PORT, Constants.SERVER_HOST)) {
							try {
								// A read that waits longer than SOCKET_TIMEOUT throws
								// SocketTimeoutException, which is reported as LOGIN_FAIL_TIMEOUT.
								socket.setSoTimeout(Constants.SOCKET_TIMEOUT);
								
								// Only user and password carry values; the other keys are sent as
								// empty strings.
								JSONObject jsonParam = new JSONObject();
								jsonParam.put("user", phone);
								jsonParam.put("password", password);
								jsonParam.put("cardnumber", "");
								jsonParam.put("visitmobil", "");
								jsonParam.put("visitname", "");
								jsonParam.put("deviceid", "");
								jsonParam.put("newpassword", "");
								jsonParam.put("messageID", "");
								
								JSONObject jsonSend = new JSONObject();
								jsonSend.put("command", "Login");
								jsonSend.put("parameter", jsonParam);
								
								// Framing the JSON with Message_Start and Message_End lets the
								// reader tell when a whole reply has arrived.
								String sendData = Constants.Message_Start + jsonSend.toString() + Constants.Message_End;
								Log.i(TAG, "send command is: Login");
								writer.write(sendData);
								writer.flush();
								while(isConnected){
									// Chunks of up to 8192 chars are appended to stringBuilder
									// until both markers are present, so a reply split across
									// several reads is still assembled.
									CharBuffer charBuffer = CharBuffer.allocate(8192);
									StringBuilder stringBuilder = new StringBuilder("");
									while(isConnected && reader.read(charBuffer) != -1){
										// flip sets the limit to the chars just read, so toString
										// returns only them.
										charBuffer.flip();
										stringBuilder.append(charBuffer.toString());
										Log.i(TAG, "recieve data is: " + stringBuilder.toString());
										if(stringBuilder.indexOf(Constants.Message_Start) != -1 && stringBuilder.indexOf(Constants.Message_End) != -1){
											try{
												Log.i(TAG, "recieve all data is: " + stringBuilder.toString());
												int start = stringBuilder.indexOf(Constants.Message_Start);
												int end = stringBuilder.indexOf(Constants.Message_End);
												// The JSON body runs from six characters past where
												// the start marker begins up to where the end marker
												// begins.
												JSONObject jsonObjectFromServer = new JSONObject(stringBuilder.substring(start + 6, end));
												Log.i(TAG, "need data is:" + jsonObjectFromServer.toString());
												// Any complete reply, even one whose command is not
												// Login or whose code is outside 0 to 3, ends with
												// the buffer cleared and the connection closed in
												// finally; only the codes below post a message.
												stringBuilder.setLength(0);
												if(jsonObjectFromServer.getString("command").trim().equals("Login")){
													Log.i(TAG, "Login!!!");
													String result_code = jsonObjectFromServer.getString("code").trim();
													
													// Code 0 passes the whole reply object to the
													// handler; codes 1, 2 and 3 map to user-missing,
													// wrong-password and system-error messages.
													if(result_code.equals("0")){
														Log.i(TAG, "Login success");
														Message msg = new Message();
														msg.obj = jsonObjectFromServer;
														msg.what = LOGIN_SUCCESS;
														mHandler.sendMessage(msg);
													}
													if(result_code.equals("1")){
														Log.i(TAG, "Login fail--user not exist");
														Message msg = new Message();
														msg.what =LOGIN_FAIL_USER;
														mHandler.sendMessage(msg);
													}
													if(result_code.equals("2")){
														Log.i(TAG, "Login fail--password error");
														Message msg = new Message();
														msg.what = LOGIN_FAIL_PASSWORD;
														mHandler.sendMessage(msg);
													}
													if(result_code.equals("3")){
														Log.i(TAG, "System exceptio");
														Message msg = new Message();
														msg.what = LOGIN_FAIL_EXCEPTION;
														mHandler.sendMessage(msg);
													}
												}
											}
											catch(Exception e){
												e.printStackTrace();
												Log.i(TAG, "System exception");
												Message msg = new Message();
												msg.what = LOGIN_FAIL_EXCEPTION;
												mHandler.sendMessage(msg);
											}
											finally{
												// Closing here sets isConnected to false, which ends
												// both read loops without throwing.
												closeConnection();
											}
										}													
									}
									// 回复未收全服务器就断开了连接
									if(isConnected) throw new IOException("server closed the connection");
								}
							} catch (JSONException e) {
								// JSON errors and I/O errors, including the server closing the
								// stream before a full reply, become LOGIN_FAIL_EXCEPTION; only a
								// read timeout is reported separately.
								e.printStackTrace();
								Log.i(TAG, "System exceptio");
								Message msg = new Message();
								msg.what = LOGIN_FAIL_EXCEPTION;
								mHandler.sendMessage(msg);
							} catch (SocketTimeoutException e) {
								e.printStackTrace();
								Log.i(TAG, "System exceptio");
								Message msg = new Message();
								msg.what = LOGIN_FAIL_TIMEOUT;
								mHandler.sendMessage(msg);
							} catch (IOException e) {
								e.printStackTrace();
								Log.i(TAG, "System exceptio");
								Message msg = new Message();
								msg.what = LOGIN_FAIL_EXCEPTION;
								mHandler.sendMessage(msg);
							}
						} else {
							// Any failure in connectServer, including a connect that takes over
							// 3000 ms, is reported as SOCKET_CONNECT_FAIL.
							Message msg = new Message();
							msg.what = SOCKET_CONNECT_FAIL;
							mHandler.sendMessage(msg);
						}	
					}					
				}.start();
				// The dialog is shown after the thread starts, and mHandler closes it on every
				// message it handles.
				showLoadingDialog();
			}
			break;
		default:
			break;
		}		
	}
	
	/**
	 * Trims both fields into phone and password, which the login thread sends and the success
	 * handler saves. An empty phone is checked first, so when both are empty only the phone toast
	 * appears.
	 */
	private boolean checkdata() {
		boolean isright = false;
		phone = phoneedit.getText().toString().trim();
		password = passwordedit.getText().toString().trim();
		if (phone != null && !phone.equals("")) {
			if (password != null && !password.equals("")) {
				isright = true;
			} else {
				showLongToast("密码不能为空");
			}
		} else {
			showLongToast("电话号码不能为空");
		}
		return isright;
	}
	
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views. Every message first closes the dialog and the connection, so the socket is also
	 * released on failure paths that never reached closeConnection.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			closeLoadingDialog();
			closeConnection();
			switch (msg.what) {
			case SOCKET_CONNECT_SUCCESS:
				Toast.makeText(LoginActivity.this, Constants.SOCKET_CONNECT_SUCCESS, Toast.LENGTH_SHORT).show();
				break;

			case SOCKET_CONNECT_FAIL:
				Toast.makeText(LoginActivity.this, Constants.SOCKET_CONNECT_FAIL, Toast.LENGTH_SHORT).show();
				break;
			case LOGIN_SUCCESS:
				try {
					// msg.obj is the reply JSONObject; it is turned into text and parsed again for
					// each section.
					String result = msg.obj.toString();
					Log.e(TAG, "消息中的Json对象： " + result);
					JSONObject json = new JSONObject(result);
					JSONObject userobj = json.getJSONObject("userinfo");
					String user = userobj.getString("user");
					String username = userobj.getString("username");
					String address = userobj.getString("address");
					
					Log.i(TAG, "user data is: " + 
							user + username + address);
					
					// User info is saved before the device and message arrays are read. A reply
					// missing either array still updates these preferences, but the JSONException
					// is only printed and no navigation happens.
					PreferenceUtil.getInstance(LoginActivity.this).setUser(user);
					PreferenceUtil.getInstance(LoginActivity.this).setUsername(username);
					PreferenceUtil.getInstance(LoginActivity.this).setAddress(address);
					PreferenceUtil.getInstance(LoginActivity.this).setPassword(password);
					
					//设备数据
					Constants.DEVICES.clear();
					// DEVICES was cleared just above, so a repeated login replaces the list
					// instead of appending to it; each array entry must have deviceid and
					// devicename.
					JSONObject json2 = new JSONObject(result);
					JSONArray deviceobj = json2.getJSONArray("devices");
					for(int i = 0; i < deviceobj.length(); i++){
						String deviceid = deviceobj.getJSONObject(i).getString("deviceid");
						String devicename = deviceobj.getJSONObject(i).getString("devicename");
						Log.i(TAG, "deviceid is: " + deviceid);
						Device device = new Device();
						device.id = deviceid;
						device.name = devicename;
						Constants.DEVICES.add(device);
					}
					Log.i(TAG, "device account is: " + Constants.DEVICES.size());
					
					//我的消息
					Constants.MESSAGES.clear();
					// MESSAGES is cleared and refilled the same way; each entry must have
					// messageID and message.
					JSONObject json3 = new JSONObject(result);
					JSONArray messageobj = json3.getJSONArray("messages");
					for(int i = 0; i < messageobj.length(); i++){
						String messageid = messageobj.getJSONObject(i).getString("messageID");
						String messagecontent = messageobj.getJSONObject(i).getString("message");
						PushMessage message = new PushMessage();
						message.messageid = messageid;
						message.messagecontent = messagecontent;
						Constants.MESSAGES.add(message);
					}
					Log.i(TAG, "message account is: " + Constants.MESSAGES.size());
					
					// finish removes the login screen, so pressing back from MainActivity does not
					// return to it.
					finish();
					
					Intent intent = new Intent(LoginActivity.this, MainActivity.class);
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case LOGIN_FAIL_USER:
				Toast.makeText(LoginActivity.this, "亲，用户不存在！", Toast.LENGTH_SHORT).show();
				break;
			case LOGIN_FAIL_PASSWORD:
				Toast.makeText(LoginActivity.this, "亲，密码错误！", Toast.LENGTH_SHORT).show();
				break;
			case LOGIN_FAIL_EXCEPTION:
				Toast.makeText(LoginActivity.this, "亲，系统异常请稍候再试！", Toast.LENGTH_SHORT).show();
				break;
			case LOGIN_FAIL_TIMEOUT:
				Toast.makeText(LoginActivity.this, "亲，系统正忙请稍候再试！", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 建立服务器连接
	 */
	public boolean connectServer(int port, String hostIp) {
		// Each call replaces socket, writer and reader with new instances; any exception returns
		// false and leaves isConnected false.
		boolean result = false;
		try {
			socket = new Socket();
			SocketAddress address = new InetSocketAddress(hostIp, port);
			socket.connect(address, 3000);
		    // PrintWriter buffers output, so the login thread flushes after writing.
		    writer = new PrintWriter(new OutputStreamWriter(socket.getOutputStream()));
		    reader = new InputStreamReader(socket.getInputStream());
			isConnected = true;
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			isConnected = false;
			result = false;
		}
		return result;
	}
	
	/**
	 * Runs from the login thread's finally block and again from mHandler, so it may run twice for
	 * one attempt; the null checks cover calls made before any connection exists.
	 */
	public void closeConnection(){
		try {
			if(reader != null){
				reader.close();
			}
			if(writer != null){
				writer.close();
			}
			if(socket != null){
				socket.close();
			}
			isConnected = false;
			Log.i(TAG, "Socket shutdown!!!");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestory called.");
	}	
	
}
