/*
 * Fills the visitor's name and phone on the second page of MainActivity, taps create, and checks
 * the CardNumber request the app logs, the QR dialog and the saved picture. It also covers the
 * toasts for a server error code, a reply cut short and a silent server. NATIVE graphics mode
 * makes the Bitmap hold real pixels, so the drawn code can be decoded with ZXing.
 */
package com.soltafen.gzdg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.soltafen.gzdg.config.Constants;
import com.soltafen.gzdg.db.Device;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The visitor's QR code on the page 访客二维码; the logo is drawn over the code through a Canvas. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrcodeTest {

	/**
	 * Root view of the fragment at position 1, the visitor page.
	 */
	private View page;

	@Before
	public void setUp() throws Exception {
		StandIn.setUp();
		MainActivity main = StandIn.main();
		page = StandIn.page(main, 1).getView();
	}

	private void fill(String name, String tel) {
		((TextView) page.findViewById(R.id.name)).setText(name);
		((TextView) page.findViewById(R.id.tel)).setText(tel);
	}

	private AlertDialog qrDialog() throws InterruptedException {
		StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Takes the last "send data is: " log line and cuts it from the first '{' to the last '}',
	 * dropping the framing around the JSON. Returns its parameter object.
	 */
	private JSONObject sentParameter() throws Exception {
		String sent = ShadowLog.getLogsForTag("Fragment_qrcode").stream()
				.filter(log -> log.msg.startsWith("send data is: ")).reduce((a, b) -> b).get().msg;
		return new JSONObject(sent.substring(sent.indexOf('{'), sent.lastIndexOf('}') + 1)).getJSONObject("parameter");
	}

	@Test
	public void pickedLockGivesQrCodeThatIsSavedToTheGallery() throws Exception {
		fill("李四", "13900000000");
		page.findViewById(R.id.create).performClick();
		// The login gave two locks, so create shows the chooser first.
		StandIn.pick("2号门");
		AlertDialog dialog = qrDialog();

		JSONObject sent = sentParameter();
		assertEquals("D002", sent.getString("deviceid"));
		assertEquals("13900000000", sent.getString("visitmobil"));
		ImageView image = (ImageView) dialog.findViewById(R.id.dialog_bitmap);
		Bitmap code = ((BitmapDrawable) image.getDrawable()).getBitmap();
		assertEquals(300, code.getWidth());
		// Copies the 300 by 300 ARGB pixels into one array with a row width of 300, the layout
		// RGBLuminanceSource reads.
		int[] pixels = new int[300 * 300];
		code.getPixels(pixels, 0, 300, 0, 0, 300, 300);
		String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(300, 300, pixels)))).getText();
		// The code carries the card number that was sent, which GatewayServer also echoes back as
		// desc.
		assertEquals(sent.getString("cardnumber"), read);
		assertEquals("访客：李四", ((TextView) dialog.findViewById(R.id.clientname)).getText().toString());

		// Saving needs external storage mounted; the shadow reports whatever state is set here.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StandIn.waitForToast("图片成功存至系统照片目录下！");
		// The picture lands under DCIM/Camera of external storage: exactly one file, and not
		// empty.
		File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].length() > 0);
	}

	@Test
	public void emptyPhoneSendsTheCardNumberInItsPlace() throws Exception {
		// With one lock left, create sends for D001 at once and shows no chooser, so nothing is
		// picked.
		Constants.DEVICES.remove(1);
		fill("王五", "");
		page.findViewById(R.id.create).performClick();
		qrDialog();

		JSONObject sent = sentParameter();
		assertEquals("D001", sent.getString("deviceid"));
		// With the phone left empty, the visitor mobile sent equals the card number.
		assertEquals(sent.getString("cardnumber"), sent.getString("visitmobil"));
	}

	@Test
	public void serverErrorCodeIsShown() throws Exception {
		Device unknown = new Device();
		unknown.id = "D999";
		unknown.name = "9号门";
		// D999 is not among the user's locks, and GatewayServer answers CardNumber for such a lock
		// with code 2.
		Constants.DEVICES.clear();
		Constants.DEVICES.add(unknown);
		fill("王五", "13900000000");
		page.findViewById(R.id.create).performClick();
		StandIn.waitForToast("用户或设备不存在，请重试！");
	}

	@Test
	public void serverClosingEarlyOrStayingSilentIsReported() throws Exception {
		fill("李四", "13900000000");
		try (ServerSocket server = StandIn.listen()) {
			page.findViewById(R.id.create).performClick();
			StandIn.pick("2号门");
			// request reads the whole request; closing without a reply must give the system-error
			// toast.
			StandIn.request(server).close();
			StandIn.waitForToast("系统异常，请重试！");

			// Half a second of silence is enough for the app to give up; setUp restores the
			// timeout for the next test.
			Constants.SOCKET_TIMEOUT = 500;
			page.findViewById(R.id.create).performClick();
			StandIn.pick("2号门");
			// The socket stays open without a reply until the busy toast shows.
			try (Socket silent = StandIn.request(server)) {
				StandIn.waitForToast("亲，系统正忙请稍候再试！");
			}

			// The third case expects the same toast as the first. Clearing the toasts keeps
			// waitForToast from passing on the old one before the new request is handled.
			ShadowToast.reset();
			// With one lock left, this create goes straight out without the chooser.
			Constants.DEVICES.remove(1);
			page.findViewById(R.id.create).performClick();
			StandIn.request(server).close();
			StandIn.waitForToast("系统异常，请重试！");
		}
	}
}
