/*
 * Shows one note received as the "note" extra, with its text and up/down counts, and lets the user
 * vote on it. Both buttons send the same request, with Flag "1" for up or "0" for down. On Status
 * "1" the matching count is raised by one locally and on screen; otherwise a hint dialog is shown.
 * The back button returns SPECIAL_RESULT_CODE so the list screen reloads.
 */
package com.gallanix.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gallanix.R;
import com.gallanix.info.Note;
import com.gallanix.info.UserInfo;
import com.gallanix.net.IHandleResponse;
import com.gallanix.net.RequestManager;
import com.gallanix.util.Common;
import com.gallanix.util.ViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AtyNoteOther extends AtyBase {

	/**
	 * Constructor
	 */
	public AtyNoteOther() {
	}

	/**
	 * Note passed in from the list; its Ding and Cai strings are updated here after successful
	 * votes.
	 */
	private Note note;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.note_other);
		initView();
	}

	private void initView() {
		setTitleText("笔记");
		setTitleLeftBtn("返回", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list screen checks for this result code in onActivityResult and reloads.
				setResult(ViewUtil.SPECIAL_RESULT_CODE);
				finish();
			}
		});
		// The extra comes back as a plain Object and is cast back to Note.
		note = (Note) getIntent().getExtras().get("note");
		EditText et = (EditText) findViewById(R.id.et);
		et.setText(note.Note);
		Button btn_up = (Button) findViewById(R.id.btn_up);
		Button btn_down = (Button) findViewById(R.id.btn_down);
		TextView tv_up = (TextView) findViewById(R.id.tv_up);
		TextView tv_down = (TextView) findViewById(R.id.tv_down);
		tv_up.setText(note.Ding);
		tv_down.setText(note.Cai);
		btn_up.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					JSONObject jb = new JSONObject();
					jb.put("ServiceId", "S0142");
					jb.put("UserName", UserInfo.identity.UserNameId);
					jb.put("TId", note.TId);
					// Flag "1" marks an up vote; the down button sends "0" with the same other
					// fields.
					jb.put("Flag", "1");
					jb.put("UNameUId", note.UNameUId);
					Common.showLoading(AtyNoteOther.this);
					RequestManager.getInstance().requestBase(jb, new IHandleResponse() {
						@Override
						public void handleResponse(JSONObject jsonObj) throws JSONException {
							Common.cancelLoading();
							if (jsonObj != null) {
								// Any Status other than "1" is reported to the user as an earlier
								// vote, through a dialog.
								if ("1".equals(jsonObj.optString("Status"))) {
									// The count is raised from the stored string rather than
									// refetched: Ding "4" becomes "5" on screen and in note.
									// parseInt needs Ding to be a decimal integer string.
									int up = Integer.parseInt(note.Ding);
									TextView tv_up = (TextView) findViewById(R.id.tv_up);
									tv_up.setText("" + (up + 1));
									// Stored back so a second successful vote counts on from the
									// new value.
									note.Ding = "" + (up + 1);
								} else {
									Common.showHintDialog(AtyNoteOther.this, "您已顶过");
								}
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		btn_down.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					JSONObject jb = new JSONObject();
					jb.put("ServiceId", "S0142");
					jb.put("UserName", UserInfo.identity.UserNameId);
					jb.put("TId", note.TId);
					jb.put("Flag", "0");
					jb.put("UNameUId", note.UNameUId);
					Common.showLoading(AtyNoteOther.this);
					RequestManager.getInstance().requestBase(jb, new IHandleResponse() {
						@Override
						public void handleResponse(JSONObject jsonObj) throws JSONException {
							Common.cancelLoading();
							if (jsonObj != null) {
								if ("1".equals(jsonObj.optString("Status"))) {
									// Same local increment, applied to Cai.
									int down = Integer.parseInt(note.Cai);
									TextView tv_down = (TextView) findViewById(R.id.tv_down);
									tv_down.setText("" + (down + 1));
									note.Cai = "" + (down + 1);
								} else {
									Common.showHintDialog(AtyNoteOther.this, "您已踩过");
								}
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
