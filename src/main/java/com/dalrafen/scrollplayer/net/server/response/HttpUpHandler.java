/*
 * Receives multipart file uploads and stores each file in one of three directories chosen by the
 * "doupload" query parameter. handle checks the request and picks the directory, then
 * processFileUpload parses the body with commons-fileupload, writes each file and renames it to
 * the upload id plus its original extension. The renamed file is then passed on according to the
 * mode: added to MediaCache, played as background sound, or set as the background image. Upload
 * progress is reported under the id through MyProgressListener and Progress, where
 * HttpProgressHandler reads it.
 */
package com.dalrafen.scrollplayer.net.server.response;

import com.android.view.util.ImageUtil;
import com.dalrafen.scrollplayer.AppConfig;
import com.dalrafen.scrollplayer.broadcast.MessageBroadcastReceiver;
import com.dalrafen.scrollplayer.param.MediaCache;
import com.dalrafen.scrollplayer.param.MediaCache.MediaType;
import com.dalrafen.scrollplayer.param.ScreenTaskParam.UICommands;
import com.dalrafen.scrollplayer.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.ProgressListener;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.httpserv.HttpServFileUpload;
import org.apache.commons.fileupload.httpserv.HttpServRequestContext;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;
import org.lorrenia.ws.serv.support.HttpGetParser;
import org.lorrenia.ws.serv.support.Progress;

public class HttpUpHandler implements HttpRequestHandler {
    /**
     * Static, so it is shared by every instance and thread; it is set true when an upload begins
     * and false after each stored file.
     */
    static Boolean isUpLoad = false;

    /**
     * Instance fields set in handle and read again by processFileUpload, so handle must assign
     * them before the body is parsed.
     */
    private String doupload = null;
    private String id = null;

    @Override
    public void handle(HttpRequest request, HttpResponse response, HttpContext context) throws HttpException,
            IOException {
        response.setHeader("Access-Control-Allow-Origin", "*");

        // Non-multipart requests are refused with 403 before any parameters are read.
        if (!HttpServFileUpload.isMultipartContent(request)) {
            response.setStatusCode(HttpStatus.SC_FORBIDDEN);
            return;
        }
        // Parameters come from the query string, leaving the request body for the multipart
        // parser.
        HttpGetParser parse = new HttpGetParser();
        Map<String, String> params = parse.parse(request);
        doupload = params.get("doupload");
        id = params.get("id");
        if (doupload == null || id == null) {
            response.setStatusCode(HttpStatus.SC_BAD_REQUEST);
            return;
        }
        File uploadDir = null;
        // Only the three known modes choose a directory; any other value gets 403, so uploadDir is
        // never null past this point.
        if (doupload.equals("normal")) {
            uploadDir = new File(AppConfig.getInstance().Media_DIR);
        } else if (doupload.equals("backsound")) {
            uploadDir = new File(AppConfig.getInstance().Sound_DIR);
        } else if (doupload.equals("background")) {
            uploadDir = new File(AppConfig.getInstance().Back_DIR);
        } else {
            response.setStatusCode(HttpStatus.SC_FORBIDDEN);
            return;
        }
        // An upload directory that is missing or is not a directory gets status 400 without
        // reading the body.
        if (uploadDir.isDirectory()) {
            response.setStatusCode(HttpStatus.SC_OK);
            isUpLoad = true;
            try {
                processFileUpload(request, uploadDir, id);

                response.setEntity(new StringEntity("ok", "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
                response.setStatusCode(HttpStatus.SC_BAD_REQUEST);
            }
        } else {
            response.setStatusCode(HttpStatus.SC_BAD_REQUEST);
        }

    }


    /**
     * Parses a multipart upload request and stores each uploaded file
     * in the given directory, renamed after the upload id.
     *
     * @param request        The request to be parsed.
     * @param destinationDir The directory in which to store any
     *                       uploaded files.
     * @param id             The upload id, used for progress and the stored file name.
     */
    private void processFileUpload(HttpRequest request,
                                   File destinationDir, String id)
            throws Exception {
        // Create a factory for disk-based file items, kept in memory up to 1 MB
        FileItemFactory factory = new DiskFileItemFactory(
                1048576, destinationDir);

        // Create a new file upload handler
        HttpServFileUpload upload = new HttpServFileUpload(factory);

        // Set statues progress listener
        upload.setProgressListener(new MyProgressListener(id));

        // Parsing drives MyProgressListener as bytes arrive; files above the 1 MB threshold are
        // buffered as temporary files in the destination directory.
        List /* FileItem */items = upload.parseRequest(new HttpServRequestContext(
                request));
        Iterator iter = items.iterator();

        String upLoadFileDir = destinationDir.toString();

        while (iter.hasNext()) {
            FileItem item = (FileItem) iter.next();
            String fName = "";

            // Form fields are skipped here, so they never reach the rename or the broadcast below.
            if (item.isFormField()) {
                // Form fields are not stored
                continue;
            } else {

                // Keep only the base name so the file stays inside the upload directory
                fName = new File(item.getName()).getName();
                File uploadedFile = new File(destinationDir, fName);
                item.write(uploadedFile);
            }
            isUpLoad = false;
            // The extension runs from the last dot, so "clip.final.mp4" with id "7" gives "7.mp4",
            // and a name without a dot gives just "7".
            int dot = fName.lastIndexOf('.');
            String endswith = dot < 0 ? "" : fName.substring(dot, fName.length());
            String local = upLoadFileDir + File.separator + id + endswith;
            File file = new File(upLoadFileDir + File.separator + fName);
            File target = new File(local);
            // Canonical paths resolve ".." and links, so an id that would put the renamed file
            // outside the upload directory deletes the written file and fails the request.
            if (!isInsideDir(destinationDir, target)) {
                file.delete();
                throw new IOException("Invalid upload id: " + id);
            }
            // The file must be renamed before the picture scaling and broadcasts, because those
            // use the new path in local.
            file.renameTo(target);
            // Picture files, except names ending in "gif", are passed to ImageUtil.saveScaleBitmap
            // at their new path.
            if (FileUtil.isType(fName).equals(MediaType.Picture) && !fName.endsWith("gif")) {
                ImageUtil.saveScaleBitmap(local);
            }
            if (doupload.equals("normal")) {
                // The code returned by MediaCache.addMedia is sent with ShowCommpont as its
                // decimal string.
                int code = MediaCache.getInstance().addMedia(local);
                MessageBroadcastReceiver.sendBroadcast(UICommands.ShowCommpont, String.valueOf(code));
            } else if (doupload.equals("backsound")) {
                MessageBroadcastReceiver.sendBroadcast(UICommands.SoundPlay, "NEWSOUND", local, false);
            } else if (doupload.equals("background")) {
                AppConfig.getInstance().setback(local);
                MessageBroadcastReceiver.sendBroadcast(UICommands.ChangeBgImg, local);
            }
        }
    }

    /**
     * Returns whether the given file lies inside the given directory.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String path = file.getCanonicalPath();
        // A separator is appended to the base before the prefix test so that a sibling such as
        // "/data/media2" is not taken as inside "/data/media".
        return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    /**
     * progress
     */
    class MyProgressListener implements ProgressListener {
        /**
         * The upload id under which every progress value for this request is stored.
         */
        final String mId;

        public MyProgressListener(String id) {
            mId = id;
        }

        @Override
        public void update(long pBytesRead, long pContentLength, int arg2) {

            // The total length is -1 when unknown
            if (pContentLength != -1) {
                long p = pBytesRead * 100 / pContentLength;
                int progress = (int) p;
                Progress.update(mId, (int) progress);
            }

        }
    }
}
