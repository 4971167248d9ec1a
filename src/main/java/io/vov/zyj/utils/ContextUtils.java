package io.vov.zyj.utils;

import android.os.Environment;

public class ContextUtils {

	/** True when external storage is mounted for reading and writing. */
	public static boolean sdCardIsAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
