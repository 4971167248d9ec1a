/*
 * Raises or lowers the music stream volume by one step through the system AudioManager, showing
 * the system volume UI, via one lazily created shared instance.
 */
package com.dalrafen.scrollplayer.util;

import android.content.Context;
import android.media.AudioManager;

public class AudioManagerUtil {
    private AudioManager audioManager;
    private static AudioManagerUtil _AudioManagerUtil;

    private AudioManagerUtil(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Only the first caller's context is used to fetch the AudioManager; contexts passed on later
     * calls are ignored.
     */
    public static synchronized AudioManagerUtil getInstance(Context context) {
        if (_AudioManagerUtil == null) {
            _AudioManagerUtil = new AudioManagerUtil(context);
        }
        return _AudioManagerUtil;
    }

    public void up() {
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                AudioManager.ADJUST_RAISE,
                AudioManager.FLAG_SHOW_UI);
    }

    public void down() {
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                AudioManager.ADJUST_LOWER,
                AudioManager.FLAG_SHOW_UI);
    }
}
