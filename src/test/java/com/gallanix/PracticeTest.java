/*
 * Walks the practice screens as a guest or a logged-in user: menu position 0 leads to AtyTest, and
 * section picks a row of the chapter list to open AtyExercise. Options are answered by clicking
 * the view whose text is exactly the option label, found depth first by find, and shownUntil steps
 * forward until a question of a given form appears. Some tests change the local question bank in
 * EApplication.db with SQL, and one reads what the app sent from server.records after submitting.
 */
package com.gallanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.gallanix.application.EApplication;
import com.gallanix.ui.AtyAnswer;
import com.gallanix.ui.AtyExamAnswer;
import com.gallanix.ui.AtyExamResultP;
import com.gallanix.ui.AtyExamResultPJie;
import com.gallanix.ui.AtyExercise;
import com.gallanix.ui.AtyFaccSubjects;
import com.gallanix.ui.AtyKnowledge;
import com.gallanix.ui.AtyMain;
import com.gallanix.ui.AtyTest;
import com.gallanix.ui.AtyTestList;
import com.gallanix.ui.AtyTestSkillGuding;
import com.gallanix.util.LogicUtil;

import java.util.function.Predicate;

import org.junit.Test;

public class PracticeTest extends AppTest {

	// Chapter practice: an open chapter lists its questions, a chapter outside the trial asks to buy.
	@Test
	public void chapterPractice() {
		AtyTest test = practice(startApp());
		click(test, R.id.l_test_1);
		AtyTestList list = next(test, AtyTestList.class);
		item(list, R.id.lv, 0);
		// Row 0, inside the trial, opens on the first of seven questions.
		assertEquals("1/7", text(next(list, AtyExercise.class), R.id.tv_current));
		item(list, R.id.lv, 6);
		// Row 6 lies outside the trial and only gets the buy prompt.
		assertEquals("使用本章节请购买完整版本", dialog());
		// peek leaves the queue alone, and String.valueOf turns no queued activity into "null",
		// which passes the check too.
		assertFalse(String.valueOf(shadowOf(list).peekNextStartedActivity()).contains("AtyExercise"));
	}

	// Question-type practice (trial chapters only) and the practice of favourites with none yet.
	@Test
	public void typeAndFavouritePractice() {
		AtyTest test = practice(startApp());
		// As a guest with nothing starred, the favourites tile shows a message.
		click(test, R.id.l_test_2);
		assertEquals("无收藏习题", dialog());
		press(AlertDialog.BUTTON_POSITIVE);
		click(test, R.id.l_test_3);
		AtyTestSkillGuding skill = next(test, AtyTestSkillGuding.class);
		assertEquals("不定项选择题", text(skill, R.id.tv4));
		// The first tile in the type screen opens single-choice practice, three questions in the
		// trial chapters.
		click(skill, R.id.l_test_1);
		AtyExercise ex = next(skill, AtyExercise.class);
		assertEquals("1/3", text(ex, R.id.tv_current));
		assertTrue(texts(ex).contains("[单选题]"));
	}

	// On a question: reveal the solution, star and unstar, the answer sheet, the knowledge point.
	@Test
	public void workOnQuestions() {
		AtyExercise ex = section(startApp(), 1);
		assertEquals("1/3", text(ex, R.id.tv_current));
		// tap clicks the TextView whose whole text is the label, here choosing option A.
		tap(ex, "A: 核算与监督");
		// btn_01 toggles the solution: the first click shows the answer and analysis, the second
		// hides them.
		click(ex, R.id.btn_01);
		assertTrue(texts(ex).contains("正确答案: A 分析:会计的基本职能是核算与监督。"));
		click(ex, R.id.btn_01);
		assertFalse(texts(ex).contains("正确答案:"));
		// btn_02 toggles the star both in the database, read by LogicUtil.isCollection for
		// question 1, and in the button's background resource.
		click(ex, R.id.btn_02);
		assertTrue(LogicUtil.isCollection(ex, 1));
		assertEquals(R.drawable.btn_collect_done, shadowOf(ex.findViewById(R.id.btn_02).getBackground()).getCreatedFromResId());
		click(ex, R.id.btn_02);
		assertFalse(LogicUtil.isCollection(ex, 1));
		assertEquals(R.drawable.btn_collect, shadowOf(ex.findViewById(R.id.btn_02).getBackground()).getCreatedFromResId());
		click(ex, R.id.btn_next);
		click(ex, R.id.btn_answer);
		AtyAnswer sheet = next(ex, AtyAnswer.class);
		// The answer sheet colours the first cell of each grid; the test expects blue for
		// layout_single, green for layout_more and red for layout_check.
		assertEquals(Color.BLUE, colour(sheet, R.id.layout_single));
		assertEquals(Color.GREEN, colour(sheet, R.id.layout_more));
		assertEquals(Color.RED, colour(sheet, R.id.layout_check));
		((ViewGroup) sheet.findViewById(R.id.layout_check)).getChildAt(0).performClick();
		back(sheet, ex);
		assertEquals("3/3", text(ex, R.id.tv_current));
		click(ex, R.id.btn_04);
		// btn_04 opens the knowledge point of the current question.
		String shown = texts(next(ex, AtyKnowledge.class));
		assertTrue(shown, shown.contains("知识点名称:会计的职能与假设") && shown.contains("科目:会计基础")
				&& shown.contains("章节:  1.1 会计概述"));
	}

