/*
 * A full-size layout that hosts one non-video media card at a time. play picks an image, web or
 * sound card by media type, animates the previous card out, starts the new one in the given
 * direction and forwards its events to the caller. The other methods ask the current card for its
 * type through getType and cast it before delegating. setback loads a background from the
 * configured path or a default drawable and caches it.
 */
package com.dalrafen.scrollplayer.view.morescreens;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.view.util.ImageUtil;
import com.dalrafen.scrollplayer.AppConfig;
import com.dalrafen.scrollplayer.R;
import com.dalrafen.scrollplayer.param.MediaCache.MediaType;
import com.dalrafen.scrollplayer.param.MediaInfo;
import com.dalrafen.scrollplayer.view.cards.BaseView;
import com.dalrafen.scrollplayer.view.cards.BaseView.Direction;
import com.dalrafen.scrollplayer.view.cards.BaseView.OnPlayEventListener;
import com.dalrafen.scrollplayer.view.cards.PlayImageView;
import com.dalrafen.scrollplayer.view.cards.PlaySoundView;
import com.dalrafen.scrollplayer.view.cards.PlayWebView;

public class AdvertImageView extends RelativeLayout {
    private Context context;
    /**
     * The current card. It is null until the first play and stays referenced after the clear
     * methods remove it from the layout.
     */
    private BaseView oldview;
    private Drawable back;

    public AdvertImageView(Context context) {
        super(context);
        this.context = context;
    }

    public Boolean isEmpty() {
        if (oldview == null)
            return true;
        else
            return false;
    }

    /**
     * Returns true when a new item may be started: either no card exists or the current card is
     * not animating. ContentView uses it as a gate before switching.
     */
    public Boolean isAnimation() {
        Boolean start = true;
        if (oldview != null) {
            if (oldview.isAnimation()) {
                start = false;
            }
        }
        return start;
    }

    public void play(Direction direction, MediaInfo info, OnPlayEventListener l) {
        // The old card animates out in the same direction before the new one is built.
        clear(direction);
        MediaType type = info.getType();
        switch (type) {
            // Default, Text and Picture all use the image card. Video-like types are sent to a
            // separate video view by ContentView, not here.
            case Default:
            case Text:
            case Picture:
                oldview = new PlayImageView(context);
                addView(oldview);
                ((PlayImageView) oldview).setFullScreen();

                break;
            case WebView:
                oldview = new PlayWebView(context);
                addView(oldview);
                break;
            case Sound:
                oldview = new PlaySoundView(context);
                addView(oldview);
                break;
            default:
                break;
        }
        oldview.playView(info, direction);
        oldview.setOnEventListener(l);
        if (type == MediaType.Picture) {
            ((PlayImageView) oldview).setFullScreen();
        }
    }

    @SuppressLint("NewApi")
    public void setback(Boolean conver) {
        // With conver false, a cached drawable is kept, so the repeated setback(false) calls on
        // each play reload nothing after the first.
        if (conver || back == null) {
            String backStr = AppConfig.getInstance().getback(context);
            if (TextUtils.isEmpty(backStr)) {
                back = getResources().getDrawable(R.drawable.player);
            } else {
                back = new BitmapDrawable(getResources(), ImageUtil.decodeFile(backStr, 720));
            }

            // setBackground needs API 16 and above; older versions use the older
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT > 15) {
                setBackground(back);
            } else {
                setBackgroundDrawable(back);
            }
        }
    }

    public void updateParams() {
        // Text items also use PlayImageView, so both types can take the cast.
        if (getType() == MediaType.Text || getType() == MediaType.Picture) {
            ((PlayImageView) oldview).updateParams();
        }
    }

    public void addAngle(int angle) {
        // Rotation applies only to pictures; other types ignore the call.
        if (getType() == MediaType.Picture) {
            ((PlayImageView) oldview).addAngle(angle);
        }
    }

    public void minAngle(int angle) {
        if (getType() == MediaType.Picture) {
            ((PlayImageView) oldview).minAngle(angle);
        }
    }

    public MediaType getType() {
        // Returns null with no card, so each type comparison in this class is then false and
        // nothing is cast.
        return oldview != null ? oldview.isType() : null;
    }

    public void initLayoutParams() {
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        setLayoutParams(params);
    }

    /**
     * Casts without a type check, so it may only be called while a web card is current.
     */
    public void updateWebView() {
        ((PlayWebView) oldview).updateWebView();
    }


    public void Stop() {
        if (getType() == MediaType.Sound) {
            ((PlaySoundView) oldview).pause();
        }
    }

    /**
     * Removes the card from the layout but keeps the reference, so getType still reports the old
     * card's type.
     */
    public void clear(Direction direction) {
        if (oldview != null) {
            oldview.showOutAnimation(direction);
            removeView(oldview);
        }
    }

    public void clear() {
        // Runs only while visible, so a second call after the layout is set invisible does
        // nothing.
        if (getVisibility() == View.VISIBLE) {
            if (oldview != null) {
                oldview.remove();
                removeView(oldview);
            }
            setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Releases the card through remove() without detaching it or hiding the layout.
     */
    public void realse() {
        if (oldview != null) {
            oldview.remove();
        }
    }
}
