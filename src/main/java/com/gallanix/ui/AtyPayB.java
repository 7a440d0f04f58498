/*
 * Activates an anti-counterfeit code. The typed code is sent through RequestManager together with
 * the device IMEI and the current user id. When the reply has Status "1", every loaded exam status
 * (status1, status2 and, if present, status3) is reset to Chapter "-1", ExamCount -1 and Fwm 1,
 * and then saved with UserInfo.saveStatus. The loading dialog is opened before the request and
 * closed first thing in the callback.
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
 * 防伪码激活页面
 *
 */
public class AtyPayB extends AtyBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_b);
		initView();
	}
	
	private void initView(){
		
		setTitleText("防伪码激活");
		setBackBtn();
		
		final EditText et = (EditText)findViewById(R.id.et);
		Button btn_submit = (Button)findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Blank input only shows a hint, so no request is sent and no loading dialog is
				// opened.
				if(StringUtil.isBlank(et.getText().toString())){
					Common.showHintDialog(AtyPayB.this, "请输入防伪码");
				}else{
					try {
						Common.showLoading( AtyPayB.this );
						JSONObject jb = new JSONObject();
						jb.put("ServiceId", "S0125");
						jb.put("ProtectCode", et.getText().toString());
						jb.put("DeviceCode", UserInfo.IMEI);
						jb.put("UserName", UserInfo.identity.UserNameId);	
						
						RequestManager.getInstance().requestBase(jb, new IHandleResponse(){
							public void handleResponse(JSONObject jsonObj) throws JSONException {
								Common.cancelLoading();
								// A null reply leaves all status fields unchanged and shows no
								// dialog; the loading dialog was already closed on the line above.
								if(jsonObj != null){
										String status = jsonObj.optString("Status");
										if("1".equals(status)){
											UserInfo.status1.Chapter = "-1";
											UserInfo.status1.ExamCount = -1;
											UserInfo.status1.Fwm = 1;
											UserInfo.status2.Chapter = "-1";
											UserInfo.status2.ExamCount = -1;
											UserInfo.status2.Fwm = 1;
											// Only status3 is null-checked, so status1 and status2
											// must already be loaded before this branch runs.
											if(UserInfo.status3 != null){
												UserInfo.status3.Chapter = "-1";
												UserInfo.status3.ExamCount = -1;
												UserInfo.status3.Fwm = 1;
											}
											UserInfo.saveStatus(AtyPayB.this);
											Common.showHintDialog(AtyPayB.this, "防伪码激活成功", true);
										}else{
											String msg = jsonObj.optString("Status");
											Common.showHintDialog(AtyPayB.this, 
													StringUtil.isNotBlank(msg)?msg:"防伪码激活失败", true);
										}
									}
								}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}});
	}

}
