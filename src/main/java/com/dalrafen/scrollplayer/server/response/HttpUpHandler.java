/*
 * Accepts multipart uploads into one of three configured directories, chosen by doupload (normal,
 * backsound or background), and renames each stored file to id plus its original extension. handle
 * checks the parameters and the directory; processFileUpload then parses the body, writes each
 * file and acts per kind. Normal files are added to MediaCache and shown, backsound files are
 * played, and background files become the stored background. Byte progress is published to
 * Progress under id.
 */
package com.dalrafen.scrollplayer.server.response;

import android.annotation.SuppressLint;

import com.android.view.util.ImageUtil;
import com.dalrafen.scrollplayer.AppConfig;
import com.dalrafen.scrollplayer.TaskData.UICommands;
import com.dalrafen.scrollplayer.broadcast.MessageBroadcastReceiver;
import com.dalrafen.scrollplayer.param.MediaCache;
import com.dalrafen.scrollplayer.param.MediaCache.MediaType;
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
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;
import org.lorrenia.ws.serv.support.HttpGetParser;
import org.lorrenia.ws.serv.support.Progress;

@SuppressLint("DefaultLocale")
public class HttpUpHandler implements HttpRequestHandler {
	/**
	 * Set true when an upload starts and back to false while items are processed; this class never
	 * reads it.
	 */
	static Boolean isUpLoad=false;
	/**
	 * processFileUpload reads doupload again to decide what each stored file becomes, and each
	 * request overwrites both fields.
	 */
	private String doupload=null;
	private String id=null;

	@Override
	public void handle(HttpRequest request, HttpResponse response,
			HttpContext context) throws HttpException, IOException {

		File saveUpLoadDir=null;
		response.setHeader("Access-Control-Allow-Origin", "*");		

		if(!HttpServFileUpload.isMultipartContent(request)){
			response.setStatusCode(403);			
		}else{	
			HttpGetParser parser=new HttpGetParser();			
			Map<String, String> params=parser.parse(request);
			doupload=params.get("doupload");
			id=params.get("id");
			if (doupload==null||id==null) {
				response.setStatusCode(400);
				return;
			}
			if (doupload.equals("normal")) {
				saveUpLoadDir=new File(AppConfig.getInstance().Media_DIR);	
			}
			else if (doupload.equals("backsound")) {
				saveUpLoadDir=new File(AppConfig.getInstance().Sound_DIR);	
			}
			else if (doupload.equals("background")) {
				saveUpLoadDir=new File(AppConfig.getInstance().Back_DIR);	
			}
			else {
				response.setStatusCode(403);	
				return;
			}
			
			// saveUpLoadDir is set on every path that reaches here; a missing directory gives 400
			// and is not created.
			if (saveUpLoadDir.isDirectory())
			{
				// 200 is set before parsing and replaced by 400 if any step throws, including the
				// id check in processFileUpload; ok is set only after a clean run.
				response.setStatusCode(200);				
				isUpLoad=true;
				try {
					processFileUpload(request,saveUpLoadDir,id);
					response.setEntity(new StringEntity("ok", "UTF-8"));					
				} catch (Exception e) {
					e.printStackTrace();				
					response.setStatusCode(400);
				}
			}else {
				response.setStatusCode(400);
			}

		}		
	}

	@SuppressWarnings("unchecked")
	private void processFileUpload(HttpRequest request,File uploadDir,String id) throws Exception {
		// Items up to 1 MiB stay in memory, and larger ones spill to temporary files in uploadDir
		// itself.
		FileItemFactory factory=new DiskFileItemFactory(1024*1024,uploadDir); 		
		HttpServFileUpload fileUpload=new HttpServFileUpload(factory);
		fileUpload.setProgressListener(new MyProgressListener(id));
		List<FileItem> fileItems = fileUpload.parseRequest(new HttpServRequestContext(request));
		Iterator<FileItem> iter = fileItems.iterator();
		String upLoadFileDir = uploadDir.toString();
		while (iter.hasNext()) {
			FileItem item = iter.next();
			String fName="";
			if(!item.isFormField()){
				// keep only the last path element so the file stays inside uploadDir
				fName = new File(item.getName()).getName();
				
				File uploadedFile = new File(uploadDir, fName);
				item.write(uploadedFile);
			}
			// Form fields leave fName empty, so they are skipped after this line.
			isUpLoad=false;
			if (fName.isEmpty()) {
				continue;
			}
			// The extension keeps its dot: photo.jpg with id 7 becomes 7.jpg in uploadDir, and a
			// name with no dot becomes just 7.
			int dot = fName.lastIndexOf('.');
			String endswith = dot < 0 ? "" : fName.substring(dot, fName.length());				
			String local = upLoadFileDir+File.separator+id+endswith;				
			File file = new File(upLoadFileDir+File.separator+fName);
			// If the id would place the target outside uploadDir, e.g. ../x, the written file is
			// deleted and the exception makes handle answer 400.
			if (!isInDirectory(uploadDir, new File(local))) {
				file.delete();
				throw new IOException("Invalid id: " + id);
			}
			file.renameTo(new File(local));				
			// ImageUtil rescales pictures at the renamed path; names ending in gif are skipped.
			if(FileUtil.isType(fName).equals(MediaType.Picture) && !(fName.endsWith("gif"))) {
				ImageUtil.saveScaleBitmap(local);
			}
			
			if (doupload.equals("normal")) {													
				int next= MediaCache.getInstance().addMedia(local);																	
				MessageBroadcastReceiver.sendBroadcast(UICommands.ShowCommpont, String.valueOf(next));
			}else if (doupload.equals("backsound")) {					
				MessageBroadcastReceiver.sendBroadcast(UICommands.SoundPlay, "NEWSOUND",local,false);				
			}else if (doupload.equals("background")) {
				AppConfig.getInstance().setback(local);
				MessageBroadcastReceiver.sendBroadcast(UICommands.ChangeBgImg, local);	
			}

		}	
	}

	/**
	 * Compares canonical paths, so .. segments and links are resolved first; it is true only when
	 * the file sits directly in dir, not in a subdirectory.
	 */
	private static boolean isInDirectory(File dir, File file) throws IOException {
		File parent = file.getCanonicalFile().getParentFile();
		return parent != null && parent.equals(dir.getCanonicalFile());
	}

	class MyProgressListener implements ProgressListener
	{
		final String mId;

		public MyProgressListener(String id) {
			this.mId = id;
		}

		@Override
		public void update(long pBytesRead, long pContentLength, int pItems) {
			// content length is -1 when unknown
			if (pContentLength != -1) {
				// Multiplying by 100 in long arithmetic before dividing keeps small fractions, so
				// 512 of 2048 bytes gives 25.
				int p=(int) (100*pBytesRead/pContentLength);
				Progress.update(mId, p);
			}
		}
	}

}
