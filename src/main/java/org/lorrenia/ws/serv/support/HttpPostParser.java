/*
 * Gathers request parameters into one map: it starts from the query map of HttpGetParser and adds
 * form fields read from the body.
 */
package org.lorrenia.ws.serv.support;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ContentType;
import org.apache.http.util.EntityUtils;

/**
 * Reads the parameters of a request: those of the query string, then those of an
 * application/x-www-form-urlencoded body, which win over a query parameter of the same name.
 */
public class HttpPostParser {

	public static boolean isPostMethod(HttpRequest request) {
		return "POST".equalsIgnoreCase(request.getRequestLine().getMethod());
	}

	public Map<String, String> parse(HttpRequest request) throws IOException {
		Map<String, String> params = new HttpGetParser().parse(request);
		// A request that cannot carry a body, such as a plain GET, returns the query parameters
		// alone.
		if (request instanceof HttpEntityEnclosingRequest) {
			HttpEntity entity = ((HttpEntityEnclosingRequest) request).getEntity();
			if (entity != null) {
				ContentType type = ContentType.get(entity);
				// A body with no content type is read as form data too; any other type leaves the
				// body unread.
				if (type == null || URLEncodedUtils.CONTENT_TYPE.equalsIgnoreCase(type.getMimeType())) {
					// With 'charset=ISO-8859-1' in the content type the body decodes with that
					// charset; without a charset, UTF-8 is used.
					Charset charset = type != null && type.getCharset() != null ? type.getCharset() : Consts.UTF_8;
					String body = EntityUtils.toString(entity, charset);
					for (NameValuePair pair : URLEncodedUtils.parse(body, charset)) {
						params.put(pair.getName(), pair.getValue());
					}
				}
			}
		}
		return params;
	}
}
