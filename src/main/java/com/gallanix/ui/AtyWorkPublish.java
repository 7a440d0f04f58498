/*
 * Lets the user choose which classes, and optionally which students within a class, receive the
 * subjects passed in the "finishList" extra, then publishes that assignment to the server. On
 * creation it requests the class list and stores each class as a map holding Id, ClassName and a
 * checkType that starts as "all". Only once that list arrives is the list view built. A row's
 * checkbox switches checkType between "all" and "none". Tapping a row opens AtyWorkPublishS, whose
 * result sets checkType to "all", "none" or "section" and, for "section", stores the chosen
 * student ids in checkMap under the class id.
 */
package com.gallanix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.gallanix.R;
import com.gallanix.adapter.OnWorkPublishCheckBoxOnCheckChangeListener;
import com.gallanix.adapter.WorkPublishAdapter;
import com.gallanix.info.FaccSubject;
import com.gallanix.info.UserInfo;
import com.gallanix.net.IHandleResponse;
import com.gallanix.net.RequestManager;
import com.gallanix.util.Common;
import com.gallanix.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AtyWorkPublish extends AtyBase{
	private ListView lv;
	/**
	 * One map per class in server order, so a list index equals an adapter row position; the
	 * checkbox listener, the row click and onActivityResult all index it by that position.
	 */
	private ArrayList<HashMap<String, String>> classListMap = new ArrayList<HashMap<String, String>>();
	private WorkPublishAdapter adapter;
	/**
	 * Subjects to publish, read once from the launching intent; only their SubjectId values are
	 * sent, as the "TiHao" array.
	 */
	private ArrayList<FaccSubject> fsList;
	/**
	 * Class id to the student ids chosen in AtyWorkPublishS. It is read only for classes whose
	 * checkType is "section"; an entry left over after a class returns to "all" or "none" is
	 * ignored.
	 */
	private HashMap<String, String[]> checkMap = new HashMap<String, String[]>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.work_publish);
		initView();
	}

	private void initView() {
		setTitleText("班级选择");
		setBackBtn();

		fsList = (ArrayList<FaccSubject>) getIntent().getSerializableExtra(
				"finishList");
		// setView runs only from the response handler, so lv, adapter and the publish button do
		// not exist until the class list has arrived.
		getClassList();
	}

	public void getClassList() {
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("SessionId", UserInfo.SID);
			jsonObj.put("ServiceId", "S0122");
			jsonObj.put("SchoolId", UserInfo.identity.Train);
			Common.showLoading(this);
			RequestManager.getInstance().requestBase(jsonObj,
					iGetClassListHandler, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private IHandleResponse iGetClassListHandler = new IHandleResponse() {
		@Override
		public void handleResponse(JSONObject jsonObj) throws JSONException {
			Common.cancelLoading();
			// When the reply is null or has no ClassList, the loading indicator is cancelled but
			// no list or publish button is set up.
			if (jsonObj != null) {
				JSONArray classJsonArray = jsonObj.optJSONArray("ClassList");
				if (classJsonArray != null) {
					for(int i = 0; i < classJsonArray.length(); i++){
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("Id", classJsonArray.optJSONObject(i).optString("Id"));
						map.put("ClassName", classJsonArray.optJSONObject(i).optString("ClassName"));
						// Every class starts fully selected, so publishing without changes sends
						// every class id and no student ids.
						map.put("checkType", "all");
						classListMap.add(map);
					}
					setView();
				}
			}
		}
	};

	private void setView() {
		lv = (ListView) findViewById(R.id.lv);
		
		OnWorkPublishCheckBoxOnCheckChangeListener onCheckChangeListener = new OnWorkPublishCheckBoxOnCheckChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked, int position) {
				if(isChecked){
					classListMap.get(position).put("checkType", "all");
				}else{
					classListMap.get(position).put("checkType", "none");
				}
			}
		};
		adapter = new WorkPublishAdapter(this, onCheckChangeListener, classListMap, lv);
		lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent();
				intent.setClass(AtyWorkPublish.this, AtyWorkPublishS.class);
				// The position is echoed back by AtyWorkPublishS, which is how onActivityResult
				// knows which row to update.
				intent.putExtra("position", position);
				intent.putExtra("id", classListMap.get(position).get("Id").toString());
				startActivityForResult(intent, ViewUtil.REQUEST_CODE);
			}
		});
		
		setTitleRightBtn("发布", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Common.showLoading(AtyWorkPublish.this);
				try {
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("ServiceId", "S0107");
					jsonObj.put("UserName", UserInfo.identity.UserNameId);
					
					JSONArray classId = new JSONArray();
					JSONArray studentId = new JSONArray();
					JSONArray faccObjectId = new JSONArray();
					
					for(int i = 0; i < fsList.size(); i++){
						faccObjectId.put(i, fsList.get(i).SubjectId);
					}
					jsonObj.put("TiHao", faccObjectId);
					
					// Separate write cursors keep both JSONArrays dense: classes marked "none" are
					// skipped without leaving gaps at their indexes.
					int index = 0;
					int studentIndex = 0;
					for(int i = 0; i < classListMap.size(); i++){
						if("all".equals(classListMap.get(i).get("checkType").toString())){
							classId.put(index, classListMap.get(i).get("Id").toString());
							index++;
						}else if("section".equals(classListMap.get(i).get("checkType").toString())){
							classId.put(index, classListMap.get(i).get("Id").toString());
							index++;
							String[] ids = checkMap.get(classListMap.get(i).get("Id").toString());
							if(ids != null){
								for(int j = 0; j < ids.length; j++){
									studentId.put(studentIndex, ids[j]);
									studentIndex++;
								}
							}
						}
					}
					jsonObj.put("ClassId", classId);
					jsonObj.put("StudentId", studentId);
					
					RequestManager.getInstance().requestBase(jsonObj,
							new IHandleResponse() {
								
								@Override
								public void handleResponse(JSONObject jsonObj) throws JSONException {
									Common.cancelLoading();
									// The reply's content is not inspected; any callback reaching
									// here shows the success hint.
									Common.showHintDialog(AtyWorkPublish.this, "提交成功", true);
								}
							});
	
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
	}

	 @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results carrying SPECIAL_RESULT_CODE and data change a row, so leaving the student
		// screen any other way keeps the row's previous checkType.
		if(resultCode == ViewUtil.SPECIAL_RESULT_CODE && data != null){
			int position = data.getIntExtra("position", 0);
			String checkType = data.getStringExtra("checkType");
			if("all".equals(checkType)){
				classListMap.get(position).put("checkType", "all");
			}else if("section".equals(checkType)){
				classListMap.get(position).put("checkType", "section");
				// AtyWorkPublishS attaches "ids" only when it reports "section", so this array is
				// present in exactly that case.
				String[] ids = data.getStringArrayExtra("ids");
				checkMap.put(classListMap.get(position).get("Id").toString(), ids);
			}else{
				classListMap.get(position).put("checkType", "none");
			}
			// Redraws the rows so their checkboxes reflect the updated checkType values.
			adapter.notifyDataSetChanged();
		}
	}
	
	
}
