package com.dalrafen.scrollplayer.util;

import android.app.Instrumentation;

import com.dalrafen.scrollplayer.Log;

/**
 * Presses a key in this app's window on screen, as a remote control would.
 */
public class KeyDownUtil {

    /**
     * Sends a key down and key up and waits until they are handled. It must be called off the
     * main thread. When another app's window has the focus the system refuses the key, and it is
     * only logged.
     */
    public static void setKeyDown(int keyCode) {
        try {
            new Instrumentation().sendKeyDownUpSync(keyCode);
        } catch (SecurityException e) {
            Log.e("key " + keyCode + " not sent: " + e.getMessage());
        }
    }
}
