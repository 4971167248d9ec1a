/*
 * Stand-in for android-gif-drawable (pl.droidsonroids.gif.GifDrawable), a GIF player whose
 * native decoder cannot load on a JVM. It shows the file's first frame, decoded with
 * BitmapFactory, as a still image. Only the members the app calls.
 */
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.IOException;

public class GifDrawable extends Drawable {

	private Bitmap frame;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private float speed = 1f;

	/**
	 * Decodes the first frame of the GIF file.
	 *
	 * @throws IOException when the file is missing or not an image
	 */
	public GifDrawable(File file) throws IOException {
		frame = BitmapFactory.decodeFile(file.getPath());
		if (frame == null) {
			throw new IOException("cannot decode " + file.getPath());
		}
	}

	/**
	 * Playback speed factor; with the single frame shown here it changes nothing on screen.
	 *
	 * @throws IllegalArgumentException when the factor is not positive
	 */
	public void setSpeed(float factor) {
		if (factor <= 0f) {
			throw new IllegalArgumentException("speed factor must be positive: " + factor);
		}
		speed = factor;
	}

	/**
	 * Frees the frame; the drawable draws nothing afterwards.
	 */
	public void recycle() {
		if (frame != null) {
			frame.recycle();
			frame = null;
		}
	}

	@Override
	public void draw(Canvas canvas) {
		if (frame != null && !frame.isRecycled()) {
			canvas.drawBitmap(frame, null, getBounds(), paint);
		}
	}

	@Override
	public int getIntrinsicWidth() {
		return frame != null ? frame.getWidth() : -1;
	}

	@Override
	public int getIntrinsicHeight() {
		return frame != null ? frame.getHeight() : -1;
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
