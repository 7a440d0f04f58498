/*
 * Logs the user in with two chained requests. login sends the session id, device number and
 * credentials (service S0101); its callback stores the returned user identity and then calls
 * getStatus. getStatus fetches per-course status records (service S0119) and saves them before
 * closing the screen with a special result code. The loading indicator opened in login stays up
 * across both requests and is cancelled only in the getStatus callback. The register and
 * forgot-password links just open their screens.
 */
package com.gallanix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gallanix.R;
import com.gallanix.info.StatusInfo;
import com.gallanix.info.UserIdentity;
import com.gallanix.info.UserInfo;
import com.gallanix.net.IHandleResponse;
import com.gallanix.net.RequestManager;
import com.gallanix.util.Common;
import com.gallanix.util.StringUtil;
import com.gallanix.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 登录
public class AtyLogin extends AtyBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		initView();
	}

	private void initView() {
		setTitleText(R.string.LOGIN);
		setBackBtn();

		final EditText et_name = (EditText) findViewById(R.id.et_name);
		final EditText et_pass = (EditText) findViewById(R.id.et_pass);
		Button btn_login = (Button) findViewById(R.id.btn_login);
		Button btn_register = (Button) findViewById(R.id.btn_register);
		TextView tv_forget = (TextView) findViewById(R.id.tv_forget);
		
		tv_forget.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(AtyLogin.this, AtyForget.class);
				startActivityForResult(intent, ViewUtil.REQUEST_CODE);
			}
		});
		
		btn_login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks stop at the first blank field, so login only runs with both fields
				// filled.
				if (StringUtil.isBlank(et_name.getText().toString())) {
					Common.showHintDialog(AtyLogin.this, "请输入用户名");
				} else if (StringUtil.isBlank(et_pass.getText().toString())) {
					Common.showHintDialog(AtyLogin.this, "请输入密码");
				} else {
					login(et_name.getText().toString(), et_pass.getText().toString());
				}
			}
		});
		btn_register.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AtyLogin.this, AtyRegister.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 登录
	 */
	private void login(final String username, final String pass) {
		try {
			Common.showLoading(AtyLogin.this);
			JSONObject loginJSONObject = new JSONObject();
			loginJSONObject.put("SessionId", UserInfo.SID);
			loginJSONObject.put("ServiceId", "S0101");
			loginJSONObject.put("DeviceNumber", UserInfo.IMEI);
			loginJSONObject.put("UserName", username);
			loginJSONObject.put("Password", pass);
			RequestManager.getInstance().requestBase(loginJSONObject, new IHandleResponse() {
				@Override
				public void handleResponse(JSONObject jsonObj) throws JSONException {
					// 设置用户数据
					UserInfo.identity = new UserIdentity(jsonObj.optJSONObject("UserInfo"));
					// The identity is saved before USERID and getStatus read it, since getStatus
					// sends UserNameId taken from this identity.
					UserInfo.saveIdentity(AtyLogin.this);
					// 设置用户ID
					UserInfo.USERID = UserInfo.identity.UserName;
					getStatus();
				}
			});
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 获得状态
	 */
	private void getStatus() {
		try {
			JSONObject jb = new JSONObject();
			jb.put("UserName", UserInfo.identity.UserNameId);
			jb.put("ServiceId", "S0119");
			jb.put("ExamType", "1");
			RequestManager.getInstance().requestBase(jb, new IHandleResponse() {
				@Override
				public void handleResponse(JSONObject jsonObj) throws JSONException {
					// 停止加载
					Common.cancelLoading();
					JSONArray ja = jsonObj.optJSONArray("QXList");
					for (int i = 0; i < ja.length(); i++) {
						// Each field is read as a string with a default and then parsed, so a
						// missing CourseId becomes 0, a missing TCount 15 and a missing
						// SubjectCount 400.
						int CourseId = Integer.parseInt(ja.getJSONObject(i).optString("CourseId", "0"));			// 课程Id
						int Regist = Integer.parseInt(ja.getJSONObject(i).optString("Regist", "2"));
						int TCount = Integer.parseInt(ja.getJSONObject(i).optString("TCount", "15"));
						int Tj = Integer.parseInt(ja.getJSONObject(i).optString("Tj", "0"));
						int ZzBuy = Integer.parseInt(ja.getJSONObject(i).optString("ZzBuy", "0"));
						int Fwm = Integer.parseInt(ja.getJSONObject(i).optString("Fwm", "0"));
						String Chapter = ja.getJSONObject(i).optString("Chapter", "1,2");
						int ExamCount = Integer.parseInt(ja.getJSONObject(i).optString("ExamCount", "0"));
						int SubjectCount = Integer.parseInt(ja.getJSONObject(i).optString("SubjectCount", "400"));
						// Only the first three records are kept, in order, as status1 to status3;
						// later entries are parsed and dropped, and with fewer than three records
						// the remaining slots keep whatever they held.
						if (i == 0) UserInfo.status1 = new StatusInfo(CourseId, Regist, TCount, Tj, ZzBuy, Fwm, Chapter, ExamCount, SubjectCount);
						else if (i == 1) UserInfo.status2 = new StatusInfo(CourseId, Regist, TCount, Tj, ZzBuy, Fwm, Chapter, ExamCount, SubjectCount);
						else if (i == 2) UserInfo.status3 = new StatusInfo(CourseId, Regist, TCount, Tj, ZzBuy, Fwm, Chapter, ExamCount, SubjectCount);
					}
					// Status is saved and the result set before finish, so the caller sees
					// SPECIAL_RESULT_CODE only after both callbacks have run.
					UserInfo.saveStatus(AtyLogin.this);
					setResult(ViewUtil.SPECIAL_RESULT_CODE);
					finish();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
