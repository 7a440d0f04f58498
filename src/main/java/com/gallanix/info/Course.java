/*
 * A course record whose cursor constructor copies the named columns of the cursor's current row
 * into its fields.
 */
package com.gallanix.info;

import android.database.Cursor;

import java.io.Serializable;

public class Course implements Serializable {

	public int CourseID;
	public int CultivateID;
	public String CourseName;
	public int Chapters;
	public int ExamType;
	public int ExamType1;
	public String ExamTime;
	public String ExamTime1;

	public Course() {

	}

	public Course(Cursor c) {
		setCourse(c);
	}

	/**
	 * The cursor must sit on a row that has all eight columns, because a missing one yields index
	 * -1. The exam type and time come in two pairs, read as separate columns.
	 */
	public void setCourse(Cursor c) {

		CourseID = c.getInt(c.getColumnIndex("CourseID"));
		CultivateID = c.getInt(c.getColumnIndex("CultivateID"));
		CourseName = c.getString(c.getColumnIndex("CourseName"));
		Chapters = c.getInt(c.getColumnIndex("Chapters"));
		ExamType = c.getInt(c.getColumnIndex("ExamType"));
		ExamType1 = c.getInt(c.getColumnIndex("ExamType1"));
		ExamTime = c.getString(c.getColumnIndex("ExamTime"));
		ExamTime1 = c.getString(c.getColumnIndex("ExamTime1"));

	}

}
