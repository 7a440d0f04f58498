/*
 * Settings screen with four rows: change course, check for a question-bank update, log out, and
 * about. The update check sends the locally stored database version. When the server answers
 * Status "1" with both a new version and a download URL, updateDBFile downloads the file, swaps
 * the database behind EApplication.db and records the new version. The loading dialog opened by
 * the check stays open through the download and is cancelled on every reply path.
 */
package com.gallanix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.gallanix.R;
import com.gallanix.application.EApplication;
import com.gallanix.info.UserInfo;
import com.gallanix.net.IHandleResponse;
import com.gallanix.net.IHandleUpdateDB;
import com.gallanix.net.RequestManager;
import com.gallanix.util.Common;
import com.gallanix.util.PreferenceCenter;
import com.gallanix.util.StringUtil;
import com.gallanix.util.ViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置界面
 *
 */
public class AtySetting extends AtyBase {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		initView();
	}
	
	private void initView(){
		
		setTitleText("设置");
		
		setBackBtn();
		
		RelativeLayout btn_change = (RelativeLayout)findViewById(R.id.btn_change);
		RelativeLayout btn_update = (RelativeLayout)findViewById(R.id.btn_update);
		RelativeLayout btn_logout = (RelativeLayout)findViewById(R.id.btn_logout);
		RelativeLayout btn_about = (RelativeLayout)findViewById(R.id.btn_about);
		
		//更改科目
		btn_change.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AtySetting.this, AtySettingChange.class);
				
				startActivityForResult(intent, ViewUtil.REQUEST_CODE);
			}});
		
		//检查题库更新
		btn_update.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				//发送消息检查题库更新
				try
				{
					// The dialog created here is reused by updateDBFile, which changes its message
					// through Common.dialogLoading.
					Common.showLoading( AtySetting.this, "提示", "检测是否有新题库", false, false );
				
					JSONObject jb = new JSONObject();
					jb.put("ServiceId", "S0111");
					jb.put("TVersion", PreferenceCenter.getDBVersion(AtySetting.this));
					
					RequestManager.getInstance().requestBase(jb, new IHandleResponse(){
						public void handleResponse(JSONObject jsonObj) throws JSONException {
							if(jsonObj!=null){
								String Status = jsonObj.optString("Status");
								if("1".equals(Status)){
									String TVersion = jsonObj.optString("TVersion");
									String UrlStr = jsonObj.optString("Url");
									// Status "1" with a blank version or a blank URL is treated as
									// already up to date.
									if(StringUtil.isNotBlank(TVersion) && StringUtil.isNotBlank(UrlStr))
										updateDBFile(TVersion, UrlStr);
									else{
										Common.cancelLoading();
										Common.showHintDialog(AtySetting.this, "当前题库已是最新版本");
									}
								}else{
									Common.cancelLoading();
								}
							}else{
								Common.cancelLoading();
							}
						}});
				}catch(Exception e){
					e.printStackTrace();
				}
			}});
		
		//退出当前帐号
		btn_logout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				UserInfo.logout(AtySetting.this);
				// LOGOUT_CODE is returned as the result code to the activity that started this
				// one.
				setResult(ViewUtil.LOGOUT_CODE);
				finish();
			}});
		
		btn_about.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(AtySetting.this, AtySettingAbout.class);
				
				startActivityForResult(intent, ViewUtil.REQUEST_CODE);
			}});
	}
	
	//更新题库文件
	public void updateDBFile(final String db_version, String urlstr){
		Common.dialogLoading.setMessage("正在更新最新题库, 请稍后...");
		RequestManager.getInstance().updateDB(urlstr, new IHandleUpdateDB(){
			@Override
			public void handleResponse(byte[] db_bytes) {
				if(db_bytes != null){
					// The open database is closed before the file is overwritten and reopened
					// afterwards through getDB, so EApplication.db holds a handle on the new file.
					EApplication.db.close();
					Common.write(AtySetting.this, "KJDB.db", db_bytes);
					EApplication.db = getDB();
					//尝试增加IsFirst字段
					try{
						// If the column already exists, execSQL throws. That exception is only
						// logged, and the update still counts as successful.
						String sql = "alter table FaccSubject add IsFirst int(2) default 0";
						EApplication.db.execSQL(sql);
					}catch(Exception e){
						e.printStackTrace();
					};
					//更新数据库版本信息
					UserInfo.DBFILE_VERSION = db_version;
					// The version is stored in memory and in preferences only after the file is
					// written. A failed download therefore keeps the old version, and the next
					// check sends it again.
					PreferenceCenter.saveDBVersion(AtySetting.this, db_version);
					Common.cancelLoading();
					Common.showHintDialog(AtySetting.this, "题库更新成功");
				}else{
					Common.cancelLoading();
					Common.showHintDialog(AtySetting.this, "题库更新失败，请重试");
				}
			}
		});	
	}
}
