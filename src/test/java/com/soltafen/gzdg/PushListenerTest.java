package com.soltafen.gzdg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.soltafen.gzdg.config.Constants;
import com.soltafen.gzdg.util.SocketService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** util.SocketService, bound as MainActivity binds it, hears the stand-in's push after a remote unlock. */
@RunWith(RobolectricTestRunner.class)
public class PushListenerTest {

	@Before
	public void setUp() throws Exception {
		StandIn.setUp();
	}

	@Test
	public void boundServiceLogsTheOpenlockPush() throws Exception {
		MainActivity main = StandIn.main();
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
		Robolectric.buildService(SocketService.class).create().bind();
		StandIn.waitFor(() -> ShadowLog.getLogsForTag("SocketService").stream()
				.anyMatch(log -> log.msg.equals("socket service success!!!")));

		Constants.DEVICES.remove(0);
		StandIn.page(main, 0).getView().findViewById(R.id.button_openlock).performClick();
		StandIn.waitFor(() -> ShadowLog.getLogsForTag("Json data:").stream()
				.anyMatch(log -> log.msg.contains("\"userId\":\"13800000001\"") && log.msg.contains("\"deviceid\":\"D002\"")));
	}
}
