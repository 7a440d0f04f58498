/*
 * Lets the user change the password. The save button checks that the old and new entries are not
 * blank and that the new one matches its confirmation. It then sends the user id with the old and
 * new passwords and shows a success hint when the response arrives. Each failed check shows its
 * own hint and sends nothing.
 */
package com.gallanix.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.gallanix.R;
import com.gallanix.info.UserInfo;
import com.gallanix.net.IHandleResponse;
import com.gallanix.net.RequestManager;
import com.gallanix.util.Common;
import com.gallanix.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 类名称：AtyCenterInfoPass 类描述：个人中心-个人信息-修改密码 
 */
public class AtyCenterInfoPass extends AtyBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.center_info_pass);
		initView();
	}

	private void initView() {
		setTitleText("修改密码");
		setBackBtn();
		final EditText et_old_pass = (EditText) findViewById(R.id.et_old_pass);
		final EditText et_new_pass = (EditText) findViewById(R.id.et_new_pass);
		final EditText et_check_pass = (EditText) findViewById(R.id.et_check_pass);
		final Button btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (StringUtil.isBlank(et_old_pass.getText().toString())) {
					Common.showHintDialog(AtyCenterInfoPass.this, "请输入原密码");
				} else if (StringUtil.isBlank(et_new_pass.getText().toString())) {
					Common.showHintDialog(AtyCenterInfoPass.this, "请输入新密码");
				} else if(!et_new_pass.getText().toString().equals(et_check_pass.getText().toString())){
					Common.showHintDialog(AtyCenterInfoPass.this, "两次密码输入不一致");
				} else {
					try {
						Common.showLoading(AtyCenterInfoPass.this);
						JSONObject jsonObj = new JSONObject();
						jsonObj.put("ServiceId", "S0113");
						// The user is identified by UserNameId, as in the other profile requests.
						jsonObj.put("UserName", UserInfo.identity.UserNameId);
						jsonObj.put("OldPassWord", et_old_pass.getText().toString());
						jsonObj.put("NewPassWord", et_new_pass.getText().toString());
						RequestManager.getInstance().requestBase(jsonObj, new IHandleResponse() {
							
							@Override
							public void handleResponse(JSONObject jsonObj)
									throws JSONException {
								Common.showHintDialog(AtyCenterInfoPass.this, "修改成功", true);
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
