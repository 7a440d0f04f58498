/*
 * Shows the current user's own note for a target id given in the "id" extra, plus a paged list of
 * other users' notes for that id. initView first requests the user's own note and calls
 * getNoteList only once that reply arrives, so myNote is set before setView reads it. Each page
 * reply rebuilds notes and redraws both parts. The previous/next buttons keep currentPage within
 * 1..pageNum and refetch, and a SPECIAL_RESULT_CODE result from a child screen reruns initView to
 * reload everything.
 */
package com.gallanix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.gallanix.R;
import com.gallanix.info.Note;
import com.gallanix.info.UserInfo;
import com.gallanix.net.IHandleResponse;
import com.gallanix.net.RequestManager;
import com.gallanix.util.Common;
import com.gallanix.util.StringUtil;
import com.gallanix.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AtyNoteList extends AtyBase {

	/**
	 * The user's own note, built from the first request's reply; setView reads its Note, Ding, Cai
	 * and Time.
	 */
	private Note myNote;

	/**
	 * Constructor
	 */
	public AtyNoteList() {
	}

	/**
	 * Notes on the page now shown; each page reply replaces the list, and a tapped row is looked
	 * up in it by position.
	 */
	private ArrayList<Note> notes = new ArrayList<Note>();
	int page = 1;
	/**
	 * Page size, sent as "Num" and used to work out pageNum.
	 */
	int num = 10;
	int count = 1;
	/**
	 * 1-based page to request; the buttons keep it between 1 and pageNum.
	 */
	int currentPage = 1;
	/**
	 * Total pages, recomputed from the server's Count on each reply; it starts at 1, so "next"
	 * sends nothing before the first reply.
	 */
	int pageNum = 1;
	
	/**
	 * Lets the first page request reuse the loading indicator that the own-note request already
	 * showed, instead of showing a second one.
	 */
	private boolean isFirstLoad = true;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.note_list);
		initView();
	}

	private void initView() {
		setTitleText("笔记");
		setBackBtn();
		// Reset so that rerunning initView after a returned result again skips the extra loading
		// indicator.
		isFirstLoad = true;
		final Button btn_pre = (Button) findViewById(R.id.btn_pre);
		Button btn_next = (Button) findViewById(R.id.btn_next);
		btn_pre.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The page is decremented first and restored if it reaches 0, so on page 1 nothing
				// is fetched and currentPage stays 1.
				currentPage--;

				if (currentPage != 0) {
					getNoteList();
				} else {
					currentPage++;
				}

			}
		});
		btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Same pattern upward: on page pageNum the increment overshoots, is rolled back,
				// and no request is sent.
				currentPage++;

				if (currentPage <= pageNum) {
					getNoteList();
				} else {
					currentPage--;
				}

			}
		});
		try {
			Common.showLoading(this);
			JSONObject jb = new JSONObject();
			jb.put("ServiceId", "S0115");
			jb.put("TId", getIntent().getStringExtra("id"));
			jb.put("UserName", UserInfo.identity.UserNameId);
			// getNoteList is called inside the reply handler rather than after requestBase, so the
			// page list loads only once the own-note data exists.
			RequestManager.getInstance().requestBase(jb, new IHandleResponse() {
				@Override
				public void handleResponse(JSONObject jsonObj) throws JSONException {
					// On a null reply myNote keeps its earlier value, but the page list is still
					// requested.
					if (jsonObj != null) {
						myNote = new Note();
						try {
							myNote.UNameUId = jsonObj.optString("UNameUId");
						} catch (Exception e) {
							e.printStackTrace();
						}
						myNote.set(jsonObj.optString("TContent"), jsonObj.optString("Flag"), jsonObj.optString("Ding"),
								jsonObj.optString("Cai"), jsonObj.optString("Time"));
					}
					getNoteList();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void getNoteList() {
		try {
			JSONObject jb = new JSONObject();
			jb.put("ServiceId", "S0144");
			jb.put("TId", getIntent().getStringExtra("id"));
			jb.put("UserName", UserInfo.identity.UserNameId);
			jb.put("Page", "" + currentPage);
			jb.put("Num", "" + num);
			// The loading indicator is shown here only for later page changes; the first call
			// after initView relies on the one from the own-note request, which this reply
			// cancels.
			if (!isFirstLoad) {
				Common.showLoading(this);
			} else {
				isFirstLoad = false;
			}
			RequestManager.getInstance().requestBase(jb, new IHandleResponse() {
				@Override
				public void handleResponse(JSONObject jsonObj) throws JSONException {
					Common.cancelLoading();
					if (jsonObj != null) {
						JSONArray ja = jsonObj.optJSONArray("TList");
						count = Integer.parseInt(jsonObj.optString("Count"));
						// Ceiling division: Count 25 with num 10 gives (25+9)/10 = 3 pages; Count
						// 0 gives 0 pages.
						pageNum = (count + num - 1) / num;
						// Without a TList array, the old notes and view stay as they were.
						if (ja != null) {
							int length = ja.length();
							// A new list is built rather than appended to, so each page fully
							// replaces the previous one.
							notes = new ArrayList<Note>();
							for (int i = 0; i < length; i++) {
								JSONObject jb = ja.optJSONObject(i);
								Note note = new Note();
								note.set(jb.optString("TContent"), jb.optString("Flag"), jb.optString("Ding"), jb.optString("Cai"), jb.optString("Time"));
								note.UName = jb.optString("UName");
								note.TId = jb.optString("Id");
								try {
									note.UNameUId = jb.optString("UNameUId");
								} catch (Exception e) {
									e.printStackTrace();
								}
								notes.add(note);
							}
							setView();
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void setView() {
		// Whether the own note has text decides between showing it and showing a prompt in the
		// same row.
		if (StringUtil.isNotBlank(myNote.Note)) {
			TextView tv_name = (TextView) findViewById(R.id.tv_name);
			TextView tv_content = (TextView) findViewById(R.id.tv_content);
			TextView tv_updown = (TextView) findViewById(R.id.tv_updown);
			TextView tv_date = (TextView) findViewById(R.id.tv_date);
			tv_name.setText("我的笔记");
			tv_content.setText(myNote.Note);
			tv_updown.setText("顶:" + myNote.Ding + " 踩:" + myNote.Cai);
			tv_date.setText("创建时间:" + myNote.Time);
		} else {
			TextView tv_name = (TextView) findViewById(R.id.tv_name);
			tv_name.setText("点击此处添加我的笔记");
		}
		// In either state the own-note row opens AtyNote for the same id, and this screen finishes
		// right after starting it.
		View current_layout = findViewById(R.id.current_layout);
		current_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AtyNoteList.this, AtyNote.class);
				intent.putExtra("id", getIntent().getStringExtra("id"));
				startActivityForResult(intent, ViewUtil.REQUEST_CODE);
				finish();
			}
		});
		ListView lv = (ListView) findViewById(R.id.lv);
		// Each note becomes a map whose keys match the adapter's from array, which feeds the four
		// TextViews of note_list_item.
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < notes.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("name", notes.get(i).UName + "的笔记");
			map.put("content", notes.get(i).Note);
			map.put("updown", "顶:" + notes.get(i).Ding + " 踩:" + notes.get(i).Cai);
			map.put("date", "创建时间:" + notes.get(i).Time);
			list.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.note_list_item,
				new String[] { "name", "content", "updown", "date" }, new int[] { R.id.tv_name, R.id.tv_content,
						R.id.tv_updown, R.id.tv_date });
		lv.setAdapter(adapter);
		ViewUtil.setListViewFullHeight(lv, adapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent = new Intent();
				intent.setClass(AtyNoteList.this, AtyNoteOther.class);
				// The position indexes notes directly because the adapter rows are built in the
				// same order. For this putExtra to compile, Note must be Serializable or
				// Parcelable.
				intent.putExtra("note", notes.get(position));
				startActivityForResult(intent, ViewUtil.REQUEST_CODE);
			}
		});
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// AtyNoteOther returns SPECIAL_RESULT_CODE from its back button, so coming back from it
		// rebuilds the own note and the current page with the new vote counts.
		if (resultCode == ViewUtil.SPECIAL_RESULT_CODE) {
			initView();
		}
	}
}
