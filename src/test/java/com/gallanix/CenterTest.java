package com.gallanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.widget.ListView;

import com.gallanix.application.EApplication;
import com.gallanix.ui.AtyCenter;
import com.gallanix.ui.AtyCenterCollect;
import com.gallanix.ui.AtyCenterCollectInfo;
import com.gallanix.ui.AtyCenterFail;
import com.gallanix.ui.AtyCenterFailList;
import com.gallanix.ui.AtyCenterTranscript;
import com.gallanix.ui.AtyCenterTranscriptInfo;
import com.gallanix.ui.AtyCenterTranscriptJieP;
import com.gallanix.ui.AtyExam;
import com.gallanix.ui.AtyExamExercise;
import com.gallanix.ui.AtyExamResultP;
import com.gallanix.ui.AtyExamSetting;
import com.gallanix.ui.AtyExercise;
import com.gallanix.ui.AtyFaccSubjects;
import com.gallanix.ui.AtyMain;
import com.gallanix.ui.AtyTest;
import com.gallanix.ui.AtyTestList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class CenterTest extends AppTest {

	@Test // Favourites per chapter: backup, restore on a fresh install (skipping ids the bank lacks), delete one, then all.
	public void favourites() throws Exception {
		String name = newUser("0");
		AtyMain main = login(name);
		AtyCenterCollect collect = tap(center(main), R.id.btn_collect, AtyCenterCollect.class);
		click(collect, R.id.btn_backup);
		// With nothing starred yet, a backup only yields the empty-favourites message.
		assertEquals("收藏夹无习题可备份", dialog());
		AtyExercise ex = practice(main);
		// btn_02 stars the question on show; starring the first question, stepping on and starring
		// the second leaves two favourites in chapter 1 to back up.
		click(ex, R.id.btn_02);
		click(ex, R.id.btn_next);
		click(ex, R.id.btn_02);
		collect = tap(center(main), R.id.btn_collect, AtyCenterCollect.class);
		click(collect, R.id.btn_backup);
		assertEquals("备份成功", dialog());
		reinstall();
		// The id 999 is added to the stored backup after the wipe; the restored count of 2 below
		// shows the restore drops it instead of counting it.
		server.favourites.get(server.user(name).getString("UserNameId")).put("999");
		main = login(name);
		collect = tap(center(main), R.id.btn_collect, AtyCenterCollect.class);
		// Before restoring, every chapter counts 0, since reinstall cleared the local bank.
		shows(collect, "第1章 总论 题数：0 第2章 会计科目与记账方法 题数：0 第3章 会计凭证 题数：0");
		click(collect, R.id.btn_recovery);
		assertEquals("确认从服务器端恢复收藏吗？", dialog());
		press(AlertDialog.BUTTON_POSITIVE);
		shows(collect, "第1章 总论 题数：2 第2章 会计科目与记账方法 题数：0");
		item(collect, R.id.lv, 0);
		AtyCenterCollectInfo info = next(collect, AtyCenterCollectInfo.class);
		ListView lv = (ListView) info.findViewById(R.id.lv);
		// The row's view is built straight from the adapter and its delete button clicked, so no
		// laid-out row is needed.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.btn_delete).performClick();
		assertEquals("确认从收藏夹删除此题吗？", dialog());
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, ((ListView) info.findViewById(R.id.lv)).getAdapter().getCount());
		click(info, R.id.title_left_button);
		// back hands the closed detail screen's result to the list, whose chapter count must then
		// read 1.
		back(info, collect);
		shows(collect, "第1章 总论 题数：1");
		item(collect, R.id.lv, 0);
		info = next(collect, AtyCenterCollectInfo.class);
		click(info, R.id.btn_submit);
		assertEquals("确认删除收藏夹所有题吗？", dialog());
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, ((ListView) info.findViewById(R.id.lv)).getAdapter().getCount());
		click(info, R.id.title_left_button);
		back(info, collect);
		shows(collect, "第1章 总论 题数：0");
	}

	@Test // The wrong-question bank: empty at first, then a practice's wrong answers by chapter.
	public void wrongQuestionBank() throws Exception {
		AtyMain main = login(newUser("0"));
		AtyCenter center = center(main);
		AtyCenterFail fail = tap(center, R.id.btn_fail, AtyCenterFail.class);
		// A fresh user has no wrong answers, so the screen shows this message and is finishing
		// once it is confirmed.
		assertEquals("当前错题库无任何习题", dialog());
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(fail.isFinishing());
		AtyExercise ex = practice(main);
		// Option 2 is expected wrong on both chapter-1 questions, which gives the chapter count of
		// 2 below.
		choose(ex, 2);
		click(ex, R.id.btn_next);
		choose(ex, 2);
		click(ex, R.id.title_right_button);
		press(AlertDialog.BUTTON_POSITIVE);
		next(ex, AtyExamResultP.class);
		fail = tap(center, R.id.btn_fail, AtyCenterFail.class);
		shows(fail, "第1章 总论 题数：2 第2章 会计科目与记账方法 题数：0");
		item(fail, R.id.lv, 0);
		AtyCenterFailList list = next(fail, AtyCenterFailList.class);
		shows(list, "会计的基本职能是");
		shows(list, "下列会计要素中，属于流动资产的是");
		item(list, R.id.lv, 0);
		AtyFaccSubjects fs = next(list, AtyFaccSubjects.class);
		shows(fs, "错题库 1/2 [单选题]会计的基本职能是（　）。");
		shows(fs, "正确答案: A");
	}

	@Test // The transcript: average, rank and exams, then chapter and section accuracy, and all exams.
	public void transcript() throws Exception {
		String name = newUser("0");
		// Entry 1 of QXList gets ExamCount 1, which lets the exam menu open a mock exam for this
		// user instead of the buy prompt.
		server.user(name).getJSONArray("QXList").getJSONObject(1).put("ExamCount", 1);
		// Records are cleared before the post, so the test can then read entry 1's Time as the one
		// shown beside this user's score.
		server.records.clear();
		post("{ServiceId:'S0109',UserName:'10002',CourseId:'7',Type:'1',FenShu:'1',TotalPoint:'80'}");
		AtyMain main = login(name);
		item(main, R.id.gv_menu, 1);
		AtyExamSetting setting = tap(next(main, AtyExam.class), R.id.btn_random, AtyExamSetting.class);
		type(setting, R.id.et_single, "3");
		type(setting, R.id.et_info, "0");
		click(setting, R.id.btn_next);
		AtyExamExercise ex = next(setting, AtyExamExercise.class);
		for (int i = 0; i < 3; i++) {
			// Option 0 for the question containing 基本职能 and option 2 otherwise; the expected 50%
			// for chapter 1, 0% for chapter 2 and 100% for section 1.1 mean only the 基本职能 answer
			// counts as right.
			choose(ex, texts(ex).contains("基本职能") ? 0 : 2);
			click(ex, R.id.btn_next);
		}
		click(ex, R.id.title_right_button);
		press(AlertDialog.BUTTON_POSITIVE);
		next(ex, AtyExamResultP.class);
		AtyCenterTranscript t = tap(center(main), R.id.btn_transcript, AtyCenterTranscript.class);
		shows(t, "平均得分:1.5 您的成绩超过了50% 的用户 " + server.records.get(1).getString("Time") + " 成绩: 1.5");
		item(t, R.id.lv, 2);
		AtyCenterTranscriptInfo info = next(t, AtyCenterTranscriptInfo.class);
		shows(info, "您的成绩超过了50% 的用户 我的得分： 1.5 总分： 80 用时：");
		shows(info, "第1章 总论 正确率: 50% 第2章 会计科目与记账方法 正确率: 0%");
		item(info, R.id.lv, 0);
		AtyCenterTranscriptJieP jie = next(info, AtyCenterTranscriptJieP.class);
		shows(jie, "第1.1节 会计概述 正确率: 100%");
		shows(jie, "第1.2节 会计要素与会计等式 正确率: 0%");
		// btn_view opens the detail for all exams, which leaves out the total-points line, as the
		// last assertion checks.
		click(t, R.id.btn_view);
		info = next(t, AtyCenterTranscriptInfo.class);
		shows(info, "您的成绩超过了50% 的用户 我的得分： 1.5 ");
		shows(info, "第1章 总论 正确率: 50%");
		assertFalse(texts(info).contains("总分"));
	}

	@Test // Sharing a score without the Weibo app: the download prompt, and a toast on cancel.
	public void shareScore() throws Exception {
		AtyMain main = login(newUser("0"));
		AtyExercise ex = practice(main);
		click(ex, R.id.title_right_button);
		press(AlertDialog.BUTTON_POSITIVE);
		share(next(ex, AtyExamResultP.class));
		AtyCenterTranscript t = tap(center(main), R.id.btn_transcript, AtyCenterTranscript.class);
		share(t);
		click(t, R.id.btn_view);
		share(next(t, AtyCenterTranscriptInfo.class));
	}

	private static void share(Activity a) {
		// Reset so the toast read below can only come from this share.
		ShadowToast.reset();
		click(a, R.id.btn_share);
		// Without a Weibo client each share asks to download it; the negative button cancels, and
		// the toast must carry the cancel string resource.
		assertEquals("未安装微博客户端，是否下载?", dialog());
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(a.getString(R.string.weibosdk_demo_cancel_download_weibo), ShadowToast.getTextOfLatestToast());
	}

	private static void shows(Activity a, String text) {
		// The " | " marks where the screen text ends and the rows built straight from the adapter
		// begin, so rows the ListView has made no child view for still count; screens without an
		// lv list are checked on their own text alone.
		StringBuilder sb = new StringBuilder(texts(a)).append(" | ");
		ListView lv = (ListView) a.findViewById(R.id.lv);
		for (int i = 0; lv != null && i < lv.getCount(); i++)
			texts(lv.getAdapter().getView(i, null, lv), sb);
		assertTrue(sb.toString(), sb.toString().contains(text));
	}

	private static AtyCenter center(AtyMain main) {
		// Position 4 of the main menu grid opens the personal centre.
		item(main, R.id.gv_menu, 4);
		return next(main, AtyCenter.class);
	}

	private static <T extends Activity> T tap(Activity from, int id, Class<T> c) {
		click(from, id);
		return next(from, c);
	}

	private static AtyExercise practice(AtyMain main) {
		// Menu position 0, then l_test_1 and list row 0, opens practice of the first row of the
		// chapter list.
		item(main, R.id.gv_menu, 0);
		AtyTestList list = tap(next(main, AtyTest.class), R.id.l_test_1, AtyTestList.class);
		item(list, R.id.lv, 0);
		return next(list, AtyExercise.class);
	}

	private void reinstall() {
		Application app = RuntimeEnvironment.getApplication();
		// The database is closed before its file KJDB.db is deleted, then the five preference
		// files are cleared with commit, which writes the change before the app starts again.
		EApplication.db.close();
		app.deleteFile("KJDB.db");
		for (String p : new String[] { "preference_center", "user_identity", "status1", "status2", "status3" })
			app.getSharedPreferences(p, 0).edit().clear().commit();
		// resetApp then drops the statics, so the next login goes through a first start again.
		resetApp();
	}
}
