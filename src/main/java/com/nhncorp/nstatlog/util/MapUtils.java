package com.nhncorp.nstatlog.util;

import java.util.HashMap;
import java.util.Map;

public final class MapUtils {
	private MapUtils() {
	}

	public static Map<String, Object> of(String key, Object value) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(key, value);
		return map;
	}

	/**
	 * A new map with the same entries, which the caller may change.
	 */
	public static Map<String, Object> copy(Map<String, Object> map) {
		return new HashMap<String, Object>(map);
	}
}
