package com.gallanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.CheckBox;

import com.gallanix.ui.AtyCenter;
import com.gallanix.ui.AtyCenterNotebook;
import com.gallanix.ui.AtyCenterNotebookList;
import com.gallanix.ui.AtyExercise;
import com.gallanix.ui.AtyFaccSubjects;
import com.gallanix.ui.AtyMain;
import com.gallanix.ui.AtyNote;
import com.gallanix.ui.AtyNoteList;
import com.gallanix.ui.AtyNoteOther;
import com.gallanix.ui.AtySetting;
import com.gallanix.ui.AtyTest;
import com.gallanix.ui.AtyTestList;

import org.junit.Test;

public class NotesTest extends AppTest {

	// Reading the notes: the prompt for my own, and other users' public notes ten to a page.
	@Test
	public void readNotes() throws Exception {
		String me = newUser("0");
		// Eleven other users each post a public note (flag 1) on question id 1, so with ten to a
		// page 第10条 lands on the second page.
		for (int i = 0; i < 11; i++)
			note(newUser("0"), "1", "第" + i + "条", "1");
		AtyNoteList list = notes(login(me), 1);
		String shown = texts(list);
		assertTrue(shown, shown.contains("点击此处添加我的笔记") && shown.contains("第0条 顶:0 踩:0")
				&& shown.contains("第9条") && !shown.contains("第10条"));
		// On the first page btn_pre leaves the text unchanged, and so does btn_next on the last
		// page below.
		click(list, R.id.btn_pre);
		assertEquals(shown, texts(list));
		click(list, R.id.btn_next);
		shown = texts(list);
		assertTrue(shown, shown.contains("第10条") && !shown.contains("第9条"));
		click(list, R.id.btn_next);
		assertEquals(shown, texts(list));
	}

	// Writing, changing and deleting my note; another user sees it only while it is public.
	@Test
	public void writeNote() throws Exception {
		String me = newUser("0"), other = newUser("0");
		AtyMain main = login(me);
		AtyNote note = edit(notes(main, 4));
		type(note, R.id.et, "公开笔记");
		// Ticking cb makes the note public, which the ticked box on reopening confirms.
		click(note, R.id.cb);
		click(note, R.id.btn_save);
		assertEquals("已提交", dialog());
		// main is replaced each time as returns, since the old menu belongs to the logged-out
		// session.
		String shown = texts(notes(main = as(main, other), 4));
		assertTrue(shown, shown.contains(me + "的笔记 公开笔记"));

		AtyNoteList list = notes(main = as(main, me), 4);
		shown = texts(list);
		assertTrue(shown, shown.contains("我的笔记 公开笔记 顶:0 踩:0 创建时间:"));
		note = edit(list);
		assertTrue(((CheckBox) note.findViewById(R.id.cb)).isChecked());
		type(note, R.id.et, "私人笔记");
		click(note, R.id.cb);
		click(note, R.id.btn_save);
		// After unticking, the other user sees no row at all, and the list's height is set to 0.
		AtyNoteList none = notes(main = as(main, other), 4);
		shown = texts(none);
		assertFalse(shown, shown.contains(me) || shown.contains("私人笔记"));
		assertEquals(0, none.findViewById(R.id.lv).getLayoutParams().height);

		// main is the other user's session here, so this writes, saves and deletes that user's own
		// note; after deletion the editor is empty and the list offers the add prompt again.
		note = edit(notes(main, 4));
		type(note, R.id.et, "丙");
		click(note, R.id.btn_save);
		click(note, R.id.btn_delete);
		assertEquals("已提交", dialog());
		assertEquals("", text(note, R.id.et));
		shown = texts(notes(main, 4));
		assertTrue(shown, shown.contains("点击此处添加我的笔记") && !shown.contains("丙"));
	}

