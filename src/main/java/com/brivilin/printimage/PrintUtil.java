/*
 * Prints an image file from a background thread: run decodes the path set through setImgPath,
 * turns a landscape image upright, scales it and places it on a white page, saves the page as a
 * JPEG beside the source, and then runs two root shell commands on that copy. setImgPath must be
 * called before start, because run reads the field once. The static methods report the printer
 * link and supported devices from the native library, which is loaded when the class is first
 * used.
 */
package com.brivilin.printimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;

import com.android.view.util.ImageUtil;
import com.dalrafen.scrollplayer.AppConfig;
import com.dalrafen.scrollplayer.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PrintUtil extends Thread{

	static {
		System.loadLibrary("printutil");
	}
	private String imgPath;

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}
	@Override
	public void run() {
		super.run();
		PrintImage(imgPath);
	}
	private void PrintImage(String imgPath) {
		try {
			Bitmap img_Bitmap = BitmapFactory.decodeFile(imgPath);
			// If the file is missing or cannot be decoded, decodeFile gives null and nothing is
			// written or printed.
			if (null != img_Bitmap) { 
				int width = img_Bitmap.getWidth();
				int height = img_Bitmap.getHeight();
				boolean isRoteage = false;
				if (width > height) {
					Matrix matrix = new Matrix();
					matrix.postRotate(90);
					img_Bitmap = Bitmap.createBitmap(img_Bitmap, 0, 0, width,
							height, matrix, true);
					height = img_Bitmap.getWidth();
					width = img_Bitmap.getHeight();
					isRoteage = true;
				}
				// Fit into a 1200x1800 page (4x6 inch at 300 dpi)
				img_Bitmap = ImageUtil.getScaleBitmapByHeight(img_Bitmap,
						1780);
				// Scaling by height first and then by width when the image is still too wide keeps
				// the page margins.
				if (img_Bitmap.getWidth() > 1180) {
					img_Bitmap = ImageUtil.getScaleBitmapByWidth(img_Bitmap,
							1180);
					int tempHeigth = (1800 - img_Bitmap.getHeight()) / 2;
					img_Bitmap = ImageUtil.drawBitmapToFloor(
							img_Bitmap,
							Color.WHITE,
							1200,
							1800,
							isRoteage ? 10 : 15,
							tempHeigth - 5);
				} else {
					// The spare width is split evenly. For example, a bitmap 1000 wide gives 100,
					// so it is drawn at x 100 when rotated and at x 105 otherwise.
					int tempWidth = (1200 - img_Bitmap.getWidth()) / 2;
					img_Bitmap = ImageUtil
							.drawBitmapToFloor(
									img_Bitmap,
									Color.WHITE,
									1200,
									1800,
									isRoteage ? tempWidth : (tempWidth + 5),
									0);
				}

				createImage(img_Bitmap, imgPath);
			}
		} catch (OutOfMemoryError e) {
			// An image too large to decode or scale ends here, so no output file is written and no
			// command runs.
			System.gc();
		}
	}

	private void createImage(Bitmap img_Bitmap2, String imgPath) {
		FileOutputStream out;
		Bitmap bitmap = img_Bitmap2;
		try {
			// The name gains a 2 before its extension, so photo.jpg becomes photo2.jpg.
			int dot = imgPath.lastIndexOf('.');
			imgPath = imgPath.substring(0, dot) + "2" + imgPath.substring(dot);
			out = new FileOutputStream(imgPath);

			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();

			// 释放图片资源
			bitmap.recycle();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// Returning here skips the shell commands, so they only run after the JPEG has been
			// written.
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		// The path is quoted so that spaces or quotes in it stay one argument to the shell.
		execSuCmd("jtops " + shellQuote(imgPath));
		execSuCmd(AppConfig.getInstance().getPrintType());
	}

	private static String shellQuote(String arg) {
		// Each single quote closes the quoted text, adds an escaped quote and reopens it, so it's
		// becomes 'it'\''s'.
		return "'" + arg.replace("'", "'\\''") + "'";
	}

	private void execSuCmd(String cmd) {
		Process process = null;
		DataOutputStream os = null;
		DataInputStream is = null;
		try {
			// The command goes to a root shell on its standard input, followed by exit, so the
			// shell ends and waitFor can return.
			process = Runtime.getRuntime().exec("su");

			os = new DataOutputStream(process.getOutputStream());
			os.writeBytes(cmd + "\n");

			os.writeBytes("exit\n");
			os.flush();

			int aa = process.waitFor(); // 取得命令的结果
			is = new DataInputStream(process.getInputStream());
			// available counts only the output already buffered once the process has ended, so the
			// log may hold part of it.
			byte[] data = new byte[is.available()];
			is.read(data);
			String readData = new String(data);
			Log.i("打印：" + readData + aa);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (null != os)
					os.close();
				if (null != is)
					is.close();
				process.destroy();
			} catch (Exception e) {
			}
		}
	}

	public static boolean isConnectPrint() {
		// The native link check reports a connected printer by returning 0.
		return lplink() == 0 ? true : false;
	}

	public static String[] getSupportDevicesName() {
		return lpsupportlist();
	}

	private native static String[] lpsupportlist();

	private native static int lplink();

}
