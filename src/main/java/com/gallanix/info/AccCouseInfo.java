package com.gallanix.info;

import java.util.ArrayList;

public class AccCouseInfo {
	/**
	 * Inner class, so each Sub keeps a reference to its AccCouseInfo.
	 */
	public class Sub {
		public String name;
		public int id;

		public Sub(String cityName, int zipcode) {
			this.name = cityName;
			this.id = zipcode;
		}
	}

	public ArrayList<Sub> subs=new ArrayList<Sub>();
	public int id;
	public String name;

	/**
	 * Appends in call order and keeps duplicates.
	 */
	public void addCity(String cityName, int zipcode) {
		this.subs.add(new Sub(cityName, zipcode));
	}
}
