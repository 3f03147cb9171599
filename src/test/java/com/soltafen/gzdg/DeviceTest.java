/*
 * Drives DeviceActivity through Robolectric, started with the intent MainActivity fires for its
 * first menu item, and checks lock discovery. Some tests use StandIn's reply, others accept the
 * connection themselves through StandIn.listen and write frames by hand. Each test opens the
 * screen through open, which stores the controller the @After method destroys.
 */
package com.soltafen.gzdg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.soltafen.gzdg.config.Constants;
import com.soltafen.gzdg.db.DBInstance;
import com.soltafen.gzdg.db.Device;
import com.soltafen.gzdg.util.CommonTools;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Lock discovery, DeviceActivity, as MainActivity's menu opens it, against the stand-in gateway. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

	/** 1A2B's frame as a gateway sends it: 0x01, the short address at bytes 2-3, the IEEE address at 12-19. */
	private static final byte[] LOCK = CommonTools.hexStr2Bytes("01001A2B" + "00".repeat(8) + "00124B0001020304" + "00".repeat(22));

	private Intent deviceIntent;
	private ActivityController<DeviceActivity> controller;

	@Before
	public void setUp() throws Exception {
		StandIn.setUp();
		MainActivity main = StandIn.main();
		// Menu.FIRST is MainActivity's device item, so the next started activity is the intent for
		// DeviceActivity.
		shadowOf(main).clickMenuItem(Menu.FIRST);
		deviceIntent = shadowOf(main).getNextStartedActivity();
	}

	@After
	public void leaveTheScreen() {
		controller.destroy();
	}

	private DeviceActivity open() {
		controller = Robolectric.buildActivity(DeviceActivity.class, deviceIntent).setup();
		return controller.get();
	}

	/** The threads of DeviceActivity's gateway queries that still run. */
	private static long queries() {
		// A name prefix match also covers DeviceActivity's nested and anonymous classes, which is
		// where a thread's run frame lives.
		return Thread.getAllStackTraces().keySet().stream().filter(thread -> Arrays.stream(thread.getStackTrace())
				.anyMatch(f -> f.getClassName().startsWith(DeviceActivity.class.getName()) && f.getMethodName().equals("run")))
				.count();
	}

	private static String row(ListView list, int position, int id) {
		// Builds a fresh row with no recycled view, so the text comes from the adapter's data even
		// before the list lays rows out.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void requireListsTheLocksTheGatewayAnnounces() throws Exception {
		DeviceActivity device = open();
		Button require = (Button) device.findViewById(R.id.require);
		assertEquals("获取", require.getText().toString());
		require.performClick();
		ListView list = (ListView) device.findViewById(R.id.devicelist);
		// The query runs on another thread, so the test polls until both rows arrive.
		StandIn.waitFor(() -> list.getAdapter().getCount() == 2);

		assertEquals("1号锁", row(list, 0, R.id.roomno));
		assertEquals("3C4D", row(list, 0, R.id.shortaddressvalue));
		assertEquals("2号锁", row(list, 1, R.id.roomno));
		assertEquals("1A2B", row(list, 1, R.id.shortaddressvalue));
		// Discovered locks are also stored, and the first stored one carries this IEEE address.
		assertEquals("00124B0005060708", DBInstance.getInstance(device).getDevices().get(0).ieee);

		// A fresh activity over the same storage labels the button 重新获取 once locks have been
		// found.
		controller.destroy();
		assertEquals("重新获取", ((Button) open().findViewById(R.id.require)).getText().toString());
	}

	@Test
	public void unreachableGatewayIsReportedAndWrongSnidListsNothing() throws Exception {
		// Port 1 is expected to refuse the connection, which must surface as the failure toast.
		Constants.SERVER_PORT = 1;
		DeviceActivity device = open();
		device.findViewById(R.id.require).performClick();
		StandIn.waitForToast("亲，网关连接失败，请检查网关设置！");
		controller.destroy();

		Constants.SERVER_PORT = StandIn.PORT;
		Constants.SERVER_SNID = "73242e12";
		device = open();
		device.findViewById(R.id.require).performClick();
		// With nothing to wait for, the test gives the query a fixed time and then runs the main
		// thread's queued work before counting rows.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ((ListView) device.findViewById(R.id.devicelist)).getAdapter().getCount());
	}

	@Test
	public void fullSwipeOfARowShowsAction2() throws Exception {
		Device lock = new Device();
		lock.shortaddress = "1A2B";
		lock.ieee = "00124B0001020304";
		DBInstance.getInstance(RuntimeEnvironment.getApplication()).saveDevice(lock);
		ListView list = (ListView) open().findViewById(R.id.devicelist);
		StandIn.waitFor(() -> list.getChildCount() == 1);

		View row = list.getChildAt(0);
		float y = row.getTop() + row.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		// Down at x 10, a move to mid-width and up at width minus 10 on the same y make a
		// horizontal drag of width minus 20 px.
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, list.getWidth() / 2f, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, list.getWidth() - 10, y, 0));
		assertEquals("Action_2", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void otherFrameAheadOfARecordIsDropped() throws Exception {
		try (ServerSocket server = StandIn.listen()) {
			DeviceActivity device = open();
			device.findViewById(R.id.require).performClick();
			try (Socket gateway = server.accept()) {
				// Takes the 8-byte request before replying.
				gateway.getInputStream().readNBytes(8);
				byte[] other = new byte[40];
				// A 40-byte frame whose first byte differs from LOCK's; the list must ignore it.
				other[0] = 0x02;
				gateway.getOutputStream().write(other);
				Thread.sleep(300);
				gateway.getOutputStream().write(LOCK);
				ListView list = (ListView) device.findViewById(R.id.devicelist);
				StandIn.waitFor(() -> list.getAdapter().getCount() == 1);
				assertEquals("1A2B", row(list, 0, R.id.shortaddressvalue));
			}
		}
	}

	@Test
	public void secondRequireClosesTheFirstConnection() throws Exception {
		try (ServerSocket server = StandIn.listen()) {
			DeviceActivity device = open();
			device.findViewById(R.id.require).performClick();
			try (Socket first = server.accept()) {
				// Bounds the read below so a connection left open fails the test instead of
				// hanging it.
				first.setSoTimeout(10000);
				first.getInputStream().readNBytes(8);
				device.findViewById(R.id.require).performClick();
				try (Socket second = server.accept()) {
					second.getInputStream().readNBytes(8);
					// End of stream shows the activity closed the first connection after the
					// second click.
					assertEquals(-1, first.getInputStream().read());
					// Waits until only one query thread is left, so the row can only come from the
					// second connection.
					StandIn.waitFor(() -> queries() == 1);
					second.getOutputStream().write(LOCK);
					ListView list = (ListView) device.findViewById(R.id.devicelist);
					StandIn.waitFor(() -> list.getAdapter().getCount() == 1);
				}
			}
		}
	}
}
