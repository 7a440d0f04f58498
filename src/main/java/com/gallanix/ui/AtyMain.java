/*
 * Home screen of the app: it shows the user's avatar and name, a six-entry grid menu that opens
 * other screens, and the first item of a latest-news request. Each avatar shown goes through
 * setUserIcon, from one of three sources: a bundled default image, a local cache file named after
 * the user's UserNameId, or a download from UserIconUrl. onActivityResult ties the flows together.
 * A logout result resets the screen to guest state, and a login result reloads the name and avatar
 * and refreshes the cache. Camera or gallery results set the new avatar and hand it to
 * uploadUserIcon, which on success stores the returned URL and rewrites the cache file.
 */
package com.gallanix.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.gallanix.R;
import com.gallanix.application.EApplication;
import com.gallanix.info.Course;
import com.gallanix.info.UserInfo;
import com.gallanix.net.IHandleResponse;
import com.gallanix.net.RequestManager;
import com.gallanix.util.BitmapUtil;
import com.gallanix.util.Common;
import com.gallanix.util.DownloadUtil;
import com.gallanix.util.LogicUtil;
import com.gallanix.util.StringUtil;
import com.gallanix.util.UploadUtil;
import com.gallanix.util.ViewUtil;
import com.gallanix.view.UIBottomMenuView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AtyMain extends AtyBase {

	/**
	 * First entry of the latest NewsList response; set only when that list is non-empty.
	 */
	private JSONObject notifyJb;
	/**
	 * Second argument to getRoundedCornerBitmap in setUserIcon; initView replaces the 200 default
	 * with the head_border drawable's width before it sets any icon.
	 */
	private int user_icon_r = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_menu);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so a course chosen on another screen shows in the title on return;
		// when no course matches UserInfo.Course, the fixed EXAM string is shown instead.
		Course course = LogicUtil.getCourseById(UserInfo.Course, EApplication.db);
		if (course == null) {
			setTitleText(R.string.EXAM);
		} else {
			setTitleText(course.CourseName);
		}
	}

	private void initView() {
		// The border bitmap is read only for its width and then recycled; a failure to recycle is
		// just logged.
		Bitmap head_order = BitmapUtil.drawable2Bitmap(getResources().getDrawable(R.drawable.head_border));
		user_icon_r = head_order.getWidth();
		try {
			head_order.recycle();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Button btn_left = (Button) findViewById(R.id.title_left_button);
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(AtyMain.this, AtySetting.class);
				startActivityForResult(intent, ViewUtil.REQUEST_CODE);
			}
		});
		// 头像 UserIconUrl
		ImageView iv_user = (ImageView) findViewById(R.id.iv_user);
		// Avatar source order: the default image when there is no identity or no icon URL, else
		// the cached file, else a download of UserIconUrl.
		if (UserInfo.identity == null 
				|| StringUtil.isBlank(UserInfo.identity.UserIconUrl)) { // Default
			Bitmap user_icon_default = BitmapUtil.drawable2Bitmap(getResources().getDrawable(R.drawable.user_default_icon));
			setUserIcon(user_icon_default);
		} else {
			// The cache file name is built from UserNameId, the same name that uploadUserIcon and
			// the post-login download write to.
			InputStream is = Common.read(this, "" + UserInfo.identity.UserNameId + "_exam_user_icon.png");
			if (is != null) {
				setUserIcon(BitmapUtil.InputStream2Bitmap(is));
			} else if (StringUtil.isNotBlank(UserInfo.identity.UserIconUrl)) {
				DownloadUtil du = new DownloadUtil(new DownloadUtil.DownloadFinish() {

					@Override
					public void onDownloadFinish(byte[] bitmap) {
						// A null download result leaves the current icon; bytes that fail to
						// decode fall back to the default image.
						if (bitmap != null) {
							Bitmap b = BitmapUtil.Bytes2Bitmap(bitmap);
							if (b == null) {
								b = BitmapUtil.drawable2Bitmap(getResources().getDrawable(
												R.drawable.user_default_icon));
							}
							setUserIcon(b);
						}
					}
				});
				du.execute(UserInfo.identity.UserIconUrl);
			}
		}
		
		iv_user.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Guests are sent to login; logged-in users get the camera / gallery / cancel
				// bottom menu.
				if (!UserInfo.isLogin()) {
					toLogin();
				} else {
					showOnBottomMenu();
				}
			}
		});
		
		// 用户名
		TextView tv_user = (TextView) findViewById(R.id.tv_user);
		// Guest name shown until login; onActivityResult swaps it on login and sets it back on
		// logout.
		String user = "游客";
		if (UserInfo.isLogin()) {
			user = UserInfo.identity.UserName;
		}
		tv_user.setText(user);
		
		// Names and icons are paired by index, and that index is the grid position the click
		// switch relies on, so reordering one array means reordering the other and the cases.
		String[] PRIVATE_MENU_NAME = { "练习", "模考", "作业", "通知中心", "个人中心", "增值服务" };
		int[] PRIVATE_MENU_ICON = { R.drawable.btn_main_test,
				R.drawable.btn_main_exam, R.drawable.btn_main_work,
				R.drawable.btn_main_notify, R.drawable.btn_main_center,
				R.drawable.btn_main_pay };
		GridView gv_menu = (GridView) findViewById(R.id.gv_menu);
		// Six entries in three columns give two rows.
		gv_menu.setNumColumns(3);
		ArrayList<HashMap<String, Object>> listImageItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < PRIVATE_MENU_NAME.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", PRIVATE_MENU_ICON[i]);
			map.put("ItemText", PRIVATE_MENU_NAME[i]);
			listImageItem.add(map);
		}
		SimpleAdapter saImageItem = new SimpleAdapter(this, listImageItem,
				R.layout.main_menu_item, new String[] { "ItemImage",
						"ItemText" }, new int[] { R.id.ItemImage,
						R.id.ItemText });
		gv_menu.setAdapter(saImageItem);
		gv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				Intent intent = new Intent();
				// Positions 0 and 3 open without login; 1, 4 and 5 send guests to login first; 1
				// also needs isExamable on the current status, else a limit hint is shown; 2 only
				// shows a not-yet-available hint.
				switch (position) {
				case 0:
					intent.setClass(AtyMain.this, AtyTest.class);
					startActivityForResult(intent, ViewUtil.REQUEST_CODE);
					break;
				case 1:
					if (!UserInfo.isLogin()) {
						toLogin();
					} else if (UserInfo.getCurrentStatusInfo().isExamable()) {
						intent.setClass(AtyMain.this, AtyExam.class);
						startActivityForResult(intent, ViewUtil.REQUEST_CODE);
					} else {
						Common.showHintDialog(AtyMain.this, "已达到次数上限，请购买完整版本");
					}
					break;
				case 2:
					Common.showHintDialog(AtyMain.this, "此功能将在后续版本中开放，敬请关注");
					break;
				case 3:
					intent.setClass(AtyMain.this, AtyNotify.class);
					startActivityForResult(intent, ViewUtil.REQUEST_CODE);
					break;
				case 4:
					if (!UserInfo.isLogin()) {
						toLogin();
					} else {
						intent.setClass(AtyMain.this, AtyCenter.class);
						startActivityForResult(intent, ViewUtil.REQUEST_CODE);
					}
					break;
				case 5:
					if (!UserInfo.isLogin()) {
						toLogin();
					} else {
						intent.setClass(AtyMain.this, AtyPay.class);
						startActivityForResult(intent, ViewUtil.REQUEST_CODE);
					}
					break;
				default:
					break;
				}

			}

		});
		Button btn_right = (Button) findViewById(R.id.title_right_button);
		btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AtyMain.this, AtySettingChange.class);
				startActivityForResult(intent, ViewUtil.REQUEST_CODE);
			}
		});

		// 最新通知
		try {
			// Asks for page 1 with 2 items, and guests send an empty UserName; only the first
			// returned item is shown.
			JSONObject jb = new JSONObject();
			jb.put("ServiceId", "S0143");
			jb.put("UserName",
					UserInfo.identity == null ? "" : UserInfo.identity.UserNameId);
			jb.put("Page", "1");
			jb.put("Num", "2");
			RequestManager.getInstance().requestBase(jb, new IHandleResponse() {

				@Override
				public void handleResponse(JSONObject jsonObj)
						throws JSONException {
					Common.cancelLoading();
					if (jsonObj != null) {
						JSONArray array = jsonObj.optJSONArray("NewsList");
						// An absent or empty NewsList leaves the notice text and its click handler
						// untouched.
						if (array != null && array.length() != 0) {
							notifyJb = array.optJSONObject(0);
							TextView tv_notify = (TextView) findViewById(R.id.tv_notify);
							tv_notify.setText(array.getJSONObject(0).optString(
									"ShortNewName"));
							tv_notify.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									Intent intent = new Intent();
									intent.setClass(AtyMain.this,
											AtyNotify.class);
									startActivityForResult(intent, ViewUtil.REQUEST_CODE);
								}
							});
						}
					}
				}
			});
		} catch (Exception e1) {
		}
	}
	
	/**
	 * Uses the shared request code, so the login result comes back through onActivityResult, where
	 * a login return refreshes name and avatar.
	 */
	private void toLogin() {
		Intent intent = new Intent(AtyMain.this, AtyLogin.class);
		startActivityForResult(intent, ViewUtil.REQUEST_CODE);	
	}
	
	private void showOnBottomMenu() {
		final UIBottomMenuView bmv = new UIBottomMenuView(this, R.layout.user_icon_bottom_menu,
				new UIBottomMenuView.OnContentClickListener() {

					@Override
					public void onContentClick(View view, final UIBottomMenuView uiBottomMenuView) {
						final Button btn_camera = (Button) view.findViewById(R.id.btn_camera);
						final Button btn_file = (Button) view.findViewById(R.id.btn_file);
						Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
						
						btn_camera.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								uiBottomMenuView.dismiss();
								// Request code 3023 is matched in onActivityResult, which reads
								// the captured thumbnail from the result's data extra.
								Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
								startActivityForResult(intent, 3023);
							}
						});
						
						btn_file.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								uiBottomMenuView.dismiss();

								Intent intent = new Intent("android.intent.action.GET_CONTENT", null);
								intent.setType("image/*");
								// Asks the picker to crop to a 1:1 square of 80 by 80 and return
								// the bitmap inline; the 3024 branch reads it from the data extra.
								intent.putExtra("crop", "true");
								intent.putExtra("aspectX", 1);
								intent.putExtra("aspectY", 1);
								intent.putExtra("outputX", 80);
								intent.putExtra("outputY", 80);
								intent.putExtra("return-data", true);
								startActivityForResult(intent, 3024);
							}
						});
						
						btn_cancel.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								uiBottomMenuView.dismiss();
							}
						});
					}
				});
		bmv.show();	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A logout result skips the base handling and resets avatar and name to guest state.
		if (resultCode != ViewUtil.LOGOUT_CODE) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			Bitmap user_icon_default = BitmapUtil.drawable2Bitmap(getResources().getDrawable(R.drawable.user_default_icon));
			setUserIcon(user_icon_default);
			
			TextView tv_user = (TextView) findViewById(R.id.tv_user);
			tv_user.setText("游客");
		}
		
		// Checked after the logout branch. A login result shows the new name and downloads the
		// avatar, caching the raw bytes so the next initView reads the file instead of
		// downloading.
		if (resultCode == ViewUtil.SPECIAL_RESULT_CODE) { // Login Return
			// 用户名
			TextView tv_user = (TextView) findViewById(R.id.tv_user);
			tv_user.setText(UserInfo.identity.UserName);
			
			// User Icon
			if (!UserInfo.isLogin()) {
				Bitmap user_icon_default = BitmapUtil.drawable2Bitmap(getResources().getDrawable(R.drawable.user_default_icon));
				setUserIcon(user_icon_default);
			} else {
				DownloadUtil du = new DownloadUtil(new DownloadUtil.DownloadFinish() {

					@Override
					public void onDownloadFinish(byte[] bitmap) {
						if (bitmap != null) {
							Bitmap b = BitmapUtil.Bytes2Bitmap(bitmap);
							if (b == null) {
								b = BitmapUtil.drawable2Bitmap(getResources().getDrawable(R.drawable.user_default_icon));
							}
							setUserIcon(b);
							Common.write(AtyMain.this, "" + UserInfo.identity.UserNameId + "_exam_user_icon.png", bitmap);
						}
					}
				});
				du.execute(UserInfo.identity.UserIconUrl);
			}
		} else if (resultCode == RESULT_OK) {
			if (requestCode == 3023) { // Camera返回
				if (data != null) {
					Bundle bd = data.getExtras();
					Bitmap bitmap = (Bitmap) bd.get("data");
					if (bitmap != null) {
						setUserIcon(bitmap);
						uploadUserIcon(bitmap);
					}
				}
			} else if (requestCode == 3024) { // Pick Photo from phone
				if (data != null) {
					Bitmap bitmap = data.getParcelableExtra("data");
					if (bitmap != null) {
						setUserIcon(bitmap);
						uploadUserIcon(bitmap);
					}
				}
			}
		}
	}
	
	/**
	 * Every avatar update passes through here, so each one is rounded with the same user_icon_r
	 * value.
	 */
	public void setUserIcon(Bitmap bitmap) {
		Common.log("setUserIcon");
		ImageView iv_user = (ImageView) findViewById(R.id.iv_user);
		iv_user.setImageBitmap(BitmapUtil.getRoundedCornerBitmap(bitmap, user_icon_r));
	}
	
	public void uploadUserIcon(Bitmap bitmap) {
		Common.showLoading(this, "提示", "正在上传 头像, 请稍后 ...", false, false);
		// Encoded once, so the bytes cached on success are exactly the bytes uploaded.
		final byte[] bytes = BitmapUtil.Bitmap2Bytes(bitmap);
		UploadUtil uu = new UploadUtil(new UploadUtil.UploadFinish() {
			
			@Override
			public void onUploadFinish(String result) {
				Common.cancelLoading();
				// A non-blank result is taken as the new icon URL: it is saved into the identity
				// and persisted, and the bytes are written to the cache file initView reads. A
				// blank result counts as failure and changes nothing.
				if (StringUtil.isNotBlank(result)) {
					Common.showHintDialog(AtyMain.this, "头像上传成功");
					UserInfo.identity.UserIconUrl = result;
					UserInfo.saveIdentity(AtyMain.this);
					Common.write(AtyMain.this, "" + UserInfo.identity.UserNameId + "_exam_user_icon.png", bytes);
				} else {
					Common.showHintDialog(AtyMain.this, "头像上传失败，请重新拍照上传");
				}
			}
		});
		uu.execute(bytes);
	}
}
