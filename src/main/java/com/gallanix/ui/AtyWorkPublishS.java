/*
 * Shows the students of the class whose id arrives in the "id" extra and reports the selection
 * back to the caller. Students are fetched from the server and each is stored as a map with Id,
 * StudentName and an isSelect flag of "true" or "false" that starts as "true". The checkbox
 * listener and row taps both keep that flag in step with the checkbox. The finish button
 * classifies the selection as "all", "none" or "section" and returns it with the caller's
 * "position" under SPECIAL_RESULT_CODE before closing.
 */
package com.gallanix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.gallanix.R;
import com.gallanix.adapter.OnWorkPublishSCheckBoxOnCheckChangeListener;
import com.gallanix.adapter.WorkPublishSAdapter;
import com.gallanix.net.IHandleResponse;
import com.gallanix.net.RequestManager;
import com.gallanix.util.Common;
import com.gallanix.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AtyWorkPublishS extends AtyBase {
	
	/**
	 * One map per student in server order; a list index equals the adapter row position used by
	 * both listeners.
	 */
	ArrayList<HashMap<String, String>> studentList = new ArrayList<HashMap<String,String>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.work_publish_s);
		initView();
	}
	
	private void initView(){
		setTitleText("学生选择");
		setBackBtn();
		getStudentList();
	}
	
	private void getStudentList(){
		try {
			Common.showLoading(this);
			String classId = getIntent().getStringExtra("id");
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("ServiceId", "S0123");
			jsonObj.put("ClassId", classId);
			RequestManager.getInstance().requestBase(jsonObj, new IHandleResponse() {
				
				@Override
				public void handleResponse(JSONObject jsonObj) throws JSONException {
					Common.cancelLoading();
					if(jsonObj != null){
						JSONArray array = jsonObj.optJSONArray("StudentList");
						for(int i = 0; i < array.length(); i++){
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("Id", array.getJSONObject(i).optString("Id"));
							map.put("StudentName", array.getJSONObject(i).optString("StudentName"));
							// Every student starts selected, so finishing without changes reports
							// "all".
							map.put("isSelect", "true");
							studentList.add(map);
						}
						setView();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	private void setView(){
		ListView lv = (ListView)findViewById(R.id.lv);
		OnWorkPublishSCheckBoxOnCheckChangeListener onCheckedChangeListener = new OnWorkPublishSCheckBoxOnCheckChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked, int position) {
				if(isChecked){
					studentList.get(position).put("isSelect", "true");
				}else{
					studentList.get(position).put("isSelect", "false");
				}
			}
		};
		WorkPublishSAdapter adapter = new WorkPublishSAdapter(this, onCheckedChangeListener, studentList, lv);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				// The flag is set to the opposite of the checkbox's current state before the
				// checkbox is toggled, so map and checkbox agree afterwards.
				CheckBox cb = (CheckBox)view.findViewById(R.id.cb);
				if(cb.isChecked()){
					studentList.get(position).put("isSelect", "false");
				}else{
					studentList.get(position).put("isSelect", "true");
				}
				cb.setChecked(!cb.isChecked());
			}
		});
		
		setTitleRightBtn("完成", new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Both flags start true and each student clears one of them. For example, three
				// students with two selected clear both, giving "section". With no students both
				// stay true, and the result is "all" because isAllCheck is tested first.
				boolean isAllCheck = true;
				boolean isNoCheck = true;
				ArrayList<String> ids = new ArrayList<String>();
				
				for(int i = 0; i < studentList.size(); i++){
					if("true".equals(studentList.get(i).get("isSelect").toString())){
						isNoCheck = false;
						ids.add(studentList.get(i).get("Id").toString());
					}else{
						isAllCheck = false;
					}
				}
				
				String checkType = "";
				if(isAllCheck){
					checkType = "all";
				}else if(isNoCheck){
					checkType = "none";
				}else{
					checkType = "section";
				}
				
				Intent intent = new Intent();
				// The caller's position is returned unchanged so it can find the row to update.
				intent.putExtra("position", getIntent().getIntExtra("position", 0));
				intent.putExtra("checkType", checkType);
				// Student ids are attached only for "section"; for "all" and "none" the caller
				// needs no list.
				if("section".equals(checkType)){
					String[] studentIds = new String[ids.size()];
					for(int i = 0; i < studentIds.length; i++){
						studentIds[i] = ids.get(i).toString();
					}
					intent.putExtra("ids", studentIds);
				}
				
				setResult(ViewUtil.SPECIAL_RESULT_CODE, intent);
				finish();
			}
		});
	}

}
