/*
 * One answer option of a question, built either from a cursor row or from explicit values.
 */
package com.gallanix.info;

import android.database.Cursor;

import com.gallanix.util.Common;

import java.io.Serializable;

public class FaccChoose implements Serializable {
	public int ChooseId;// 试题库选项编号
	public int SubjectId;// 试题编号
	public String ChooseSort;// 选项
	public String Choose;// 选项内容

	public FaccChoose(Cursor cursor) {
		setFaccChoose(cursor);
	}

	public FaccChoose(int ChooseId, int SubjectId, String ChooseSort,
			String Choose) {
		this.ChooseId = ChooseId;
		this.SubjectId = SubjectId;
		this.ChooseSort = ChooseSort;
		this.Choose = Choose;
	}

	/**
	 * Read errors are logged and swallowed. Fields read before the failure keep their values, and
	 * the rest stay at their defaults: 0 for ids, and null for text unless the constructor set
	 * them.
	 */
	public void setFaccChoose(Cursor cursor) {
		try {
			ChooseId = cursor.getInt(cursor.getColumnIndex("ChooseId"));
			SubjectId = cursor.getInt(cursor.getColumnIndex("SubjectId"));
			ChooseSort = cursor.getString(cursor.getColumnIndex("ChooseSort"));
			Choose = cursor.getString(cursor.getColumnIndex("Choose"));

		} catch (Exception e) {
			e.printStackTrace();
			Common.log("setFaccChoose exception，" + " message="
					+ e.getMessage());
		}
	}
}
