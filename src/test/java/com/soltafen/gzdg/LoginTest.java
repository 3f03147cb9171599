/*
 * Runs LoginActivity through StandIn.login, checking a good login, refused input and a server that
 * stops mid-reply; for the last case the test accepts the app's connection itself through
 * StandIn.listen.
 */
package com.soltafen.gzdg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.soltafen.gzdg.config.Constants;
import com.soltafen.gzdg.util.PreferenceUtil;

import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void setUp() throws Exception {
		StandIn.setUp();
	}

	@Test
	public void loginOpensMainActivityWithTheUsersLocks() throws Exception {
		LoginActivity login = StandIn.login(StandIn.USER, StandIn.PASSWORD);
		// The screen finishing marks a completed login.
		StandIn.waitFor(login::isFinishing);

		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, Constants.DEVICES.size());
		assertEquals("1号门", Constants.DEVICES.get(0).name);
		assertEquals("2号门", Constants.DEVICES.get(1).name);
		// Keys user and username are those PreferenceUtil.setUser and setUsername write.
		assertEquals(StandIn.USER, PreferenceUtil.getInstance(login).getString("user", ""));
		assertEquals("张三", PreferenceUtil.getInstance(login).getString("username", ""));
	}

	@Test
	public void emptyPhoneAndWrongPasswordAreRefused() throws Exception {
		LoginActivity login = StandIn.login("", StandIn.PASSWORD);
		// Asserted without waiting, so the empty number is refused before any request.
		assertEquals("电话号码不能为空", ShadowToast.getTextOfLatestToast());

		login = StandIn.login(StandIn.USER, "111111");
		StandIn.waitFor(() -> "亲，密码错误！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
	}

	@Test
	public void serverClosingBeforeTheWholeReplyEndsTheLogin() throws Exception {
		try (ServerSocket server = StandIn.listen()) {
			LoginActivity login = StandIn.login(StandIn.USER, StandIn.PASSWORD);
			try (Socket app = StandIn.request(server)) {
				// Only the start of a reply is sent; closing the socket then ends it.
				app.getOutputStream().write("<UDIS>{\"command\":\"Login\"".getBytes(StandardCharsets.UTF_8));
			}
			StandIn.waitForToast("亲，系统异常请稍候再试！");
			// The latest dialog, the loading dialog if one was shown, must be dismissed and the
			// screen kept open.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertFalse(login.isFinishing());
		}
	}
}
