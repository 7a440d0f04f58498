package com.gallanix.util;

import java.util.Comparator;
import java.util.HashMap;

/**
 * Type 0 orders chapter rows by numeric "zid", type 1 orders section rows by numeric "jieId".
 */
public class CountChapterPSort implements Comparator<HashMap<String, String>> {
	private String key;

	public CountChapterPSort(int type) {
		this.key = type == 0 ? "zid" : "jieId";
	}

	@Override
	public int compare(HashMap<String, String> a, HashMap<String, String> b) {
		return Integer.valueOf(a.get(key)).compareTo(Integer.valueOf(b.get(key)));
	}
}
