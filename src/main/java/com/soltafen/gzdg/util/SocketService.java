/*
 * Runs a bound Android service that, when bound, opens a TCP connection on its own thread and
 * reads text from the server until the stream ends or fails. The reader thread appends incoming
 * text to a buffer, cuts out each brace-delimited JSON object in turn, and logs its "type" and its
 * "data" when that holds a "userId". Failure codes are passed from that thread to a Handler built
 * in onCreate, which shows toasts. onDestroy clears the connected flag and closes the socket,
 * which ends the read loop.
 */
package com.soltafen.gzdg.util;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.soltafen.gzdg.config.Constants;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.CharBuffer;

import org.json.JSONObject;

public class SocketService extends Service implements Runnable {
	private Socket socket;
	private Thread socketThread;
	private PrintWriter writer;
	private InputStreamReader reader;
	private final int SOCKET_CONNECT_SUCCESS = 0X0001;
	private final int SOCKET_CONNECT_FAIL = 0X0002;
	private final int OPENLOCK_SUCCESS = 0X0003;
	private final int OPENLOCK_FAIL = 0X0004;
	private final static String TAG = "SocketService";
	/**
	 * Clients receive this from onBind and call getService to reach this instance directly.
	 */
	private final Binder binder = new InterBinder();
	private Handler mHandler;
	private boolean isConnected = false;
	private StringBuilder stringBuilderData = new StringBuilder();

	@Override
	public IBinder onBind(Intent intent) {
		// Each call to onBind starts a new reader thread, so the connection is made only once a
		// client binds.
		socketThread = new Thread(this);
		socketThread.start();
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// A Handler made without a Looper uses the thread that runs onCreate, the main thread, so
		// a code sent from the reader thread shows its toast there.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == SOCKET_CONNECT_SUCCESS) {
					Toast.makeText(SocketService.this, "亲，网络连接成功！", Toast.LENGTH_SHORT).show();
				}
				if (msg.what == SOCKET_CONNECT_FAIL) {
					Toast.makeText(SocketService.this, "亲，网络连接失败，请检查网络设置！", Toast.LENGTH_SHORT).show();
				}
				if (msg.what == OPENLOCK_FAIL) {
					Toast.makeText(SocketService.this, "Can not open lock", Toast.LENGTH_SHORT).show();
				}
				if (msg.what == OPENLOCK_SUCCESS) {
					Toast.makeText(SocketService.this, "WONDERFUL !!!", Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	public boolean connectServer(int port, String hostIP) {
		try {
			socket = new Socket();
			SocketAddress remoteAddr = new InetSocketAddress(hostIP, port);
			// Waits at most 3000 ms; a timeout or refused connection throws, is caught below, and
			// makes this return false with isConnected false.
			socket.connect(remoteAddr, 3000);
			writer = new PrintWriter(new OutputStreamWriter(socket.getOutputStream()));
			reader = new InputStreamReader(socket.getInputStream());
			isConnected = true;
		} catch (Exception e) {
			e.printStackTrace();
			isConnected = false;
			return false;
		}
		return true;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

	}

	public class InterBinder extends Binder {
		public SocketService getService() {
			return SocketService.this;
		}
	}

	@Override
	public void run() {
		Log.e(TAG, "start socket service !!!");
		boolean connect = connectServer(Constants.SERVER_PORT, Constants.SERVER_HOST);
		if (connect) {
			Log.e(TAG, "socket service success!!!");
			while (isConnected) {
				try {
					// flip below sets the limit to the count just read and the position to zero,
					// so toString yields only the new characters.
					CharBuffer buf = CharBuffer.allocate(8192);
					StringBuilder tempHead = new StringBuilder("");
					// The loop ends only when the server closes the stream; read returns -1 only
					// at end of stream, and then the connection is over.
					while (reader.read(buf) != -1) {
						buf.flip();
						tempHead.append(buf.toString());
						Log.i("temp data:", tempHead.toString());
						// A message is taken to run from the first "{" to the first "}}", and each
						// message in the text is taken in turn.
						while (tempHead.indexOf("{") != -1 && tempHead.indexOf("}}") != -1) {
							try {
								// With tempHead "x{"type":"a","data":{"userId":1}}{"ty", start is
								// 1 and end is 31, so substring(1, 33) is the whole object and
								// "{"ty" waits for more input.
								int start = tempHead.indexOf("{");
								int end = tempHead.indexOf("}}");
								// A "}}" before the first "{" ends no message.
								if (end > start) {
									JSONObject jsonDataFromServer = new JSONObject(tempHead
											.substring(start, end + 2));
									String dataType = jsonDataFromServer.getString("type").trim();
									Log.i("Json data-type:", dataType);
									JSONObject jsonObject = jsonDataFromServer.getJSONObject("data");
									if (jsonObject.has("userId")) {
										Log.i("Json data:", jsonObject.toString());
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// The text up to the "}}" is dropped, whether or not it was a message;
							// what follows it stays for the next one.
							tempHead.delete(0, tempHead.indexOf("}}") + 2);
						}
					}
					// Reaching end of stream clears the flag, so the outer loop stops instead of
					// reading a closed reader again.
					isConnected = false;
				} catch (Exception e) {
					// Closing the socket in onDestroy makes the blocked read throw, and the loop
					// ends here.
					isConnected = false;
				}
			}
		} else {
			mHandler.sendEmptyMessage(SOCKET_CONNECT_FAIL);
		}
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.i("socket service", "service on onUnbind");
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("socket service", "Service is on destroy");
		// 关闭长连接，读线程随之结束
		isConnected = false;
		try {
			// socket is still null if no thread has reached connectServer.
			if (socket != null)
				socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
