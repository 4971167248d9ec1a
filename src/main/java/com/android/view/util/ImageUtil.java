package com.android.view.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decoding, scaling and composing of bitmaps. Large images are decoded with a sample size so that
 * only the pixels needed for the screen are loaded.
 */
public class ImageUtil {

	/**
	 * Longest side, in pixels, that saveScaleBitmap keeps.
	 */
	private static final int SAVE_SIZE = 1920;

	/**
	 * The largest power of two that keeps the longer side at or above size. Example: 3000x2000
	 * with size 800 gives 2, a 1500x1000 decode.
	 */
	private static int getSampleSize(int width, int height, int size) {
		int longer = Math.max(width, height);
		int sample = 1;
		while (size > 0 && longer / (sample * 2) >= size) {
			sample *= 2;
		}
		return sample;
	}

	/**
	 * Decodes the file at about size pixels on its longer side (never smaller, unless the image
	 * is). Returns null when the file is missing or not an image.
	 */
	public static Bitmap decodeFile(String path, int size) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		options.inSampleSize = getSampleSize(options.outWidth, options.outHeight, size);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Decodes a drawable resource at its stored size, without density scaling.
	 */
	public static Bitmap readBitMap(Resources res, int id) {
		InputStream is = res.openRawResource(id);
		try {
			return BitmapFactory.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * The image file as a drawable, or null when it cannot be decoded.
	 */
	public static Drawable readDrawable(String path) {
		return Drawable.createFromPath(path);
	}

	/**
	 * A drawable resource decoded for the screen: sampled down to about the screen's size when it
	 * is larger.
	 */
	public static Drawable getMetricsDrawable(Context context, int id) {
		Resources res = context.getResources();
		DisplayMetrics metrics = res.getDisplayMetrics();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, id, options);
		options.inSampleSize = getSampleSize(options.outWidth, options.outHeight,
				Math.max(metrics.widthPixels, metrics.heightPixels));
		options.inJustDecodeBounds = false;
		return new BitmapDrawable(res, BitmapFactory.decodeResource(res, id, options));
	}

	/**
	 * Scales to the given width, keeping the aspect ratio.
	 */
	public static Bitmap getScaleBitmapByWidth(Bitmap bitmap, int width) {
		int height = Math.round((float) bitmap.getHeight() * width / bitmap.getWidth());
		return Bitmap.createScaledBitmap(bitmap, width, Math.max(height, 1), true);
	}

	/**
	 * Scales to the given height, keeping the aspect ratio.
	 */
	public static Bitmap getScaleBitmapByHeight(Bitmap bitmap, int height) {
		int width = Math.round((float) bitmap.getWidth() * height / bitmap.getHeight());
		return Bitmap.createScaledBitmap(bitmap, Math.max(width, 1), height, true);
	}

	/**
	 * Scales to exactly width x height.
	 */
	public static Bitmap getScaleBitmap2Bitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * Draws the drawable stretched into a new width x height bitmap. A null drawable gives null.
	 */
	public static Bitmap getScaleDrawable2Bitmap(Drawable drawable, int width, int height) {
		if (drawable == null) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * A new width x height bitmap filled with color, with the bitmap drawn with its top-left
	 * corner at (x, y).
	 */
	public static Bitmap drawBitmapToFloor(Bitmap bitmap, int color, int width, int height, int x, int y) {
		Bitmap floor = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(floor);
		canvas.drawColor(color);
		canvas.drawBitmap(bitmap, x, y, null);
		return floor;
	}

	/**
	 * Shrinks the image file in place so that its longer side is at most 1920 pixels. Smaller
	 * images and files that are not images are left as they are. A .png stays PNG; anything else
	 * is written as JPEG.
	 */
	public static void saveScaleBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (Math.max(options.outWidth, options.outHeight) <= SAVE_SIZE) {
			return;
		}
		Bitmap bitmap = decodeFile(path, SAVE_SIZE);
		if (bitmap == null) {
			return;
		}
		if (bitmap.getWidth() >= bitmap.getHeight() && bitmap.getWidth() > SAVE_SIZE) {
			bitmap = getScaleBitmapByWidth(bitmap, SAVE_SIZE);
		} else if (bitmap.getHeight() > SAVE_SIZE) {
			bitmap = getScaleBitmapByHeight(bitmap, SAVE_SIZE);
		}
		boolean png = path.toLowerCase().endsWith(".png");
		File tmp = new File(path + ".tmp");
		boolean written = false;
		try {
			FileOutputStream out = new FileOutputStream(tmp);
			try {
				written = bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
			written = written && tmp.renameTo(new File(path));
		} catch (IOException e) {
			written = false;
			e.printStackTrace();
		} finally {
			if (!written) {
				tmp.delete();
			}
			bitmap.recycle();
		}
	}

	/**
	 * The rotation, in degrees, that the photo's EXIF orientation asks for: 0, 90, 180 or 270.
	 */
	public static int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}
}
