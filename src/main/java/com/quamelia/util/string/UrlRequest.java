/*
 * Takes a URL apart into its last path segment and its query parameters.
 */
package com.quamelia.util.string;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * URL 解析
 */
public class UrlRequest {

	/**
	 * @return URL 的页面文件名, 如 http://a/b/c.apk?x=1 得到 c.apk
	 */
	public String UrlPage(String url) {
		// Everything from the first ? or # is dropped before taking the text after the last slash;
		// a URL ending in / gives an empty string.
		String page = url.split("[?#]")[0];
		return page.substring(page.lastIndexOf('/') + 1);
	}

	/**
	 * @return URL 查询串中的参数
	 */
	public Map<String, String> URLRequest(String url) {
		Map<String, String> map = new HashMap<String, String>();
		int start = url.indexOf('?');
		if (start < 0) {
			return map;
		}
		for (String pair : url.substring(start + 1).split("&")) {
			int eq = pair.indexOf('=');
			// Pairs without = or with an empty name are skipped, a repeated name keeps its last
			// value, and only values are decoded.
			if (eq > 0) {
				map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1)));
			}
		}
		return map;
	}
}
