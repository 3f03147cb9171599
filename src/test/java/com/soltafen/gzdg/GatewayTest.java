/*
 * Drives GatewayActivity, opened from the intent MainActivity fires for its second menu item,
 * through Robolectric. Each test fills the address and serial fields and taps confirm through
 * confirm, then checks the toast, the static Constants.SERVER_SNID and the stored Gateway record.
 */
package com.soltafen.gzdg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.EditText;

import com.soltafen.gzdg.config.Constants;
import com.soltafen.gzdg.db.DBInstance;
import com.soltafen.gzdg.db.Gateway;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The gateway setting, GatewayActivity, as MainActivity's menu opens it. */
@RunWith(RobolectricTestRunner.class)
public class GatewayTest {

	private GatewayActivity gateway;
	private EditText address;
	private EditText snid;

	@Before
	public void setUp() throws Exception {
		StandIn.setUp();
		MainActivity main = StandIn.main();
		// Menu.FIRST + 1 is MainActivity's gateway item.
		shadowOf(main).clickMenuItem(Menu.FIRST + 1);
		Intent next = shadowOf(main).getNextStartedActivity();
		gateway = Robolectric.buildActivity(GatewayActivity.class, next).setup().get();
		address = (EditText) gateway.findViewById(R.id.gatewayaddress);
		snid = (EditText) gateway.findViewById(R.id.gatewayno);
	}

	private void confirm(String ip, String serial) {
		address.setText(ip);
		snid.setText(serial);
		gateway.findViewById(R.id.confirm).performClick();
	}

	@Test
	public void confirmedGatewayIsSavedAndLoadedAtTheNextStart() throws Exception {
		// The screen opens showing this address and serial.
		assertEquals("127.0.0.1", address.getText().toString());
		assertEquals("73242e11", snid.getText().toString());

		confirm("127.0.0.1", "73242e99");
		assertEquals("亲，设置成功", ShadowToast.getTextOfLatestToast());
		assertEquals("73242e99", Constants.SERVER_SNID);
		Gateway saved = DBInstance.getInstance(gateway).getGateway();
		assertEquals("127.0.0.1", saved.ipaddress);
		assertEquals("73242e99", saved.snid);

		// Overwriting the value means the next check passes only if LoginActivity reloads the
		// saved SNID at start.
		Constants.SERVER_SNID = "00000000";
		Robolectric.buildActivity(LoginActivity.class).setup();
		assertEquals("73242e99", Constants.SERVER_SNID);
	}

	@Test
	public void emptyOrInvalidInputChangesNothing() throws Exception {
		confirm("", "73242e99");
		assertEquals("亲，请输入IP地址！", ShadowToast.getTextOfLatestToast());
		confirm("127.0.0.1", "");
		assertEquals("亲，请输入网关序列号！", ShadowToast.getTextOfLatestToast());
		// 256 lies outside the 0 to 255 range of an address part.
		confirm("127.0.0.256", "73242e99");
		assertEquals("亲，请输入合法的IP地址！", ShadowToast.getTextOfLatestToast());

		// None of the refused inputs reached the static value or the stored record, which keep the
		// serial shown at start.
		assertEquals("73242e11", Constants.SERVER_SNID);
		assertEquals("73242e11", DBInstance.getInstance(gateway).getGateway().snid);
	}

	@Test
	public void backKeyClosesTheScreenAfterTheSlide() throws Exception {
		gateway.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(gateway.isFinishing());
		// Advancing the main looper's clock one second runs the work due by then, longer than
		// SwitchLayout's 400 ms slide; before that the screen must still be open.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(gateway.isFinishing());
	}
}
