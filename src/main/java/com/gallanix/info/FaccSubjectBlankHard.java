/*
 * Builds an editable form of five numbered groups, each holding one to five rows, and keeps every
 * row's answers in the section lists so they outlast the views. getBlankView runs initBlankl,
 * which makes fresh containers and calls getView for each group. getView fills a group from
 * getItem, and getItemView inflates one row whose listeners write the spinner position and typed
 * text back into that row's item. The plus and minus buttons change a group's list, clear its
 * container and call reDrawView to rebuild every row from the list. Only the lists are serialized;
 * views, inflater and context are transient.
 */
package com.gallanix.info;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.gallanix.R;
import com.gallanix.application.EApplication;

import java.io.Serializable;
import java.util.ArrayList;

public class FaccSubjectBlankHard implements Serializable{

	/**
	 * Entry i of layout and itemLayouts belongs to group i; both lists are replaced on every
	 * initBlankl call.
	 */
	public transient ArrayList<LinearLayout> layout;
	public transient ArrayList<RelativeLayout> itemLayouts;
	public transient LinearLayout blankl;
	/**
	 * Each section list backs one group in order, reached through getItem; these lists are the
	 * only state kept when the object is serialized.
	 */
	public ArrayList<FaccSubjectBlankHardItem> section1; 
	public ArrayList<FaccSubjectBlankHardItem> section2;
	public ArrayList<FaccSubjectBlankHardItem> section3;
	public ArrayList<FaccSubjectBlankHardItem> section4;
	public ArrayList<FaccSubjectBlankHardItem> section5;
	public transient LayoutInflater inflater;
	/**
	 * Transient, so a deserialized instance has a null context, and it must be set again before
	 * getBlankView builds views.
	 */
	public transient Context context;
	
	public FaccSubjectBlankHard(Context context){
		this.context = context;
		
		section1 = new ArrayList<FaccSubjectBlankHardItem>();
		section2 = new ArrayList<FaccSubjectBlankHardItem>();
		section3 = new ArrayList<FaccSubjectBlankHardItem>();
		section4 = new ArrayList<FaccSubjectBlankHardItem>();
		section5 = new ArrayList<FaccSubjectBlankHardItem>();
		
		//初始化5个位置
		section1.add(new FaccSubjectBlankHardItem());
		// Every group starts with two rows.
		section1.add(new FaccSubjectBlankHardItem());
		section2.add(new FaccSubjectBlankHardItem());
		section2.add(new FaccSubjectBlankHardItem());
		section3.add(new FaccSubjectBlankHardItem());
		section3.add(new FaccSubjectBlankHardItem());
		section4.add(new FaccSubjectBlankHardItem());
		section4.add(new FaccSubjectBlankHardItem());
		section5.add(new FaccSubjectBlankHardItem());
		section5.add(new FaccSubjectBlankHardItem());

	}
	
	/**
	 * One row's stored state; blank2 indexes the list from EApplication.getCList() and blank22
	 * indexes that entry's subs, so both must stay in range when the row is drawn.
	 */
	public class FaccSubjectBlankHardItem implements Serializable {
		public FaccSubjectBlankHardItem(){
		}
		public int blank1 = 0; // 下拉菜单贷或者 借 选中.
		public int blank2 = 0; // 科目 (二级科目)
		public int blank22 = 0; //科目(二级下拉菜单)
		public String blank3 = ""; // 输入的文字内容
	}
	
	public View getBlankView(){
		initBlankl();
		return blankl;
	}
	
