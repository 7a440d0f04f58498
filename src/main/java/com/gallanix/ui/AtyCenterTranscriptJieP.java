/*
 * Lists section names and correctness rates handed over in the jList extra, one two-text row per
 * map, using the keys "name" and "p".
 */
package com.gallanix.ui;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.gallanix.R;
import com.gallanix.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class AtyCenterTranscriptJieP extends AtyBase {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.center_transcript_p_jie);
		initView();
	}

	private void initView(){
		setTitleText("答题成绩");
		setBackBtn();
		@SuppressWarnings("unchecked")
		ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) getIntent().getExtras().get("jList");
		ListView lv = (ListView)findViewById(R.id.lv);
		SimpleAdapter adapter = new SimpleAdapter(this,list,R.layout.list_item_twotext_noarrow,
				new String[]{"name", "p"},new int[]{R.id.tv1,R.id.tv2});
		lv.setAdapter(adapter);
		ViewUtil.setListViewFullHeight(lv, adapter);
	}
}
