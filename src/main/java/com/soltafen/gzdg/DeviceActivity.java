/*
 * Lists the devices stored in the local database and, when the query button is pressed, rebuilds
 * that list from a gateway over a TCP socket. A background thread connects to
 * Constants.SERVER_HOST and SERVER_PORT, sends a command built around SERVER_SNID, and reads
 * replies into a shared hex text buffer. It cuts records out of that buffer and saves each one as
 * a Device. After each save it sends an intent that the activity's own receiver catches, and the
 * receiver reloads the list from the database and resets the adapter on the main thread. The
 * isConnected flag and the socket streams are shared by the reader thread, closeConnection and
 * onDestroy.
 */
package com.soltafen.gzdg;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garsavan.swichlayout.SwitchLayout;
import com.soltafen.gzdg.config.Constants;
import com.soltafen.gzdg.db.DBInstance;
import com.soltafen.gzdg.db.Device;
import com.soltafen.gzdg.util.CommonTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;

/**
 * 智能设备管理界面
 * 
 */
public class DeviceActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "DeviceActivity";
	private TextView back_tv;
	private EditText roomno;
	private String roomNumber;
	private Button require;
	private Button refresh;
	private ListView GroupManList;
	private BaseAdapter baseAdapter;
	private ArrayList<Device> mDevices;

	/**
	 * Set by connectServer, cleared by closeConnection, and read by the reader thread's loops,
	 * which stop once it is false.
	 */
	private boolean isConnected = false; 
	private Socket socket_device;
	private OutputStream writer_device;
	private InputStream reader_device;
	private final int SOCKET_CONNECT_SUCCESS = 1;
	private final int SOCKET_CONNECT_FAIL = 2;
	/**
	 * Hex text gathered from successive reads until a whole record has arrived; it is emptied at
	 * the start of each query and after each record is parsed or dropped.
	 */
	private StringBuilder stringBuilderData = new StringBuilder("");

	/**
	 * Built in a field initializer while the activity is constructed on the main thread, so its
	 * messages run there and may show toasts; the reader thread posts SOCKET_CONNECT_FAIL through
	 * it when connecting fails.
	 */
	private Handler mHandler = new Handler() {// handle 机制
		public void handleMessage(Message msg) {
			if (msg.what == SOCKET_CONNECT_FAIL) {
				Toast.makeText(DeviceActivity.this, "亲，网关连接失败，请检查网关设置！",
						Toast.LENGTH_SHORT).show();
			}
			if (msg.what == SOCKET_CONNECT_SUCCESS) {
				Toast.makeText(DeviceActivity.this, "亲，网关连接成功！",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	private ProgressDialog dialog;
	private freshDeviceReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device);
		// 为广播接收器创建实例
		receiver = new freshDeviceReceiver();
		// 创建intentfilter对象，为其添加action属性，并指定接受其广播
		IntentFilter intentfilter = new IntentFilter();
		// sendFreshDeviceMessage uses the same action string, so this receiver hears the
		// activity's own broadcasts; onDestroy unregisters it.
		intentfilter.addAction("android.intent.action.device");// 为intentfilter添加监听的监听

		// 注册即setreceiver有两个参数，一个为广播接收器实例，另一个为intentfilter对象
		registerReceiver(receiver, intentfilter);

		 
		// The stored list is loaded before initView, because initView reads its size to label the
		// query button.
		try {
			mDevices = DBInstance.getInstance(this).getDevices();
		} catch (Exception e) {
			e.printStackTrace();
		}
		 
		initView();
		setListener();
		baseAdapter = new DeviceListAdapter();
		GroupManList.setAdapter(baseAdapter);

		ListViewSwipeGesture touchListener = new ListViewSwipeGesture(
				GroupManList, swipeListener, this);
		touchListener.SwipeType = ListViewSwipeGesture.Double;
		// setting the touch listener on listview
		GroupManList.setOnTouchListener(touchListener);
	}

	
	/**
	 * Called from the reader thread after each saved device; the broadcast hands the refresh to
	 * freshDeviceReceiver, whose onReceive runs on the main thread where the list view may be
	 * changed. The receiver does not read the extra.
	 */
	public void sendFreshDeviceMessage() {
		// 创建intent对象，为其添加action属性，然后广播该intent
		Intent intent = new Intent("android.intent.action.device");
		intent.putExtra("msg", "hello receiver.");
		sendBroadcast(intent);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		SwitchLayout.getSlideFromRight(this, false, null);

		back_tv = (TextView) findViewById(R.id.textReturn);
		require = (Button) findViewById(R.id.require);

		// With an empty stored list the button reads as a first fetch, otherwise as a re-fetch.
		if (mDevices.size() > 0) {
			require.setText("重新获取");
		} else {
			require.setText("获取");
		}

		GroupManList = (ListView) findViewById(R.id.devicelist);
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		back_tv.setOnClickListener(this);
		require.setOnClickListener(this);
	}

	/**
	 * 点击事件处理
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.textReturn:
			finish();
			break;
		case R.id.require:
			// Stored devices are wiped before each new query, so the list is rebuilt only from the
			// gateway's replies. An earlier query's connection is closed first, which ends its thread.
			closeConnection();
			stringBuilderData.setLength(0);
			GroupManList.removeAllViewsInLayout();
			DBInstance.getInstance(this).deleteDevices();
			mDevices.clear();
			baseAdapter.notifyDataSetChanged();
			// The socket work runs on its own thread because connecting and reading block, and
			// Android rejects network calls on the main thread.
			new Thread() {
				public void run() {
					if (connectServer(Constants.SERVER_PORT, Constants.SERVER_HOST)) {
						String message = "0800" + Constants.SERVER_SNID + "FE81";
						byte[] byteCommand = CommonTools.hexStr2Bytes(message);
						int mlength;
						try {
							writer_device.write(byteCommand);
							writer_device.flush();
							while (isConnected) {
								mlength = 0;
								// Polls available() until bytes arrive or the connection is
								// closed; the buffer is then sized to exactly that count.
								while (mlength == 0 && isConnected) {
									mlength = reader_device.available(); // 缓冲区(流)的长度
								}
								byte[] buffer = new byte[mlength]; // 创建容器，大小为缓冲区大小
								reader_device.read(buffer); // 将可用流读入buffer容器
								// Reads of 35 bytes or fewer are discarded and never appended.
								if (mlength > 35) {
									Log.i(TAG, "接收数据大小:" + mlength);
									String ret = CommonTools.bytes2HexString(buffer);
									stringBuilderData.append(ret);
									// A record is parsed only when the accumulated hex text is
									// longer than 80 characters and starts with "01". Text that
									// does not start with "01" is no record and is dropped.
									if ((stringBuilderData.length()>80)&&(stringBuilderData.substring(0,2)
											.equals("01"))) {
										Log.i(TAG,
												stringBuilderData.toString());
										// Example: with 90 accumulated characters starting "01",
										// characters 4 to 7 become the short address and
										// characters 24 to 39 become the 16-character IEEE value.
										// With only 60 characters starting "01", nothing is parsed
										// and the text waits for the next read.
										String shortadd = stringBuilderData
												.substring(4, 8);
										String ieee = stringBuilderData
												.substring(24, 40);
										stringBuilderData.setLength(0);
										Log.i(TAG, "短地址：" + shortadd);
										Log.i(TAG, "IEEE:" + ieee);
										Device device = new Device();
										device.shortaddress = shortadd;
										device.ieee = ieee;
										DBInstance.getInstance(DeviceActivity.this)
												.saveDevice(device);
										sendFreshDeviceMessage();
									} else if (!stringBuilderData.toString().startsWith("01")) {
										stringBuilderData.setLength(0);
									}
								}
							}
						} catch (IOException e1) {
							// An IOException, such as one raised when closeConnection closes the
							// streams during a read, ends the thread after the trace is printed.
							e1.printStackTrace();
						}
					} else {
						mHandler.sendEmptyMessage(SOCKET_CONNECT_FAIL);
					}
				};
			}.start();
			break;
		default:
			break;
		}
	}

	/**
	 * 重写返回键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			SwitchLayout.getSlideToRight(this, true, null);
			return true; // 返回true代表事件已处理，事件流不必传递
		}
		return super.onKeyDown(keyCode, event);// 其他按键交由父类处理
	}

	/**
	 * Opens a blocking socket and stores its streams in fields shared with the reader thread and
	 * closeConnection; if any step throws, it clears isConnected and returns false.
	 */
	public boolean connectServer(int port, String hostIp) {
		boolean isConnect = true;
		try {
			socket_device = new Socket(hostIp, port);
			writer_device = socket_device.getOutputStream();
			reader_device = socket_device.getInputStream();
			isConnected = true;
		} catch (Exception e) {
			e.printStackTrace();
			isConnected = false;
			isConnect = false;
		}
		return isConnect;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver in onCreate; closing the connection afterwards stops a
		// running reader thread.
		unregisterReceiver(receiver);
		closeConnection();
		Log.i(TAG, "closeConnection");
	}

	/**
	 * Clears isConnected first so the reader loops exit. Each stream and the socket are then
	 * closed in turn, skipping any field still null when no connection was made, and an
	 * IOException on one close does not stop the others.
	 */
	public void closeConnection() {
		isConnected = false;
		if (reader_device != null) {
			try {
				reader_device.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (writer_device != null) {
			try {
				writer_device.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (socket_device != null) {
			try {
				socket_device.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads the mDevices field on every call, so a list replaced by the receiver is what the new
	 * adapter shows; each row shows the device's short address and number, and a recycled row view
	 * is reused when one is passed in.
	 */
	private class DeviceListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Same as mDevices.size(); an empty list gives 0.
			return (mDevices.size() > 0 ? mDevices.size() : 0);
		}

		@Override
		public Object getItem(int i) {
			return mDevices.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewgroup) {
			if (view == null) {
				view = getLayoutInflater().inflate(
						R.layout.manager_group_list_item_parent, viewgroup,false);
			}
			Device e = mDevices.get(i);
			ImageView lockimg = (ImageView) view.findViewById(R.id.lockimg);
			TextView shortaddress = (TextView) view
					.findViewById(R.id.shortaddress);
			TextView shortaddressvalue = (TextView) view
					.findViewById(R.id.shortaddressvalue);
			shortaddressvalue.setText(e.shortaddress);
			TextView roomno = (TextView) view.findViewById(R.id.roomno);
			roomno.setText(e.number);
			return view;
		}
	}

	/**
	 * 刷新列表 的监听
	 */

	public class freshDeviceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads the list from the database into mDevices and installs a fresh adapter; if
			// loading throws, the previous list stays.
			if ("android.intent.action.device".equals(intent.getAction())) {
				Log.e(TAG, "BroadcastReceiver:截获到监听");
				try {
					mDevices = DBInstance.getInstance(DeviceActivity.this)
							.getDevices();
				} catch (Exception er) {
					er.printStackTrace();
				}
				baseAdapter = new DeviceListAdapter();
				GroupManList.setAdapter(baseAdapter);
				baseAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Of these callbacks, only a full swipe does anything, showing a toast; the other gestures are
	 * ignored.
	 */
	ListViewSwipeGesture.TouchCallbacks swipeListener = new ListViewSwipeGesture.TouchCallbacks() {
		@Override
		public void FullSwipeListView(int position) {
			Toast.makeText(DeviceActivity.this, "Action_2", Toast.LENGTH_SHORT)
					.show();
		};

		@Override
		public void HalfSwipeListView(int position) {
		}

		@Override
		public void LoadDataForScroll(int count) {

		}

		@Override
		public void onDismiss(ListView listView, int[] reverseSortedPositions) {

		}

		@Override
		public void OnClickListView(int position) {
		}
	};
}
