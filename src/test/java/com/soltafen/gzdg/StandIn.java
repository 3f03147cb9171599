package com.soltafen.gzdg;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.soltafen.gzdg.config.Constants;
import com.soltafen.gzdg.db.DBInstance;
import com.soltafen.gzdg.db.Gateway;
import com.soltafen.gzdg.util.PreferenceUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Test helper: runs stubs/GatewayServer.java once for the test run, gives each test a first start
 * of the app whose stored gateway is 127.0.0.1, logs in as the app does, and waits for the app's
 * socket threads.
 */
public class StandIn {

	static final String USER = "13800000001";
	static final String PASSWORD = "123456";
	/**
	 * Read when the class loads, before any test changes them, so setUp can restore the defaults
	 * before every test.
	 */
	static final int PORT = Constants.SERVER_PORT;
	static final int TIMEOUT = Constants.SOCKET_TIMEOUT;

	static void setUp() throws Exception {
		startServer();
		// Each test is a new start of the app: no singleton of an earlier one stays.
		reset(DBInstance.class, "INSTANCE");
		// Nulling these singletons makes the next getInstance build a fresh one for this test's
		// application.
		reset(PreferenceUtil.class, "INSTANCE");
		// Also dropped so no receiver or context from an earlier test stays registered.
		reset(LocalBroadcastManager.class, "mInstance");
		// Nothing listens on 127.0.0.2: the app reaches the stand-in only through the stored gateway.
		Constants.SERVER_HOST = "127.0.0.2";
		Constants.SERVER_SNID = "00000000";
		Constants.SERVER_PORT = PORT;
		Constants.SOCKET_TIMEOUT = TIMEOUT;
		// Cleared so locks from an earlier test never carry over into this one.
		Constants.DEVICES.clear();
		Gateway gateway = new Gateway();
		gateway.ipaddress = "127.0.0.1";
		gateway.snid = "73242e11";
		DBInstance.getInstance(RuntimeEnvironment.getApplication()).saveGateway(gateway);
	}

	/**
	 * A server of the test's own in the stand-in's place, on a free port of 127.0.0.1 that the app's
	 * next connection reaches: for replies that the stand-in never gives.
	 */
	static ServerSocket listen() throws IOException {
		ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		server.setSoTimeout(10000);
		// Must be set before the click, because the app reads SERVER_PORT when it connects.
		Constants.SERVER_PORT = server.getLocalPort();
		return server;
	}

	/** Takes the app's next connection to the server and reads its request up to the end marker. */
	static Socket request(ServerSocket server) throws IOException {
		Socket app = server.accept();
		app.setSoTimeout(10000);
		InputStream in = app.getInputStream();
		StringBuilder text = new StringBuilder();
		int c;
		// Reads one byte at a time until Message_End shows up or the stream ends. Bytes are cast
		// to char, so only the ASCII end marker is matched reliably.
		while (text.indexOf(Constants.Message_End) == -1 && (c = in.read()) != -1)
			text.append((char) c);
		// Returned still open, so the caller decides whether to close it or stay silent.
		return app;
	}

	private static void reset(Class<?> singleton, String name) throws Exception {
		Field instance = singleton.getDeclaredField(name);
		instance.setAccessible(true);
		// Static field, so the receiver passed is null.
		instance.set(null, null);
	}

	private static synchronized void startServer() throws Exception {
		// A server already answering on PORT is reused, so it starts at most once per test run.
		if (answers())
			return;
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// Runs the single-file source from the working directory and writes its output to
		// target/gateway-server.log.
		Process server = new ProcessBuilder(java, "stubs/GatewayServer.java", String.valueOf(PORT))
				.redirectErrorStream(true).redirectOutput(new File("target/gateway-server.log")).start();
		// The server process dies with the test JVM.
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		// Waits at most 300 × 100 ms = 30 s for the server to accept connections.
		for (int i = 0; i < 300 && !answers(); i++)
			Thread.sleep(100);
	}

	private static boolean answers() {
		try (Socket probe = new Socket("127.0.0.1", PORT)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Runs the main looper until the condition holds, for ten seconds at most. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			// Idling runs the tasks the app's socket threads posted to the main looper, and its
			// results become visible only after that.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			// 500 rounds of 20 ms give about ten seconds, plus the time spent idling.
			Thread.sleep(20);
		}
		// The final check turns a timeout into a failure with the message "timed out".
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** Opens the launcher activity, types the phone and password and taps 登录. */
	static LoginActivity login(String phone, String password) {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.soltafen.gzdg");
		LoginActivity login = (LoginActivity) Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
		((EditText) login.findViewById(R.id.login_phone)).setText(phone);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		return login;
	}

	/** Logs in as the stand-in's user and opens the MainActivity that the login starts. */
	static MainActivity main() throws InterruptedException {
		LoginActivity login = login(USER, PASSWORD);
		// LoginActivity finishes itself after a successful login. Its next started intent is then
		// used to open MainActivity.
		waitFor(login::isFinishing);
		Intent next = shadowOf(login).getNextStartedActivity();
		return Robolectric.buildActivity(MainActivity.class, next).setup().get();
	}

	static void waitForToast(String text) throws InterruptedException {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Taps the tab of a page of MainActivity and gives that page's fragment. */
	static Fragment page(MainActivity main, int position) throws InterruptedException {
		((RadioGroup) main.findViewById(R.id.mRadioGroup_content)).check(position);
		// FragmentPagerAdapter tags each page's fragment as "android:switcher:<pager
		// id>:<position>".
		String tag = "android:switcher:" + R.id.mViewPager + ":" + position;
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null
				&& main.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
		return main.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/** Picks an item of the lock chooser that is showing. */
	static void pick(String item) {
		View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ListView list = (ListView) content.findViewById(R.id.menulist);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Every chooser entry is a map whose "item" key holds the lock name.
			if (item.equals(((Map<?, ?>) list.getAdapter().getItem(i)).get("item"))) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
		}
		throw new AssertionError("no " + item + " in the chooser");
	}
}
