/*
 * Builds a personal-center grid of six reflected image tiles from an inflated layout; each tile
 * opens the player, a dialog, or a video stream when clicked. The dialogs are created once in
 * initView and reused. The history and info dialogs are refilled on each click so they show
 * current database and config values. Clearing the screen password runs as an async task that
 * reports back to the handler field, and the handler turns the result into a toast. dismiss()
 * drops tile images and references.
 */
package com.dalrafen.scrollplayer.view.tvui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.android.view.Toast;
import com.dalrafen.scrollplayer.AppConfig;
import com.dalrafen.scrollplayer.Log;
import com.dalrafen.scrollplayer.R;
import com.dalrafen.scrollplayer.activity.player.PlayerActivity;
import com.dalrafen.scrollplayer.broadcast.MessageBroadcastReceiver;
import com.dalrafen.scrollplayer.param.MediaCache;
import com.dalrafen.scrollplayer.param.ScreenTaskParam;
import com.dalrafen.scrollplayer.param.VideoData;
import com.dalrafen.scrollplayer.task.async.Handler;
import com.dalrafen.scrollplayer.task.async.Param;
import com.dalrafen.scrollplayer.task.async.TaskControl;
import com.dalrafen.scrollplayer.util.WhatConfig;
import com.dalrafen.scrollplayer.view.dialog.ConfirmDialog;
import com.dalrafen.scrollplayer.view.dialog.ListDialog;
import com.dalrafen.scrollplayer.view.dialog.NotifyDialog;
import com.dalrafen.scrollplayer.view.tvui.widget.FocusedRelativeLayout;
import com.dalrafen.scrollplayer.view.tvui.widget.ReflectImageView;

import java.util.ArrayList;
import java.util.List;

