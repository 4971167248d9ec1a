package standin;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Stands in for the device's media player where Robolectric's loops. On a device a looping player
 * plays its file again and again, one pass after another. Robolectric's queues the next pass's
 * playback event both when a pass restarts (doStart) and after each event its handler runs, so the
 * queue doubles with every pass and soon holds the main looper. Here a start first drops the
 * playback events still queued, so the queue stays as short as one pass needs. Registered in
 * src/test/resources/robolectric.properties.
 */
@Implements(MediaPlayer.class)
public class ShadowLoopingMediaPlayer extends ShadowMediaPlayer {

	@Override
	public void doStart() {
		getHandler().removeMessages(MEDIA_EVENT);
		super.doStart();
	}
}
