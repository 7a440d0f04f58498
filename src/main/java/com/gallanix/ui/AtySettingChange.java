/*
 * Lists every course from the database as a single-choice list and pre-checks the one whose id
 * equals UserInfo.Course. On each tap, the tapped course id is stored in the "user_identity"
 * preferences under "CourseId" and in UserInfo.Course.
 */
package com.gallanix.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gallanix.R;
import com.gallanix.application.EApplication;
import com.gallanix.info.Course;
import com.gallanix.info.UserInfo;
import com.gallanix.util.LogicUtil;

import java.util.ArrayList;

/**
 * 重新选择考试科目
 *
 */
public class AtySettingChange extends AtyBase {
	
	private ArrayList<Course> courses;
	/**
	 * Defaults to 0, so the first row is checked when no course matches the current id.
	 */
	private int selectPosition = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_change);
		initView();
	}
	
	private void initView(){
		
		setTitleText("选择科目");
		
		setBackBtn();
		
		ArrayList<String> names = new ArrayList<String>();
		courses = LogicUtil.getCourseAll(EApplication.db);
		for(int i = 0 ; i < courses.size(); i++){
			names.add(courses.get(i).CourseName);
			// If several courses shared the current id, the last match would be checked, because
			// the loop keeps overwriting selectPosition.
			if(UserInfo.Course == courses.get(i).CourseID)
				selectPosition = i;
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, 
				R.layout.my_list_item_single_choice, 
				names);
		final ListView lv = (ListView)findViewById(R.id.lv);
			
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lv.setAdapter(adapter);
		
		lv.setSelection(selectPosition);
		lv.setItemChecked(selectPosition, true);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				selectPosition = position;
				
				SharedPreferences preferences = getSharedPreferences("user_identity", MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt("CourseId", courses.get(position).CourseID);
				// commit writes synchronously, so the id is on disk before UserInfo is updated. No
				// result is set, and the screen stays open after a tap.
				editor.commit();
				
				UserInfo.Course = courses.get(position).CourseID;
				
			}});
	}	
	

	
}
