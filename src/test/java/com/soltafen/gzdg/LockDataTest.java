/*
 * Checks the per-lock lists on MainActivity's pages 3 (Key管理), 4 (密码管理) and 2 (开锁记录). setUp stores
 * two locks and keeps the first that getDevices lists as firstLock, the lock the tests pick as
 * 1号锁. Each test works a page's list, whose row 0 is the add row, through the dialogs its rows
 * open and compares the list with what DBInstance holds.
 */
package com.soltafen.gzdg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soltafen.gzdg.db.DBInstance;
import com.soltafen.gzdg.db.Device;
import com.soltafen.gzdg.db.Record;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Keys, passwords and unlock records per lock on the pages Key管理, 密码管理 and 开锁记录. */
@RunWith(RobolectricTestRunner.class)
public class LockDataTest {

	private DBInstance db;
	private Device firstLock;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		StandIn.setUp();
		db = DBInstance.getInstance(RuntimeEnvironment.getApplication());
		for (String[] found : new String[][] { { "1A2B", "00124B0001020304" }, { "3C4D", "00124B0005060708" } }) {
			Device lock = new Device();
			lock.shortaddress = found[0];
			lock.ieee = found[1];
			db.saveDevice(lock);
		}
		firstLock = db.getDevices().get(0);
		main = StandIn.main();
	}

	/** Opens a page, picks 1号锁 from 请选择锁 and gives the page's list. */
	private ListView pickFirstLock(int page) throws Exception {
		View view = StandIn.page(main, page).getView();
		view.findViewById(R.id.tv_lock).performClick();
		StandIn.pick("1号锁");
		return (ListView) view.findViewById(R.id.listview);
	}

	private static String text(ListView list, int position, int id) {
		// Builds a fresh row view from the adapter, so the text comes from its data without
		// waiting for layout.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	private static void answer(int button) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Idling the main looper then runs whatever the click posted, such as a list refresh.
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the add row, types the entry and taps 保存. */
	private static void add(ListView list, String entry) {
		// Row 0's key view is the add entry that opens the input dialog.
		list.getAdapter().getView(0, null, list).findViewById(R.id.key).performClick();
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.key)).setText(entry);
		answer(DialogInterface.BUTTON_POSITIVE);
	}

	private static void delete(ListView list, int position) {
		list.getAdapter().getView(position, null, list).findViewById(R.id.del).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void keyIsSavedListedAndDeleted() throws Exception {
		ListView list = pickFirstLock(3);
		// Row 0 holds the add label, so entries start at row 1.
		assertEquals("添加Key(16位)", text(list, 0, R.id.key));

		add(list, "1234567890123456");
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("1234567890123456", text(list, 1, R.id.key));
		assertEquals("1234567890123456", db.getLockKeys(firstLock).get(0).keynumber);
		assertEquals(0, db.getLockKeys(db.getDevices().get(1)).size());

		delete(list, 1);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(0, db.getLockKeys(firstLock).size());
	}

	@Test
	public void passwordIsSavedListedAndDeleted() throws Exception {
		ListView list = pickFirstLock(4);
		assertEquals("添加密码(6位数字)", text(list, 0, R.id.key));

		add(list, "246810");
		assertEquals("246810", text(list, 1, R.id.key));
		assertEquals("246810", db.getLockPasswords(firstLock).get(0).password);

		delete(list, 1);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(0, db.getLockPasswords(firstLock).size());
	}

	private static long refreshes(String tag) {
		// Counts how often a tag logged 截获到监听, the message the tests treat as one refresh.
		return ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.equals("截获到监听")).count();
	}

	@Test
	public void pagesShownAgainRefreshTheirListsOnce() throws Exception {
		Fragment keys = StandIn.page(main, 3);
		// Moving to page 0 takes page 3 beyond ViewPager's default one-page offscreen limit, so
		// FragmentPagerAdapter destroys its view while the fragment stays.
		StandIn.page(main, 0);
		StandIn.waitFor(() -> keys.getView() == null);

		// Shown again, the keys page must log exactly one refresh under BroadcastReceiver after
		// the add; the passwords page likewise under Fragment_password.
		add(pickFirstLock(3), "1234567890123456");
		assertEquals(1, refreshes("BroadcastReceiver"));
		add(pickFirstLock(4), "246810");
		assertEquals(1, refreshes("Fragment_password"));
	}

	@Test
	public void addDialogsRefuseEmptyNonDigitWrongLengthAndRepeatedEntries() throws Exception {
		ListView keys = pickFirstLock(3);
		add(keys, "");
		assertEquals("亲，请输入Key！", ShadowToast.getTextOfLatestToast());
		// Each refusal has its own toast: the 16-character input fails only the digit check and
		// the 15-digit one only the length check.
		add(keys, "12345678abcdefgh");
		assertEquals("亲，Key必须是数字！", ShadowToast.getTextOfLatestToast());
		add(keys, "123456789012345");
		assertEquals("亲，Key的长度必须是16位！", ShadowToast.getTextOfLatestToast());
		add(keys, "1234567890123456");
		add(keys, "1234567890123456");
		assertEquals("亲，1号锁已经添加了这个Key！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, db.getLockKeys(firstLock).size());

		ListView passwords = pickFirstLock(4);
		add(passwords, "");
		assertEquals("亲，请输入密码！", ShadowToast.getTextOfLatestToast());
		add(passwords, "12a456");
		assertEquals("亲，密码必须是数字！", ShadowToast.getTextOfLatestToast());
		add(passwords, "1234567");
		assertEquals("亲，密码的长度必须是6位！", ShadowToast.getTextOfLatestToast());
		add(passwords, "246810");
		add(passwords, "246810");
		assertEquals("亲，1号锁已经添加了这个密码！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, db.getLockPasswords(firstLock).size());
	}

	@Test
	public void recordsOfThePickedLockAreListedNewestFirst() throws Exception {
		// Two records for firstLock, saved with opentype 02 and a password, then 04 with none.
		for (String[] unlock : new String[][] { { "02", "246810" }, { "04", "" } }) {
			Record record = new Record();
			record.lockieee = firstLock.ieee;
			record.shortaddress = firstLock.shortaddress;
			record.opentype = unlock[0];
			record.keyorpassword = unlock[1];
			db.saveOpenLockRecord(record);
		}
		// A record with only an IEEE address and opentype 00, which the picked lock's list is
		// expected to leave out.
		Record other = new Record();
		other.lockieee = "00124B0001020304";
		other.opentype = "00";
		db.saveOpenLockRecord(other);

		ListView list = pickFirstLock(2);
		assertEquals(2, list.getAdapter().getCount());
		// Newest first: row 0 is the 04 record, saved last, shown as 远程开锁 with the mobile icon,
		// and row 1 the 02 record as 密码开锁 with its password.
		assertEquals("1号锁", text(list, 0, R.id.tv_lock));
		assertEquals("远程开锁", text(list, 0, R.id.tv_opentype));
		assertEquals("密码开锁", text(list, 1, R.id.tv_opentype));
		assertEquals("246810", text(list, 1, R.id.tv_keyorpw));
		// The records set no time, so only the shown time's length, 19 characters, is checked.
		assertEquals(19, text(list, 1, R.id.tv_datetime).length());
		ImageView icon = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.opentypeimg);
		assertEquals(R.drawable.mobile, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}
}
