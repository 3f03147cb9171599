/*
 * Hosts five pages in a ViewPager under a strip of radio-button tabs built in code from TITLES,
 * with each tab's id equal to its page index. The radio group's listener moves the pager and the
 * pager's listener checks the tab, keeping the two in step. SocketService stays bound from
 * onCreate to onDestroy, and the options menu opens the device and gateway screens.
 */
package com.soltafen.gzdg;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.soltafen.gzdg.fragment.Fragment_key;
import com.soltafen.gzdg.fragment.Fragment_openlock;
import com.soltafen.gzdg.fragment.Fragment_openrecord;
import com.soltafen.gzdg.fragment.Fragment_password;
import com.soltafen.gzdg.fragment.Fragment_qrcode;
import com.soltafen.gzdg.util.SocketService;

/**
 * 主界面：五个功能页与顶部栏目
 */
public class MainActivity extends FragmentActivity {

	/**
	 * Its length sets both the tab count and the page count, and its order must match the cases in
	 * getItem.
	 */
	private static final String[] TITLES = { "远程开锁", "访客二维码", "开锁记录", "Key管理", "密码管理" };

	private static final int MENU_DEVICE = Menu.FIRST;
	private static final int MENU_GATEWAY = Menu.FIRST + 1;

	private ViewPager mViewPager;
	private RadioGroup mRadioGroup_content;

	/**
	 * Both callbacks are empty; the binding only keeps the service created while this activity is
	 * bound.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frame_content);

		mRadioGroup_content = (RadioGroup) findViewById(R.id.mRadioGroup_content);
		for (int i = 0; i < TITLES.length; i++) {
			RadioButton column = new RadioButton(this);
			// Ids 0 to 4 let checkedId double as the page index.
			column.setId(i);
			column.setText(TITLES[i]);
			column.setButtonDrawable(android.R.color.transparent);
			column.setGravity(Gravity.CENTER);
			column.setPadding(24, 16, 24, 16);
			column.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
			mRadioGroup_content.addView(column);
		}
		// Checked before the listener is set, because mViewPager is still null here and the
		// listener would dereference it.
		mRadioGroup_content.check(0);
		mRadioGroup_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				mViewPager.setCurrentItem(checkedId);
			}
		});

		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				switch (position) {
				case 0:
					return new Fragment_openlock();
				case 1:
					return new Fragment_qrcode();
				case 2:
					return new Fragment_openrecord();
				case 3:
					return new Fragment_key();
				// Position 4, the last page, falls to default.
				default:
					return new Fragment_password();
				}
			}

			@Override
			public int getCount() {
				return TITLES.length;
			}
		});
		// Selecting a page checks its tab, whose listener sets the same item again; ViewPager
		// ignores setting the page already shown, and RadioGroup ignores checking the id already
		// checked, so this does not loop.
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mRadioGroup_content.check(position);
			}
		});

		// 推送消息的长连接
		bindService(new Intent(this, SocketService.class), mConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_DEVICE, 0, "设备管理");
		menu.add(0, MENU_GATEWAY, 0, R.string.setting_gateway);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_DEVICE:
			startActivity(new Intent(this, DeviceActivity.class));
			return true;
		case MENU_GATEWAY:
			startActivity(new Intent(this, GatewayActivity.class));
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the bindService call in onCreate.
		unbindService(mConnection);
	}
}
