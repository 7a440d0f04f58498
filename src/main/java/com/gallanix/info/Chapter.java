/*
 * A chapter record whose cursor constructor copies the named columns of the cursor's current row
 * into its fields.
 */
package com.gallanix.info;

import android.database.Cursor;

import java.io.Serializable;

public class Chapter implements Serializable {

	public int ChapterId;
	public int CourseId;
	public int Sectionid;
	public int SectionSonid;
	public String Name;

	public Chapter() {

	}

	public Chapter(Cursor c) {
		setChapter(c);
	}

	/**
	 * The cursor must sit on a row that has all five columns, because a missing column gives index
	 * -1.
	 */
	public void setChapter(Cursor c) {

		ChapterId = c.getInt(c.getColumnIndex("ChapterId"));
		Sectionid = c.getInt(c.getColumnIndex("Sectionid"));
		SectionSonid = c.getInt(c.getColumnIndex("SectionSonid"));
		Name = c.getString(c.getColumnIndex("Name"));
		CourseId = c.getInt(c.getColumnIndex("CourseId"));
	}

}
