/*
 * Note editor for the item whose id arrives in the intent's "id" extra. It fetches the user's
 * saved note text and public flag, then fills the editor and checkbox once the reply arrives. On
 * save or delete it sends the text and flag back; delete is a save with empty content.
 */
package com.gallanix.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.gallanix.R;
import com.gallanix.info.UserInfo;
import com.gallanix.net.IHandleResponse;
import com.gallanix.net.RequestManager;
import com.gallanix.util.Common;

import org.json.JSONException;
import org.json.JSONObject;

public class AtyNote extends AtyBase {
	/**
	 * Both fields hold the server values until setView runs; after that, isPublic follows the
	 * checkbox so upload sends the current choice.
	 */
	private String note = "";
	private boolean isPublic = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.note);
		initView();
	}
	private void initView() {
		setTitleText("笔记");
		setBackBtn();
		try {
			Common.showLoading(this);
			JSONObject jb = new JSONObject();
			jb.put("ServiceId", "S0115");
			jb.put("TId", getIntent().getStringExtra("id"));
			jb.put("UserName", UserInfo.identity.UserNameId);
			RequestManager.getInstance().requestBase(jb, new IHandleResponse() {

				@Override
				public void handleResponse(JSONObject jsonObj)
						throws JSONException {
					Common.cancelLoading();
					note = jsonObj.optString("TContent");
					// Only the string "1" means public; any other or missing Flag is private.
					isPublic = "1".equals(jsonObj.optString("Flag"));
					// Views are filled and buttons wired only after this reply, so nothing can be
					// saved before the note loads.
					setView();
				}
			});			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void setView() {
		final EditText et = (EditText) findViewById(R.id.et);
		et.setText(note);
		CheckBox cb = (CheckBox) findViewById(R.id.cb);
		cb.setChecked(isPublic);
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				isPublic = isChecked;
			}
		});
		Button btn_save = (Button) findViewById(R.id.btn_save);
		Button btn_delete = (Button) findViewById(R.id.btn_delete);
		
		btn_save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				upload(et.getText().toString());
			}
		});
		btn_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				et.setText("");
				// Deleting clears the field and submits empty content with the current flag.
				upload("");
			}
		});
	}
	
	private void upload(String content) {
		try {
			Common.showLoading(this);
			JSONObject jb = new JSONObject();
			jb.put("ServiceId", "S0114");
			jb.put("CourseId", "" + UserInfo.Course);
			jb.put("TId", getIntent().getStringExtra("id"));
			jb.put("UserName", UserInfo.identity.UserNameId);
			jb.put("TContent", content);
			// Sends the same id extra used by the load, plus the current course.
			jb.put("Flag", isPublic ? "1" : "0");
			RequestManager.getInstance().requestBase(jb, new IHandleResponse() {

				@Override
				public void handleResponse(JSONObject jsonObj)
						throws JSONException {
					Common.cancelLoading();
					Common.showHintDialog(AtyNote.this, "已提交");
				}
			});			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
