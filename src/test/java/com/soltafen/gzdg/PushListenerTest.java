/*
 * Checks that SocketService, once bound, hears the openlock pushes that follow a remote unlock and
 * logs each under the tag "Json data:", including pushes split from or run together with other
 * text. It also checks that the service's thread ends with its connection. The first test relies
 * on GatewayServer's own push; the others put the test's server in its place through
 * StandIn.listen, take the service's connection with listener and write to it with push.
 */
package com.soltafen.gzdg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.soltafen.gzdg.config.Constants;
import com.soltafen.gzdg.util.SocketService;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

/** util.SocketService, bound as MainActivity binds it, hears the stand-in's push after a remote unlock. */
@RunWith(RobolectricTestRunner.class)
public class PushListenerTest {

	/**
	 * Controller of the service that listener built last, read by thread and destroyed in the last
	 * test.
	 */
	private ServiceController<SocketService> service;

	@Before
	public void setUp() throws Exception {
		StandIn.setUp();
	}

	@Test
	public void boundServiceLogsTheOpenlockPush() throws Exception {
		MainActivity main = StandIn.main();
		// Logging in opens MainActivity, which binds exactly one service connection.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
		// Under Robolectric a bindService call is only recorded and creates no service, so the
		// test builds and binds one itself.
		Robolectric.buildService(SocketService.class).create().bind();
		StandIn.waitFor(() -> ShadowLog.getLogsForTag("SocketService").stream()
				.anyMatch(log -> log.msg.equals("socket service success!!!")));

		// With only D002 left the click sends Remote at once. GatewayServer then pushes openlock
		// to each connection that has sent nothing, the service's among them.
		Constants.DEVICES.remove(0);
		StandIn.page(main, 0).getView().findViewById(R.id.button_openlock).performClick();
		StandIn.waitFor(() -> ShadowLog.getLogsForTag("Json data:").stream()
				.anyMatch(log -> log.msg.contains("\"userId\":\"13800000001\"") && log.msg.contains("\"deviceid\":\"D002\"")));
	}

	/** Starts the app, binds the service and takes its connection to the test's server. */
	private Socket listener(ServerSocket server) throws IOException {
		Robolectric.buildActivity(LoginActivity.class).setup();
		service = Robolectric.buildService(SocketService.class).create().bind();
		Socket app = server.accept();
		// A read that gets nothing fails after ten seconds instead of hanging the test.
		app.setSoTimeout(10000);
		return app;
	}

	private static void push(Socket app, String text) throws Exception {
		app.getOutputStream().write(text.getBytes(StandardCharsets.UTF_8));
		// The pause gives the app time to read each write before the next one arrives.
		Thread.sleep(200);
	}

	private static String openlock(String deviceid) {
		return "{\"type\":\"openlock\",\"data\":{\"userId\":\"13800000001\",\"deviceid\":\"" + deviceid + "\"}}";
	}

	private static boolean heard(String deviceid) {
		return ShadowLog.getLogsForTag("Json data:").stream().anyMatch(log -> log.msg.contains("\"deviceid\":\"" + deviceid + "\""));
	}

	@Test
	public void everyPushIsHeardPastTextThatIsNone() throws Exception {
		try (ServerSocket server = StandIn.listen(); Socket app = listener(server)) {
			// Stray closing braces, a full push, a broken one, then two pushes in one write: all
			// three deviceids must still reach the log.
			push(app, "}}");
			push(app, openlock("D001"));
			push(app, "{\"type\":}}");
			push(app, openlock("D002") + openlock("D003"));
			StandIn.waitFor(() -> heard("D001") && heard("D002") && heard("D003"));
		}
	}

	private Thread thread() throws ReflectiveOperationException {
		Field thread = SocketService.class.getDeclaredField("socketThread");
		thread.setAccessible(true);
		// socketThread is private, so it is read by reflection from the service built last.
		return (Thread) thread.get(service.get());
	}

	@Test
	public void listenerEndsWithItsConnectionAndClosesItOnDestroy() throws Exception {
		try (ServerSocket server = StandIn.listen()) {
			// Closing the test's end of the connection must let the service's thread finish.
			listener(server).close();
			Thread closed = thread();
			StandIn.waitFor(() -> !closed.isAlive());

			try (Socket open = listener(server)) {
				service.destroy();
				// After destroy the service has closed its socket, so the read gives end of
				// stream, -1, instead of timing out.
				assertEquals(-1, open.getInputStream().read());
			}
		}
	}
}
