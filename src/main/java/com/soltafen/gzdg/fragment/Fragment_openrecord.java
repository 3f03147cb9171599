/*
 * Shows the open-lock records of one lock that the user picks from a drop-down list. initView
 * reads every device from DBInstance and turns each device number into a one-entry map under the
 * key "item". Those maps feed the SimpleAdapter of a popup that is built on each tap of tvLock.
 * Picking an entry finds the device with that number, loads its records into mOpenRecords, and
 * attaches a new openRecordListAdapter that reads that list by position. The click path relies on
 * onActivityCreated having run initView first, because both the popup rows and the device lookup
 * use listChoiceLock and mDevices.
 */
package com.soltafen.gzdg.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.soltafen.gzdg.R;
import com.soltafen.gzdg.db.DBInstance;
import com.soltafen.gzdg.db.Device;
import com.soltafen.gzdg.db.Record;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams")
public class Fragment_openrecord extends Fragment {
    /**
     * Devices in database order, filled by initView; the picker rows are built from it and the
     * selection lookup walks it.
     */
    private ArrayList<Device> mDevices;
    private TextView tvLock; // 选择的锁
    private List<Map<String, String>> listChoiceLock; // 选择锁的数据
    /**
     * Records of the selected lock, replaced on each selection; if the query throws, the previous
     * list stays in place.
     */
    private ArrayList<Record> mOpenRecords;

    private String selectLock;
    /**
     * Starts as an empty Device and is replaced by the matching device on selection; if no device
     * number matches, the previous value is kept.
     */
    private Device currentDevice = new Device();
    private TextView tv1;
    private ListView listview;
    private BaseAdapter mAdapter;
    private PopupWindow popChoiceLock;
    private ListView menulistChoiceLock;
    private View layoutChoiceLock;

    private static Activity mContext;

    public Fragment_openrecord() {
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_openrecord, null);
        tvLock = (TextView) view.findViewById(R.id.tv_lock);
        tv1 = (TextView) view.findViewById(R.id.tv_text1);
        tv1.setText("请选择锁:");
        tvLock.setOnClickListener(myListener);
        listview = (ListView) view.findViewById(R.id.listview);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViewById();
        initView();

    }

    protected void findViewById() {
    }

    /**
     * Builds the picker data with one map per device, holding the device number under "item", the
     * key the popup's SimpleAdapter binds to R.id.menuitem. If the database call throws, the
     * exception is only printed.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private View.OnClickListener myListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only the lock selector is handled; any other view id falls through to the default
            // branch and does nothing.
            switch (v.getId()) {
                case R.id.tv_lock://选择锁
                    // A tap while the popup is showing only closes it; otherwise a new layout,
                    // adapter and popup are built on every open.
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
                                // position indexes listChoiceLock directly because the popup
                                // adapter was built from that same list, which follows the order
                                // of mDevices.
                                String strItem = listChoiceLock.get(position).get("item");
                                tvLock.setText(strItem);
                                selectLock = listChoiceLock.get(position).get("item");
                                Log.i("openlock", selectLock);
                                // The first device whose number equals the chosen text becomes
                                // currentDevice; if two devices share a number, the earlier one
                                // wins.
                                for (int i = 0; i < mDevices.size(); i++) {
                                    Device device = mDevices.get(i);
                                    if (device.number.equals(selectLock)) {
                                        currentDevice = mDevices.get(i);
                                        break;
                                    }
                                }
                                Log.i("openlock", currentDevice.shortaddress);
                                try {
                                    mOpenRecords = DBInstance.getInstance(getActivity()).getOpenLockRecords("0", currentDevice);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // A new adapter is attached after every selection so the list
                                // shows the mOpenRecords that were just loaded.
                                mAdapter = new openRecordListAdapter();
                                listview.setAdapter(mAdapter);
                                mAdapter.notifyDataSetChanged();
                                if (popChoiceLock != null && popChoiceLock.isShowing()) {
                                    popChoiceLock.dismiss();
                                }
                            }
                        });
                        // Popup width equals tvLock's width so the list lines up under the
                        // selector.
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
                        // getBottom minus getHeight is the view's top. For example, top 40 and
                        // height 60 give bottom 100, so the popup drops (100 - 60) / 2 = 20 px
                        // lower than the plain drop-down position.
                        int topBarHeight = tvLock.getBottom();
                        popChoiceLock.showAsDropDown(tvLock, 0, (topBarHeight - tvLock.getHeight()) / 2);
                        popChoiceLock.setTouchInterceptor(new View.OnTouchListener() {

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // Touches outside the popup close it and are consumed; every other
                                // touch returns false and is handled by the popup normally.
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

    /**
     * Binds one row per entry of mOpenRecords, in list order; the item id is simply the row
     * position.
     */
    private class openRecordListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mOpenRecords.size();
        }

        @Override
        public Object getItem(int position) {
            return mOpenRecords.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is supplied; otherwise every text field
            // of the reused row is overwritten below.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.openrecord_list_item_parent, null);
            }
            Record record = mOpenRecords.get(position);
            TextView tv_lock = (TextView) convertView.findViewById(R.id.tv_lock);
            tv_lock.setText(record.locknumber);
            TextView tv_datetime = (TextView) convertView.findViewById(R.id.tv_datetime);
            tv_datetime.setText(record.opendatetime);
            TextView tv_opentype = (TextView) convertView.findViewById(R.id.tv_opentype);
            tv_opentype.setText(record.opentypechinese);
            TextView tv_keyorpw = (TextView) convertView.findViewById(R.id.tv_keyorpw);
            tv_keyorpw.setText(record.keyorpassword);

            ImageView opentypeimg = (ImageView) convertView.findViewById(R.id.opentypeimg);
            // The two-character opentype code picks the icon: "00", "01", "02", "03" and "04" map
            // to the key, ukey, password, handler and mobile drawables. Any other code sets no
            // image, so a reused row keeps the icon it had before.
            if (record.opentype.equals("00"))
                opentypeimg.setImageResource(R.drawable.key);
            if (record.opentype.equals("01"))
                opentypeimg.setImageResource(R.drawable.ukey);
            if (record.opentype.equals("02"))
                opentypeimg.setImageResource(R.drawable.password);
            if (record.opentype.equals("03"))
                opentypeimg.setImageResource(R.drawable.handler);
            if (record.opentype.equals("04"))
                opentypeimg.setImageResource(R.drawable.mobile);
            return convertView;
        }

    }

}
