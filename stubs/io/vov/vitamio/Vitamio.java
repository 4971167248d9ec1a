/*
 * Stand-in for the Vitamio video library (io.vov.vitamio, a native ARM video renderer that no
 * registry serves here): its entry class. Only the member the app calls.
 *
 * The library unpacks its native decoders from the raw resource it is given. This stand-in has no
 * native code (see MediaPlayer); it checks that the resource is there and can be read.
 */
package io.vov.vitamio;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class Vitamio {

	/** True when the raw resource rawId can be opened and read. */
	public static boolean initialize(Context ctx, int rawId) {
		try {
			InputStream in = ctx.getResources().openRawResource(rawId);
			try {
				in.read();
			} finally {
				in.close();
			}
			return true;
		} catch (Resources.NotFoundException e) {
			Log.w("Vitamio", "raw resource " + rawId + " not found");
		} catch (IOException e) {
			Log.w("Vitamio", "raw resource " + rawId + ": " + e);
		}
		return false;
	}
}
