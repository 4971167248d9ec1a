/*
 * One screen region of a multi-screen layout. It plays the media list kept in MoreMediaCache under
 * its location key. It stacks an AdvertImageView for picture, text, web and sound items and a
 * CompleteMediaView for video-like items, showing one and clearing the other on each play.
 * Non-video items advance when a ScrollRunnable posted on this view fires after roll_TIME ms. Any
 * item advances on a completion event, and non-video items also advance on an error. setLocation
 * must be called before starting, because every cache lookup uses the location.
 */
package com.dalrafen.scrollplayer.view.morescreens;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.view.Toast;
import com.dalrafen.scrollplayer.AppConfig;
import com.dalrafen.scrollplayer.param.MediaCache.MediaType;
import com.dalrafen.scrollplayer.param.MediaInfo;
import com.dalrafen.scrollplayer.param.morescreen.MoreMediaCache;
import com.dalrafen.scrollplayer.view.CompleteMediaView;
import com.dalrafen.scrollplayer.view.cards.BaseView.Direction;
import com.dalrafen.scrollplayer.view.cards.BaseView.OnPlayEventListener;

public class ContentView extends RelativeLayout {
    private AdvertImageView mediaView;
    private CompleteMediaView videoView;
    private Context context;
    private MediaInfo nowInfo;
    /**
     * Derived from the configured period plus one second. For example, a period of 5 gives (5 + 1)
     * * 1000 = 6000 ms.
     */
    private int roll_TIME = 0;
    /**
     * The auto-advance flag. While false, play posts no timer.
     */
    private boolean isScroll = true;
    private Direction rollDirection;
    private ScrollRunnable scrollRunnable = new ScrollRunnable();
    private String location;

    public ContentView(Context context) {
        super(context);
        this.context = context;
        // Only the value "right" gives right; any other value gives left.
        if (AppConfig.getInstance().getDirection().equals("right")) {
            rollDirection = Direction.right;
        } else {
            rollDirection = Direction.left;
        }
        initViews();
    }

    /**
     * Views are created once. Calling this again reuses them but reapplies the video layout params
     * and rereads the period.
     */
    public void initViews() {
        if (mediaView == null) {
            mediaView = new AdvertImageView(context);
            addView(mediaView);
        }
        if (videoView == null) {
            videoView = new CompleteMediaView(context);
            addView(videoView);
        }
        videoView.initLayoutParams();
        roll_TIME = (AppConfig.getInstance().getPeriod() + 1) * 1000;
    }

    public void scrollPlus() {
        // Switches only when no out animation is running. Cache exceptions are swallowed, so a
        // failed lookup leaves the current item showing.
        if (mediaView.isAnimation()) {
            try {
                int next = MoreMediaCache.getInstance().plus(location);
                swith(Direction.right, next);
            } catch (Exception e) {

            }
        }
    }

    public void scrollMIn() {
        // Mirrors scrollPlus: it steps back in the cache and plays with a left animation.
        if (mediaView.isAnimation()) {
            try {
                int next = MoreMediaCache.getInstance().min(location);
                swith(Direction.left, next);
            } catch (Exception e) {

            }
        }
    }

    public void addScroll(int index) {
        swith(Direction.right, index);
    }

    /**
     * Unlike scrollPlus and scrollMIn, this is not gated by animation. It is used when an item
     * finishes or fails.
     */
    public void scrollNext() {
        try {
            if (rollDirection == Direction.right) {
                int next = MoreMediaCache.getInstance().plus(location);
                swith(Direction.right, next);
            } else {
                int next = MoreMediaCache.getInstance().min(location);
                swith(Direction.left, next);
            }
        } catch (Exception e) {

        }
    }

    public void swith(Direction direction, int index) {
        // The index is stored before fetching, so the cache's current position for this location
        // follows what is displayed.
        MoreMediaCache.getInstance().setIndex(location, index);
        MediaInfo info = MoreMediaCache.getInstance().getMedia(location, index);
        play(direction, info);
    }

    public boolean isVideo() {
        // Based on nowInfo, so it reflects the item passed to the latest play.
        return getType() == MediaType.Video || getType() == MediaType.Stream
                || getType() == MediaType.NetVideo;
    }

