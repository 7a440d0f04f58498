/*
 * A course with an id, a name and a list of sub-entries, each added through addSub as a name and
 * id pair.
 */
package com.gallanix.info;

import java.util.ArrayList;

public class AccCouseInfo {
	public class Sub {
		public String name;
		public int id;

		public Sub(String name, int id) {
			this.name = name;
			this.id = id;
		}
	}

	public ArrayList<Sub> subs=new ArrayList<Sub>();
	public int id;
	public String name;

	public void addSub(String name, int id) {
		this.subs.add(new Sub(name, id));
	}
}
