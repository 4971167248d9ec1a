/*
 * Initializes the native media libraries in the background and downloads a library file, reporting
 * progress to listeners through integer event codes. Both checkVitamioLibs overloads run
 * Vitamio.initialize on an AsyncTask, and the shared static isInit flag makes a repeat call do
 * nothing while one is running. loadingSo passes a callback to a FileStreamHandler and tracks the
 * transfer with the static loading flag. checkLibsfile reads that flag so it does not delete a
 * file that is still being downloaded.
 */
package io.vov.vitamio;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import io.vov.vitamio.utils.AjaxCallBack;
import io.vov.vitamio.utils.ContextUtils;
import io.vov.vitamio.utils.FileStreamHandler;
import io.vov.vitamio.utils.MD5Util;

import java.io.File;
import java.io.IOException;

public class LibsChecker {
	public static final String FROM_ME = "fromVitamioInitActivity";
	/**
	 * Set by loadingSo and read by the download callbacks only when they fire, so a later
	 * loadingSo call also redirects the events of a download already started.
	 */
	public static OnEventListener event = null;

	public static interface OnEventListener {
		/**
		 * Event types: 0 download error, 1 download done, 2 download
		 * progress, 3 init started, 4 init succeeded, 5 init failed.
		 */
		public boolean onEvent(int typ, String msg);
	}

	/**
	 * Stays true from the start of a download until its onSuccess or onFailure callback runs.
	 */
	public static Boolean loading = false;
	public static Boolean isInit = false;

	public static final int VideoCODES = 80;

	public final static void checkVitamioLibs(final Context cxt,
			final String SoPath, final OnEventListener myevent) {
		// A call made while an initialization is running returns without ever notifying its own
		// listener.
		if (!isInit) {
			new AsyncTask<Object, Object, Boolean>() {

				@Override
				protected void onPreExecute() {
					// Set on the UI thread before doInBackground runs and cleared in
					// onPostExecute, whichever result comes back.
					LibsChecker.isInit = true;
					myevent.onEvent(3, "loading");
				}

				@Override
				protected Boolean doInBackground(Object... params) {
					return Vitamio.initialize(cxt, SoPath);
				}

				@Override
				protected void onPostExecute(Boolean inited) {
					if (inited)
						myevent.onEvent(4, "success");
					else
						myevent.onEvent(5, "failed");

					LibsChecker.isInit = false;
				}

			}.execute();
		}

	}

	public final static void checkVitamioLibs(final Context cxt, final int id,
			final OnEventListener myevent) {
		if (!isInit) {
			new AsyncTask<Object, Object, Boolean>() {
				@Override
				protected void onPreExecute() {
					LibsChecker.isInit = true;
					myevent.onEvent(3, "loading");

				}

				@Override
				protected Boolean doInBackground(Object... params) {
					return Vitamio.initialize(cxt, id);
				}

				@Override
				protected void onPostExecute(Boolean inited) {
					if (inited)
						myevent.onEvent(4, "success");
					else
						myevent.onEvent(5, "failed");
					LibsChecker.isInit = false;
				}

			}.execute();
		}

	}

	/**
	 * Uses the external storage root when the SD card is available, otherwise the app's files
	 * directory, or null when there is no context.
	 */
	public static String getSoPath(final Context cxt) {
		return ContextUtils.sdCardIsAvailable() ? Environment
				.getExternalStorageDirectory().toString()
				: cxt != null ? cxt.getFilesDir().getPath() : null;
	}

	/**
	 * Returns true only if the file exists and its MD5 string equals md5 exactly. On a mismatch or
	 * a read error the file is deleted, unless a download is in progress.
	 */
	public final static boolean checkLibsfile(final String path,
			final String md5) {
		Boolean check = false;
		File file = new File(path);
		if (file.exists()) {
			try {
				String MD = MD5Util.getFileMD5String(file);
				if (MD != null && md5.equals(MD)) {
					check = true;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (!check && !loading) {
			file.delete();
		}

		return check;
	}

	public static void loadingSo(final String RemoteSoPath,
			final String natviePath, final OnEventListener myevent,
			FileStreamHandler<File> downloadinghandler) {
		event = myevent;

		if (!loading) {
			AjaxCallBack<File> callback = new AjaxCallBack<File>() {
				@Override
				public void onLoading(long count, long current) {
					// Multiplies before dividing so integer division keeps the percentage; for
					// example, current 512 of count 2048 gives 25.
					int result = (int) (current * 100 / count);
					if (event != null)
						event.onEvent(2, String.valueOf(result));

				}

				@Override
				public void onSuccess(String MAKE_DOWNLOAD_FOLDER) {
					File file = new File(MAKE_DOWNLOAD_FOLDER);
					// A file of 1024 bytes or less counts as a failed download and is reported
					// with code 0.
					if (MAKE_DOWNLOAD_FOLDER != null && file.exists()
							&& file.length() > 1024) {
						if (event != null)
							event.onEvent(1, "success");
					} else if (event != null)
						event.onEvent(0, "error");

					loading = false;

				}

				@Override
				public void onFailure(String strMsg) {
					loading = false;
					if (event != null)
						event.onEvent(0, "error");
				}
			};

			downloadinghandler.Download(RemoteSoPath, natviePath, true,
					callback);

			loading = true;
		}
	}
}
