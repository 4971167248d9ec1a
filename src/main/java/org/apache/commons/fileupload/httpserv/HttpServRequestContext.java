package org.apache.commons.fileupload.httpserv;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.fileupload.UploadContext;
import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.NameValuePair;
import org.apache.http.protocol.HTTP;

/**
 * The RequestContext of a request of an HttpCore server (org.apache.http): the content type
 * and encoding from its headers, the length and the body from its entity.
 */
public class HttpServRequestContext implements UploadContext {

    private final HttpRequest request;

    /**
     * @param request The request, with its entity for a request that has a body.
     */
    public HttpServRequestContext(HttpRequest request) {
        this.request = request;
    }

    private HttpEntity getEntity() {
        if (request instanceof HttpEntityEnclosingRequest) {
            return ((HttpEntityEnclosingRequest) request).getEntity();
        }
        return null;
    }

    /**
     * @return the charset parameter of the content type, or null.
     */
    @Override
    public String getCharacterEncoding() {
        Header header = request.getFirstHeader(HTTP.CONTENT_TYPE);
        if (header != null) {
            HeaderElement[] elements = header.getElements();
            if (elements.length > 0) {
                NameValuePair charset = elements[0].getParameterByName("charset");
                if (charset != null) {
                    return charset.getValue();
                }
            }
        }
        return null;
    }

    @Override
    public String getContentType() {
        Header header = request.getFirstHeader(HTTP.CONTENT_TYPE);
        return header != null ? header.getValue() : null;
    }

    /**
     * @return the length of the body, -1 when it is not known.
     */
    @Override
    public long contentLength() {
        HttpEntity entity = getEntity();
        return entity != null ? entity.getContentLength() : -1;
    }

    @Override
    public int getContentLength() {
        long length = contentLength();
        return length > Integer.MAX_VALUE ? -1 : (int) length;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        HttpEntity entity = getEntity();
        if (entity == null) {
            throw new IOException("The request has no body");
        }
        return entity.getContent();
    }
}
