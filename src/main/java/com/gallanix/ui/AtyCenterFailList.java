/*
 * Shows the questions passed in under the "fs" extra as a one-line list of names with their HTML
 * markup removed. A tap opens AtyFaccSubjects with the full list and the tapped index.
 */
package com.gallanix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.gallanix.R;
import com.gallanix.info.FaccSubject;
import com.gallanix.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * 类名称：AtyCenterFailList
 * 类描述：错题库
 */
public class AtyCenterFailList extends AtyBase {
	/** 错题集合数据 **/
	private ArrayList<FaccSubject> fs = null;
	/** 错题数据 **/
	private ArrayList<HashMap<String, String>> names = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.center_fail_list);
		initView();
	}

	private void initView() {
		setTitleText("错题库");
		setBackBtn();
		fs = (ArrayList<FaccSubject>) getIntent().getExtras().get("fs");
		// If no list was passed, the list view gets no adapter and stays empty.
		if (fs != null) {
			names = new ArrayList<HashMap<String, String>>();
			for (int i = 0; i < fs.size(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("tv",
						Html.fromHtml(fs.get(i).SubjectName).toString());
				names.add(map);
			}
			ListView lv=(ListView) findViewById(R.id.lv);
			SimpleAdapter adapter=new SimpleAdapter(this, names, R.layout.list_item_onetext, new String[]{"tv"}, new int[]{R.id.tv});
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent();
					intent.setClass(AtyCenterFailList.this, AtyFaccSubjects.class);
					// names was built in fs order, so the tapped position is also the index of
					// that question in fs.
					intent.putExtra("current", position);
					intent.putExtra("titleStr", "错题库");
					intent.putExtra("fs", fs);
					startActivityForResult(intent, ViewUtil.REQUEST_CODE);
				}
			});
		}
	}
}
