/*
 * Drives the open-lock button on the first page of MainActivity after a real login against
 * GatewayServer. It checks the toast for each outcome, and each test starts from StandIn.setUp,
 * which puts back the port and the lock list a test changes in Constants.
 */
package com.soltafen.gzdg;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.soltafen.gzdg.config.Constants;
import com.soltafen.gzdg.db.Device;

import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Remote unlock on the page 远程开锁. */
@RunWith(RobolectricTestRunner.class)
public class OpenLockTest {

	private View openButton;

	@Before
	public void setUp() throws Exception {
		StandIn.setUp();
		MainActivity main = StandIn.main();
		openButton = StandIn.page(main, 0).getView().findViewById(R.id.button_openlock);
	}

	@Test
	public void oneLockOpensAtOnce() throws Exception {
		// The login fills DEVICES with the user's two locks. Dropping the second leaves one, which
		// is opened without a chooser.
		Constants.DEVICES.remove(1);
		openButton.performClick();
		StandIn.waitForToast("开门成功！！！");
	}

	@Test
	public void withTwoLocksThePickedOneIsOpened() throws Exception {
		openButton.performClick();
		// With two locks the click shows a popup to choose from instead of sending at once.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		StandIn.pick("2号门");
		StandIn.waitForToast("开门成功！！！");
		// The app logs its requests under the SocketUtil tag; this checks that a Remote command
		// for the picked lock, D002, went out.
		assertTrue(ShadowLog.getLogsForTag("SocketUtil").stream()
				.anyMatch(log -> log.msg.contains("\"command\":\"Remote\"") && log.msg.contains("\"deviceid\":\"D002\"")));
	}

	@Test
	public void noLockUnknownLockAndNoServerAreReported() throws Exception {
		Constants.DEVICES.clear();
		openButton.performClick();
		StandIn.waitForToast("亲，没有锁，请联系管理员！");

		Device unknown = new Device();
		unknown.id = "D999";
		unknown.name = "9号门";
		Constants.DEVICES.add(unknown);
		openButton.performClick();
		// GatewayServer answers Remote with code 1 when the lock is not among the user's locks.
		StandIn.waitForToast("设备有问题，开门失败，请联系管理员！");

		// No server is expected on port 1 of the stored gateway address, so the connection fails.
		Constants.SERVER_PORT = 1;
		openButton.performClick();
		StandIn.waitForToast(Constants.SOCKET_CONNECT_FAIL);
	}

	@Test
	public void serverClosingBeforeTheWholeReplyIsReported() throws Exception {
		Constants.DEVICES.remove(1);
		try (ServerSocket server = StandIn.listen()) {
			openButton.performClick();
			// listen pointed the app's next connection at this server, which reads the whole
			// request and closes without replying.
			StandIn.request(server).close();
			StandIn.waitForToast("系统异常，开门失败，请联系管理员！");
		}
	}
}