	/**
	 * 初始化视图
	 */
	public void initBlankl(){
		// Recreated here, so the cached-children check in getView finds empty layouts after this
		// call.
		layout = new ArrayList<LinearLayout>();
		itemLayouts = new ArrayList<RelativeLayout>();
		for (int i = 0; i < 5; i++) {
			LinearLayout l =new LinearLayout(context);
			l.setOrientation(LinearLayout.VERTICAL);
			layout.add(l);
			itemLayouts.add(new RelativeLayout(context));
		}
		// getItemView needs the inflater, so it is fetched before the loop that calls getView.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		blankl = new LinearLayout(context);
		blankl.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < 5; i++) {
			LayoutParams blanklp = new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			blanklp.setMargins(10, 10, 10, 10);
			blankl.addView(getView(i), blanklp);
		}
	}
	
	/**获取一个单元项*/
	public View getView(final int index){
		RelativeLayout hll = itemLayouts.get(index);
		// A group layout that already has children is returned as is, without rebuilding its rows.
		if (hll.getChildCount()<=0) {
			final int sum = getItem(index).size();
			for (int i = 0; i< sum; i++) {
				//如果是多组分录的话显示分割线 下面是使用一个像素做分割
				if(i>0){
					// A one-pixel black line goes before every row but the first, so three rows
					// get two lines.
					View view = new View(context);
					LayoutParams lp =new LayoutParams(LayoutParams.FILL_PARENT, 1);
					view.setLayoutParams(lp);
					view.setBackgroundColor(Color.BLACK);
					layout.get(index).addView(view);
				}
				//布局数据
				layout.get(index).addView(getItemView(index, i));
			}
			//数据展示
			RelativeLayout.LayoutParams viewlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			viewlp.setMargins(10, 0, 0, 0);
			hll.addView(layout.get(index), viewlp);
			//题号
			RelativeLayout.LayoutParams tvlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			tvlp.setMargins(20, 10, 0, 0);
			TextView tv = new TextView(context);
			// Shows the one-based group number, e.g. index 2 gives "3.".
			tv.setText(index+1+".");
			tv.setTextSize(18);
			tv.setTextColor(Color.BLACK);
			tvlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			hll.addView(tv,tvlp);
			//风格
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
													LayoutParams.WRAP_CONTENT);
			hll.setBackgroundResource(R.drawable.shape);
			lp.setMargins(0, 10, 0, 10);
			hll.setPadding(0, 10, 10, 10);
			hll.setLayoutParams(lp);
			return hll;
		}else {
			return hll;
		}
	}
	
	/**
	 * 重新绘制一个视图项
	 */
	public void reDrawView(int index){
		// Only appends rows, so callers clear layout.get(index) first, as both button handlers do.
		final int sum = getItem(index).size();
		for (int i = 0; i < sum; i++) {
			if(i>0){
				View view = new View(context);
				LayoutParams lp= new LayoutParams(LayoutParams.FILL_PARENT, 1);
				view.setLayoutParams(lp);
				view.setBackgroundColor(Color.BLACK);
				layout.get(index).addView(view);
			}
			layout.get(index).addView(getItemView(index, i));
		}
	}
	
	/**
	 * 项目的view
	 * @param index
	 * @param number
	 * @return
	 */
	public View getItemView(final int index, final int number){
		final View view = inflater.inflate(R.layout.blank_hard_item, null);
		final int sum = getItem(index).size();
		String[] et1Str ={"贷","借"};
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, et1Str);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner et1 = (Spinner) view.findViewById(R.id.et1);
		et1.setAdapter(adapter);
		Button et2 = (Button) view.findViewById(R.id.et2);
		EditText et3 = (EditText) view.findViewById(R.id.et3);
		// Fields are filled from the item before the listeners are attached, so restoring the text
		// here does not run the watcher.
		et1.setSelection(getItem(index).get(number).blank1);
		// The button text joins the chosen entry's name and its sub-entry's name with no
		// separator.
		String s1 =EApplication.getCList().get(getItem(index).get(number).blank2).name;
		String s2 = EApplication.getCList().get(getItem(index).get(number).blank2).subs.get(getItem(index).get(number).blank22).name;
		et2.setText(s1+s2);
		et3.setText(getItem(index).get(number).blank3);
		et1.setOnItemSelectedListener(new OnItemSelectedListener() {
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			
			}
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				getItem(index).get(number).blank1= position;
			}
		});
		// Each change replaces blank3 with the whole current text.
		et3.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				getItem(index).get(number).blank3 = s.toString();
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
		
		Button btn_jia = (Button) view.findViewById(R.id.btn_jia);
		Button btn_jian = (Button) view.findViewById(R.id.btn_jian);
		btn_jia.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// sum is the row count when this row view was built; a row is added only while
				// there are fewer than five.
				if(sum<5){
				    // Inserts right after the clicked row: with rows [a, b], plus on row 0 gives
				    // [a, new, b].
				    getItem(index).add(number+1, new FaccSubjectBlankHardItem());
				    layout.get(index).removeAllViews();
				    reDrawView(index);
				}
			}
		});
		
		btn_jian.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removal keeps at least one row in the group.
				if(sum>1){
				    getItem(index).remove(number);
				    layout.get(index).removeAllViews();
				    reDrawView(index);
				}
			}
		});
		
 		return view;
	}
	
	
	
	/**
	 * 获取第index项
	 */
	public ArrayList<FaccSubjectBlankHardItem> getItem(int index){
		ArrayList<FaccSubjectBlankHardItem> list;
		// Maps group 0 to 4 onto section1 to section5; any other index falls back to section1.
		switch (index) {
		case 0:list = section1;
			break;
		case 1:list = section2;
			break;
		case 2:list = section3;
			break;
		case 3:list = section4;
			break;
		case 4:list = section5;
			break;
		default:list = section1;
			break;
		}
		return list;
	}
}
