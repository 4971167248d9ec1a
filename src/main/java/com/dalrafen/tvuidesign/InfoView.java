/*
 * Settings-style page of five reflective tiles: photos, video history, a password clear, screen
 * info and an about box. setContent rebuilds the tiles from the demo_page1 layout and wires each
 * one to its action. It then creates the four dialogs those actions use, only if they do not yet
 * exist, so setContent must run before any tile is clicked. The about text comes from strings read
 * in the constructor, while the screen-info dialog is refilled from AppConfig each time it is
 * shown. The clear action posts to a web service on a worker thread and reports the reply through
 * a broadcast, and dismiss drops the tile bitmaps.
 */
package com.dalrafen.tvuidesign;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.dalrafen.Data.MediaCache;
import com.dalrafen.Data.VideoData;
import com.dalrafen.https.HttpUtil;
import com.dalrafen.scrollplayer.LogUtil;
import com.dalrafen.scrollplayer.MessageBroadcastReceiver;
import com.dalrafen.scrollplayer.NapaApp;
import com.dalrafen.scrollplayer.NapaPlayer;
import com.dalrafen.scrollplayer.R;
import com.dalrafen.scrollplayer.UITaskData;
import com.dalrafen.slidingmenu.AboutDialog;
import com.dalrafen.slidingmenu.ClassicDialog;
import com.dalrafen.slidingmenu.HistoryDialog;
import com.dalrafen.tvuidesign.widget.FocusedRelativeLayout;
import com.dalrafen.tvuidesign.widget.ReflectImageView;
import com.dalrafen.utils.AppConfig;
import com.dalrafen.utils.ThreadUtil;

import java.util.ArrayList;

public class InfoView extends FocusedRelativeLayout implements BaseContent {
    /**
     * Context given to the constructor, used for inflating, toasts and building each dialog.
     */
    Context paramContext;
    /**
     * aboutDialog and infoDialog share the AboutDialog type: one shows the fixed about text, the
     * other the screen details.
     */
    private AboutDialog aboutDialog;
    private AboutDialog infoDialog;
    private ClassicDialog classicDialog;
    /**
     * Created once, but its click listener is registered again on every history tile click.
     */
    private HistoryDialog histoyDialog;
    /**
     * Five slots, one per tile in demo_page1, filled by setContent and nulled by dismiss.
     */
    ReflectImageView[] items = new ReflectImageView[5];
    /**
     * About-dialog title and body, set by init in the constructor so they are ready before
     * initAboutDialog runs.
     */
    String text, title;

    public InfoView(Context context) {
        super(context);
        paramContext = context;
        init();
    }

