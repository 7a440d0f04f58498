/*
 * Shows the user's account status as a two-row list, one row built from UserInfo.status1 and one
 * from UserInfo.status2. Each row holds the course name looked up in the local database, four
 * activation flags and a subject count, all as strings. A SimpleAdapter binds the rows to the item
 * layout's six text views.
 */
package com.gallanix.ui;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.gallanix.R;
import com.gallanix.application.EApplication;
import com.gallanix.info.UserInfo;
import com.gallanix.util.LogicUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class AtyCenterInfoStutus extends AtyBase {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.center_info_status);
		initView();
	}
	
	/**
	 * Each flag greater than zero is shown as "已激活" (activated), and zero or below as "未激活" (not
	 * activated). For example, Regist 0 shows not activated and Tj 3 shows activated.
	 */
	private void initView(){
		setTitleText("账户状态");
		setBackBtn();
		
		ArrayList<HashMap<String,String>> list =new ArrayList<HashMap<String,String>>();
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("Course", LogicUtil.getCourseById(UserInfo.status1.CourseId, EApplication.db).CourseName);
		map.put("Regist", UserInfo.status1.Regist>0?"已激活":"未激活");
		map.put("Tj", UserInfo.status1.Tj>0?"已激活":"未激活");
		map.put("Fwm", UserInfo.status1.Fwm>0?"已激活":"未激活");
		map.put("ZzBuy", UserInfo.status1.ZzBuy>0?"已激活":"未激活");
		// The count is turned into text by string concatenation, because the adapter only takes
		// string values.
		map.put("count", UserInfo.status1.SubjectCount+"");
		list.add(map);
		

		HashMap<String,String> map1 = new HashMap<String,String>();
		map1.put("Course", LogicUtil.getCourseById(UserInfo.status2.CourseId, EApplication.db).CourseName);
		map1.put("Regist", UserInfo.status2.Regist>0?"已激活":"未激活");
		map1.put("Tj", UserInfo.status2.Tj>0?"已激活":"未激活");
		map1.put("Fwm", UserInfo.status2.Fwm>0?"已激活":"未激活");
		map1.put("ZzBuy", UserInfo.status2.ZzBuy>0?"已激活":"未激活");
		map1.put("count", UserInfo.status2.SubjectCount+"");
		list.add(map1);
		
		// The key array and the id array are matched by position: Course fills tv1 and count fills
		// tv6. Reordering one without the other swaps the columns.
		SimpleAdapter adapter= new SimpleAdapter(
				this, 
				list, 
				R.layout.center_collect_info_status_list_item, 
				new String[]{"Course","Regist","Tj","Fwm","ZzBuy","count"},
				new int[]{
					R.id.tv1,
					R.id.tv2,
					R.id.tv3,
					R.id.tv4,
					R.id.tv5,
					R.id.tv6
					}
				);
		
		ListView lv = (ListView) findViewById(R.id.lv);
		lv.setAdapter(adapter);
	}
}
