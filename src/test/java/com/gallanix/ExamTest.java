package com.gallanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.TextView;

import com.gallanix.application.EApplication;
import com.gallanix.info.UserInfo;
import com.gallanix.ui.AtyExam;
import com.gallanix.ui.AtyExamExercise;
import com.gallanix.ui.AtyExamResultP;
import com.gallanix.ui.AtyExamSetting;
import com.gallanix.ui.AtyLogin;
import com.gallanix.ui.AtyMain;
import com.gallanix.util.LogicUtil;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ExamTest extends AppTest {

	@Test // The 模考 gate: a guest is sent to log in, a user without exams left is told to buy.
	public void examGate() throws Exception {
		AtyMain main = startApp();
		// As a guest, position 1 of the menu opens the login screen instead of the exam.
		item(main, R.id.gv_menu, 1);
		AtyLogin login = next(main, AtyLogin.class);
		type(login, R.id.et_name, newUser("0"));
		type(login, R.id.et_pass, "pw");
		click(login, R.id.btn_login);
		waitFor(login::isFinishing);
		back(login, main);
		// The same tap after logging in reaches the allowance check, where a new account has no
		// exams left.
		item(main, R.id.gv_menu, 1);
		assertEquals("已达到次数上限，请购买完整版本", dialog());
	}

	@Test // A timed mock exam from its settings to the ranked score, using up one exam.
	public void mockExam() throws Exception {
		String name = newUser("0");
		// Entry 1 of QXList gets ExamCount 3, so one exam leaves 2, as the last assertion checks.
		server.user(name).getJSONArray("QXList").getJSONObject(1).put("ExamCount", 3);
		server.records.clear();
		post("{ServiceId:'S0109',UserName:'10002',CourseId:'7',Type:'1',FenShu:'3',TotalPoint:'80'}");
		AtyMain main = login(name);
		item(main, R.id.gv_menu, 1);
		AtyExam exam = next(main, AtyExam.class);
		click(exam, R.id.btn_random);
		AtyExamSetting setting = next(exam, AtyExamSetting.class);
		for (int id : new int[] { R.id.et_single, R.id.et_more, R.id.et_check, R.id.et_info })
			type(setting, id, "0");
		click(setting, R.id.btn_next);
		assertEquals("考试题数目综合不能为0", dialog());
		type(setting, R.id.et_single, "3");
		type(setting, R.id.et_check, "1");
		click(setting, R.id.btn_next);
		AtyExamExercise ex = next(setting, AtyExamExercise.class);
		TextView time = (TextView) ex.findViewById(R.id.tv_time);
		// The clock starts at two hours; matching 02:00:00 or any 01:59 reading allows for ticks
		// passing while waiting.
		waitFor(() -> time.getText().toString().matches("剩余时间:(02:00:00|01:59:\\d\\d)"));
		click(ex, R.id.title_left_button);
		assertEquals("是否放弃本次模考?", dialog());
		// The negative button keeps the exam going, so the screen must not be finishing.
		press(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(ex.isFinishing());
		// With 3 in et_single and 1 in et_check, three answers leave the fourth question open,
		// which is why submitting asks about unfinished questions.
		for (int i = 0; i < 3; i++) {
			choose(ex, texts(ex).contains("基本职能") ? 0 : 1);
			click(ex, R.id.btn_next);
		}
		click(ex, R.id.title_right_button);
		assertEquals("题目未做完，确定提交(未做完的按错题处理)?", dialog());
		press(AlertDialog.BUTTON_POSITIVE);
		AtyExamResultP result = next(ex, AtyExamResultP.class);
		String shown = texts(result);
		assertTrue(shown, shown.contains("您的成绩超过了50% 的用户 成绩不理想，请加强练习 总分： 100 我的得分： 4.5"));
		assertEquals(2, UserInfo.getCurrentStatusInfo().ExamCount);
	}

	@Test // Leaving a mock exam stops its clock; the screen rebuilt without its questions says so.
	public void leaveExam() throws Exception {
		login(newUser("0"));
		// Questions 1 and 4 go straight into EApplication.list, so the exercise screen can be
		// built without the settings screen.
		EApplication.list = LogicUtil.getFaccSubjectByIds(new ArrayList<>(Arrays.asList(1, 4)), EApplication.db);
		ActivityController<AtyExamExercise> c = Robolectric.buildActivity(AtyExamExercise.class).setup();
		TextView time = (TextView) c.get().findViewById(R.id.tv_time);
		waitFor(() -> time.getText().length() > 0);
		click(c.get(), R.id.title_left_button);
		press(AlertDialog.BUTTON_POSITIVE);
		// Taking the controller through pause, stop and destroy, then sleeping two seconds, shows
		// the time text no longer changes once the screen is gone.
		c.pause().stop().destroy();
		String left = time.getText().toString();
		Thread.sleep(2000);
		settle();
		assertEquals(left, time.getText().toString());
		// Opened again with an empty intent, the screen is expected to find no questions.
		open(AtyExamExercise.class);
		assertEquals("无任何习题", dialog());
	}
}
