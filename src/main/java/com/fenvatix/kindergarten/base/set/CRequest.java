/*
 * Splits a query string into a key-value map, so "x?a=1&b=c=d" gives a=1 and b=c=d.
 */
package com.fenvatix.kindergarten.base.set;

import java.util.HashMap;
import java.util.Map;

public class CRequest {
	/** 解析URL中的参数（"?"之后的部分，没有"?"时整个字符串），如 a=1&b=2 */
	public static Map<String, String> URLRequest(String url) {
		Map<String, String> map = new HashMap<String, String>();
		if (url == null) {
			return map;
		}
		int index = url.indexOf('?');
		String query = index >= 0 ? url.substring(index + 1) : url;
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			// Pairs without '=' or with an empty key are skipped; a repeated key keeps its last
			// value.
			if (eq > 0) {
				map.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return map;
	}
}
