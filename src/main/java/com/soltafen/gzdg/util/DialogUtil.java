/*
 * Builds, but does not show, a dialog in the loading_dialog style whose layout carries the given
 * message; callers show and dismiss it.
 */
package com.soltafen.gzdg.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.soltafen.gzdg.R;

/**
 * 加载框
 */
public class DialogUtil {

	public static Dialog createLoadingDialog(Context context, String msg) {
		// With no parent here, setContentView below is what attaches the view.
		View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
		TextView tipTextView = (TextView) view.findViewById(R.id.tipTextView);
		tipTextView.setText(msg);
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		loadingDialog.setContentView(view);
		return loadingDialog;
	}
}
