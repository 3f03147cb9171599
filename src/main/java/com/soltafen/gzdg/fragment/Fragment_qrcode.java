/*
 * A fragment that asks a TCP server to issue a visitor card number for a lock device and shows the
 * result as a QR code image. A click on the create button picks a device: with one device it uses
 * it directly, with more it shows a popup list. A background thread then opens a socket through
 * connectServer, sends a framed JSON "CardNumber" command and reads until a complete framed reply
 * arrives. The thread turns the reply into a message code and posts it to mHandler. The handler
 * closes the loading dialog and the connection, then shows a toast or, on success, a dialog with
 * the QR code that can be saved as a PNG. The socket, reader, writer, isConnected, cardNumber and
 * currentDeviceid fields are shared between the worker thread and the handler.
 */
package com.soltafen.gzdg.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.soltafen.gzdg.R;
import com.soltafen.gzdg.config.Constants;
import com.soltafen.gzdg.db.Device;
import com.soltafen.gzdg.util.DialogUtil;
import com.soltafen.gzdg.util.PreferenceUtil;
import com.soltafen.gzdg.util.SocketUtil;
import com.soltafen.gzdg.util.Utils;
import com.soltafen.gzdg.widgets.AutoClearEditText;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.nio.CharBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取二维码
 */
public class Fragment_qrcode extends Fragment {
	private static final String TAG = "Fragment_qrcode";
	//设置二维码大小
	private int QR_WIDTH = 300;
	/**
	 * Pixel size of the QR bitmap; together with QR_WIDTH it sizes both the ZXing matrix and the
	 * pixel array, so 300 by 300 gives 90000 ints.
	 */
	private int QR_HEIGHT = 300;
	private TextView back_tv;
	private Button create;
	/**
	 * clientName and clientMobil are bound in initview; the mobile field also anchors the lock
	 * popup and sets its width.
	 */
	private AutoClearEditText clientName, clientMobil,carNumber;
	/**
	 * Held as a field so the save dialog's finally block can close the stream of the last write.
	 */
	private BufferedOutputStream outStream;
	private long time = Calendar.getInstance().getTimeInMillis();
	
	/**
	 * Kept as a field so a second click on create while the popup is open dismisses it instead of
	 * opening another.
	 */
	private PopupWindow popChoiceLock;
	private View layoutChoiceLock;
	/**
	 * One map per device, in Constants.DEVICES order, whose "item" key holds the device name;
	 * SimpleAdapter shows these names in the popup list.
	 */
	private List<Map<String, String>> listChoiceLock;
	private ListView menulistChoiceLock;
	/**
	 * Name picked in the popup; the device is then found by the first entry whose name equals it.
	 */
	private String selectLock;
	
	private SocketUtil mSocketUtil;
	/**
	 * Loading dialog; each showLoadingDialog call replaces it, and only the latest one can be
	 * closed by closeLoadingDialog.
	 */
	private Dialog dialog;
	
	/**
	 * Assigned by connectServer and used by the worker thread; closeConnection may run from both
	 * the worker thread and mHandler.
	 */
	private Socket socket;
	private InputStreamReader reader;
	private PrintWriter writer;
	/**
	 * Set to true by a successful connect and to false by closeConnection; both read loops run
	 * only while it is true, so closing after a parsed reply ends them.
	 */
	private boolean isConnected = false;
	/**
	 * Holds the random number sent in the request; on a code "0" reply it is replaced by the
	 * server's "desc", which is what the QR code encodes.
	 */
	private String cardNumber;
	private String currentDeviceid;
	
