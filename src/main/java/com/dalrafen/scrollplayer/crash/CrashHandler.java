/*
 * Records uncaught exceptions before the previous handler sees them. getInstance hands out one
 * shared handler, and init must run before any crash so that a context exists; init also keeps the
 * handler it replaces. On a crash, uncaughtException writes a report to a new file under
 * AppConfig's Crash directory, then passes the exception on. The report holds the time, the
 * thread, the app version, device build fields and the stack trace.
 */
package com.dalrafen.scrollplayer.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.dalrafen.scrollplayer.AppConfig;
import com.dalrafen.scrollplayer.util.DateTimeUtil;
import com.dalrafen.scrollplayer.util.FileUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 全局异常捕获：未捕获的异常连同时间和设备信息写入AppConfig.Crash目录，再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance;
	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		// Each call replaces the context that saveCrashInfo uses for the package lookup.
		this.context = context;
		// Installed once: taking this handler as its own predecessor would loop forever.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		saveCrashInfo(thread, ex);
		// The previous handler (on Android the one that ends the process) takes over.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			ex.printStackTrace();
		}
	}

	/** 保存错误信息到文件中，文件名带时间 */
	private void saveCrashInfo(Thread thread, Throwable ex) {
		StringBuilder sb = new StringBuilder();
		sb.append("time=").append(DateTimeUtil.getNowDay()).append("\n");
		sb.append("thread=").append(thread.getName()).append("\n");
		try {
			// A missing package only drops the two version lines; the rest of the report is still
			// written.
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			sb.append("versionName=").append(pi.versionName).append("\n");
			sb.append("versionCode=").append(pi.versionCode).append("\n");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		sb.append("brand=").append(Build.BRAND).append("\n");
		sb.append("manufacturer=").append(Build.MANUFACTURER).append("\n");
		sb.append("model=").append(Build.MODEL).append("\n");
		sb.append("device=").append(Build.DEVICE).append("\n");
		sb.append("fingerprint=").append(Build.FINGERPRINT).append("\n");
		sb.append("release=").append(Build.VERSION.RELEASE).append("\n");
		sb.append("sdk=").append(Build.VERSION.SDK_INT).append("\n\n");
		// The stack trace, with its causes, is printed into a string so it can form the end of the
		// report.
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		printWriter.close();
		sb.append(writer.toString());
		try {
			// The file name carries DateTimeUtil.getNowMs. A failed write is only printed, so the
			// crash still reaches the previous handler.
			FileUtil.SaveFileUTF8(AppConfig.getInstance().Crash + "/crash-" + DateTimeUtil.getNowMs() + ".log",
					sb.toString(), false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
