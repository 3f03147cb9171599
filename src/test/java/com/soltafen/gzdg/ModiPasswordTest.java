/*
 * Changes the account password through SocketUtil from MainActivity and checks the reply toasts,
 * the stored password and which password LoginActivity then accepts.
 */
package com.soltafen.gzdg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.soltafen.gzdg.db.User;
import com.soltafen.gzdg.util.PreferenceUtil;
import com.soltafen.gzdg.util.SocketUtil;

import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** SocketUtil.modiPassword(User), called from an activity. */
@RunWith(RobolectricTestRunner.class)
public class ModiPasswordTest {

	@Before
	public void setUp() throws Exception {
		StandIn.setUp();
	}

	private static User change(String password, String newpassword) {
		User user = new User();
		user.user = StandIn.USER;
		user.password = password;
		user.newpassword = newpassword;
		return user;
	}

	@Test
	public void newPasswordIsTheOnlyOneThatLogsInAfterwards() throws Exception {
		MainActivity main = StandIn.main();
		SocketUtil socketUtil = new SocketUtil(main);

		socketUtil.modiPassword(change("000000", "654321"));
		StandIn.waitForToast("旧口令错误！");

		socketUtil.modiPassword(change(StandIn.PASSWORD, "654321"));
		StandIn.waitForToast("修改密码成功！");
		try {
			// The key password is the one PreferenceUtil.setPassword writes.
			assertEquals("654321", PreferenceUtil.getInstance(main).getString("password", ""));
			// The old password must now be refused.
			LoginActivity login = StandIn.login(StandIn.USER, StandIn.PASSWORD);
			StandIn.waitForToast("亲，密码错误！");
			assertFalse(login.isFinishing());
			login = StandIn.login(StandIn.USER, "654321");
			StandIn.waitFor(login::isFinishing);
		} finally {
			// Clearing toasts makes the wait below see a new 修改密码成功！ rather than the earlier one.
			ShadowToast.reset();
			// Restores StandIn.PASSWORD so the account is as other tests expect, even when an
			// assertion above fails.
			socketUtil.modiPassword(change("654321", StandIn.PASSWORD));
			StandIn.waitForToast("修改密码成功！");
		}
	}

	@Test
	public void serverClosingBeforeTheWholeReplyIsReported() throws Exception {
		MainActivity main = StandIn.main();
		try (ServerSocket server = StandIn.listen()) {
			new SocketUtil(main).modiPassword(change(StandIn.PASSWORD, "654321"));
			// Closing the accepted connection without any reply must be reported as a system
			// error.
			StandIn.request(server).close();
			StandIn.waitForToast("系统异常，请重新修改！");
		}
	}
}
