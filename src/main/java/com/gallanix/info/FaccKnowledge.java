/*
 * A knowledge point of a course, located by chapter and section numbers, whose cursor constructor
 * copies the current row's columns into its fields.
 */
package com.gallanix.info;

import android.database.Cursor;

import com.gallanix.util.Common;

import java.io.Serializable;

public class FaccKnowledge implements Serializable {
	public int KnowledgeId;// 知识点编号
	public String Knowledge;// 知识点
	public int CourseId;// 课程编号
	public int ChapterZ;// 章一
	public int ChapterJ;// 节二
	public String Content;// 内容
	public String MasteryGrade;// 掌握级别
	
	public FaccKnowledge(Cursor cursor) { 
		setFaccKnowledge(cursor);
	}

	/**
	 * Read errors are logged and swallowed rather than thrown. Fields read before the failure keep
	 * their values, and the rest stay at their defaults, 0 for numbers and null for text, so
	 * callers cannot tell a partly read record from a full one.
	 */
	public void setFaccKnowledge(Cursor cursor) {
		try {
			KnowledgeId = cursor.getInt(cursor.getColumnIndex("KnowledgeId"));
			Knowledge = cursor.getString(cursor.getColumnIndex("Knowledge"));
			CourseId = cursor.getInt(cursor.getColumnIndex("CourseId"));
			ChapterZ = cursor.getInt(cursor.getColumnIndex("ChapterZ")); 
			ChapterJ = cursor.getInt(cursor.getColumnIndex("ChapterJ"));   
			Content = cursor.getString(cursor.getColumnIndex("Content"));   
			MasteryGrade = cursor.getString(cursor.getColumnIndex("MasteryGrade"));   
		} catch (Exception e) {
			e.printStackTrace();
			Common.log("setFaccKnowledge exception，" + " message=" + e.getMessage());
		}
	}
}