	// Submit: score by chapter and section, then the review; a composite scores each child by its own answer.
	@Test
	public void submitAndReview() {
		AtyExercise ex = section(startApp(), 2);
		// Option A on the first question is expected wrong: the review's wrong list later opens it
		// at 1/3 with answer B.
		tap(ex, "A: 厂房");
		click(ex, R.id.btn_answer);
		AtyAnswer sheet = next(ex, AtyAnswer.class);
		((ViewGroup) sheet.findViewById(R.id.layout_info)).getChildAt(0).performClick();
		back(sheet, ex);
		tap(ex, "A: 资产增加");
		tap(ex, "B: 所有者权益增加");
		tap(ex, "C: 资产与负债同时减少");
		click(ex, R.id.title_right_button);
		assertEquals("确定要交卷吗?", dialog());
		press(AlertDialog.BUTTON_POSITIVE);
		AtyExamResultP score = next(ex, AtyExamResultP.class);
		assertTrue(ex.isFinishing());
		// After a practice the table stays hidden, and accuracy is listed by chapter, then by
		// section through row 0.
		assertEquals(View.GONE, score.findViewById(R.id.table).getVisibility());
		assertTrue(texts(score).contains("第1章  总论 正确率25%"));
		item(score, R.id.lv, 0);
		assertTrue(texts(next(score, AtyExamResultPJie.class)).contains("第1.2节  会计要素与会计等式 正确率 25%"));
		click(score, R.id.btn_view);
		AtyExamAnswer review = next(score, AtyExamAnswer.class);
		// btn_right lists the correctly answered questions, and the ending shows the composite
		// counted as correct.
		click(review, R.id.btn_right);
		assertTrue(texts(review).endsWith("回答下列问题。 正确"));
		click(review, R.id.btn_fault);
		item(review, R.id.lv, 0);
		AtyFaccSubjects view = next(review, AtyFaccSubjects.class);
		assertEquals("1/3", text(view, R.id.tv_current));
		assertTrue(texts(view).contains("正确答案: B 分析:"));
	}

	// A favourite starred while logged in is still there after the app is started again.
	@Test
	public void favouriteOutlivesRestart() throws Exception {
		AtyExercise ex = section(login(newUser("0")), 1);
		click(ex, R.id.btn_02);
		// resetApp only drops the statics and leaves the database file and preferences, so the
		// starred question must be the only favourite after the new start.
		resetApp();
		AtyTest test = practice(startApp());
		click(test, R.id.l_test_2);
		ex = next(test, AtyExercise.class);
		assertEquals("1/1", text(ex, R.id.tv_current));
		assertTrue(texts(ex).contains("会计的基本职能是"));
	}

