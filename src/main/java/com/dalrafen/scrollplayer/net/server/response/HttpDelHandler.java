/*
 * Deletes media in response to POST requests: either everything in MediaCache or one numbered item
 * together with its files in the media directory. Each successful delete shows a toast through a
 * ShowToast broadcast, using the delete_success string formatted with a label naming what was
 * removed. Requests that are not POST get 403, unknown "delete" values get 400, and both accepted
 * branches end with 200 and "ok".
 */
package com.dalrafen.scrollplayer.net.server.response;

import com.dalrafen.scrollplayer.AppConfig;
import com.dalrafen.scrollplayer.Application;
import com.dalrafen.scrollplayer.R;
import com.dalrafen.scrollplayer.broadcast.MessageBroadcastReceiver;
import com.dalrafen.scrollplayer.param.MediaCache;
import com.dalrafen.scrollplayer.param.MediaCache.MediaType;
import com.dalrafen.scrollplayer.param.ScreenTaskParam.UICommands;
import com.dalrafen.scrollplayer.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;
import org.lorrenia.ws.serv.support.HttpPostParser;

/**
 * 删除某个或全部文件
 */
public class HttpDelHandler implements HttpRequestHandler {

    @Override
    public void handle(HttpRequest request, HttpResponse response,
                       HttpContext context) throws HttpException, IOException {
        response.setHeader("Access-Control-Allow-Origin", "*");
        // Checked before the body is parsed, so a GET can never clear or remove media.
        if (!HttpPostParser.isPostMethod(request)) {
            response.setStatusCode(HttpStatus.SC_FORBIDDEN);
            return;
        }
        HttpPostParser parse = new HttpPostParser();
        Map<String, String> params = parse.parse(request);
        String clear = params.get("delete");
        // The "delete" parameter picks the mode, "clear" for all content and "single" for one item
        // named by "deleteno".
        if ("clear".equals(clear)) {
            MediaCache.getInstance().clearAll();
            MessageBroadcastReceiver.sendBroadcast(UICommands.ShowToast,
                    String.format(Application.getInstance().getResources().getString(R.string.delete_success), "所有内容"));

        } else if ("single".equals(clear)) {
            String pno = params.get("deleteno");
            // Every WebView entry is dropped from the cache on each single delete, whichever
            // number was given.
            MediaCache.getInstance().removeType(MediaType.WebView);
            // The files are deleted before the cache entry is removed, so they go even when
            // removeMedia reports that no entry matched.
            deleteOld(pno);
            // The toast is shown only when the cache had an entry for this number, but the
            // response is "ok" in either case.
            if (MediaCache.getInstance().removeMedia(pno)) {
                MessageBroadcastReceiver.sendBroadcast(UICommands.ShowToast,
                        String.format(Application.getInstance().getResources().getString(R.string.delete_success), "编号"
                                + pno));

            }
        } else {
            response.setStatusCode(HttpStatus.SC_BAD_REQUEST);
            return;
        }
        response.setStatusCode(HttpStatus.SC_OK);
        response.setEntity(new StringEntity("ok", "UTF-8"));
    }


    /**
     * 删除旧文件
     */
    public void deleteOld(String pno) {
        // Takes the files FileUtil.getFiles reports for this number in the media directory and
        // deletes each one; the boolean result of each delete is not checked.
        File[] files = FileUtil.getFiles(AppConfig.getInstance().Media_DIR, pno);
        for (int i = 0; i < files.length; i++) {
            files[i].delete();
        }
    }
}
