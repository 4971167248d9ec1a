/*
 * A menu dialog docked to the left edge. Its rows are looked up by id and share one click
 * listener. One of the content-type methods (photo, text, video, webview, sound) then hides the
 * rows that do not apply and refreshes the icon and label of the toggle rows from the current
 * playback and config state. init must run after construction and before any type method, because
 * the type methods index into items, which init fills.
 */
package com.dalrafen.scrollplayer.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrafen.scrollplayer.AppConfig;
import com.dalrafen.scrollplayer.R;
import com.dalrafen.scrollplayer.view.PlayView;

public class PhotoMenu extends Dialog {

    /**
     * The order here fixes the indexes used by the type methods: 0 play, 1 title, 2 Maxmin, 3
     * rotate left, 4 rotate right, 5 delete, 6 head, 7 play sound. None of the type methods hides
     * index 5.
     */
    private int[] ids = new int[]{
            R.id.act_play,
            R.id.act_Title,
            R.id.act_Maxmin,
            R.id.act_rotate_left,
            R.id.act_rotate_right,
            R.id.act_delete,
            R.id.act_head,
            R.id.act_play_sound,

    };
    /**
     * Same length as ids, with every slot null until init fills it.
     */
    private LinearLayout[] items = new LinearLayout[ids.length];

    private Context context;
    private ImageView act_play_pic;
    private ImageView act_Maxmin_pic;
    private ImageView act_Title_pic;
    private ImageView act_playsound_image;
    private TextView act_play_text;
    private TextView act_Maxmin_text;
    private TextView act_Title_text;
    private TextView act_head_text;
    private TextView act_play_sound;

    @SuppressLint({"InflateParams", "InlinedApi", "RtlHardcoded"})
    public PhotoMenu(Context context) {
        super(context, R.style.dialog_dim);

        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View content_view = inflater.inflate(R.layout.bar_item, null);
        setContentView(content_view);

        // Pins the dialog window to the left side of the screen.
        getWindow().setGravity(Gravity.LEFT);

        setCanceledOnTouchOutside(true);

        // These views are looked up once here so the is* methods can swap icons and labels without
        // searching again.
        act_play_pic = (ImageView) findViewById(R.id.act_play_pic);
        act_Maxmin_pic = (ImageView) findViewById(R.id.act_Maxmin_pic);
        act_Title_pic = (ImageView) findViewById(R.id.act_Title_pic);
        act_playsound_image = (ImageView) findViewById(R.id.act_playsound_image);
        act_play_text = (TextView) findViewById(R.id.act_play_text);
        act_Maxmin_text = (TextView) findViewById(R.id.act_Maxmin_text);
        act_Title_text = (TextView) findViewById(R.id.act_Title_text);
        act_head_text = (TextView) findViewById(R.id.act_head_text);
        act_play_sound = (TextView) findViewById(R.id.act_play_sound_text);

    }

    /**
     * Every row gets the same listener, so the listener tells rows apart by the clicked view,
     * whose id is one of ids.
     */
    public void init(View.OnClickListener listener) {
        for (int i = 0; i < ids.length; i++) {
            items[i] = (LinearLayout) findViewById(ids[i]);
            items[i].setOnClickListener(listener);
        }
    }

    /**
     * Hides no rows, so a row hidden by an earlier type call on the same dialog stays hidden. It
     * only refreshes the five toggle labels.
     */
    public void photo() {
        isPlay();
        isMax();
        isPlaySound();
        isTitleShow();
        isShowHead();
    }

    /**
     * Hides the Maxmin and both rotate rows (indexes 2 to 4) and refreshes the remaining toggles.
     */
    public void text() {
        isTitleShow();
        isPlay();
        isShowHead();
        isPlaySound();
        items[2].setVisibility(View.GONE);
        items[3].setVisibility(View.GONE);
        items[4].setVisibility(View.GONE);
    }

    /**
     * Hides every row except delete (index 5), so no toggle label needs refreshing.
     */
    public void video() {
        items[0].setVisibility(View.GONE);
        items[1].setVisibility(View.GONE);
        items[2].setVisibility(View.GONE);
        items[3].setVisibility(View.GONE);
        items[4].setVisibility(View.GONE);
        items[6].setVisibility(View.GONE);
        items[7].setVisibility(View.GONE);
    }

    /**
     * Keeps play, title, delete and play sound. It hides Maxmin, rotate and head.
     */
    public void webview() {
        isTitleShow();
        isPlay();
        isPlaySound();
        items[2].setVisibility(View.GONE);
        items[3].setVisibility(View.GONE);
        items[4].setVisibility(View.GONE);
        items[6].setVisibility(View.GONE);
    }

    /**
     * Keeps only play, title and delete visible.
     */
    public void sound() {
        isTitleShow();
        isPlay();
        items[2].setVisibility(View.GONE);
        items[3].setVisibility(View.GONE);
        items[4].setVisibility(View.GONE);
        items[6].setVisibility(View.GONE);
        items[7].setVisibility(View.GONE);
    }

    /**
     * Reads the static scroll flag on PlayView. While scrolling, the row offers pause; otherwise
     * it offers play.
     */
    public void isPlay() {

        if (PlayView.isScroll) {
            act_play_pic.setImageResource(R.drawable.ic_act_pause);
            act_play_text.setText(context.getResources().getString(R.string.pause));
        } else {
            act_play_pic.setImageResource(R.drawable.ic_act_start);
            act_play_text.setText(context.getResources().getString(R.string.play));
        }
    }

    /**
     * In full screen the row offers the normal display; otherwise it offers full screen.
     */
    public void isMax() {
        if (AppConfig.getInstance().getFullScreen()) {
            act_Maxmin_pic.setImageResource(R.drawable.ic_act_min);
            act_Maxmin_text.setText(context.getResources().getString(R.string.nor_show));
        } else {
            act_Maxmin_pic.setImageResource(R.drawable.ic_act_max);
            act_Maxmin_text.setText(context.getResources().getString(R.string.fullsceen_show));
        }
    }

    /**
     * Both branches set the same icon; only the label follows the bar setting.
     */
    public void isTitleShow() {
        if (AppConfig.getInstance().getbar()) {
            act_Title_pic.setImageResource(R.drawable.ic_act_share);
            act_Title_text.setText(context.getResources().getString(R.string.hide_info));
        } else {
            act_Title_pic.setImageResource(R.drawable.ic_act_share);
            act_Title_text.setText(context.getResources().getString(R.string.show_info));
        }
    }

    public void isShowHead() {
        if (AppConfig.getInstance().getHead()) {
            act_head_text.setText(context.getResources().getString(R.string.hide_head));
        } else {
            act_head_text.setText(context.getResources().getString(R.string.show_head));
        }
    }

    /**
     * Reuses the pause and start icons from the play row to show whether sound playback is on.
     */
    public void isPlaySound() {
        if (AppConfig.getInstance().getPlaySound()) {
            act_playsound_image.setImageResource(R.drawable.ic_act_pause);
            act_play_sound.setText(context.getResources().getString(R.string.stopsound));
        } else {
            act_playsound_image.setImageResource(R.drawable.ic_act_start);
            act_play_sound.setText(context.getResources().getString(R.string.playsound));
        }
    }
}