	// Voting on another user's note: counted once, a second vote refused by the server.
	@Test
	public void voteNote() throws Exception {
		String me = newUser("0");
		note(newUser("0"), "4", "别人的笔记", "1");
		AtyNoteList list = notes(login(me), 2);
		item(list, R.id.lv, 0);
		AtyNoteOther other = next(list, AtyNoteOther.class);
		assertEquals("别人的笔记", text(other, R.id.et));
		// One up vote counts; the down vote that follows is refused with 您已顶过, leaving the counts
		// at 1 and 0.
		click(other, R.id.btn_up);
		assertEquals("1", text(other, R.id.tv_up));
		click(other, R.id.btn_down);
		assertEquals("您已顶过", dialog());
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("1 0", text(other, R.id.tv_up) + " " + text(other, R.id.tv_down));
		click(other, R.id.title_left_button);
		// Back on the list through back, the row must show the up count of 1.
		back(other, list);
		String shown = texts(list);
		assertTrue(shown, shown.contains("别人的笔记 顶:1 踩:0"));
	}

	// The notebook: the questions I noted, counted per chapter, each opened with its answer.
	@Test
	public void notebook() throws Exception {
		String me = newUser("0");
		// Flag 0 notes on question ids 1, 4 and 10; the expected counts place the first two in
		// chapter 1 and id 10 in chapter 2.
		for (String id : new String[] { "1", "4", "10" })
			note(me, id, "笔记", "0");
		AtyMain main = login(me);
		item(main, R.id.gv_menu, 4);
		AtyCenter center = next(main, AtyCenter.class);
		click(center, R.id.btn_note);
		AtyCenterNotebook book = next(center, AtyCenterNotebook.class);
		String shown = texts(book);
		assertTrue(shown, shown.contains("第1章 总论 题数：2 第2章 会计科目与记账方法 题数：1 第3章 会计凭证 题数：0"));
		item(book, R.id.lv, 0);
		AtyCenterNotebookList chapter = next(book, AtyCenterNotebookList.class);
		shown = texts(chapter);
		assertTrue(shown, shown.contains("会计的基本职能是") && shown.contains("流动资产") && !shown.contains("损益类"));
		// Row 1 of the chapter is its second noted question, opened as 2/2.
		item(chapter, R.id.lv, 1);
		AtyFaccSubjects subject = next(chapter, AtyFaccSubjects.class);
		shown = texts(subject);
		assertTrue(shown, shown.contains("笔记本") && shown.contains("2/2") && shown.contains("流动资产") && shown.contains("正确答案"));
	}

	/** Practises row of the chapter list (course 7) and opens the notes of the first question. */
	private static AtyNoteList notes(AtyMain main, int row) {
		item(main, R.id.gv_menu, 0);
		AtyTest test = next(main, AtyTest.class);
		click(test, R.id.l_test_1);
		AtyTestList chapters = next(test, AtyTestList.class);
		item(chapters, R.id.lv, row);
		AtyExercise ex = next(chapters, AtyExercise.class);
		// btn_05 on the exercise opens the note list of the question on show.
		click(ex, R.id.btn_05);
		return next(ex, AtyNoteList.class);
	}

	/** Logs out through the settings and logs in as another user. */
	private static AtyMain as(AtyMain main, String name) throws Exception {
		// title_left_button on the main menu opens settings; back hands the logout result to the
		// menu before login starts the app anew.
		click(main, R.id.title_left_button);
		AtySetting setting = next(main, AtySetting.class);
		click(setting, R.id.btn_logout);
		back(setting, main);
		return login(name);
	}

	private static AtyNote edit(AtyNoteList list) {
		// Tapping current_layout, the row for my own note, opens the editor.
		click(list, R.id.current_layout);
		return next(list, AtyNote.class);
	}

	/** Saves a note of a user through the server's own service. */
	private static void note(String user, String id, String text, String flag) throws Exception {
		post("{ServiceId:'S0114',CourseId:'7',TId:'" + id + "',UserName:'" + user + "',TContent:'" + text + "',Flag:'"
				+ flag + "'}");
	}
}
