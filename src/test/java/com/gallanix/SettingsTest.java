/*
 * Drives the settings-side screens end to end: the notice ticker and paged notice centre, course
 * switching, question-bank and app update checks, the about screen and value-added services. Each
 * test starts from the main screen and follows the screens opened from it, checking their text.
 * Tests that change `server.seed` for a case undo the change in a `finally` block, because later
 * tests read the same seed.
 */
package com.gallanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.webkit.WebView;

import com.gallanix.application.EApplication;
import com.gallanix.info.UserInfo;
import com.gallanix.ui.AtyExercise;
import com.gallanix.ui.AtyMain;
import com.gallanix.ui.AtyNotify;
import com.gallanix.ui.AtyNotifyInfoHtml;
import com.gallanix.ui.AtyPay;
import com.gallanix.ui.AtyPayA;
import com.gallanix.ui.AtyPayB;
import com.gallanix.ui.AtySetting;
import com.gallanix.ui.AtySettingAbout;
import com.gallanix.ui.AtySettingChange;
import com.gallanix.ui.AtyTest;
import com.gallanix.ui.AtyTestList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class SettingsTest extends AppTest {

	// Notices: the newest on the main ticker, twenty a page in the notice centre, a row opens its HTML text.
	@Test
	public void notices() throws Exception {
		// Twenty old notices go after the existing ones: with twenty a page and the three kept
		// entries first, page 1 holds those three plus 旧通知0–16, and page 2 holds 旧通知17–19, hence
		// "1/2".
		JSONArray all = server.seed.getJSONArray("Notices");
		for (int i = 0; i < 20; i++)
			all.put(new JSONObject().put("ShortNewName", "旧通知" + i).put("Time", "2014-01-01"));
		try {
			AtyMain main = startApp();
			assertEquals("模拟考试功能上线", text(main, R.id.tv_notify));
			click(main, R.id.tv_notify);
			AtyNotify notify = next(main, AtyNotify.class);
			String shown = texts(notify);
			assertTrue(shown, shown.contains("模拟考试功能上线 2014-09-01") && shown.contains("旧通知16 2014-01-01")
					&& !shown.contains("旧通知17") && shown.endsWith("上一页 1/2 下一页"));
			// On the first page, previous must leave the list as it is.
			click(notify, R.id.btn_pre);
			assertEquals(shown, texts(notify));
			// The second press of next is past the last page, so page 2 must still show "2/2".
			click(notify, R.id.btn_next);
			click(notify, R.id.btn_next);
			shown = texts(notify);
			assertTrue(shown, shown.contains("旧通知19") && !shown.contains("旧通知16") && shown.endsWith("2/2 下一页"));
			// Back to page 1, so row 0 is the notice at index 0 whose NewContent is compared
			// below.
			click(notify, R.id.btn_pre);
			item(notify, R.id.lv, 0);
			AtyNotifyInfoHtml info = next(notify, AtyNotifyInfoHtml.class);
			assertEquals("模拟考试功能上线通知", text(info, R.id.tv_title));
			// The HTML text reaches the WebView through loadDataWithBaseURL, so the shadow's last
			// load is compared with the notice content.
			assertEquals(all.getJSONObject(0).getString("NewContent"),
					shadowOf((WebView) info.findViewById(R.id.wv)).getLastLoadDataWithBaseURL().data);
		} finally {
			// Trims the list back to its first three entries even when an assertion fails, so the
			// other tests see the original notices.
			while (all.length() > 3)
				all.remove(3);
		}
	}

	// Switching the course: the main title names it and practice takes its questions.
	@Test
	public void switchCourse() {
		AtyMain main = startApp();
		click(main, R.id.title_right_button);
		AtySettingChange change = next(main, AtySettingChange.class);
		// Row 2 of the course list is the course the title and chapter list are checked against
		// below.
		item(change, R.id.lv, 2);
		click(change, R.id.title_left_button);
		back(change, main);
		// Calls onResume on the main screen directly, because the title is checked only after that
		// screen has resumed.
		new Instrumentation().callActivityOnResume(main);
		assertEquals("财经法规与会计职业道德", text(main, R.id.title_middle_text));
		AtyTestList chapters = practice(main);
		assertTrue(texts(chapters).contains("1 会计法律制度   1.1 会计法律制度的构成"));
		item(chapters, R.id.lv, 0);
		String shown = texts(next(chapters, AtyExercise.class));
		assertTrue(shown, shown.contains("1/3") && shown.contains("《中华人民共和国会计法》的制定机关是"));
	}

	// Updating the question bank: up to date, or a newer one downloaded in place of KJDB.db and its version kept.
	@Test
	public void updateBank() throws Exception {
		AtyMain main = startApp();
		AtySetting setting = setting(main);
		click(setting, R.id.btn_update);
		// With the seeded bank version the first check reports that the bank is current.
		assertEquals("当前题库已是最新版本", dialog());
		press(AlertDialog.BUTTON_POSITIVE);
		// Emptying Chapter in the local database means the chapter list below can only show "1.1
		// 会计概述" if the downloaded file replaced it.
		EApplication.db.execSQL("delete from Chapter");
		// A bank version above the 1.1 restored in `finally` makes the next check offer a
		// download.
		server.seed.put("BankVersion", "1.2");
		try {
			click(setting, R.id.btn_update);
			assertEquals("题库更新成功", dialog());
			press(AlertDialog.BUTTON_POSITIVE);
			// A second check right after the update must find the kept version equal to the served
			// one.
			click(setting, R.id.btn_update);
			assertEquals("当前题库已是最新版本", dialog());
		} finally {
			server.seed.put("BankVersion", "1.1");
		}
		AtyTestList chapters = practice(main);
		assertTrue(texts(chapters).contains("1.1 会计概述"));
		item(chapters, R.id.lv, 1);
		assertTrue(texts(next(chapters, AtyExercise.class)).contains("1/3"));
	}

	// A newer app version offered without a must-update flag leaves the start to go on.
	@Test
	public void optionalAppUpdate() throws Exception {
		JSONObject release = server.seed.getJSONObject("Release");
		// Version 9.9 is newer than the app's, and MustUpdate "0" makes the update optional, so
		// start-up should still reach the main screen with its default course title.
		release.put("Version", "9.9").put("MustUpdate", "0").put("Url", "http://127.0.0.1/gallanix.apk");
		try {
			assertEquals("会计基础", text(startApp(), R.id.title_middle_text));
		} finally {
			// Puts back the release values that the other tests start with.
			release.put("Version", "1.0").put("MustUpdate", "1").put("Url", "");
		}
	}

	// About: the app's name and version.
	@Test
	public void about() {
		AtySetting setting = setting(startApp());
		click(setting, R.id.btn_about);
		assertEquals("会计考试练习 V1.0", text(next(setting, AtySettingAbout.class), R.id.tv));
	}

	// Value-added services: the products listed, and an anti-counterfeit code refused without unlocking anything.
	@Test
	public void valueAdded() throws Exception {
		AtyMain main = login(newUser("0"));
		item(main, R.id.gv_menu, 5);
		AtyPay pay = next(main, AtyPay.class);
		click(pay, R.id.r1);
		String shown = texts(next(pay, AtyPayA.class));
		assertTrue(shown, shown.contains("全部章节练习") && shown.contains("全部章节+无限次模拟考试"));
		click(pay, R.id.r2);
		AtyPayB b = next(pay, AtyPayB.class);
		click(b, R.id.btn_submit);
		assertEquals("请输入防伪码", dialog());
		press(AlertDialog.BUTTON_POSITIVE);
		type(b, R.id.et, "A1B2C3D4");
		click(b, R.id.btn_submit);
		assertEquals("防伪码无效", dialog());
		// The refused code must leave both courses at chapters "1,2" with zero exams.
		assertEquals("1,2 1,2 0", UserInfo.status1.Chapter + " " + UserInfo.status2.Chapter + " " + UserInfo.status2.ExamCount);
	}

	/**
	 * Opens chapter practice through menu item 0 and the first entry of the test screen, returning
	 * the chapter list.
	 */
	private static AtyTestList practice(AtyMain main) {
		item(main, R.id.gv_menu, 0);
		AtyTest test = next(main, AtyTest.class);
		click(test, R.id.l_test_1);
		return next(test, AtyTestList.class);
	}

	private static AtySetting setting(AtyMain main) {
		click(main, R.id.title_left_button);
		return next(main, AtySetting.class);
	}
}
