/*
 * Lets the user pick a lock from the stored devices and manage that lock's list of 16-digit
 * numeric keys. initView loads devices through DBInstance and builds the drop-down items; tapping
 * tvLock opens a PopupWindow of device numbers, and choosing one sets currentDevice and reloads
 * mKeys into a new KeyListAdapter. The adapter shows an "add" row first and one row per key after
 * it. Adding or deleting a key writes to the database and then calls sendFreshKeyMessage, whose
 * local broadcast reaches freshKeyReceiver, which reloads the keys for currentDevice and sets a
 * new adapter.
 */
package com.soltafen.gzdg.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.soltafen.gzdg.R;
import com.soltafen.gzdg.db.DBInstance;
import com.soltafen.gzdg.db.Device;
import com.soltafen.gzdg.db.Key;
import com.soltafen.gzdg.util.CommonTools;
import com.soltafen.gzdg.util.SocketUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams")
public class Fragment_key extends Fragment {

	 private View layoutChoiceLock;
	 private ListView menulistChoiceLock; 
     /**
      * One map per device, holding the device number under "item"; the popup's SimpleAdapter reads
      * that key, and the item click indexes back into this list by position.
      */
     private List<Map<String,String>> listChoiceLock;
     /**
      * Number of the last chosen device, matched against mDevices to find currentDevice.
      */
     private String selectLock;
     private PopupWindow popChoiceLock; 
     private freshKeyReceiver receiver; 
     /**
      * Static so the static sendFreshKeyMessage can reach LocalBroadcastManager without an
      * instance; reassigned in onActivityCreated.
      */
     private static Activity mContext;
     private SocketUtil mSocketUtil;
     // 器件 
     private ArrayList<Device> mDevices;
     /**
      * Keys of currentDevice; KeyListAdapter sizes and fills its rows from this list, and the add
      * dialog scans it for duplicates.
      */
     private ArrayList<Key> mKeys;
     private BaseAdapter mAdapter; 
     private ListView listview;
     private TextView tvLock;
     private TextView tv1;
     /**
      * Starts as an empty Device so code that reads it before any lock is chosen still has an
      * object; replaced by the matching mDevices entry on selection.
      */
     private Device currentDevice = new Device();
     

