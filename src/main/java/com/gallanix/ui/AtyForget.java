/*
 * Runs the password reset in two requests over the same form. The send button asks the server for
 * a verification code for the entered user name (service S0140). The confirm button submits the
 * name, code and new password (service S0141). Each button checks its own inputs first and only
 * then shows the loading indicator and sends. The response callback hides the indicator and shows
 * a success hint only when a response object arrives.
 */
package com.gallanix.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.gallanix.R;
import com.gallanix.net.IHandleResponse;
import com.gallanix.net.RequestManager;
import com.gallanix.util.Common;
import com.gallanix.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

// 忘记密码
public class AtyForget extends AtyBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget);
		initView();
	}

	private void initView() {
		setTitleText("忘记密码");
		setBackBtn();

		final EditText et_name = (EditText) findViewById(R.id.et_name);
		final EditText et_code = (EditText) findViewById(R.id.et_code);
		Button btn_send = (Button) findViewById(R.id.btn_send);
		final EditText et_pass = (EditText) findViewById(R.id.et_pass);
		final EditText et_pass_confirm = (EditText) findViewById(R.id.et_pass_confirm);
		Button btn_ok = (Button) findViewById(R.id.btn_ok);
		// Only the user name is needed to request a code, so the other fields are not checked
		// here.
		btn_send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (StringUtil.isBlank(et_name.getText().toString())) {
					Common.showHintDialog(AtyForget.this, "请输入用户名");
				} else {
					try {
						JSONObject jb = new JSONObject();
						jb.put("ServiceId", "S0140");
						jb.put("UserName", et_name.getText().toString());
						// The loading indicator is shown just before the request and cancelled at
						// the top of the callback, whatever the response.
						Common.showLoading(AtyForget.this);
						RequestManager.getInstance().requestBase(jb, new IHandleResponse() {
							@Override
							public void handleResponse(JSONObject jsonObj) throws JSONException {
								Common.cancelLoading();
								if (jsonObj != null)
									Common.showHintDialog(AtyForget.this, "获取验证码成功，请查收短信");
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (StringUtil.isBlank(et_name.getText().toString())) {
					Common.showHintDialog(AtyForget.this, "请输入用户名");
				} else if (StringUtil.isBlank(et_code.getText().toString())) {
					Common.showHintDialog(AtyForget.this, "请输入验证码");
				} else if (StringUtil.isBlank(et_pass.getText().toString())) {
					Common.showHintDialog(AtyForget.this, "请输入新密码");
				} else if (!et_pass.getText().toString().equals(et_pass_confirm.getText().toString())) {
					Common.showHintDialog(AtyForget.this, "两次密码输入不一致");
				} else {
					try {
						JSONObject jb = new JSONObject();
						jb.put("ServiceId", "S0141");
						jb.put("UserName", et_name.getText().toString());
						jb.put("Yzm", et_code.getText().toString());
						jb.put("Password", et_pass.getText().toString());
						Common.showLoading(AtyForget.this);
						RequestManager.getInstance().requestBase(jb, new IHandleResponse() {
							@Override
							public void handleResponse(JSONObject jsonObj) throws JSONException {
								Common.cancelLoading();
								// A null response shows nothing beyond hiding the loading
								// indicator.
								if (jsonObj != null)
									Common.showHintDialog(AtyForget.this, "新密码修改成功", true);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

}
