/*
 * Registration screen. On creation it first fetches the training-school list, and setView wires up
 * the widgets only when that reply arrives, so the school spinner always has its data. A region
 * picker activity returns province, city and their ids through onActivityResult. An SMS button
 * requests a verification code. The register button checks the fields in a fixed order and then
 * posts all of them in one request.
 */
package com.gallanix.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;

import com.gallanix.R;
import com.gallanix.net.IHandleResponse;
import com.gallanix.net.RequestManager;
import com.gallanix.util.Common;
import com.gallanix.util.StringUtil;
import com.gallanix.util.ViewUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AtyRegister extends AtyBase {
	
	/**
	 * Display names of the chosen region. Only these are checked for blankness, while pid and cid
	 * are what gets sent. The defaults mean the region check passes even if the picker is never
	 * opened.
	 */
	private String province = "北京", city = "北京";
	/**
	 * Region ids returned by the address picker. They stay 0 until a result arrives.
	 */
	private int pid = 0, cid = 0;
	/**
	 * School names and ids are filled in parallel from the same SchoolList entries, so index i in
	 * one list matches index i in the other. At submit time the school spinner's position indexes
	 * into pxListIdStr.
	 */
	private ArrayList<String> pxListStr;
	private ArrayList<String> pxListIdStr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		initView();
	}
	
	private void initView(){
		
		setTitleText(R.string.REGISTER);
		
		setBackBtn();
		// setView is not called here but from the getPXList response callback, so the form's
		// listeners are attached only after the school list has loaded.
		getPXList();
	}
	
	private void getPXList(){
		try{
			Common.showLoading(this);
			
			JSONObject jb = new JSONObject();
			jb.put("ServiceId", "S0106");
			
			RequestManager.getInstance().requestBase(jb, new IHandleResponse(){
				public void handleResponse(JSONObject jsonObj) throws JSONException {
	    			Common.cancelLoading();
					JSONArray ja = jsonObj.optJSONArray("SchoolList");
					
					// Both lists are rebuilt from scratch on every reply, from each entry's
					// SchoolName and SchoolId.
					pxListStr = new ArrayList<String>();
					pxListIdStr = new ArrayList<String>();
					for(int i = 0; i < ja.length(); i++ ){
						pxListStr.add(ja.optJSONObject(i).optString("SchoolName"));
						pxListIdStr.add(ja.optJSONObject(i).optString("SchoolId"));
					}
					// Building the views only at this point ensures the school spinner's adapter
					// receives the filled pxListStr.
					setView();
				}});
		}catch(Exception e){
			
		}
	}
	
	private void setView(){

		final EditText et_name = (EditText)findViewById(R.id.et_name);
		final EditText et_pass = (EditText)findViewById(R.id.et_pass);
		final EditText et_pass_confirm = (EditText)findViewById(R.id.et_pass_confirm);
		final EditText et_mail = (EditText)findViewById(R.id.et_mail);
		Button et_address = (Button)findViewById(R.id.et_address);
		et_address.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AtyRegister.this, AtyAddress.class);
				// The picker's reply is handled in onActivityResult, which accepts only
				// SPECIAL_RESULT_CODE.
				startActivityForResult(intent, ViewUtil.REQUEST_CODE);				
			}});
		
		
		final Spinner sp_type = (Spinner)findViewById(R.id.sp_type);
		// Position 0 is an ordinary user and position 1 a partner-training-institution user. The
		// position plus one is later sent as Type.
		String[] types = {"普通用户", "合作培训机构用户"};
		ArrayAdapter<String> type_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, types);
		type_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_type.setAdapter(type_adapter);
		sp_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Any position other than 0 shows the school, role and id rows.
				showOther(position!=0);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}});
		
		final EditText et_tuijian = (EditText)findViewById(R.id.et_tuijian);
		final EditText et_phone = (EditText)findViewById(R.id.et_phone);
		Button btn_send = (Button)findViewById(R.id.btn_send);
		final EditText et_code = (EditText)findViewById(R.id.et_code);
		
		final Spinner sp_peixun = (Spinner)findViewById(R.id.sp_peixun);
		ArrayAdapter<String> peixun_adapter = new ArrayAdapter<String>(this, 
				android.R.layout.simple_spinner_item, pxListStr);
		peixun_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_peixun.setAdapter(peixun_adapter);
		
		// Position 0 is student and position 1 is teacher. The position itself is sent as
		// Capacity, giving "0" or "1".
		final String[] shenfenStr = {"学生", "教师"};
		final Spinner sp_shenfen = (Spinner)findViewById(R.id.sp_shenfen);
		ArrayAdapter<String> sp_shenfen_adapter = new ArrayAdapter<String>(this, 
				android.R.layout.simple_spinner_item, shenfenStr);
		sp_shenfen_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_shenfen.setAdapter(sp_shenfen_adapter);
		
		final EditText et_id = (EditText)findViewById(R.id.et_id);
		Button btn_register = (Button)findViewById(R.id.btn_register);
		
		// Sends only the phone number as typed. The success hint is shown on any reply, because
		// the reply's content is not inspected.
		btn_send.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				//先发送短信验证码
				try{
					Common.showLoading( AtyRegister.this );
					JSONObject jb = new JSONObject();
					jb.put("ServiceId", "S0104");
					jb.put("PhoneNumber", et_phone.getText().toString());
						
					RequestManager.getInstance().requestBase(jb, new IHandleResponse(){
						public void handleResponse(JSONObject jsonObj) throws JSONException {
							Common.cancelLoading();
							Common.showHintDialog(AtyRegister.this, "短信请求成功，请注意查收短信");
						}});
				}catch(Exception e){
				}
			}});
		
		// The checks run top to bottom and stop at the first failure, so each tap shows one hint.
		// For example, a blank name together with mismatched passwords reports only the name.
		btn_register.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				//执行注册操作
				if(StringUtil.isBlank(et_name.getText().toString())){
					Common.showHintDialog(AtyRegister.this, "请输入用户名");
				}else if(StringUtil.isBlank(et_pass.getText().toString())){
					Common.showHintDialog(AtyRegister.this, "请输入密码");
				}else if(!et_pass.getText().toString().equals(et_pass_confirm.getText().toString())){
					Common.showHintDialog(AtyRegister.this, "两次密码输入不一致");
				}else if(StringUtil.isBlank(et_mail.getText().toString())){
					Common.showHintDialog(AtyRegister.this, "请输入邮箱地址");
				}else if(StringUtil.isBlank(province) || StringUtil.isBlank(city)){
					Common.showHintDialog(AtyRegister.this, "请选择考试地区");
				}else if(StringUtil.isBlank(et_phone.getText().toString()) ||
						Common.isFailPhoneNumber(et_phone.getText().toString())){
					// The phone number must be non-blank, and Common.isFailPhoneNumber must return
					// false for it.
					Common.showHintDialog(AtyRegister.this, "请输入正确的手机号码");
				}else if(StringUtil.isBlank(et_code.getText().toString())){
					Common.showHintDialog(AtyRegister.this, "请输入验证码");
				}else{
					try{
						JSONObject jb = new JSONObject();
						jb.put("ServiceId", "S0102");
						jb.put("UserName", et_name.getText().toString());
						jb.put("Password", et_pass.getText().toString());
						jb.put("Email", et_mail.getText().toString());
						jb.put("Mobile", et_phone.getText().toString());
						// Region ids are sent as strings; for example, pid 0 becomes "0".
						jb.put("Province", "" + pid);
						jb.put("City", "" + cid);
						jb.put("X", "0");
						jb.put("Y", "0");
						// The referral number is sent as a one-element JSON array, even when it is
						// blank.
						JSONArray ja = new JSONArray();
						ja.put(et_tuijian.getText().toString());
						jb.put("TjNo", ja);
						// The school id comes from the spinner position through the parallel id
						// list. It is sent even when the school rows are hidden for ordinary
						// users.
						jb.put("Train", pxListIdStr.get(sp_peixun.getSelectedItemPosition()));
						jb.put("Capacity", "" + sp_shenfen.getSelectedItemPosition());		
						jb.put("CapacityId", et_id.getText().toString());
						jb.put("Yzm", et_code.getText().toString());
						// Type is the user-type position plus one, so "1" for an ordinary user and
						// "2" for an institution user.
						jb.put("Type", "" + (sp_type.getSelectedItemPosition() + 1));						
		
						// The loading dialog opens only after the payload is built, so a
						// JSONException while building it leaves no dialog open.
						Common.showLoading( AtyRegister.this );
						RequestManager.getInstance().requestBase(jb, new IHandleResponse(){
							public void handleResponse(JSONObject jsonObj) throws JSONException {
								Common.cancelLoading();
								// Any reply is treated as success. The dialog cannot be cancelled,
								// and its OK button closes this activity.
								new AlertDialog.Builder(AtyRegister.this)
								.setTitle(getString(R.string.PROMPT))
								.setMessage("注册成功")
								.setPositiveButton(getString(R.string.OK),new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
									AtyRegister.this.finish();
								}})
								.setCancelable(false)
								.show();
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}});
	}
	
	//显示合作培训机构用户界面
	public void showOther(boolean isShow){
		TableRow tr_peixun = (TableRow)findViewById(R.id.tr_peixun);
		TableRow tr_shenfen = (TableRow)findViewById(R.id.tr_shenfen);
		TableRow tr_id = (TableRow)findViewById(R.id.tr_id);
		// All three rows share one visibility. GONE removes them from the layout rather than just
		// hiding them.
		tr_peixun.setVisibility(isShow?View.VISIBLE:View.GONE);
		tr_shenfen.setVisibility(isShow?View.VISIBLE:View.GONE);
		tr_id.setVisibility(isShow?View.VISIBLE:View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only SPECIAL_RESULT_CODE with data updates the region; any other result keeps the
		// previous values. getIntExtra falls back to 0 when an id is missing.
		if(resultCode == ViewUtil.SPECIAL_RESULT_CODE && data != null){
			province = data.getStringExtra("p");
			city = data.getStringExtra("c");
			pid = data.getIntExtra("pid", 0);
			cid = data.getIntExtra("cid", 0);
			
			Button et_address = (Button)findViewById(R.id.et_address);
			// Province and city are joined with no separator; for example, "A" and "B" give "AB".
			et_address.setText(province + city);
		}
	}
}
