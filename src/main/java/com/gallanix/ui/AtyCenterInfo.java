/*
 * Shows and edits the user's profile. getPXList first fetches the training-school list into two
 * parallel lists, with names and ids at the same index. Only then does setView build the form,
 * because the school spinner and its preselection need those lists. setView fills the fields from
 * UserInfo.identity, and one title button toggles between viewing and editing; in edit mode a
 * click validates the fields and sends them, and the response replaces and persists the stored
 * identity. The region comes from AtyAddress through onActivityResult, which updates p, c, pid and
 * cid, and the save request sends pid and cid.
 */
package com.gallanix.ui;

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
import com.gallanix.application.EApplication;
import com.gallanix.info.UserInfo;
import com.gallanix.net.IHandleResponse;
import com.gallanix.net.RequestManager;
import com.gallanix.util.Common;
import com.gallanix.util.LogicUtil;
import com.gallanix.util.StringUtil;
import com.gallanix.util.ViewUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 类名称：AtyCenterInfo 
 * 类描述：个人中心-个人信息
 */
public class AtyCenterInfo extends AtyBase {
	/** 保存按钮 **/
	private Button btn_save;
	/** 是否为可编辑状态 **/
	private boolean isEdit = false;
	/** 省份名称 **/
	private String p = "北京";
	/** 市区名称 **/
	private String c = "北京";
	/** 省份ID **/
	private int pid = 0;
	/** 市区ID **/
	private int cid = 0;
	/** 培训机构数据 **/
	private ArrayList<String> pxListStr;
	/** 培训机构ID数据 **/
	private ArrayList<String> pxListIdStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.center_info);
		initView();
	}

	private void initView() {
		setTitleText("个人信息");
		setBackBtn();
		getPXList();
	}

	/**
	 * 
	 * 方法描述：获取培训机构数据
	 */
	private void getPXList() {
		try {
			Common.showLoading(this);
			JSONObject jb = new JSONObject();
			jb.put("ServiceId", "S0106");// 服务号
			RequestManager.getInstance().requestBase(jb,
					new IHandleResponse() {

						@Override
						public void handleResponse(JSONObject jsonObj)
								throws JSONException {
							Common.cancelLoading();
							JSONArray ja = jsonObj.optJSONArray("SchoolList");
							pxListStr = new ArrayList<String>();
							pxListIdStr = new ArrayList<String>();
							// Both lists grow together, so index i of pxListStr and pxListIdStr
							// describes one school; the school spinner's positions index both.
							for (int i = 0; i < ja.length(); i++) {
								pxListStr.add(ja.optJSONObject(i).optString(
										"SchoolName"));
								pxListIdStr.add(ja.optJSONObject(i).optString(
										"SchoolId"));
							}
							setView();
						}
					}, true);
		} catch (Exception e) {

		}
	}

	/**
	 * 
	 * 方法描述：初始化控件 
	 */
	private void setView() {
		// Kept in a field so the save callback can reset its label to the edit text after a
		// successful save.
		btn_save = (Button)findViewById(R.id.title_right_button);
		final EditText et_name = (EditText) findViewById(R.id.et_name);
		final EditText et_mail = (EditText) findViewById(R.id.et_mail);
		final Button et_address = (Button) findViewById(R.id.et_address);
		et_address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AtyCenterInfo.this, AtyAddress.class);
				startActivityForResult(intent, ViewUtil.REQUEST_CODE);
			}
		});
		// Position 0 is an ordinary user and 1 a partner training-school user. The save request
		// sends position + 1, and loading maps a stored Type of "1" to position 0 and any other
		// value to 1.
		String[] types = { "普通用户", "合作培训机构用户" };
		final Spinner sp_type = (Spinner) findViewById(R.id.sp_type);
		ArrayAdapter<String> sp_type_adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, types);
		sp_type_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_type.setAdapter(sp_type_adapter);
		sp_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The ordinary-user position hides the school, identity and id rows; the other
				// position shows them.
				showOther(position != 0);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		final EditText et_phone = (EditText) findViewById(R.id.et_phone);
		final Button btn_send = (Button) findViewById(R.id.btn_send);
		final TableRow tr_code = (TableRow) findViewById(R.id.tr_code);
		final EditText et_code = (EditText) findViewById(R.id.et_code);
		final Spinner sp_peixun = (Spinner) findViewById(R.id.sp_peixun);
		ArrayAdapter<String> peixun_adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, pxListStr);
		peixun_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_peixun.setAdapter(peixun_adapter);
		// Position 0 is student and 1 teacher. The save sends the position itself, and loading
		// maps a stored Capacity of "0" to position 0 and anything else to 1.
		String[] shenfenStr = { "学生", "教师" };
		final Spinner sp_shenfen = (Spinner) findViewById(R.id.sp_shenfen);
		ArrayAdapter<String> sp_shenfen_adapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, shenfenStr);
		sp_shenfen_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_shenfen.setAdapter(sp_shenfen_adapter);
		final EditText et_id = (EditText) findViewById(R.id.et_id);
		// One button toggles the mode. In edit mode a click checks the fields and sends the save,
		// and the flip at the end runs on every click that passes the checks.
		setTitleRightBtn("编辑", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in order, and the first failure shows its hint and returns before
				// the toggle below, so the form stays editable.
				if (isEdit) {
					if (StringUtil.isBlank(et_name.getText().toString())) {
						Common.showHintDialog(AtyCenterInfo.this, "请输入用户名");
						return;
					} else if (StringUtil.isBlank(et_mail.getText().toString())) {
						Common.showHintDialog(AtyCenterInfo.this, "请输入邮箱地址");
						return;
					} else if (StringUtil.isBlank(p)
							|| StringUtil.isBlank(c)) {
						Common.showHintDialog(AtyCenterInfo.this, "请选择考试地区");
						return;
					} else if (StringUtil.isBlank(et_phone.getText().toString())
							|| Common.isFailPhoneNumber(et_phone.getText()
									.toString())) {
						// Reached when the phone is blank or Common.isFailPhoneNumber returns true
						// for it.
						Common.showHintDialog(AtyCenterInfo.this, "请输入正确的手机号码");
						return;
					} else if (StringUtil.isBlank(et_code.getText().toString())) {
						Common.showHintDialog(AtyCenterInfo.this, "请输入验证码");
						return;
					} else {
						// Built only after all checks pass; the request and its callback run
						// independently of the toggle that follows on this same click.
						Common.showLoading(AtyCenterInfo.this);
						try {
							JSONObject jb = new JSONObject();
							jb.put("ServiceId", "S0103");
							jb.put("UserName", UserInfo.identity.UserNameId);
							jb.put("Email", et_mail.getText().toString());
							jb.put("Mobile", et_phone.getText().toString());
							jb.put("Province", pid + "");
							jb.put("City", cid + "");
							// Sends the id, not the name, of the chosen school, taken from the
							// parallel id list at the spinner's position.
							jb.put("Train", pxListIdStr.get(sp_peixun
									.getSelectedItemPosition()));
							jb.put("Capacity",
									sp_shenfen.getSelectedItemPosition() + "");
							jb.put("CapacityId", et_id.getText().toString());
							jb.put("Yzm", et_code.getText().toString());
							// Offsets the type position by one, e.g. the partner position 1 is
							// sent as "2".
							jb.put("Type", (sp_type.getSelectedItemPosition()+1) + "");
							RequestManager.getInstance().requestBase(jb,
									new IHandleResponse() {

										@Override
										public void handleResponse(
												JSONObject jsonObj)
												throws JSONException {
											Common.cancelLoading();
											// Sets view mode and the edit label again when the
											// response arrives, whatever the toggle already set.
											isEdit = false;
											btn_save.setText("编辑");
											// Replaces the in-memory identity with the returned
											// UserInfo object and then saves it, so later reads of
											// UserInfo.identity see the new values.
											UserInfo.identity
													.setUserIdentity(jsonObj
															.optJSONObject("UserInfo"));
											UserInfo.saveIdentity(AtyCenterInfo.this);
											Common.showHintDialog(
													AtyCenterInfo.this,
													"保存成功", true);
										}
									});
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				isEdit = !isEdit;
				et_mail.setEnabled(isEdit);
				et_address.setEnabled(isEdit);
				sp_type.setClickable(isEdit);
				et_phone.setEnabled(isEdit);
				btn_send.setVisibility(isEdit ? View.VISIBLE : View.GONE);
				tr_code.setVisibility(isEdit ? View.VISIBLE : View.GONE);
				et_code.setEnabled(isEdit);
				// The code field is cleared on every toggle, so each edit session starts with an
				// empty verification code.
				et_code.setText("");
				sp_peixun.setClickable(isEdit);
				sp_shenfen.setClickable(isEdit);
				et_id.setEnabled(isEdit);
				btn_save.setText((isEdit ? "保存" : "编辑"));
			}
		});
		et_name.setText(UserInfo.identity.UserName);
		et_mail.setText(UserInfo.identity.Email);
		et_phone.setText(UserInfo.identity.Mobile);
		// Any parse or lookup failure stops the block and keeps the values set so far. For
		// example, if Province is "5" but City is not a number, pid becomes 5 and p its name,
		// while cid stays 0 and c keeps its default.
		try {
			pid = Integer.parseInt(UserInfo.identity.Province);
			p = LogicUtil.getAddressInfo(pid, EApplication.db).name;
			cid = Integer.parseInt(UserInfo.identity.City);
			c = LogicUtil.getCityNameByCid(pid, cid, EApplication.db);
		} catch (Exception e) {

		}
		// The button shows the province and city names joined with no separator.
		et_address.setText(p + c);
		if ("1".equals(UserInfo.identity.Type)) {
			sp_type.setSelection(0);
		} else {
			sp_type.setSelection(1);
		}
		// Defaults to the first school when the stored Train id matches none of the ids.
		int sp_peixun_select = 0;
		for (int i = 0; i < pxListIdStr.size(); i++) {
			if (pxListIdStr.get(i).equals(UserInfo.identity.Train)) {
				sp_peixun_select = i;
				break;
			}
		}
		sp_peixun.setSelection(sp_peixun_select);
		if ("0".equals(UserInfo.identity.Capacity)) {
			sp_shenfen.setSelection(0);
		} else {
			sp_shenfen.setSelection(1);
		}
		et_id.setText(UserInfo.identity.CapacityId);
		btn_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Requests the SMS code only while editing; the send button is also hidden outside
				// edit mode.
				if (isEdit) {
					try {
						Common.showLoading(AtyCenterInfo.this);
						JSONObject jb = new JSONObject();
						jb.put("ServiceId", "S0104");
						// Sends the phone text as currently typed.
						jb.put("PhoneNumber", et_phone.getText().toString());
						RequestManager.getInstance().requestBase(jb,
								new IHandleResponse() {

									@Override
									public void handleResponse(
											JSONObject jsonObj)
											throws JSONException {
										Common.cancelLoading();
										Common.showHintDialog(
												AtyCenterInfo.this, "短信请求成功，请注意查收短信");
									}
								});
					} catch (Exception e) {

					}
				}
			}
		});
	}

	/**
	 * 
	 * 方法描述：选择用户类型，显示专属隐藏项
	 * @param isShow 
	 */
	public void showOther(boolean isShow) {
		final TableRow tr_peixun = (TableRow) findViewById(R.id.tr_peixun);
		final TableRow tr_shenfen = (TableRow) findViewById(R.id.tr_shenfen);
		final TableRow tr_id = (TableRow) findViewById(R.id.tr_id);
		// All three rows get the same visibility: VISIBLE when isShow is true, GONE otherwise, so
		// hidden rows take no space.
		tr_peixun.setVisibility(isShow ? View.VISIBLE : View.GONE);
		tr_shenfen.setVisibility(isShow ? View.VISIBLE : View.GONE);
		tr_id.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the picker's special result code with data updates the region; missing pid or cid
		// extras become 0.
		if (resultCode == ViewUtil.SPECIAL_RESULT_CODE && data != null) {
			p = data.getStringExtra("p");
			c = data.getStringExtra("c");
			pid = data.getIntExtra("pid", 0);
			cid = data.getIntExtra("cid", 0);
			final Button et_address = (Button) findViewById(R.id.et_address);
			// Refreshes the label in the same province-plus-city form used when the form is
			// filled.
			et_address.setText(p + c);
		}
	}
}
