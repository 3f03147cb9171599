/*
 * Lets the user view and change the gateway's IP address and serial number. The fields start
 * filled from the static Constants.SERVER_HOST and SERVER_SNID. On confirm the inputs are checked
 * and saved as a Gateway in the database, and only when that save succeeds are they written back
 * to those Constants, which DeviceActivity reads when it next connects.
 */
package com.soltafen.gzdg;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garsavan.swichlayout.SwitchLayout;
import com.soltafen.gzdg.config.Constants;
import com.soltafen.gzdg.db.DBInstance;
import com.soltafen.gzdg.db.Gateway;
import com.soltafen.gzdg.util.CommonTools;

/**
 * 网关设置界面
 * 
 * 
 */
public class GatewayActivity extends Activity implements View.OnClickListener {

	private TextView back_tv;
	private EditText gatewayAddress;
	private EditText gatewaySNID;
	private Button confirm;
	private Activity mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_gateway);
		initView();
		setListener();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		SwitchLayout.getSlideFromRight(this, false, null);

		back_tv = (TextView) findViewById(R.id.textReturn);

		confirm = (Button) findViewById(R.id.confirm);

		gatewayAddress = (EditText) findViewById(R.id.gatewayaddress);
		gatewayAddress.setText(Constants.SERVER_HOST
				.toCharArray(), 0, Constants.SERVER_HOST.length());
		// The phone input type brings up a phone-style keypad for the address.
		gatewayAddress.setInputType(InputType.TYPE_CLASS_PHONE);

		gatewaySNID = (EditText) findViewById(R.id.gatewayno);
		gatewaySNID.setText(Constants.SERVER_SNID
				.toCharArray(), 0, Constants.SERVER_SNID.length());
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		back_tv.setOnClickListener(this);
		confirm.setOnClickListener(this);
	}

	/**
	 * 点击事件处理
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.textReturn:
			finish();
			break;
		case R.id.confirm:
			// Checks run in order: empty address, then empty serial, then address format, so only
			// the first failure is reported. For example, an empty address and an empty serial
			// show only the address prompt; each input is trimmed before it is checked and saved.
			if (CommonTools.isEmpty(gatewayAddress.getText().toString().trim())) {
				Toast.makeText(this, "亲，请输入IP地址！", Toast.LENGTH_SHORT).show();
				break;
			} else if (CommonTools.isEmpty(gatewaySNID.getText().toString()
					.trim())) {
				Toast.makeText(this, "亲，请输入网关序列号！", Toast.LENGTH_SHORT).show();
				break;
			} else if (!CommonTools.checkIP(gatewayAddress.getText().toString()
					.trim())) {
				Toast.makeText(this, "亲，请输入合法的IP地址！", Toast.LENGTH_SHORT).show();
				break;
			} else {
				Gateway gateway = new Gateway();
				gateway.ipaddress = gatewayAddress.getText().toString().trim();
				gateway.snid = gatewaySNID.getText().toString().trim();
				// The Constants are updated only after a successful save, so a failed save leaves
				// the values in use unchanged.
				if (DBInstance.getInstance(this).saveGateway(gateway)) {
					Constants.SERVER_HOST = gatewayAddress.getText().toString().trim();
					Constants.SERVER_SNID =  gatewaySNID.getText().toString().trim();
					Toast.makeText(this, "亲，设置成功", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this, "亲，设置失败，请重新设置", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		default:
			break;

		}
	}

	/**
	 * 重写返回键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A Back press that is not a repeat is consumed and handed to SwitchLayout's slide-out;
		// repeats and other keys go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			SwitchLayout.getSlideToRight(this, true, null);
			return true; // 返回true代表事件已处理，事件流不必传递
		}
		return super.onKeyDown(keyCode, event);// 其他按键交由父类处理
	}
}
