/*
 * Holds a province's id and name together with its cities, each a name and an id, kept in the
 * order addCity is called. Duplicates are not checked.
 */
package com.gallanix.info;

import java.util.ArrayList;

/**
 * A province with its cities, from table Region.
 */
public class AddressInfo {
	public static class City {
		public String name;
		public int id;

		public City(String cityName, int id) {
			this.name = cityName;
			this.id = id;
		}
	}

	public ArrayList<City> citys = new ArrayList<City>();
	public int id;
	public String name;

	public void addCity(String cityName, int id) {
		this.citys.add(new City(cityName, id));
	}
}