	// A simple blank's input sits beside its label; the tenth option of a choice question scores.
	@Test
	public void answerForms() {
		AtyMain main = startApp();
		// The first EditText found belongs to a simple blank, and its parent row holds the label
		// at index 0 and the input at 1.
		ViewGroup row = (ViewGroup) shownUntil(section(main, 2), EditText.class).getParent();
		// Side by side means the label has width and the input starts at or after the label's
		// right edge.
		assertTrue(row.getChildAt(0).getRight() > 0 && row.getChildAt(1).getLeft() >= row.getChildAt(0).getRight());
		// Question 10 gets answer J and six new options E to J, so the tenth option exists and is
		// the right one.
		EApplication.db.execSQL("update FaccSubject set Answer_Cn='J' where SubjectId=10");
		for (String c : new String[] { "E", "F", "G", "H", "I", "J" })
			EApplication.db.execSQL("insert into FaccChoose (SubjectId, ChooseSort, Choose) values (10, ?, ?)", new Object[] { c, "选项" + c });
		AtyExercise ex = section(main, 4);
		tap(ex, "J: 选项J");
		click(ex, R.id.title_right_button);
		press(AlertDialog.BUTTON_POSITIVE);
		// One right answer out of three scored questions in chapter 2 gives 33.33%.
		assertTrue(texts(next(ex, AtyExamResultP.class)).contains("第2章  会计科目与记账方法 正确率33.33%"));
	}

	// A journal-entry question: its answers travel to the next screen, and every row is submitted.
	@Test
	public void journalEntry() throws Exception {
		AtyExercise ex = section(login(newUser("0")), 5);
		shownUntil(ex, Spinner.class);
		// btn_jia adds an entry row; rows is the layout two levels above the button that holds the
		// entry rows.
		ex.findViewById(R.id.btn_jia).performClick();
		LinearLayout rows = (LinearLayout) ex.findViewById(R.id.btn_jia).getParent().getParent();
		((TextView) rows.getChildAt(0).findViewById(R.id.et3)).setText("100000");
		((TextView) rows.getChildAt(2).findViewById(R.id.et3)).setText("200");
		click(ex, R.id.btn_answer);
		// Writing the next screen's extras into a Parcel throws if any extra cannot be parcelled,
		// so this checks the answers can travel to the answer sheet; the parcel is recycled
		// straight after.
		Parcel p = Parcel.obtain();
		shadowOf(ex).getNextStartedActivity().getExtras().writeToParcel(p, 0);
		p.recycle();
		// Cleared so the submission below is entry 0 of records.
		server.records.clear();
		click(ex, R.id.title_right_button);
		press(AlertDialog.BUTTON_POSITIVE);
		String sent = server.records.get(0).getJSONArray("FZTKCollection").getJSONObject(0).getString("Answer");
		// The first sent answer of FZTKCollection must carry both typed amounts, 100000 and 200.
		assertTrue(sent, sent.startsWith("1:0|贷00100000") && sent.contains("1:1|贷00200"));
	}

	/** Steps through the questions until one shows a view of class c, and returns that view. */
	private static View shownUntil(AtyExercise ex, Class<?> c) {
		// At most 15 questions are tried; the error then names the view class that never appeared.
		for (int i = 0; i < 15; i++) {
			View v = find(ex.findViewById(R.id.layout_body), c::isInstance);
			if (v != null)
				return v;
			click(ex, R.id.btn_next);
		}
		throw new AssertionError(c.getName());
	}

	private static AtyTest practice(AtyMain main) {
		item(main, R.id.gv_menu, 0);
		return next(main, AtyTest.class);
	}

	private static AtyExercise section(AtyMain main, int row) {
		AtyTest test = practice(main);
		click(test, R.id.l_test_1);
		AtyTestList list = next(test, AtyTestList.class);
		item(list, R.id.lv, row);
		return next(list, AtyExercise.class);
	}


	private static int colour(Activity a, int grid) {
		// The first cell's background is cast to ColorDrawable, so a cell with any other
		// background throws here.
		return ((ColorDrawable) ((GridLayout) a.findViewById(grid)).getChildAt(0).getBackground()).getColor();
	}

	private static void tap(Activity a, String label) {
		View v = find(a.getWindow().getDecorView(), t -> t instanceof TextView && label.equals(((TextView) t).getText().toString()));
		assertTrue(label, v != null);
		v.performClick();
	}

	/** The first view, depth first, that matches. */
	private static View find(View v, Predicate<View> match) {
		// A view is tested before its children, so an outer match wins over one inside it.
		if (match.test(v))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), match);
			if (f != null)
				return f;
		}
		return null;
	}
}
