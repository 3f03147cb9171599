/*
 * Sends an open command for a lock through SocketUtil. initView first shows the disconnected
 * status images and builds popup items from the names in Constants.DEVICES. Tapping the open
 * button shows a toast when there are no devices, and sends to the device directly when there is
 * exactly one. Otherwise it toggles a PopupWindow, whose item click looks up the device by name
 * and calls openLock. onActivityCreated runs findViewById before initView, because initView uses
 * those views, and creates mSocketUtil before any click can need it.
 */
package com.soltafen.gzdg.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.soltafen.gzdg.R;
import com.soltafen.gzdg.config.Constants;
import com.soltafen.gzdg.db.Device;
import com.soltafen.gzdg.util.SocketUtil;
import com.soltafen.gzdg.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Fragment_openlock extends Fragment {
	
	private static final String TAG = "Fragment_openlock";
	 
	private View layoutChoiceLock;
	private ListView menulistChoiceLock;
	/**
	 * One map per device, holding its name under "item", read by the popup's SimpleAdapter and
	 * indexed by position on click.
	 */
	private List<Map<String, String>> listChoiceLock;
	private String selectLock;
	private PopupWindow popChoiceLock; 
	
	// 开锁
	private ImageButton mOpenLockbtn;
	private SocketUtil mSocketUtil;
	
	// 根据状态修改图标
	private ImageView mStatusNonconnect = null;
	private ImageView mStatusConnecting = null;
	private ImageView mStatusConnect = null;
	
	/**
	 * A second image set, switched together with the status images above.
	 */
	private ImageView mStatusLightNoconnect = null;
	private ImageView mStatusLightConnect = null;
	private ImageView mStatusLightConnecting = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_openlock, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findViewById();
		initView();
		mSocketUtil = new SocketUtil(getActivity()); 
	}

	protected void findViewById() {
		mOpenLockbtn = (ImageButton) getView().findViewById(R.id.button_openlock);
		mStatusNonconnect = (ImageView) getView().findViewById(R.id.status_nonconnect);
		mStatusConnecting = (ImageView) getView().findViewById(R.id.status_connecting);
		mStatusConnect = (ImageView) getView().findViewById(R.id.status_connect);
		mStatusLightNoconnect = (ImageView) getView().findViewById(R.id.status_light_noconnect);
		mStatusLightConnect = (ImageView) getView().findViewById(R.id.status_light_connect);
		mStatusLightConnecting = (ImageView) getView().findViewById(R.id.status_light_connecting);
	}
	
	/**
	 * Shows only mStatusNonconnect; all three light images are hidden in this state.
	 */
	protected void statusNonconnect() {
		mStatusConnecting.setVisibility(View.INVISIBLE);
		mStatusConnect.setVisibility(View.INVISIBLE);
		mStatusNonconnect.setVisibility(View.VISIBLE);
		
		mStatusLightConnect.setVisibility(View.INVISIBLE);
		mStatusLightConnecting.setVisibility(View.INVISIBLE);
		mStatusLightNoconnect.setVisibility(View.INVISIBLE);
	}

	/**
	 * Shows the connect image and the connect light, and hides the other four.
	 */
	protected void statusConnect() {
		mStatusConnect.setVisibility(View.VISIBLE);
		mStatusConnecting.setVisibility(View.INVISIBLE);
		mStatusNonconnect.setVisibility(View.INVISIBLE);
		
		mStatusLightConnect.setVisibility(View.VISIBLE);
		mStatusLightConnecting.setVisibility(View.INVISIBLE);
		mStatusLightNoconnect.setVisibility(View.INVISIBLE);
	}
	
	protected void initView() {
		// 先显示断开
		statusNonconnect();
		try {
			listChoiceLock = new ArrayList<Map<String, String>>();
			// Constants.DEVICES is read once here, so devices added later appear in the popup only
			// after initView runs again.
			for (int i = 0; i < Constants.DEVICES.size(); i++) {
				HashMap<String, String> mapTemp = new HashMap<String, String>();
				mapTemp.put("item", Constants.DEVICES.get(i).name);
				listChoiceLock.add(mapTemp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// 开锁
		mOpenLockbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 器件不存在
				if(Constants.DEVICES.size() <= 0){
					Toast.makeText(getActivity(), "亲，没有锁，请联系管理员！", Toast.LENGTH_SHORT).show();
					return;
				}
				// 只有一个锁
				if(Constants.DEVICES.size() == 1){
					// With exactly one device, no popup is shown and the command goes straight to
					// that device.
					Device currentDevice = new Device();
					currentDevice = Constants.DEVICES.get(0);
					Log.i(TAG, currentDevice.name);
					// 发送指令
					mSocketUtil.openLock(currentDevice);
					return;
				}
				
				// 弹出框已显示则关闭
				if ((popChoiceLock != null) && (popChoiceLock.isShowing())) {
					popChoiceLock.dismiss();
					return;
				}
				// 定义弹出框中菜单选择项
				LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
				layoutChoiceLock = layoutInflater.inflate(R.layout.pop_menulist,
								null);
				menulistChoiceLock = (ListView) layoutChoiceLock.findViewById(R.id.menulist);
				// 下拉列表
				SimpleAdapter listAdapter = new SimpleAdapter(getActivity(),
						listChoiceLock, R.layout.pop_menuitem,
						new String[] { "item" }, new int[] { R.id.menuitem });
				// 显示
				menulistChoiceLock.setAdapter(listAdapter);
				menulistChoiceLock.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> adapterView, View view,
											int position, long id) {
								// 选择的锁
								selectLock = listChoiceLock.get(position).get("item");
								Log.i(TAG, selectLock);
								// If Utils.isEmpty rejects the name, the toast shows and the
								// return skips the dismiss below, so the popup stays open.
								if(!Utils.isEmpty(selectLock)){
								     Device currentDevice = new Device();
								     // 获取设备
	                                for(int i=0;i<Constants.DEVICES.size();i++){
	                                     Device device = Constants.DEVICES.get(i);
	                                     if(device.name.equals(selectLock)){
	                                    	 currentDevice = Constants.DEVICES.get(i);
	                                    	 break;
	                                     }
	                                 }
	                                Log.i(TAG, currentDevice.name);
	                                // 发送指令
	                                mSocketUtil.openLock(currentDevice);
								}else{
									Toast.makeText(getActivity(), "亲，请选择锁！", Toast.LENGTH_SHORT).show();
									return;
								}
								// 内容框切换
								if ((popChoiceLock != null)
										&& (popChoiceLock.isShowing())) {
									popChoiceLock.dismiss();
								}
							}
						});

				// 创建PopupWindow
				popChoiceLock = new PopupWindow(layoutChoiceLock,
						mOpenLockbtn.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT); // 用ImageBtn估算PopupWindow大小
				ColorDrawable cd = new ColorDrawable(0);
				popChoiceLock.setBackgroundDrawable(cd);
				popChoiceLock.setAnimationStyle(R.style.PopupAnimation);
				popChoiceLock.update();
				popChoiceLock.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
				popChoiceLock.setTouchable(true);
				popChoiceLock.setOutsideTouchable(true);
				popChoiceLock.setFocusable(true);

				// The y offset is (top - height) / 2; for example, top 300 and height 100 place
				// the popup 100 px below the button's bottom edge.
				int topBarHeight = mOpenLockbtn.getTop();
				popChoiceLock.showAsDropDown(mOpenLockbtn, 0,
						(topBarHeight - mOpenLockbtn.getHeight()) / 2); // 计算弹出框位置

				// 监听事件
				popChoiceLock.setTouchInterceptor(new View.OnTouchListener() {
					public boolean onTouch(View view, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
							popChoiceLock.dismiss();
							return true;
						}
						return false;
					}
				});
		   }
		});
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
