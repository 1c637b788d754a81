/*
 * Reads a URL string's scheme and query parameters once, at construction, and then serves
 * parameter values by key.
 */
package com.zenvolio.app.util.common;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class URLParser {
	private String protocol;
	private Map<String, String> params = new HashMap<String, String>();

	public URLParser(String url) {
		// The protocol is the text before the first colon. An empty string or a URL starting with
		// ':' throws IllegalArgumentException.
		String[] tempArray = url.split(":");
		if (tempArray != null && tempArray.length > 0) {
			protocol = tempArray[0];
			if (TextUtils.isEmpty(protocol)) {
				throw new IllegalArgumentException("地址不正确");
			}
		} else {
			throw new IllegalArgumentException("地址不正确");
		}
		tempArray = url.split("\\?");
		if (tempArray != null && tempArray.length > 0) {
			// Only the text after the last '?' is parsed as parameters.
			String params_p = tempArray[tempArray.length - 1];
			if (!TextUtils.isEmpty(params_p)) {
				String[] params_a = params_p.split("&");
				if (params != null && params_a.length > 0) {
					for (int i = 0; i < params_a.length; i++) {
						// Example: "a=1&b&c=2=3" gives a to 1 and c to 2, because b has no value
						// and is skipped and text after a second '=' is dropped.
						String[] pair = params_a[i].split("=");
						// 跳过没有值的参数
						if (pair.length < 2) {
							continue;
						}
						String key = pair[0];
						String value = pair[1];
						// A repeated key keeps its last value.
						params.put(key, value);
					}
				}
			}
		}
	}

	public String getParams(String key) {
		// Returns null for a key that was absent or had no value.
		return params.get(key);
	}
}
