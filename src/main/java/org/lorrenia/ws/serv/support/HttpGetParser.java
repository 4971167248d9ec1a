/*
 * Turns a request's query string into a map of names to values, decoded as UTF-8; a request URI
 * without '?' gives an empty map.
 */
package org.lorrenia.ws.serv.support;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Consts;
import org.apache.http.HttpRequest;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * Reads the parameters of the query string of a request URI.
 */
public class HttpGetParser {

	public Map<String, String> parse(HttpRequest request) {
		Map<String, String> params = new HashMap<String, String>();
		String uri = request.getRequestLine().getUri();
		int index = uri.indexOf('?');
		if (index != -1) {
			for (NameValuePair pair : URLEncodedUtils.parse(uri.substring(index + 1), Consts.UTF_8)) {
				// A name given twice keeps its last value, since put replaces the earlier one.
				params.put(pair.getName(), pair.getValue());
			}
		}
		return params;
	}
}
