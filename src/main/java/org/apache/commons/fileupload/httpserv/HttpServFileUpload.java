package org.apache.commons.fileupload.httpserv;

import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.FileUpload;
import org.apache.http.HttpRequest;

/**
 * A FileUpload for the requests of an HttpCore server (org.apache.http), as ServletFileUpload
 * is one for servlet requests. Parse a request with
 * {@code parseRequest(new HttpServRequestContext(request))}.
 */
public class HttpServFileUpload extends FileUpload {

    private static final String POST_METHOD = "POST";

    /**
     * Returns whether the request is a POST with a multipart content type.
     *
     * @param request The request to check.
     * @return true if the request is multipart.
     */
    public static final boolean isMultipartContent(HttpRequest request) {
        if (!POST_METHOD.equalsIgnoreCase(request.getRequestLine().getMethod())) {
            return false;
        }
        return FileUpload.isMultipartContent(new HttpServRequestContext(request));
    }

    /**
     * @param fileItemFactory The factory that makes the file items of the parsed parts.
     */
    public HttpServFileUpload(FileItemFactory fileItemFactory) {
        super(fileItemFactory);
    }
}
