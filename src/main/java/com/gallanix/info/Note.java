/*
 * Holds one note record as public string fields, each starting as an empty string.
 */
package com.gallanix.info;

import java.io.Serializable;

/** 笔记信息 */
public class Note implements Serializable {
	public String UName = "";
	public String UNameUId = "";
	public String Note = "";
	public String Flag = "";
	public String Ding = "";
	public String Cai = "";
	public String Time = "";
	public String TId = "";

	public Note() {
	}

	/**
	 * Replaces only these five fields; UName, UNameUId and TId keep their values.
	 */
	public void set(String Note, String Flag, String Ding,
			String Cai, String Time) {
		this.Note = Note;
		this.Flag = Flag;
		this.Ding = Ding;
		this.Cai = Cai;
		this.Time = Time;
	}
}
