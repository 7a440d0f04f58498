/*
 * Exercises the homework screens: the menu hint, the hub's role-dependent entries, a teacher
 * choosing questions and recipients and publishing, a student answering, submitting and reviewing,
 * and screens launched directly with the extras they read. `hub` signs in through the login screen
 * and opens the hub only after login finishes, so the hub sees that account. `tap` scrolls a list
 * until a position is on screen and then clicks its current child view. `cb` reads checkboxes by
 * on-screen row, so it is used only on lists shown from their top. Homework published in one test
 * stays in the server's state for later tests.
 */
package com.gallanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;

import com.gallanix.application.EApplication;
import com.gallanix.info.FaccSubject;
import com.gallanix.ui.AtyExamAnswer;
import com.gallanix.ui.AtyExamResult;
import com.gallanix.ui.AtyExamResultP;
import com.gallanix.ui.AtyExercise;
import com.gallanix.ui.AtyFaccSubject;
import com.gallanix.ui.AtyLogin;
import com.gallanix.ui.AtyMain;
import com.gallanix.ui.AtyNotifyInfo;
import com.gallanix.ui.AtyTestSkill;
import com.gallanix.ui.AtyWeiboDone;
import com.gallanix.ui.AtyWork;
import com.gallanix.ui.AtyWorkPublish;
import com.gallanix.ui.AtyWorkPublishS;
import com.gallanix.ui.AtyWorkReview;
import com.gallanix.ui.AtyWorkS;
import com.gallanix.ui.AtyWorkSExam;
import com.gallanix.ui.AtyWorkT;
import com.gallanix.util.LogicUtil;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class WorkTest extends AppTest {

	/** The menu's 作业 only hints; the hub shows the teacher entry to teachers alone. */
	@Test
	public void menuHintAndHubEntries() {
		AtyMain main = startApp();
		// Position 2 of the main menu only raises the "coming later" dialog and opens nothing.
		tap(main, R.id.gv_menu, 2);
		assertEquals("此功能将在后续版本中开放，敬请关注", dialog());
		// A student account gets the hub without the teacher button, and a teacher account gets it
		// with that button.
		AtyWork work = hub("xuesheng");
		assertEquals(View.GONE, work.findViewById(R.id.btn_teacher).getVisibility());
		click(work, R.id.btn_student);
		next(work, AtyWorkS.class);
		work = hub("laoshi");
		assertEquals(View.VISIBLE, work.findViewById(R.id.btn_teacher).getVisibility());
		click(work, R.id.btn_teacher);
		next(work, AtyWorkT.class);
	}

	/** A teacher picks questions, classes and students and publishes; the student then lists it. */
	@Test
	public void teacherPublishesHomework() {
		startApp();
		AtyWork work = hub("laoshi");
		click(work, R.id.btn_teacher);
		AtyWorkT t = next(work, AtyWorkT.class);
		// Row 6 of the chapter checklist is locked for this account, so tapping it asks for the
		// full version.
		tap(t, R.id.lv_check, 6);
		assertEquals("使用本章节请购买完整版本", dialog());
		press(AlertDialog.BUTTON_POSITIVE);
		// Chapter row 3 is chosen, then question row 0 of its list.
		tap(t, R.id.lv_check, 3);
		tap(t, R.id.lv_list, 0);
		click(t, R.id.btn_search);
		// A search with empty text is refused before any result is listed.
		click(t, R.id.btn_search_fs);
		assertEquals("请输入搜索文字", dialog());
		press(AlertDialog.BUTTON_POSITIVE);
		type(t, R.id.et, "基本职能");
		click(t, R.id.btn_search_fs);
		tap(t, R.id.lv_search, 0);
		click(t, R.id.btn_done);
		// Two questions are chosen: one from the chapter list and one from the search results.
		assertEquals(2, ((AbsListView) t.findViewById(R.id.lv_done)).getCount());
		tap(t, R.id.lv_done, 0);
		tap(t, R.id.lv_done, 1);
		click(t, R.id.btn_submit);
		AtyWorkPublish p = next(t, AtyWorkPublish.class);
		// Both classes must be listed, in this order, before recipients are picked.
		assertTrue(texts(p), texts(p).contains("初级会计一班 初级会计二班"));
		// Opens class 0's student picker, picks its first student, confirms and returns to the
		// class list.
		tap(p, R.id.lv, 0);
		AtyWorkPublishS s = next(p, AtyWorkPublishS.class);
		tap(s, R.id.lv, 0);
		click(s, R.id.title_right_button);
		back(s, p);
		// Waits until the first class row's box shows unchecked after the return, so the two
		// clicks below start from a known state.
		waitFor(() -> !cb(p, 0).isChecked());
		cb(p, 0).performClick();
		cb(p, 1).performClick();
		click(p, R.id.title_right_button);
		assertEquals("提交成功", dialog());
		work = hub("xuesheng");
		click(work, R.id.btn_student);
		AtyWorkS list = next(work, AtyWorkS.class);
		// Split on spaces, field 4 is the status of the newest homework; it must read 未做 (not
		// done).
		assertEquals("未做", texts(list).split(" ")[4]);
		tap(list, R.id.lv, 0);
		// Field 3 is the question position, "1/2" for the two questions published.
		assertEquals("1/2", texts(next(list, AtyWorkSExam.class)).split(" ")[3]);
	}

	/** Back from a chapter's or a knowledge point's questions, a tab left and entered again shows its list. */
	@Test
	public void tabsReturnToTheirLists() {
		startApp();
		AtyWork work = hub("laoshi");
		click(work, R.id.btn_teacher);
		AtyWorkT t = next(work, AtyWorkT.class);
		// Opens chapter 1's questions and leaves them, then switches tabs, so the check tab must
		// come back on its chapter list, not the question list.
		tap(t, R.id.lv_check, 1);
		click(t, R.id.title_left_button);
		click(t, R.id.btn_zhishi);
		click(t, R.id.btn_check);
		assertEquals(View.VISIBLE, t.findViewById(R.id.view_check).getVisibility());
		assertEquals(View.GONE, t.findViewById(R.id.view_list).getVisibility());
		click(t, R.id.btn_zhishi);
		// The same round trip for the knowledge-point tab.
		tap(t, R.id.lv_zhishi, 0);
		click(t, R.id.title_left_button);
		click(t, R.id.btn_check);
		click(t, R.id.btn_zhishi);
		assertEquals(View.VISIBLE, t.findViewById(R.id.view_zhishi).getVisibility());
		assertEquals(View.GONE, t.findViewById(R.id.view_zhishi_list).getVisibility());
	}

	/** A student does published homework, submits it, sees it done and reviews the wrong question. */
	@Test
	public void studentDoesHomeworkAndReviews() throws Exception {
		// Publishes question 1 twice to class 1 with an empty StudentId, which the shown publish
		// handler sends to every student of that class.
		for (int i = 0; i < 2; i++)
			post("{ServiceId:'S0107',UserName:'laoshi',TiHao:[1],ClassId:['1'],StudentId:[]}");
		startApp();
		AtyWork work = hub("xuesheng");
		click(work, R.id.btn_student);
		AtyWorkS list = next(work, AtyWorkS.class);
		tap(list, R.id.lv, 0);
		AtyWorkSExam exam = next(list, AtyWorkSExam.class);
		// One published question gives "1/1" after the header texts.
		assertTrue(texts(exam), texts(exam).startsWith("返回 作业 提交 1/1 [单选题]会计的基本职能是"));
		// The second child of the first question body's second child is an answer option; clicking
		// it gives a wrong answer, which the 0% below confirms.
		ViewGroup body = (ViewGroup) ((ViewGroup) exam.findViewById(R.id.layout_body)).getChildAt(0);
		((ViewGroup) body.getChildAt(1)).getChildAt(1).performClick();
		click(exam, R.id.title_right_button);
		assertEquals("确定要提交作业吗?", dialog());
		press(AlertDialog.BUTTON_POSITIVE);
		AtyExamResultP result = next(exam, AtyExamResultP.class);
		// The exam screen must be finishing once the result screen opens.
		assertTrue(texts(result), exam.isFinishing() && texts(result).contains("总论 正确率0%"));
		click(work, R.id.btn_student);
		String[] rows = texts(next(work, AtyWorkS.class)).split(" ");
		// Of the two homework rows, the one just done reads 已做 and the other still reads 未做.
		assertEquals("已做 未做", rows[4] + " " + rows[7]);
		// The review list is built from the wrong answer just submitted, so it must contain that
		// question.
		click(work, R.id.btn_list);
		String review = texts(next(work, AtyWorkSExam.class));
		assertTrue(review, review.startsWith("返回 复习 提交 1/") && review.contains("会计的基本职能是"));
	}

	/** Screens nothing starts open with the extras their code reads and show their content. */
	@Test
	public void unstartedScreensShowTheirContent() {
		startApp();
		// Questions 1 and 4 from the local database feed the result and question screens below.
		ArrayList<FaccSubject> fs = LogicUtil.getFaccSubjectByIds(new ArrayList<>(Arrays.asList(1, 4)), EApplication.db);
		AtyExamResult r = open(AtyExamResult.class, new Intent().putExtra("answerList", new ArrayList<>(Arrays.asList("第1题 正确", "第2题 错误"))).putExtra("exercises", fs));
		assertTrue(texts(r), texts(r).contains("成绩 第1题 正确 第2题 错误"));
		click(r, R.id.btn_view);
		next(r, AtyExamAnswer.class);
		AtyFaccSubject f = open(AtyFaccSubject.class, new Intent().putExtra("fs", fs.get(0)));
		assertTrue(texts(f), texts(f).contains("会计的基本职能是（　）。 A: 核算与监督") && texts(f).contains("正确答案: A"));
		AtyNotifyInfo n = open(AtyNotifyInfo.class, new Intent().putExtra("NewName", "放假通知").putExtra("Time", "2014-10-01").putExtra("NewContent", "国庆放假七天"));
		assertEquals("返回 通知中心 放假通知 2014-10-01 国庆放假七天", texts(n));
		AtyTestSkill k = open(AtyTestSkill.class);
		assertEquals("返回 专项练习 1 单选题 2 多选题 3 判断题 4 不定项选择题 5 简单填空题 6 复杂填空题", texts(k));
		tap(k, R.id.lv, 0);
		next(k, AtyExercise.class);
		// The share-done screen finishes at once with result code 20 and shows nothing.
		AtyWeiboDone d = open(AtyWeiboDone.class);
		assertTrue(d.isFinishing());
		assertEquals(20, shadowOf(d).getResultCode());
		assertEquals("返回 复习", texts(open(AtyWorkReview.class)));
	}

	private static CheckBox cb(Activity a, int row) {
		// `getChildAt` counts visible children, so `row` matches the list position only while the
		// list is scrolled to its top.
		return (CheckBox) ((AbsListView) a.findViewById(R.id.lv)).getChildAt(row).findViewById(R.id.cb);
	}

	private static void tap(Activity a, int id, int pos) {
		AbsListView lv = (AbsListView) a.findViewById(id);
		// setSelection only asks for a scroll; the wait lasts until a layout pass has put `pos` on
		// screen.
		lv.setSelection(pos);
		waitFor(() -> lv.getFirstVisiblePosition() <= pos && pos <= lv.getLastVisiblePosition());
		// The child index is relative to the first visible position: for example, pos 6 with first
		// visible 4 clicks child 2.
		lv.performItemClick(lv.getChildAt(pos - lv.getFirstVisiblePosition()), pos, lv.getItemIdAtPosition(pos));
		settle();
	}

	private static AtyWork hub(String name) {
		AtyLogin login = open(AtyLogin.class);
		type(login, R.id.et_name, name);
		type(login, R.id.et_pass, "123456");
		click(login, R.id.btn_login);
		// The hub is opened only after the login screen closes, so it is built for the account
		// just signed in.
		waitFor(login::isFinishing);
		return open(AtyWork.class);
	}
}
