/*
 * Gives subclassed activities a long toast and a cancelable loading dialog with a fixed login
 * message.
 */
package com.soltafen.gzdg;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Toast;

import com.soltafen.gzdg.util.DialogUtil;

/**
 * 界面基类：提示信息与加载框
 */
public class BaseActivity extends Activity {

	private Dialog dialog;

	public void showLongToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	public void showLoadingDialog() {
		dialog = DialogUtil.createLoadingDialog(this, "正在登录，请稍候...");
		dialog.setCancelable(true);
		dialog.show();
	}

	public void closeLoadingDialog() {
		// Null until the dialog is first shown; only the latest dialog is tracked.
		if ((dialog != null) && dialog.isShowing())
			dialog.dismiss();
	}
}