	/**
	 * Values for Message.what, which mHandler switches on.
	 */
	private final int SOCKET_CONNECT_SUCCESS = 1;
	private final int SOCKET_CONNECT_FAIL = 2;
	/*返回生成二维码图片*/
	private final int CARD_SUCCESS = 3;
	/*二维码重复*/
	private final int CARD_FAIL_REPEAT = 4;
	/*设备或用户不存在*/
	private final int CARD_FAIL_DEVICE_NOTEXIST = 5;
	/*系统异常*/
	private final int CARD_FAIL_EXCEPTION = 6; 
	/*请求超时*/
	private final int CARD_FAIL_TIMEOUT = 7; 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout_ attributes of the layout's root are not
		// applied by a container.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_qrcode, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initview must run first, because initdata sets a listener on the create button that
		// initview looks up.
		initview();
		initdata();
	}

	private void initview() {
		create = (Button) getView().findViewById(R.id.create);
		clientName = (AutoClearEditText) getView().findViewById(R.id.name);
		clientMobil = (AutoClearEditText) getView().findViewById(R.id.tel);
	}
	
	/**
	 * If reading Constants.DEVICES throws, the trace is printed and the list keeps only the
	 * entries added so far.
	 */
	protected void initdata() {
		try {
			listChoiceLock = new ArrayList<Map<String, String>>();
			for(int i=0;i<Constants.DEVICES.size();i++){
				HashMap<String, String> mapTemp = new HashMap<String, String>();
				mapTemp.put("item", Constants.DEVICES.get(i).name);
				listChoiceLock.add(mapTemp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The click branches on the device count: none shows a toast, one sends the request at
		// once, and more open a popup to choose from.
		create.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				
				if (Constants.DEVICES.size() <= 0) {
					Toast.makeText(getActivity(), "亲，没有锁，请联系管理员！",
							Toast.LENGTH_SHORT).show();
				} else if (Constants.DEVICES.size() == 1) {
					Device currentDevice = new Device();
					// The new Device() is replaced right away by the only configured device.
					currentDevice = Constants.DEVICES.get(0);
					Log.i(TAG, currentDevice.name);
					
					// A fresh random number is made on every click and sent as the requested card
					// number.
					cardNumber = String.valueOf(Utils.nextInt(100000, 999999));
					Log.i(TAG, "cardNumber is:"+cardNumber);
					currentDeviceid = currentDevice.id;
					Log.i(TAG, "currentDeviceid is:"+currentDeviceid);
					
					/* 用于请求服务器返回信息数据块 */
					new Thread(){
				    	// Network I/O runs off the main thread, as Android requires; results reach
				    	// the UI only through mHandler.
				    	public void run(){
							StringBuilder sb = new StringBuilder("");
				    		// connectServer fills socket, reader and writer; if it fails,
				    		// SOCKET_CONNECT_FAIL is posted and nothing is sent.
				    		if(connectServer(Constants.SERVER_PORT, Constants.SERVER_HOST)){
				    			try {
									/*请求开卡号与用户关联意义*/
									JSONObject jsonParam = new JSONObject();
									//超时
									socket.setSoTimeout(Constants.SOCKET_TIMEOUT);
									// The logged-in user comes from preferences, with an empty
									// string if none is stored.
									String user = PreferenceUtil
											.getInstance(getActivity()).getString(
													"user", "");
									jsonParam.put("user", user);
									jsonParam.put("password", "");
									jsonParam.put("cardnumber", cardNumber);
									String tel;
									// When no mobile number is typed, this path sends the card
									// number as visitmobil; the popup path sends the field's text
									// as typed.
									if (clientMobil.getText().toString().equals("")) {
										tel=cardNumber;
									}else{
										tel=clientMobil.getText().toString();
									}
									jsonParam.put("visitmobil", tel);
									jsonParam.put("visitname", clientName.getText().toString());
									jsonParam.put("deviceid", currentDeviceid);
									jsonParam.put("newpassword", "");
									jsonParam.put("messageID", "");
									JSONObject jsonSend=new JSONObject();
									jsonSend.put("command", "CardNumber");
									jsonSend.put("parameter", jsonParam);			
									
									// The request is framed as Message_Start, the JSON text and
									// Message_End; the reply is expected in the same framing.
									String sendData = Constants.Message_Start
											+ jsonSend.toString() + Constants.Message_End;
									Log.i(TAG, "send data is: "+sendData);
									// flush is needed because PrintWriter buffers, and the server
									// sees nothing until the bytes are pushed to the socket.
									writer.write(sendData);
									writer.flush();
									
									while(isConnected){
										// A new 8192-char buffer and an empty builder start each
										// pass of the outer loop.
										CharBuffer charBuffer = CharBuffer.allocate(8192);
										sb.delete(0, sb.length());
										int index = 0;
										while (isConnected) {
											// read blocks until data arrives or
											// Constants.SOCKET_TIMEOUT passes; a timeout throws
											// SocketTimeoutException, which is reported as
											// CARD_FAIL_TIMEOUT.
											index = reader.read(charBuffer);
											// End of stream means the server closed the connection
											// before sending a complete reply. The inner loop
											// stops, and the failure is reported below.
											if (index == -1) {
												break;
											} else {
												// flip makes the characters just read the readable
												// range, so toString returns only them.
												charBuffer.flip();
												sb.append(charBuffer.toString());
												
												Log.i(TAG, "recieve data is: "+sb.toString());
												// A reply can arrive in several chunks; it is
												// handled only once the accumulated text holds both
												// markers, and until then reading goes on.
												if( (sb.indexOf(Constants.Message_Start)!=-1)&&(sb.indexOf(Constants.Message_End)!=-1)){
													try {
														Log.i(TAG, "recieve all data is: "+sb.toString());
														int start = sb.indexOf(Constants.Message_Start);
														int end = sb.indexOf(Constants.Message_End);
														// The JSON is taken from six characters after the
														// start marker's index up to the end marker's index.
														JSONObject jsonObjectFromServer = new JSONObject(sb.substring(
																start+6, end));
														Log.i(TAG, "need data is:" + jsonObjectFromServer.toString());														
														// The builder is emptied once the reply is parsed.
														sb.setLength(0); 													
														String result_command = jsonObjectFromServer.getString("command")
																.trim();
														// A reply with another command posts nothing, but
														// the finally block still closes the connection.
														if(result_command.equals("CardNumber")){
															Log.i(TAG, "CardNumber!!!");
															String result_code = jsonObjectFromServer.getString("code")
																	.trim();
															// Codes "0" to "3" map to success, repeat, missing
															// device or user, and server error; any other code
															// posts no message, so the loading dialog stays open
															// until the user cancels it.
															if (result_code.equals("0")) {
																Log.i(TAG, "CardNumber success");
																// The card number the server returns in "desc"
																// replaces the requested one and is what the QR code
																// will encode.
																cardNumber = jsonObjectFromServer.getString("desc").trim();
																Message msg = new Message();
																msg.what = CARD_SUCCESS;
																mHandler.sendMessage(msg);
															}
															if (result_code.equals("1")) {
																Log.i(TAG, "CardNumber fail--cardNumber repeat");
																Message msg = new Message();
																msg.what = CARD_FAIL_REPEAT;
																mHandler.sendMessage(msg);
															}
															if (result_code.equals("2")) {
																Log.i(TAG, "CardNumber fail--device or user not exist");
																Message msg = new Message();
																msg.what = CARD_FAIL_DEVICE_NOTEXIST;
																mHandler.sendMessage(msg);
															}
															if (result_code.equals("3")) {
																Log.i(TAG, "System exception");
																Message msg = new Message();
																msg.what = CARD_FAIL_EXCEPTION;
																mHandler.sendMessage(msg);
															}
														}							
													} catch (Exception e) {
														// A malformed reply or a missing "command" or "code"
														// key is reported as a system exception.
														e.printStackTrace();
														Log.i(TAG, "System exception");
														Message msg = new Message();
														msg.what = CARD_FAIL_EXCEPTION;
														mHandler.sendMessage(msg);
													}finally{
														// closeConnection sets isConnected to false, which
														// ends both loops so the thread can finish after one
														// reply.
														closeConnection();
													}
												}else{
													continue;
												}
											}
										}	
										// 回复未收全服务器就断开了连接
										if (isConnected) throw new IOException("server closed the connection");
									 }
								} catch (JSONException e) {
									// Reached when building the request JSON fails.
									e.printStackTrace();
									Log.i(TAG, "System exception");
									Message msg = new Message();
									msg.what = CARD_FAIL_EXCEPTION;
									mHandler.sendMessage(msg);
								} catch (SocketTimeoutException e){
									// SocketTimeoutException is a subclass of IOException, so this
									// catch must come before the IOException one to be reported as
									// a timeout.
									e.printStackTrace();
									Log.i(TAG, "System exceptio");
									Message msg = new Message();
									msg.what = CARD_FAIL_TIMEOUT;
									mHandler.sendMessage(msg);
								}catch (IOException e) {
									// This also catches the exception thrown when the stream ends
									// before a full reply.
									e.printStackTrace();
									Log.i(TAG, "System exception");
									Message msg = new Message();
									msg.what = CARD_FAIL_EXCEPTION;
									mHandler.sendMessage(msg);
								} 	
							}else{
								Message msg = new Message();
								msg.obj  = "SOCKET_CONNECT_FAIL";
								msg.what = SOCKET_CONNECT_FAIL;
								mHandler.sendMessage(msg);
							}
				        }
				    }.start();
					
					// The dialog is shown after the thread starts; when mHandler runs on the main
					// looper, its message cannot be handled until this click handler returns, so
					// the dialog it closes is this one.
					showLoadingDialog("正在生成，请稍候...");
					
				} else {
					// Tapping create while the popup is open only closes it.
					if (popChoiceLock != null && popChoiceLock.isShowing()) {
						popChoiceLock.dismiss();
					} else {
						// 初始化选锁弹窗
						// 获取LayoutInflater实例
						LayoutInflater inflater = LayoutInflater.from(getActivity());
						// The popup layout and its adapter are rebuilt each time the popup opens,
						// from the list built in initdata.
						layoutChoiceLock = inflater.inflate(R.layout.pop_menulist,
								null);
						menulistChoiceLock = (ListView) layoutChoiceLock
								.findViewById(R.id.menulist);
						SimpleAdapter listAdapter = new SimpleAdapter(getActivity(),
								listChoiceLock, R.layout.pop_menuitem,
								new String[] { "item" }, new int[] { R.id.menuitem });
						menulistChoiceLock.setAdapter(listAdapter);
						menulistChoiceLock
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent,
											View view, int position, long id) {
										// The position indexes listChoiceLock, which is in the
										// same order as the adapter rows.
										selectLock = listChoiceLock.get(position)
												.get("item");
										Log.i(TAG, selectLock);
										
										if(!Utils.isEmpty(selectLock)){
											Device currentDevice = new Device();
											// If no device name matches, currentDevice stays the
											// new Device() made above.
											for(int i=0;i<Constants.DEVICES.size();i++){
												Device device = Constants.DEVICES.get(i);
												if(device.name.equals(selectLock)){
													currentDevice = Constants.DEVICES.get(i);
													break;
												}
											}
											Log.i(TAG, currentDevice.name);
											
											cardNumber = String.valueOf(Utils.nextInt(100000, 999999));
											Log.i(TAG, "cardNumber is:"+cardNumber);
											currentDeviceid = currentDevice.id;
											Log.i(TAG, "currentDeviceid is:"+currentDeviceid);
											
											/* 用于请求服务器返回信息数据块 */
											new Thread(){
										    	// The same request and reply handling as the
										    	// single-device path, except visitmobil is sent
										    	// exactly as typed.
										    	public void run(){
										    		StringBuilder sb = new StringBuilder("");
										    		if(connectServer(Constants.SERVER_PORT, Constants.SERVER_HOST)){ 
										    			try {
															JSONObject jsonParam = new JSONObject();
															//超时
															socket.setSoTimeout(Constants.SOCKET_TIMEOUT);
															String user = PreferenceUtil
																	.getInstance(getActivity()).getString(
																			"user", "");
															jsonParam.put("user", user);
															jsonParam.put("password", "");
															jsonParam.put("cardnumber", cardNumber);
															jsonParam.put("visitmobil", clientMobil.getText().toString());
															jsonParam.put("visitname", clientName.getText().toString());
															jsonParam.put("deviceid", currentDeviceid);
															jsonParam.put("newpassword", "");
															jsonParam.put("messageID", "");
															JSONObject jsonSend=new JSONObject();
															jsonSend.put("command", "CardNumber");
															jsonSend.put("parameter", jsonParam);			
															
															String sendData = Constants.Message_Start
																	+ jsonSend.toString() + Constants.Message_End;
															Log.i(TAG, "send data is: "+sendData);
															writer.write(sendData);
															writer.flush();	
															
															// 用于请求服务器返回信息数据块											
															while(isConnected){
																CharBuffer charBuffer = CharBuffer.allocate(8192);
																sb.delete(0, sb.length());
																int index = 0;
																while (isConnected) {
																	index = reader.read(charBuffer);
																	if (index == -1) {
																		break;
																	} else {
																		charBuffer.flip();
																		sb.append(charBuffer.toString());
																		
																		Log.i(TAG, "recieve data is: "+sb.toString());
																		if( (sb.indexOf(Constants.Message_Start)!=-1)&&(sb.indexOf(Constants.Message_End)!=-1)){
																			try {
																				Log.i(TAG, "recieve all data is: "+sb.toString());
																				int start = sb.indexOf(Constants.Message_Start);
																				int end = sb.indexOf(Constants.Message_End);
																				JSONObject jsonObjectFromServer = new JSONObject(sb.substring(
																						start+6, end));
																				Log.i(TAG, "need data is:" + jsonObjectFromServer.toString());														
																				sb.setLength(0); 													
																				String result_command = jsonObjectFromServer.getString("command")
																						.trim();
																				if(result_command.equals("CardNumber")){
																					Log.i(TAG, "CardNumber!!!");
																					String result_code = jsonObjectFromServer.getString("code")
																							.trim();
																					if (result_code.equals("0")) {
																						Log.i(TAG, "CardNumber success");
																						cardNumber = jsonObjectFromServer.getString("desc").trim();
																						Message msg = new Message();
																						msg.what = CARD_SUCCESS;
																						mHandler.sendMessage(msg);
																					}
																					if (result_code.equals("1")) {
																						Log.i(TAG, "CardNumber fail--cardNumber repeat");
																						Message msg = new Message();
																						msg.what = CARD_FAIL_REPEAT;
																						mHandler.sendMessage(msg);
																					}
																					if (result_code.equals("2")) {
																						Log.i(TAG, "CardNumber fail--device or user not exist");
																						Message msg = new Message();
																						msg.what = CARD_FAIL_DEVICE_NOTEXIST;
																						mHandler.sendMessage(msg);
																					}
																					if (result_code.equals("3")) {
																						Log.i(TAG, "System exception");
																						Message msg = new Message();
																						msg.what = CARD_FAIL_EXCEPTION;
																						mHandler.sendMessage(msg);
																					}
																				}							
																			} catch (Exception e) {
																				e.printStackTrace();
																				Log.i(TAG, "System exception");
																				Message msg = new Message();
																				msg.what = CARD_FAIL_EXCEPTION;
																				mHandler.sendMessage(msg);
																			}finally{
																				closeConnection();
																			}
																		}else{
																			continue;
																		}
																	}
																}	
																// 回复未收全服务器就断开了连接
																if (isConnected) throw new IOException("server closed the connection");
															 }
														} catch (JSONException e) {
															e.printStackTrace();
															Log.i(TAG, "System exception");
															Message msg = new Message();
															msg.what = CARD_FAIL_EXCEPTION;
															mHandler.sendMessage(msg);
														} catch (SocketTimeoutException e){
															e.printStackTrace();
															Log.i(TAG, "System exceptio");
															Message msg = new Message();
															msg.what = CARD_FAIL_TIMEOUT;
															mHandler.sendMessage(msg);
														} catch (IOException e) {
															e.printStackTrace();
															Log.i(TAG, "System exception");
															Message msg = new Message();
															msg.what = CARD_FAIL_EXCEPTION;
															mHandler.sendMessage(msg);
														} 	
													}else{
														Message msg = new Message();
														msg.obj  = "SOCKET_CONNECT_FAIL";
														msg.what = SOCKET_CONNECT_FAIL;
														mHandler.sendMessage(msg);
													}
										        }
										    }.start();
										    // The popup is dismissed after the request thread has
										    // started.
										    showLoadingDialog("正在生成，请稍候...");
										    
										    if (popChoiceLock != null
													&& popChoiceLock.isShowing()) {
												popChoiceLock.dismiss();
											}
										    
										}else{
											Toast.makeText(getActivity(),
													"亲，请选择锁！", Toast.LENGTH_SHORT).show();
										}
									}
								});
						// The popup is as wide as the mobile field minus 100 pixels, and as tall
						// as its content.
						popChoiceLock = new PopupWindow(layoutChoiceLock,
								clientMobil.getWidth() - 100,
								WindowManager.LayoutParams.WRAP_CONTENT);
						// As an ARGB value, 0x000000 has zero alpha, so the background is fully
						// transparent.
						ColorDrawable cd = new ColorDrawable(0x000000);
						popChoiceLock.setBackgroundDrawable(cd);
						popChoiceLock.setAnimationStyle(R.style.PopupAnimation);
						popChoiceLock.update();
						popChoiceLock.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
						popChoiceLock.setTouchable(true);
						popChoiceLock.setOutsideTouchable(true);
						popChoiceLock.setFocusable(true);
						// The vertical offset is (top - height) / 2; for a field at top 200 with
						// height 60, the popup drops 70 pixels below the field.
						int topBarHeight = clientMobil.getTop();
						popChoiceLock.showAsDropDown(clientMobil, 0,
								(topBarHeight - clientMobil.getHeight()) / 2);
						popChoiceLock
								.setTouchInterceptor(new View.OnTouchListener() {
									@Override
									public boolean onTouch(View v, MotionEvent event) {
										// A touch outside the popup closes it and is consumed;
										// other touches pass through to the list.
										if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
											popChoiceLock.dismiss();
											return true;
										}
										return false;
									}
								});
					}

				}
			}
		});
	}

	/**
	 * Returns null for null or empty input and for any encoding failure; otherwise a QR bitmap
	 * with the logo in its centre.
	 */
	public Bitmap createQRImage(String url) {
		try {
			// 判断URL合法性
			if (url == null || "".equals(url) || url.length() < 1) {
				return null;
			}
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// 图像数据转换，使用了矩阵转换
			BitMatrix bitMatrix = new QRCodeWriter().encode(url,
					BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT);
			// Pixels are stored row by row, so module (x, y) goes to index y * QR_WIDTH + x; for x
			// = 5 and y = 2 that is 605.
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
			// 下面这里按照二维码的算法，逐个生成二维码的图片，
			// 两个for循环是图片横列扫描的结果
			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					if (bitMatrix.get(x, y)) {
						// Set modules become opaque black and the rest become opaque white.
						pixels[y * QR_WIDTH + x] = 0xff000000;
					} else {
						pixels[y * QR_WIDTH + x] = 0xffffffff;
					}
				}
			}
			// 生成二维码图片的格式，使用ARGB_8888
			Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
			// A stride of QR_WIDTH matches the row-by-row layout of the pixel array.
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
			// If the logo cannot be decoded, addLogo returns the plain QR bitmap.
			Bitmap logoBm = BitmapFactory.decodeResource(getResources(), R.drawable.dglogo);
			return addLogo(bitmap, logoBm);
		} catch (Exception e) {
			// Any exception is printed, and the method falls through to return null.
			e.printStackTrace();
		}
		return null;
	}

	/**
	 *Bitmap对象中间添加logo图片
	 * 
	 * @return Bitmap对象
	 */
	private static Bitmap addLogo(Bitmap src, Bitmap logo) {
		// Draws the logo over the centre of a copy of src, scaled to a fifth of src's width; null
		// src gives null, and a null or zero-sized logo gives src unchanged.
		if (src == null) {
			return null;
		}
		if (logo == null) {
			return src;
		}
		// 获取图片的宽高
		int srcWidth = src.getWidth();
		int srcHeight = src.getHeight();
		int logoWidth = logo.getWidth();
		int logoHeight = logo.getHeight();
		// logo大小为二维码整体大小的1/5
		float scaleFactor = srcWidth * 1.0f / 5 / logoWidth ;

		// The scale factor is worked out before these checks; a zero logo width gives an infinite
		// float rather than an exception, and src is then returned. For a 300-pixel code and a
		// 100-pixel logo the factor is 300 / 5 / 100 = 0.6.
		if (srcWidth == 0 || srcHeight == 0) {
			return null;
		}
		if (logoWidth == 0 || logoHeight == 0) {
			return src;
		}

		// 下面的代码中，用到了Canvas画布，因为Bitmap是不可变的，所以我们就在原来的bitmap的基础上，创建新的bitmap进行操作
		Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
		try {
			// The logo is drawn centred in unscaled coordinates and the canvas is scaled about the
			// bitmap's centre, so it stays centred and comes out 100 * 0.6 = 60 pixels wide, a
			// fifth of 300.
			Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(src, 0, 0, null);
			canvas.scale(scaleFactor, scaleFactor, srcWidth / 2, srcHeight / 2);
			canvas.drawBitmap(logo, (srcWidth - logoWidth) / 2, (srcHeight - logoHeight) / 2, null);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
		} catch (Exception e) {
			// A drawing failure returns null instead of a half-drawn bitmap.
			bitmap = null;
			e.getStackTrace();
		}

		return bitmap;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
     *连接服务器函数 
     */
	public boolean connectServer(int serverPort,String hostIp){
    	// Returns true only when connect and both stream setups succeed; any exception clears
    	// isConnected and returns false.
    	boolean remark = true;
		try {
			socket = new Socket();
			SocketAddress address = new InetSocketAddress(hostIp,serverPort);
			// The connect attempt waits at most 3000 ms; reads use the separate SOCKET_TIMEOUT set
			// later by the caller.
			socket.connect(address, 3000);
			// Without an explicit charset, OutputStreamWriter and InputStreamReader use the
			// platform default encoding.
			writer = new PrintWriter(new OutputStreamWriter(socket.getOutputStream()));
			//创建一个输入流接收信号
			reader = new InputStreamReader(socket.getInputStream());
			isConnected = true;
		} catch (Exception e) {
			e.printStackTrace();
			isConnected = false;
			remark = false;
		}
		return remark;
	}
    
    //关闭服务器连接
    public void closeConnection(){
    	// Closes reader, writer and socket in that order; if a close throws, the later closes are
    	// skipped and isConnected keeps its value.
    	try {
    		if(reader!=null){
				reader.close();
			}
			if (writer!=null){
				writer.close();
			}
			if (socket!=null) {
				socket.close();
			}
			isConnected = false;
		} catch (IOException e1) {
			e1.printStackTrace();
		}
    }
    
    public void showLoadingDialog(String msg) {
		// setCancelable(true) lets the user dismiss the dialog while the worker thread goes on
		// waiting for the reply.
		dialog = DialogUtil.createLoadingDialog(getActivity(), msg);
		dialog.setCancelable(true);
		dialog.show();
	}

	public void closeLoadingDialog() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}
	
	/*处理服务器返回结果*/
	private Handler mHandler = new Handler() {
		// Every message first closes the loading dialog and the connection, whatever its code.
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			closeLoadingDialog();
			closeConnection();
			switch (msg.what) {
			case SOCKET_CONNECT_SUCCESS:
				Toast.makeText(getActivity(), Constants.SOCKET_CONNECT_SUCCESS, Toast.LENGTH_SHORT).show();
				break;
			case SOCKET_CONNECT_FAIL:
				Toast.makeText(getActivity(), Constants.SOCKET_CONNECT_FAIL, Toast.LENGTH_SHORT).show();
				break;
			case CARD_SUCCESS:
				// The view is inflated off screen, measured with UNSPECIFIED specs so it takes its
				// own preferred size, and laid out, so a drawing cache can be built before it is
				// shown.
				View view = LayoutInflater.from(getActivity()).inflate(R.layout.bitmapdialog, null);
				ImageView img = (ImageView) view.findViewById(R.id.dialog_bitmap);
					// cardNumber here is the value the server returned in "desc".
					Bitmap scanbitmap = createQRImage(String.valueOf(cardNumber));
				img.setImageBitmap(scanbitmap);
				
				TextView visitName = (TextView) view.findViewById(R.id.clientname);
				visitName.setText("访客："+clientName.getText().toString());
				
				view.setDrawingCacheEnabled(true);
				view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)); 
				view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight()); 
				view.buildDrawingCache();
                // The drawing cache captures the whole dialog layout, including the visitor name,
                // so the saved image holds more than the QR bitmap. It may be null; this is logged,
                // and saving it then fails as any other failed write does.
                final Bitmap bitmapView  = view.getDrawingCache();
                if (bitmapView == null) {
                    Log.i("CACHE_BITMAP", "DrawingCache=null");
                }
				
				// The positive button saves the cached rendering of the layout, not just the QR
				// bitmap.
				new AlertDialog.Builder(getActivity())
						.setTitle("二维码")
						.setView(view)
						.setPositiveButton("存至本地",new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Saving is attempted only when external storage is
										// mounted.
										if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
											try {
												byte[] bitmaps = getbitmaptobytes(bitmapView);
												bytes2long(bitmaps);
												// 取得SDCard(存储卡的目录)
												File sdCardDir = Environment.getExternalStorageDirectory();
												Date date = new Date();
												SimpleDateFormat startDateFormater = null;
												startDateFormater = new SimpleDateFormat("yyyyMMdd_HHmmss");
												String startDatetime = startDateFormater.format(date);
												String fileName = "IMG_" + startDatetime + ".png";
												File dir = new File(sdCardDir.getCanonicalPath() + "/DCIM/Camera/");
												if (!dir.exists()) {
													dir.mkdirs();
												}
												File cacheFile = new File(dir, fileName);
												FileOutputStream fstream = new FileOutputStream(cacheFile);
												outStream = new BufferedOutputStream(fstream);
												System.out.println("生成二维码图片");
												outStream.write(bitmaps);
												Toast.makeText(getActivity(), "图片成功存至系统照片目录下！", Toast.LENGTH_SHORT).show();
												Uri fileUri = Uri.fromFile(cacheFile);
												// The media scanner broadcast makes the new file
												// visible to gallery apps.
												getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
											} catch (Exception e) {
												// 文件保存失败，例如：SDCard不可用
												e.printStackTrace();
												Log.d("Fragment_qrcode", "保存本地图片异常！！！");
											} finally {
												// The stream is closed and the dialog dismissed
												// whether or not the write succeeded.
												if(outStream!=null){
													try {
														outStream.close();
													} catch (IOException e) {
														e.printStackTrace();
													}
												}
												dialog.dismiss();
											}
										}
									}

									/**
									 * 判断SDCard是否存储空间是否可用.
									 * 
									 * @param imgSize
									 *            需要存储的文件的大小
									 */
									private boolean isEnableforDownload(long imgSize) {
										// 取得SDCard(存储卡的目录)
										String sdpath = Environment.getExternalStorageDirectory().getAbsolutePath();
										StatFs mystatfs = new StatFs(sdpath);
										mystatfs.getBlockCount();
										// 获取可用的块的数量
										long availaBlock = mystatfs.getAvailableBlocks();
										long blockSize = mystatfs.getBlockSize();
										long asavespace = availaBlock * blockSize;
										return asavespace > imgSize;
									}

									/**
									 * byte[]转long
									 * 
									 * @param byteNum
									 */
									private long bytes2long(byte[] byteNum) {
										int num = 0;
										for (int ix = 0; ix < 8; ++ix) {
											num <<= 8;
											num |= (byteNum[ix] & 0xff);
										}
										return num;
									}

									/**
									 * 将图片转换成byte[]
									 * 
									 * @param bitmap
									 */
									private byte[] getbitmaptobytes(Bitmap bitmap) {
										ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
										// PNG is lossless, so the quality value of 100 does not
										// change the output.
										bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
										return byteArrayOutputStream.toByteArray();
									}
								}).show();
				break;
			case CARD_FAIL_REPEAT:
				// The remaining codes show one toast each, after the dialog and connection have
				// already been closed above.
				Toast.makeText(getActivity(), "卡号下发失败，请重试！", Toast.LENGTH_SHORT).show();
				break;
			case CARD_FAIL_DEVICE_NOTEXIST:
				Toast.makeText(getActivity(), "用户或设备不存在，请重试！", Toast.LENGTH_SHORT).show();
				break;
			case CARD_FAIL_EXCEPTION:
				Toast.makeText(getActivity(), "系统异常，请重试！", Toast.LENGTH_SHORT).show();
				break;
			case CARD_FAIL_TIMEOUT:
				Toast.makeText(getActivity(), "亲，系统正忙请稍候再试！", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

}