    /**
     * Not the View.postDelayed overload. With nothing played yet it starts playback; otherwise it
     * re-arms the timer if scrolling is on.
     */
    public void postDelayed() {
        if (nowInfo == null) {
            start();
        } else if (isScroll) {
            postMedia(rollDirection, roll_TIME);
        }
    }

    public void start() {
        try {
            if (mediaView.isAnimation()) {
                int next = MoreMediaCache.getInstance().getPlayId(location);
                // -1 means the cache has no remembered position, so it falls back to
                // min(location).
                if (next == -1)
                    next = MoreMediaCache.getInstance().min(location);
                // Here only "left" gives left, while the constructor treats everything but "right"
                // as left. For any other value the two therefore choose opposite directions.
                if (AppConfig.getInstance().getDirection().equals("left")) {
                    swith(Direction.left, next);
                } else {
                    swith(Direction.right, next);
                }
            }
        } catch (Exception e) {

        }
    }

    public Boolean isVideoPlaying() {
        return videoView != null ? videoView.isPlaying() : false;
    }

    public void play(Direction direction, MediaInfo info) {
        nowInfo = info;
        rollDirection = direction;
        // Cancels any pending tick so an old timer cannot skip the item that is about to start.
        removeCallbacks(scrollRunnable);
        if (isVideo()) {
            mediaView.clear();
            videoView.setVisibility(View.VISIBLE);
            videoView.play(direction, info, new OnPlayEventListener() {
                @Override
                public boolean onEvent(int type, String error) {
                    // A video error only shows a toast. The non-video listener below also advances
                    // after an error.
                    if (type == 1) {// 播放完后自动播放
                        scrollNext();
                    } else if (type == 0) {
                        Toast.show(context, error);
                    }
                    return false;
                }
            });
        } else {
            videoView.clear();
            mediaView.setback(false);
            mediaView.setVisibility(View.VISIBLE);
            mediaView.play(direction, info, new OnPlayEventListener() {

                @Override
                public boolean onEvent(int type, String error) {
                    if (type == 1) {// 播放完后自动播放
                        scrollNext();
                    } else if (type == 0) {
                        Toast.show(context, error);
                        scrollNext();
                    }
                    return false;
                }
            });
            // Only non-video items get a timer; video waits for its completion event.
            if (isScroll)
                postMedia(rollDirection, roll_TIME);
        }
    }

    public MediaType getType() {
        return nowInfo != null ? nowInfo.getType() : MediaType.Default;
    }

    public void reStart() {
        // Acts only while a video is current. It toggles scrolling, and when resuming, postDelayed
        // posts a timer that will advance past the video after roll_TIME.
        if (isVideo()) {
            if (isScroll) {
                stopScroll();
            } else {
                startScroll();
                postDelayed();
            }
        }
    }

    /**
     * Only sets the flag and drops any pending tick. The caller must post a new one, as reStart
     * does through postDelayed.
     */
    public void startScroll() {
        removeCallbacks(scrollRunnable);
        isScroll = true;
    }

    public void stopScroll() {
        isScroll = false;
        removeCallbacks(scrollRunnable);
        // For non-video items, the current sound card is also paused.
        if (!isVideo()) {
            mediaView.Stop();
        }
    }

    /**
     * Cancels the timer and pauses sound but leaves isScroll as it is, so a later play resumes
     * auto-advance.
     */
    public void realse() {// 暂停播放
        removeCallbacks(scrollRunnable);
        if (!isVideo()) {
            mediaView.Stop();
        }
    }

    public void postMedia(Direction direction, int time) {
        // Removing first keeps at most one pending tick on this view.
        removeCallbacks(scrollRunnable);
        scrollRunnable.setDirection(direction);
        postDelayed(scrollRunnable, time);
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    private class ScrollRunnable implements Runnable {
        Direction fDirection;

        public void setDirection(Direction d) {
            fDirection = d;
        }

        public void run() {
            // The direction given through setDirection is overwritten here, so the config value
            // decides. "right" leads to scrollPlus and anything else to scrollMIn.
            if (AppConfig.getInstance().getDirection().equals("right")) {
                fDirection = Direction.right;
            } else {
                fDirection = Direction.left;
            }
            if (fDirection == Direction.left) {
                scrollMIn();
            } else if (fDirection == Direction.right) {
                scrollPlus();
            }
        }
    }
}
