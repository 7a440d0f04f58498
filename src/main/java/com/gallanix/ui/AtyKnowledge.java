/*
 * Shows the knowledge point, course and chapter for the exercise passed as the fs extra, looking
 * each one up in the shared database by the ids the exercise carries. Any lookup that returns null
 * leaves its text view unchanged.
 */
package com.gallanix.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.gallanix.R;
import com.gallanix.application.EApplication;
import com.gallanix.info.Chapter;
import com.gallanix.info.Course;
import com.gallanix.info.FaccKnowledge;
import com.gallanix.info.FaccSubject;
import com.gallanix.util.LogicUtil;

// 知识点页面
public class AtyKnowledge extends AtyBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.knowledge);
		initView();
	}

	private void initView() {
		setTitleText("知识点");
		setBackBtn();

		FaccSubject fs = (FaccSubject) getIntent().getExtras().getSerializable("fs");
		FaccKnowledge fk = LogicUtil.getFaccKnowledgeById(fs.KnowledgeId, EApplication.db);
		Course course = LogicUtil.getCourseById(fs.CourseId, EApplication.db);
		Chapter chapter = LogicUtil.getChapterByZidAndJieId(fs.ChapterID, fs.SectionID, EApplication.db);

		TextView tv_name = (TextView) findViewById(R.id.tv_name);
		TextView tv_content = (TextView) findViewById(R.id.tv_content);
		TextView tv_kemu = (TextView) findViewById(R.id.tv_kemu);
		TextView tv_zhangjie = (TextView) findViewById(R.id.tv_zhangjie);
		if (fk != null) {
			tv_name.setText("知识点名称:" + fk.Knowledge);
			tv_content.setText("知识点内容:" + fk.Content);
		}
		if (course != null) tv_kemu.setText("科目:" + course.CourseName);
		if (chapter != null) {
			int zid = chapter.ChapterId;
			int jid = chapter.Sectionid;
			// A section id of 0 shows only the chapter number; otherwise both numbers are joined,
			// so chapter 3 section 2 reads "3.2" after two spaces, followed by the name.
			tv_zhangjie.setText("章节:" + (jid == 0 ? ("" + zid) : ("  " + zid + "." + jid)) + " " + chapter.Name);
		}
	}

}
