/*
 * Lists the stored passwords of a lock picked from a drop-down, and lets the user add and delete
 * them. The lock picker works on the same pattern: device numbers go into listChoiceLock, and a
 * choice sets currentDevice and loads its passwords into mPasswords. The add and delete dialogs
 * write through DBInstance and then call sendFreshPasswordMessage, which sends a local broadcast.
 * On that broadcast, freshPasswordReceiver reloads mPasswords for currentDevice and rebuilds the
 * adapter. Sending the broadcast needs the static mContext set in onActivityCreated, and the
 * receiver is active from onActivityCreated until onDestroyView.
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
import com.soltafen.gzdg.db.Password;
import com.soltafen.gzdg.util.CommonTools;
import com.soltafen.gzdg.util.SocketUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams")
public class Fragment_password extends Fragment {
    private static final String TAG = "Fragment_password";
    private ArrayList<Device> mDevices;
    private TextView tvLock; // 选择的锁
    private List<Map<String, String>> listChoiceLock; // 选择锁的数据
    /**
     * Passwords of currentDevice. Adapter rows 1 to n read it, and the add dialog checks new
     * entries against it for duplicates.
     */
    private ArrayList<Password> mPasswords;

    private String selectLock;
    /**
     * Empty Device until a lock is chosen; new and deleted passwords copy its shortaddress and
     * ieee.
     */
    private Device currentDevice = new Device();
    private TextView tv1;
    private ListView listview;
    private BaseAdapter mAdapter;
    private PopupWindow popChoiceLock;
    private ListView menulistChoiceLock;
    private View layoutChoiceLock;

    /**
     * Static so that the static sendFreshPasswordMessage can reach a context for
     * LocalBroadcastManager.
     */
    private static Activity mContext;

    public Fragment_password() {
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_keyorpw, null);
        tvLock = (TextView) view.findViewById(R.id.tv_lock);
        tv1 = (TextView) view.findViewById(R.id.tv_text);
        tv1.setText("请选择锁:");
        tvLock.setOnClickListener(myListener);
        listview = (ListView) view.findViewById(R.id.listview);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Refreshes the static context that sendFreshPasswordMessage uses, once the fragment has
        // an activity.
        mContext = getActivity();
        findViewById();
        initView();

        mSocketUtil = new SocketUtil(getActivity());

        // The receiver is registered here, each time the view is created, and unregistered in
        // onDestroyView.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        receiver = new freshPasswordReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // This action string must match the one sent by sendFreshPasswordMessage and checked in
        // onReceive.
        intentFilter.addAction("android.intent.action.PASSWORD");
        broadcastManager.registerReceiver(receiver, intentFilter);
    }

    /**
     * Static so the dialog callbacks can trigger a reload. The "msg" extra is never read; the
     * receiver only checks the action.
     */
    public static void sendFreshPasswordMessage() {
        Intent intent = new Intent("android.intent.action.PASSWORD");
        intent.putExtra("msg", "hello receiver.");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    protected void findViewById() {
    }

    /**
     * Builds one "item" map per device number, in database order, for the picker; a failing
     * database call is only printed.
     */
    protected void initView() {
        try {
            mDevices = DBInstance.getInstance(getActivity()).getDevices();
            listChoiceLock = new ArrayList<Map<String, String>>();
            for (int i = 0; i < mDevices.size(); i++) {
                HashMap<String, String> mapTemp = new HashMap<String, String>();
                mapTemp.put("item", mDevices.get(i).number);
                listChoiceLock.add(mapTemp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private View.OnClickListener myListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_lock://选择锁
                    // A tap while the popup is open closes it; otherwise a new popup and list are
                    // built for this tap.
                    if (popChoiceLock != null && popChoiceLock.isShowing()) {
                        popChoiceLock.dismiss();
                    } else {
                        LayoutInflater inflater = LayoutInflater.from(getActivity());

                        layoutChoiceLock = inflater.inflate(R.layout.pop_menulist, null);
                        menulistChoiceLock = (ListView) layoutChoiceLock.findViewById(R.id.menulist);
                        SimpleAdapter listAdapter = new SimpleAdapter(getActivity(), listChoiceLock, R.layout.pop_menuitem, new String[]{"item"}, new int[]{R.id.menuitem});
                        menulistChoiceLock.setAdapter(listAdapter);
                        menulistChoiceLock.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                String strItem = listChoiceLock.get(position).get("item");
                                tvLock.setText(strItem);
                                selectLock = listChoiceLock.get(position).get("item");
                                Log.i("openlock", selectLock);
                                for (int i = 0; i < mDevices.size(); i++) {
                                    Device device = mDevices.get(i);
                                    // The first device with a matching number becomes
                                    // currentDevice; with duplicate numbers, the earlier entry
                                    // wins.
                                    if (device.number.equals(selectLock)) {
                                        currentDevice = mDevices.get(i);
                                        break;
                                    }
                                }
                                Log.i("openlock", currentDevice.shortaddress);
                                try {
                                    // Loads the chosen lock's passwords; if the query throws,
                                    // mPasswords keeps its previous list, which the new adapter
                                    // then shows.
                                    mPasswords = DBInstance.getInstance(getActivity()).getLockPasswords(currentDevice);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                mAdapter = new PasswordListAdapter();
                                listview.setAdapter(mAdapter);
                                mAdapter.notifyDataSetChanged();
                                if (popChoiceLock != null && popChoiceLock.isShowing()) {
                                    popChoiceLock.dismiss();
                                }
                            }
                        });
                        popChoiceLock = new PopupWindow(layoutChoiceLock, tvLock.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                        // 0x000000 has an alpha of 0, so the popup background is fully
                        // transparent.
                        ColorDrawable cd = new ColorDrawable(0x000000);
                        popChoiceLock.setBackgroundDrawable(cd);
                        popChoiceLock.setAnimationStyle(R.style.PopupAnimation);
                        popChoiceLock.update();
                        popChoiceLock.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                        popChoiceLock.setTouchable(true);
                        popChoiceLock.setOutsideTouchable(true);
                        popChoiceLock.setFocusable(true);
                        // bottom minus height equals top, so the popup drops half of tvLock's top
                        // offset: for example, top 40 gives a 20 px shift.
                        int topBarHeight = tvLock.getBottom();
                        popChoiceLock.showAsDropDown(tvLock, 0, (topBarHeight - tvLock.getHeight()) / 2);
                        popChoiceLock.setTouchInterceptor(new View.OnTouchListener() {

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // Outside touches close the popup and are consumed; all other
                                // touches pass through.
                                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                    popChoiceLock.dismiss();
                                    return true;
                                }
                                return false;
                            }
                        });


                    }
                    break;

                default:
                    break;
            }
        }
    };
    private SocketUtil mSocketUtil;

    /**
     * Shows the password text in a confirmation dialog; "否" has no listener and just closes it.
     */
    private void showDeleteDialog(final Password password) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Answering "是" deletes the password and refreshes the list.
        builder.setMessage("是否删除密码：" + password.password);
        builder.setNegativeButton("否", null);
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deletes by id only. The on-screen list is not edited here; the broadcast round
                // trip reloads it from the database.
                DBInstance.getInstance(getActivity()).deletePassword(password.id);
                sendFreshPasswordMessage();
            }
        });
        builder.show();
    }

    /**
     * Row 0 is always the add row, and row k shows mPasswords.get(k - 1). For example, 3 passwords
     * give a count of 4, and row 2 shows the second password. getItem and getItemId carry no data,
     * because all clicks are wired in getView.
     */
    private class PasswordListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mPasswords.size() + 1;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // Holder caches the two views in the row's tag, so findViewById runs only when a row
            // is first inflated.
            Holder holder = null;
            if (null == convertView) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.key_list_item, null);
                holder = new Holder();
                holder.delView = (TextView) convertView.findViewById(R.id.del);
                holder.keyView = (TextView) convertView.findViewById(R.id.key);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // Rows are recycled between the add row and password rows, so each branch resets the
            // delete visibility, the left icon and the click listener the other branch may have
            // set.
            if (position == 0) {
                holder.delView.setVisibility(View.GONE);
                holder.keyView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.selector_icon_add, 0, 0, 0);
                holder.keyView.setText("添加密码(6位数字)");
                holder.keyView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_add_key, null);
                        final EditText keynumber = (EditText) view.findViewById(R.id.key);
                        // The phone input type brings up a numeric keypad, but the text is still
                        // checked with CommonTools.isNum below.
                        keynumber.setInputType(InputType.TYPE_CLASS_PHONE);

                        AlertDialog.Builder addKeyDialog = new AlertDialog.Builder(getActivity()).setView(view);
                        addKeyDialog.setTitle("添加密码");
                        addKeyDialog.setPositiveButton("保存", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (currentDevice == null) {
                                    Toast.makeText(getActivity(), "亲，请先选择锁", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // Each check uses the trimmed text: first not empty, then numeric,
                                // then exactly 6 characters, then not already present. For
                                // example, " 123456 " is accepted as "123456", and "12345" gets
                                // the length message.
                                if (TextUtils.isEmpty(keynumber.getText().toString().trim())) {
                                    Toast.makeText(getActivity(), "亲，请输入密码！", Toast.LENGTH_SHORT).show();
                                    return;
                                } else if (!CommonTools.isNum(keynumber.getText().toString().trim())) {
                                    Toast.makeText(getActivity(), "亲，密码必须是数字！", Toast.LENGTH_SHORT).show();
                                    return;
                                } else {

                                    if (keynumber.getText().toString().trim().length() == 6) {
                                        // Duplicates are checked only against the in-memory list
                                        // for the current lock; a match stops the save with a
                                        // message naming the lock.
                                        for (int i = 0; i < mPasswords.size(); i++) {
                                            Password password = mPasswords.get(i);
                                            if (password.password.equals(keynumber.getText().toString().trim())) {
                                                Toast.makeText(getActivity(), "亲，" + currentDevice.number + "已经添加了这个密码！", Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                        }

                                        // The new password is bound to the selected lock, stored,
                                        // and the list refreshed.
                                        Password password = new Password();
                                        password.password = keynumber.getText().toString().trim();
                                        password.shortaddress = currentDevice.shortaddress;
                                        password.ieee = currentDevice.ieee;
                                        DBInstance.getInstance(getActivity()).savePassword(password);
                                        sendFreshPasswordMessage();
                                    } else {
                                        Toast.makeText(getActivity(), "亲，密码的长度必须是6位！", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
                        // Cancel has an empty handler, so the dialog simply closes without saving.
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
                holder.keyView.setOnClickListener(null);
                // The offset of one skips the add row at position 0.
                Password password = mPasswords.get(position - 1);
                holder.keyView.setText(password.password);
                // The password is stored in the view's tag so the listener reads the item
                // currently bound to the row, even after the view is reused.
                holder.delView.setTag(password);
                holder.delView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Password password = (Password) v.getTag();
                        // Copies the selected lock's addresses onto the password before the
                        // confirmation dialog opens.
                        password.shortaddress = currentDevice.shortaddress;
                        password.ieee = currentDevice.ieee;
                        if (password != null) {
                            showDeleteDialog(password);
                        }
                    }
                });

            }
            return convertView;
        }

        class Holder {
            TextView delView;
            TextView keyView;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this call refresh broadcasts are no longer delivered, so the list is not rebuilt
        // once the view is gone.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    private freshPasswordReceiver receiver;

    /**
     * Handles the refresh broadcast by reloading passwords for currentDevice and attaching a new
     * adapter; any other action is ignored.
     */
    public class freshPasswordReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("android.intent.action.PASSWORD".equals(action)) {
                Log.e(TAG, "截获到监听");
                try {
                    // If the query throws, the previous mPasswords is shown again by the new
                    // adapter.
                    mPasswords = DBInstance.getInstance(getActivity()).getLockPasswords(currentDevice);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                mAdapter = new PasswordListAdapter();
                listview.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