	public Fragment_key() {
		super();
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_keyorpw, null);
		tvLock = (TextView)view.findViewById(R.id.tv_lock);
		tv1 =  (TextView)view.findViewById(R.id.tv_text);
		tv1.setText("请选择锁:");
		// Tapping the lock label opens or closes the device popup through myListener.
		tvLock.setOnClickListener(myListener);
		listview = (ListView)view.findViewById(R.id.listview);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Set again here, once the activity exists, so sendFreshKeyMessage has a usable context.
		mContext = getActivity();
		findViewById();
		initView();
		mSocketUtil = new SocketUtil(getActivity()); 
		LocalBroadcastManager lbc = LocalBroadcastManager.getInstance(getActivity()); 
		receiver = new freshKeyReceiver();
		IntentFilter filter = new IntentFilter();
		// Must match the action sent in sendFreshKeyMessage and checked in
		// freshKeyReceiver.onReceive; changing it in one place only stops list refreshes.
		String filterAction = "android.intent.action.key";
		filter.addAction(filterAction);
		// Registered with LocalBroadcastManager, so only broadcasts sent inside this app's process
		// reach the receiver.
		lbc.registerReceiver(receiver, filter);	
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// 与onActivityCreated中的注册成对，视图重建时再注册
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
	}
	
	/**
	 * Called after each save or delete so the list is reloaded from the database rather than
	 * patched in memory; the "msg" extra is never read by the receiver.
	 */
	public static void sendFreshKeyMessage() {
		LocalBroadcastManager localBroadcastManager = 
		LocalBroadcastManager.getInstance(mContext); 
		Intent intent = new Intent("android.intent.action.key"); // 要发送的信息
		intent.putExtra("msg", "hello receiver."); 
		localBroadcastManager.sendBroadcast(intent); 
	} 

	@SuppressWarnings("deprecation")  
	public class freshKeyReceiver extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if ("android.intent.action.key".equals(action)) {
					Log.e("BroadcastReceiver", "截获到监听");
					try {
						// If the query throws, mKeys keeps its previous list and the new adapter
						// is built from that.
						mKeys = DBInstance.getInstance(getActivity()).getLockKeys(currentDevice);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					mAdapter = new KeyListAdapter();
					listview.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
				}
			}
	}
	
	protected void findViewById() {
	}

	/**
	 * If getDevices throws, the error is only printed, and listChoiceLock may stay null or be only
	 * partly filled.
	 */
	protected void initView() {
		try {
			// 器件
			mDevices = DBInstance.getInstance(getActivity()).getDevices();
		   listChoiceLock = new ArrayList<Map<String,String>>(); 
		   for(int i=0;i<mDevices.size();i++){
			   HashMap<String,String> mapTemp = new HashMap<String,String>(); 
			   mapTemp.put("item", mDevices.get(i).number);  
			   listChoiceLock.add(mapTemp); 
		   }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private View.OnClickListener myListener = new View.OnClickListener() {  
        public void onClick(View v) {  
            switch(v.getId()){ 
                case R.id.tv_lock: 
                    // A second tap on the label while the popup is showing closes it instead of
                    // opening another.
                    if((popChoiceLock != null) && (popChoiceLock.isShowing())){ 
                        popChoiceLock.dismiss(); 
                        break; 
                    } 
                    //定义弹出框中菜单选择项  
                    LayoutInflater layoutInflater = LayoutInflater.from(getActivity()); 
                    layoutChoiceLock = layoutInflater.inflate(R.layout.pop_menulist, null); 
                    menulistChoiceLock = (ListView)layoutChoiceLock.findViewById(R.id.menulist);//下拉列表
                    SimpleAdapter listAdapter = new SimpleAdapter(getActivity(), listChoiceLock, 
                                                                       R.layout.pop_menuitem, 
                                                                       new String[]{"item"}, 
                                                                       new int[]{R.id.menuitem});   
                    menulistChoiceLock.setAdapter(listAdapter); 
                    menulistChoiceLock.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
                         public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {  
                        	 // The position indexes listChoiceLock directly because the
                        	 // SimpleAdapter was built over that same list.
                        	 String strItem = listChoiceLock.get(position).get("item");  
                        	 tvLock.setText(strItem);
                        	 selectLock = listChoiceLock.get(position).get("item"); 
                        	 Log.i("openlock", selectLock);
                        		// 获取设备
                                for(int i=0;i<mDevices.size();i++){
                                     Device device = mDevices.get(i);
                                     if(device.number.equals(selectLock)){
                                    	 currentDevice = mDevices.get(i);
                                    	 break;
                                     }
                                 } 
                        	 Log.i("key", currentDevice.shortaddress); 
							try {
								// 读取密钥
								mKeys = DBInstance.getInstance(getActivity()).getLockKeys(currentDevice);
							} catch (Exception e) {
								e.printStackTrace();
							}
                        	// A new adapter is set, so the rows are rebuilt from the freshly
                        	// loaded mKeys.
                        	mAdapter = new KeyListAdapter();
            				listview.setAdapter(mAdapter);
            				mAdapter.notifyDataSetChanged();
                        	 
                             //内容框切换  
                             if((popChoiceLock != null) && (popChoiceLock.isShowing())){ 
                                 popChoiceLock.dismiss(); 
                             } 
                         }  
                    });  
                      
                    //创建PopupWindow  
                    popChoiceLock = new PopupWindow(layoutChoiceLock, tvLock.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT); //用tvLock估算PopupWindow大小  
                    // A background (transparent colour 0) is needed for the outside-touch and
                    // back-key dismissal of PopupWindow on older platform versions.
                    ColorDrawable cd = new ColorDrawable(0);
                    popChoiceLock.setBackgroundDrawable(cd);
                    popChoiceLock.setAnimationStyle(R.style.PopupAnimation); 
                    popChoiceLock.update();         
                    popChoiceLock.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);  
                    popChoiceLock.setTouchable(true); 
                    popChoiceLock.setOutsideTouchable(true);  
                    popChoiceLock.setFocusable(true); 
                   
                    int topBarHeight =  tvLock.getBottom(); 
                    // The y offset is (bottom - height) / 2, which is half of tvLock's top; for
                    // example, top 40 and height 60 give bottom 100 and an offset of (100 - 60) /
                    // 2 = 20.
                    popChoiceLock.showAsDropDown(tvLock, 0, (topBarHeight-tvLock.getHeight())/2); //计算弹出框位置  
                      
                    //监听事件 
                    popChoiceLock.setTouchInterceptor(new View.OnTouchListener(){
                        public boolean onTouch(View view, MotionEvent event) {  
                            if(event.getAction()==MotionEvent.ACTION_OUTSIDE){  
                                popChoiceLock.dismiss(); 
                                return true;  
                            }  
                            return false;
                        } 
                    });     
            } 
        } 
	}; 
	
	/**
	 * Shows mKeys.size() + 1 rows: row 0 is the add entry, and row n shows mKeys.get(n - 1). For
	 * example, 3 keys give 4 rows, and row 2 shows mKeys.get(1). getItem and getItemId return null
	 * and 0, so nothing should rely on them.
	 */
	private class KeyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mKeys.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// The holder caches the two TextViews in the recycled row's tag, so findViewById runs
			// only when a row is first inflated.
			Holder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
								R.layout.key_list_item, null);
				holder = new Holder();
				holder.delView = (TextView)convertView.findViewById(R.id.del);
				holder.keyView = (TextView)convertView.findViewById(R.id.key);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// 设置
			if (position == 0) {
				holder.delView.setVisibility(View.GONE);
				holder.keyView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.selector_icon_add, 0, 0, 0);
				holder.keyView.setText("添加Key(16位)");
				holder.keyView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						 LayoutInflater inflater = LayoutInflater.from(getActivity()); 
						 View view = inflater.inflate(R.layout.fragment_add_key, null); 
						final EditText keynumber = (EditText)view.findViewById(R.id.key);
						// The phone input type brings up a numeric keypad, but the digits are
						// still checked on save.
						keynumber.setInputType(InputType.TYPE_CLASS_PHONE);
						AlertDialog.Builder addKeyDialog = new AlertDialog.Builder( 
								getActivity()).setView(view); 
						addKeyDialog.setTitle("添加Key"); 
						addKeyDialog.setPositiveButton("保存", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The checks run in order (device, empty, digits via
								// CommonTools.isNum, exactly 16 characters after trim), and the
								// first failure shows a toast without saving.
								if(currentDevice == null){
									Toast.makeText(getActivity(), "亲，请先选择锁", Toast.LENGTH_SHORT).show();
								}else if(TextUtils.isEmpty(keynumber.getText().toString().trim())){
									Toast.makeText(getActivity(), "亲，请输入Key！", Toast.LENGTH_SHORT).show();
								}else if(!CommonTools.isNum(keynumber.getText().toString().trim())){
									Toast.makeText(getActivity(), "亲，Key必须是数字！", Toast.LENGTH_SHORT).show();
								}else if(keynumber.getText().toString().trim().length() != 16){
									Toast.makeText(getActivity(), "亲，Key的长度必须是16位！", Toast.LENGTH_SHORT).show();
								}else{
									// 密钥存在吗
									for (int i = 0; i < mKeys.size(); i++) {
										Key key = mKeys.get(i);
										if (key.keynumber.equals(keynumber.getText().toString().trim())) {
											Toast.makeText(getActivity(),  "亲，" + currentDevice.number + "已经添加了这个Key！", Toast.LENGTH_SHORT).show();
											return;
										}
									}
									Key key = new Key();
									key.keynumber = keynumber.getText().toString().trim();
									// The new key is tied to the lock by copying currentDevice's
									// shortaddress and ieee.
									key.shortaddress = currentDevice.shortaddress;
									key.ieee = currentDevice.ieee;
									DBInstance.getInstance(getActivity()).saveKey(key);
									// The list is not updated here; the broadcast makes
									// freshKeyReceiver reload it from the database.
									sendFreshKeyMessage();
								}
								
							}
						});
						addKeyDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
						addKeyDialog.show(); 
					}
				});
			} else {
				holder.delView.setVisibility(View.VISIBLE);
				holder.keyView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				// Clears the add-row listener this view may carry from being recycled out of row
				// 0.
				holder.keyView.setOnClickListener(null);
				Key key = mKeys.get(position - 1);
				holder.keyView.setText(key.keynumber);
				// The row's Key is stored on the delete view so the click handler reads it back
				// from the tag.
				holder.delView.setTag(key);
				holder.delView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Key key = (Key) v.getTag();
						key.shortaddress = currentDevice.shortaddress;
						key.ieee = currentDevice.ieee;
						if (key != null) {
							showDeleteDialog(key);
						}
					}
				});
			}
			return convertView;
		}

		class Holder {
			TextView keyView;
			TextView delView;
		}

	}
	
	/**
	 * Asks for confirmation and shows the key number. "是" deletes the key, "No" only closes the
	 * dialog.
	 */
	private void showDeleteDialog(final Key key) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("是否删除Key：" + key.keynumber);
		// A null listener means "否" only closes the dialog.
		builder.setNegativeButton("否", null);
		builder.setPositiveButton("是",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Deletes by the key's database id, then the broadcast reloads the list
						// for currentDevice.
						DBInstance.getInstance(getActivity()).deleteKey(key.id);
						sendFreshKeyMessage();
					}
				});
		builder.show();
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
}