public class PersonalCenterView extends FocusedRelativeLayout {
    private Context context;
    private ConfirmDialog clearPassDialog;
    private NotifyDialog infoDialog;
    private NotifyDialog aboutDialog;
    private ListDialog histoyDialog;
    /**
     * Indices 0 to 5 match demo_image1 to demo_image6 and the caption order in fistListName.
     */
    private ReflectImageView[] items = new ReflectImageView[6];

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (what == WhatConfig.DeleteScreenPass) {
                Param result = (Param) msg.obj;
                String sendMsg = (String) result.obj;
                if (sendMsg != null && sendMsg.equals("1")) {
                    Toast.show(context, R.string.clear_password_suc);
                } else if (sendMsg != null && sendMsg.equals("0")) {
                    Toast.show(context, R.string.clear_password_null);
                } else {
                    Toast.show(context, R.string.clear_password_err);
                }
            }
        }


    };


    public PersonalCenterView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /***
     * 界面控件一次初始化
     */
    private void initView() {
        // Captions are added in tile order and read back by index below.
        final ArrayList<String> fistListName = new ArrayList<String>();
        fistListName.add(context.getString(R.string.myphoto));
        fistListName.add(context.getString(R.string.video_histroy));
        fistListName.add(context.getString(R.string.use_introduce));
        fistListName.add(context.getString(R.string.set_pno));
        fistListName.add(context.getString(R.string.find_secret));
        fistListName.add(context.getString(R.string.call_us));
        LayoutInflater.from(context).inflate(R.layout.pager_personalcenter, this);
        items[0] = (ReflectImageView) findViewById(R.id.demo_image1);
        items[0].setImageResource(R.drawable.myphotos);
        items[0].setText(fistListName.get(0));
        items[0].setBackgroundResource(R.drawable.square_selector_dark_light_d);
        items[0].setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent mainIntent = new Intent(context,
                        PlayerActivity.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mainIntent);
            }
        });

        items[1] = (ReflectImageView) findViewById(R.id.demo_image2);
        items[1].setImageResource(R.drawable.videohis);
        items[1].setText(fistListName.get(1));
        items[1].setBackgroundResource(R.drawable.square_selector_hight_low_d);
        items[1].setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The history is re-queried before every show so that new plays appear. The dialog
                // opens only when the reloaded list has entries; otherwise a toast reports an
                // empty history.
                initHistoyDialog();
                if (histoyDialog.isHaveData()) {
                    histoyDialog.show();
                } else {
                    Toast.show(context, R.string.no_video_histroy);
                }
            }
        });

        items[2] = (ReflectImageView) findViewById(R.id.demo_image3);
        items[2].setBackgroundResource(R.drawable.square_selector_dark_light_d);
        // When Log.from equals this build-source value, the tile gets a placeholder caption and
        // default image and no click listener, so clicking it does nothing.
        if ("letv".equals(Log.from)) {
            items[2].setText("敬请期待");
            items[2].setImageResource(R.drawable.product_introduce_default);
        } else {
            items[2].setText(fistListName.get(2));
            items[2].setImageResource(R.drawable.product_introduce);
            items[2].setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // This broadcasts a request to stream a fixed introduction video with its
                    // title.
                    MessageBroadcastReceiver.sendBroadcast(ScreenTaskParam.UICommands.VideoStream,
                            "http://media.example/file/wpm.flv",
                            "如何使用微屏幕",
                            true);
                }
            });
        }
        items[3] = (ReflectImageView) findViewById(R.id.demo_image4);
        items[3].setText(fistListName.get(3));
        items[3].setImageResource(R.drawable.usersetting);
        items[3].setBackgroundResource(R.drawable.square_selector_hight_low_d);
        items[3].setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The content is rebuilt at click time because the account fields read from
                // AppConfig can change after construction.
                initInfoDialog();
                infoDialog.show();
            }
        });

        items[4] = (ReflectImageView) findViewById(R.id.demo_image5);
        items[4].setText(fistListName.get(4));
        items[4].setImageResource(R.drawable.findkey);
        items[4].setBackgroundResource(R.drawable.square_selector_dark_light_d);
        items[4].setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // This relies on initClearPassDialog at the end of initView; clicks only arrive
                // after construction, so the dialog already exists.
                clearPassDialog.show();
            }
        });

        items[5] = (ReflectImageView) findViewById(R.id.demo_image6);
        items[5].setText(fistListName.get(5));
        items[5].setImageResource(R.drawable.callus);
        items[5].setBackgroundResource(R.drawable.square_selector_hight_low_d);
        items[5].setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                aboutDialog.show();
            }
        });
        //初始化各dialog
        initHistoyDialog();
        initAboutDialog();
        initInfoDialog();
        initClearPassDialog();
    }

    private List<VideoData> videoList;

    /***
     * 历史播放视频dialog初始化
     */
    private void initHistoyDialog() {
        // Loads every VideoData row, ordered by the time column. Names are copied into temList in
        // the same order, so a list position in the dialog indexes videoList directly.
        videoList = AppConfig.getInstance().getDb().findAll(VideoData.class, "time", true);
        final String[] temList = new String[videoList.size()];
        for (int i = 0; i < videoList.size(); i++) {
            temList[i] = videoList.get(i).getName();
        }
        // The dialog and its listener are created once. The listener reads the videoList field, so
        // after a reload it sees the new list that matches the new text data.
        if (histoyDialog == null) {
            histoyDialog = new ListDialog(context);
            histoyDialog.setContentSize(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            histoyDialog.setOnItemClickListener(new ListDialog.OnItemClickListener() {
                public void onClick(int position, Boolean switchStatu) {
                    histoyDialog.dismiss();
                    VideoData bean = videoList.get(position);
                    // Stream entries are resumed through TVStream with their saved progress; every
                    // other type is replayed through VideoStream.
                    if (bean.getType() == MediaCache.MediaType.Stream.Value()) {
                        MessageBroadcastReceiver.sendBroadcast(ScreenTaskParam.UICommands.TVStream, bean.getUrl(), bean.getName(), bean.getProgress());
                    } else {
                        MessageBroadcastReceiver.sendBroadcast(ScreenTaskParam.UICommands.VideoStream, bean.getUrl(), bean.getName(), false);
                    }
                }
            });
        }
        histoyDialog.setTextData(temList);
    }

    /***
     * 清密码dialog初始化
     */
    private void initClearPassDialog() {
        // The guard makes the dialog and its confirm listener be built only once.
        if (clearPassDialog == null) {
            clearPassDialog = new ConfirmDialog(context);
            clearPassDialog
                    .setCanceledOnTouchOutside(true);
            clearPassDialog.setTitleText(context.getString(R.string.is_clear_password));
            clearPassDialog.setContentMsg(context.getString(R.string.to_set_new_password));
            clearPassDialog.setOnComfirmClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // The dialog is cancelled before the task starts; the outcome arrives later in
                    // the handler.
                    clearPassDialog.cancel();
                    TaskControl.getInstance().deleteScreenPass(handler);
                }
            });
        }
    }


    /***
     * 个人信息dialog初始化
     */
    private void initInfoDialog() {
        if (infoDialog == null) {
            infoDialog = new NotifyDialog(context, R.style.base_dialog_style);
            infoDialog.setTitleText(context.getString(R.string.set_pno));
        }
        // A registered user sees three lines: screen number, name and email. Otherwise only the
        // screen number is shown, and the title is reset to the same text set at creation.
        if (AppConfig.getInstance().getHasUser()) {
            infoDialog.setContentMsg(context.getString(R.string.screen_num) + AppConfig.getInstance().getPlayerId() + "\n" + context.getString(R.string.screen_name) + AppConfig.getInstance().getScreenName() + "\n" + context.getString(R.string.screen_info) + AppConfig.getInstance().getScreenEmail());
        } else {
            infoDialog.setTitleText(context.getString(R.string.set_pno));
            infoDialog.setContentMsg(context.getString(R.string.screen_num) + AppConfig.getInstance().getPlayerId());
        }
    }


    /**
     * 关于dialog初始化
     */
    private void initAboutDialog() {
        // The about dialog's content is a static inflated layout, so it is built once and never
        // refreshed.
        if (aboutDialog == null) {
            aboutDialog = new NotifyDialog(context, R.style.base_dialog_style);
            aboutDialog.setTitleText(context.getString(R.string.call_us));
            final View view = LayoutInflater.from(context).inflate(
                    R.layout.call_we, null);
            aboutDialog.setContentView(view);
        }
    }

    /**
     * 释放各项图片资源
     */
    public void dismiss() {
        // Images are cleared and entries nulled; the null check makes a repeat call harmless. The
        // tile views themselves stay attached with their click listeners.
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null) {
                items[i].setImageBitmap(null);
                items[i] = null;
            }
        }
    }
}