    @Override
    public void setContent() {
        // Labels are gathered in tile order, so entry n of this list names items[n].
        ArrayList<String> fistListName = new ArrayList<String>();
        fistListName.add(getResources().getString(R.string.myphoto));
        fistListName.add(getResources().getString(R.string.video_histroy));
        fistListName.add(getResources().getString(R.string.find_secret));
        fistListName.add(getResources().getString(R.string.set_pno));
        fistListName.add(getResources().getString(R.string.call_us));
        LayoutInflater inflater = (LayoutInflater) paramContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A page dropped by the adapter gets setContent again, so the old tiles go first.
        removeAllViews();
        inflater.inflate(R.layout.demo_page1, this);
        // Each tile is looked up again after inflating, since the previous tiles were removed
        // above.
        items[0] = (ReflectImageView) findViewById(R.id.demo_image1);
        items[0].setImageResource(R.drawable.myphotos);
        items[0].setText(fistListName.get(0));
        items[0].setBackgroundColor(Color.rgb(0, 115, 221));
        // The photos tile starts NapaPlayer in a new task, the same way the first page's button
        // does.
        items[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent2 = new Intent(NapaApp.getInstance(),
                        NapaPlayer.class);
                mainIntent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                NapaApp.getInstance().startActivity(mainIntent2);

            }
        });
        items[1] = (ReflectImageView) findViewById(R.id.demo_image2);
        items[1].setImageResource(R.drawable.videohis);
        items[1].setText(fistListName.get(1));
        items[1].setBackgroundColor(Color.rgb(4, 172, 14));
        items[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener handed to the dialog gets the clicked entry, whose tag holds a
                // VideoData. Stream-typed entries go out as TVStream with their saved progress,
                // and all others as VideoStream with only url and name.
                histoyDialog.init(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        VideoData bean = (VideoData) v.getTag();
                        if (bean.getType() == MediaCache.MediaType.Stream
                                .Value()) {
                            MessageBroadcastReceiver.sendBroadcast(
                                    UITaskData.UICommands.TVStream, bean.getUrl(), bean.getName(), bean.getProgress(), null);
                        } else {
                            MessageBroadcastReceiver.sendBroadcast(
                                    UITaskData.UICommands.VideoStream,
                                    bean.getUrl(), bean.getName());
                        }

                    }
                });
                // The count is read after init on each click; a count of zero shows the
                // no_video_histroy toast and no dialog.
                if (histoyDialog.getVideocount() > 0)
                    histoyDialog.show();
                else
                    Toast.makeText(paramContext, getResources().getString(
                                    R.string.no_video_histroy), Toast.LENGTH_SHORT).show();
            }
        });
        items[2] = (ReflectImageView) findViewById(R.id.demo_image3);
        items[2].setText(fistListName.get(2));
        items[2].setImageResource(R.drawable.findkey);
        items[2].setBackgroundColor(Color.rgb(0, 115, 221));
        items[2].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showClassicDialog();

            }
        });
        items[3] = (ReflectImageView) findViewById(R.id.demo_image4);
        items[3].setText(fistListName.get(3));
        items[3].setImageResource(R.drawable.usersetting);
        items[3].setBackgroundColor(Color.rgb(0, 115, 221));
        items[3].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showInfoDialog();


            }
        });
        items[4] = (ReflectImageView) findViewById(R.id.demo_image5);
        items[4].setText(fistListName.get(4));
        items[4].setImageResource(R.drawable.callus);
        items[4].setBackgroundColor(Color.rgb(4, 172, 14));
        items[4].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showAboutDialog();


            }
        });
        // Dialogs are built after the tiles. The null checks inside each init method stop a
        // repeated setContent from creating them twice, but the screen-info text is rebuilt on
        // every call.
        initInfoDialog(paramContext);
        initClassicDialog(paramContext);
        initAboutDialog(paramContext);
        initHistoyDialog(paramContext);

    }

    /**
     * 初始化历史记录
     *
     * @param context
     */
    public void initHistoyDialog(Context context) {
        if (histoyDialog == null)
            histoyDialog = new HistoryDialog(context);
    }

    /**
     * 初始化关于界面
     *
     * @param context
     */
    public void initAboutDialog(Context context) {
        // Created and filled once; title and text do not change after the constructor.
        if (aboutDialog == null) {
            aboutDialog = new AboutDialog(context, R.style.dialog2);
            aboutDialog.init(title, text);
        }
    }

    /**
     * 初始化屏幕信息界面
     *
     * @param mContext
     */
    public void initInfoDialog(Context mContext) {
        // The dialog object is reused, but its text is set again on every call so it follows the
        // current AppConfig values.
        if (infoDialog == null) {

            infoDialog = new AboutDialog(mContext, R.style.dialog2);
        }
        // With a user the body has three lines, screen number, screen name and email; without one
        // it has only the screen number, each value after its label string.
        if (AppConfig.getInstance().getHasUser()) {
            infoDialog.init(
                    mContext.getResources().getString(R.string.set_pno),
                    mContext.getResources().getString(R.string.screen_num)
                            + AppConfig.getInstance().getPlayerId()
                            + "\n"
                            + mContext.getResources().getString(
                            R.string.screen_name)
                            + AppConfig.getInstance().getScreenInfo()
                            + "\n"
                            + mContext.getResources().getString(
                            R.string.screen_info)
                            + AppConfig.getInstance().getScreenEmail());
        } else {
            infoDialog.init(
                    mContext.getResources().getString(R.string.set_pno),
                    mContext.getResources().getString(R.string.screen_num)
                            + AppConfig.getInstance().getPlayerId());
        }
    }

    /**
     * 初始化清除界面
     *
     * @param context
     */
    public void initClassicDialog(Context context) {
        // Built once with its prompt and yes/no labels; the listener set here is the confirm
        // action.
        if (classicDialog == null) {
            classicDialog = new ClassicDialog(context);
            classicDialog.setClassicDialogAllText(
                    context.getResources().getString(
                            R.string.is_clear_password),
                    context.getResources().getString(
                            R.string.to_set_new_password), context
                            .getResources().getString(R.string.dialog_yes),
                    context.getResources().getString(R.string.dialog_no));
            classicDialog
                    .setClassicDialogOnclickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The network work runs on ThreadUtil's pool rather than the UI
                            // thread, and its result returns as a CLEAR_PASSWORD UITaskData
                            // broadcast through the application context.
                            ThreadUtil.executeMore(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        String id = AppConfig.getInstance().getPlayerId();
                                        String requst = "";
                                        // With an empty player id no request is sent, and the
                                        // broadcast carries the empty string as its value.
                                        if (!id.equals(""))
                                            requst = HttpUtil.postBody("http://api.example/webedit/api/IDelInfoBySno.ashx?sno=" + id, null, 5000);
                                        UITaskData task = new UITaskData(UITaskData.UICommands.CLEAR_PASSWORD);
                                        task.setValue(requst);
                                        MessageBroadcastReceiver.sendBroadcast(NapaApp.getInstance(), task);
                                    } catch (Exception e) {
                                        // Any failure, including one from the post, is only
                                        // logged, and then no broadcast is sent.
                                        LogUtil.i(e.toString());
                                    }
                                }
                            });
                            // The dialog closes right away, without waiting for the background
                            // request.
                            classicDialog.cancel();
                        }
                    });
        }
    }

    /**
     * 显示清除界面
     */
    public void showClassicDialog() {
        // Does nothing until setContent has created the dialog.
        if (classicDialog != null)
            classicDialog.show();
    }

    /**
     * 初始化基本信息
     */
    private void init() {
        title = getResources().getString(R.string.about);
        text = getResources().getString(R.string.twitter_email);

    }

    /**
     * 显示关于
     */
    public void showAboutDialog() {
        if (aboutDialog != null)
            aboutDialog.show();
    }

    /**
     * 显示屏幕信息
     */
    public void showInfoDialog() {
        // Refreshing the text first means the dialog shows the current player and screen details.
        initInfoDialog(paramContext);
        if (infoDialog != null)
            infoDialog.show();
    }

    /**
     * 隐藏屏幕信息
     */
    public void hideInfoDialog() {
        if (infoDialog != null)
            infoDialog.dismiss();
    }

    public void hideAboutDialog() {
        if (aboutDialog != null)
            aboutDialog.dismiss();
    }

    @Override
    public void dismiss() {
        // Clears each tile's bitmap and drops the reference; setContent refills the array, so the
        // page can be shown again after this.
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null) {
                items[i].setImageBitmap(null);
                items[i] = null;
            }
        }
    }

}
