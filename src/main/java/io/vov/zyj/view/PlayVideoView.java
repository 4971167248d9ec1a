/*
 * Hosts a player layout with a loading overlay, a stream video view and a media controller, and
 * drives playback of one channel's list of source URLs. Loading a channel resets the source index
 * and error count, then every path funnels into the three-argument setVideoURL, which recycles any
 * earlier stream and reattaches the player listeners. Errors, and completion in TV mode, post the
 * reconnect runnable, which steps to the next source. Choices made in a lazily built selector
 * dialog (source, aspect ratio, decode mode) all come back through onSelector. In TV mode, pausing
 * is disabled and the seek methods change the volume or the list sort instead.
 */
package io.vov.zyj.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.view.Toast;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.demo.R;
import io.vov.zlb.view.SelectorMenuDialog;
import io.vov.zlb.view.SelectorMenuItem;
import io.vov.zyj.api.control.ProgramTask;
import io.vov.zyj.api.control.TVAppConfig;
import io.vov.zyj.api.model.POChannelList;

import java.util.List;

public class PlayVideoView extends RelativeLayout implements MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener, View.OnClickListener, SelectorMenuItem.OnSelectorListener {
    /**
     * Event code sent to the listener when a non-TV stream completes; error reports use 0 instead.
     */
    public final static int END = 1;
    public final static int START = 2;
    private OnEventListener oel;
    /**
     * Decoder choice used by the two-argument setVideoURL overload; changed from the selector
     * dialog.
     */
    private boolean isHardware = false;
    /**
     * URL currently loaded. onSelector compares against it to skip reloading the same source, and
     * reconnect and changeDecideMode reload it.
     */
    private String url;
    private StreamView video_view = null;
    private LoadingView loadView = null;
    private AudioManager audioManager;
    private StreamMediaController mediaController = null;
    private Boolean isTV = false;
    /**
     * Channel whose getAllUrl() supplies the source list; only the channel overload of setVideoURL
     * replaces it.
     */
    private POChannelList POchannel;
    private SelectorMenuDialog smd;
    private SelectorMenuItem sourceItem;
    private SelectorMenuItem screenBItem;
    private SelectorMenuItem decodeModeItem;
    /**
     * True from a setVideoURL call until recycle. It makes the next load stop the old stream
     * first, and hides the overlay on buffering end only while a stream is active.
     */
    boolean isStart = false;
    private Context context;
    /**
     * Posted 5 s after an error or 1 s after a TV completion. It advances to the next source with
     * wrap-around: with 3 sources and index 2, 2+1=3 and 3%3=0 gives the first. With no source
     * list it reloads the same URL. It does not reset errpath, so repeated failures keep counting.
     */
    Runnable reconnect = new Runnable() {
        @Override
        public void run() {
            loadView.setVisibility(VISIBLE);
            loadView.setProgress(0);
            Toast.show(context, context.getString(R.string.auto_change), 0);
            mediaController.SourceIndex += 1;
            if (getChannelSourceList() != null && getChannelSourceList().size() > 0) {
                mediaController.SourceIndex = mediaController.SourceIndex % getChannelSourceList().size();
                setVideoURL(getChannelSourceList().get(mediaController.SourceIndex), false);
                loadView.setSpeed("0kb/s  ");
            } else {
                setVideoURL(url, false);
            }
            // The String overload leaves the title alone, so it is set again from the channel
            // name.
            if (POchannel != null)
                mediaController.mTitleName = POchannel.name;
        }
    };

    boolean pause = false;
    /**
     * Errors since the last channel load or successful prepare; compared against the source count
     * in onError.
     */
    int errpath = 0;
    private ProgramTask mProgramtask = null;

    /**
     * Selections preselected in the dialog items when the dialog is rebuilt.
     */
    private int screenBIndex = 0;
    private int decodeModeIndex = 0;

    /**
     * Set on each showSelectorMenuDialog; changeDecideMode swallows the first call after it.
     */
    private Boolean isFirstShow = true;


    public PlayVideoView(Context context) {
        this(context, null);
    }

    public PlayVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflation must come before the findViewById calls. The controller is bound to the video view
     * and reports its button clicks to onClick here.
     */
    public PlayVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        LayoutInflater.from(context).inflate(R.layout.player, this);
        loadView = (LoadingView) findViewById(R.id.load_view);
        video_view = (StreamView) findViewById(R.id.video_view);
        mediaController = (StreamMediaController) findViewById(R.id.control_view);
        mediaController.setMediaPlayer(video_view);// 这里设置控制条
        mediaController.setClickable(false);
        mediaController.setOnClick(this);
    }


    /**
     * Also makes a click in the controller's channel list clear the error count and load that
     * channel.
     */
    public void setIsTV(Boolean isTV) {
        this.isTV = isTV;
        mediaController.setIsTV(isTV);
        mediaController.setOnChannelListItemClickListener(new OnChannelListItemClickListener() {
            @Override
            public void onItemClick(POChannelList POChannel) {
                errpath = 0;
                setVideoURL(POChannel, false);
            }
        });
    }

    public Boolean initRaw() {
        return Vitamio.initialize(context, R.raw.libarm);
    }

    /**
     * 设置播放地址 带频道名
     *
     * @param url
     * @param title
     */
    public Boolean setVideoURL(String url, String title, boolean isLimit) {
        // Set before the lookup; the channel overload overwrites it whenever the resulting channel
        // has a name.
        mediaController.mTitleName = title;
        return setVideoURL(TVAppConfig.getInstance().getPoChannel(url, title), isLimit);
    }

    /**
     * 设置播放地址 带频道对象
     *
     * @param POchannel
     */
    public Boolean setVideoURL(POChannelList POchannel, boolean isLimit) {
        this.POchannel = POchannel;
        if (POchannel != null && POchannel.name != null) {
            Toast.show(context, context.getString(R.string.channel) + POchannel.name, 0);
            mediaController.mTitleName = POchannel.name;
        }
        mediaController.SourceIndex = 0;
        errpath = 0;
        if (isTV) {
            getProgramInfo();
        }
        return setVideoURL(getChannelSourceList().get(mediaController.SourceIndex), isLimit);
    }

    /**
     * 简单设置播放地址
     *
     * @param url
     */
    public Boolean setVideoURL(String url, boolean isLimit) {
        // Uses the decode mode last picked in the selector dialog.
        return setVideoURL(url, isHardware, isLimit);
    }

    public Boolean setVideoURL(String url, Boolean hardware, boolean isLimit) {
        // Stopping the previous stream first also cancels any reconnect still queued for it.
        if (isStart) {
            recycle();
        }
        this.url = url;
        isStart = true;
        loadView.setVisibility(VISIBLE);
        loadView.setProgress(0);
        loadView.setSpeed("0kb/s  ");
        // isLimit picks an empty overlay message over the tip text.
        if (isLimit) {
            loadView.setMessage("");
        } else {
            loadView.setMessage(context.getString(R.string.tip_message));
        }
        video_view.setHardwareDecoder(hardware);
        // The URL is trimmed because surrounding whitespace would end up in the parsed Uri.
        video_view.setVideoURI(Uri.parse(url.trim()));
        video_view.setVisibility(VISIBLE);
        // A successful prepare resets errpath, so a working source restores the full failover
        // budget.
        video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                video_view.setVolume(1f,1f);
                errpath = 0;
            }
        });
        // Listeners are reattached on every load, after the URI is set.
        video_view.setOnBufferingUpdateListener(this);
        video_view.setOnInfoListener(this);
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                loadView.setVisibility(VISIBLE);
                loadView.setMessage("");
                break;
            case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
                loadView.setSpeed(extra + "kb/s" + "  ");
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                if (isStart) {
                    loadView.setVisibility(GONE);
                    loadView.setBackgroundColor(0);
                }
                break;
        }
        return true;
    }


    /**
     * 回收已经播放的视频
     */
    public void recycle() {
        // Stops playback, hides both views and removes a pending reconnect, so a switch scheduled
        // for the old stream cannot fire afterwards.
        if (video_view != null) {
            video_view.stopPlayback();
            video_view.setVisibility(GONE);
            loadView.setVisibility(GONE);
            removeCallbacks(reconnect);
            isStart = false;
        }
    }

    /**
     * 1 is used for the right sort button and forward steps, 2 for the left button and backward
     * steps.
     */
    private void sortChange(int dec) {
        mediaController.sortChange(dec);
    }


    @Override
    public synchronized void onClick(View v) {
        // Any click restarts the controller's auto-hide countdown.
        mediaController.resetShowTime();
        int id = v.getId();
        // Checked separately from the chain below; the toggle id matches none of those branches.
        if (id == R.id.player_button_toggle_play) {
            toggleControl();
        }
        if (id == R.id.channel_sort_name) {
            Toast.show(context, context.getString(R.string.click_sort), 0);
        } else if (id == R.id.sort_right) {
            sortChange(1);
        } else if (id == R.id.sort_left) {
            sortChange(2);
        } else if (id == R.id.player_button_selector_menu) {
            mediaController.hide();
            showSelectorMenuDialog();
        } else if (id == R.id.channellist_imagebutton) {
            //查看频道列表,用户点击菜单按键选择
        } else if (id == R.id.setting_imagebutton) {// 点击设置。用户点击菜单键选择
            mediaController.hide();
            showSelectorMenuDialog();
        }
    }


    /*
     * 设置监听器 在播放异常或完成后调用
     */
    public void setOnEventListener(OnEventListener oe) {
        this.oel = oe;
        // Completion and error handling exist only after this call, since both player listeners
        // are installed here and both report through oel.
        video_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Any queued reconnect is removed first, so only one can be pending.
                removeCallbacks(reconnect);
                if (isTV)
                    postDelayed(reconnect, 1000);
                else
                    oel.onEvent(END, "complete"); // 发送END 事件
            }
        });
        video_view.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // The listener hears about every error, even when a failover follows.
                oel.onEvent(0, context
                        .getString(R.string.sours_err));
                loadView.setSpeed("0kb/s  ");
                errpath++;
                // Same as getChannelSourceList() != null && (size <= 0 || errpath < size). With 3
                // sources, errors 1 and 2 each schedule a switch 5 s later, and the third shows
                // the "none" message. errpath is reset when a channel is set or a source is
                // prepared.
                if (getChannelSourceList() != null
                        && (getChannelSourceList() == null
                        || getChannelSourceList().size() <= 0
                        || errpath < getChannelSourceList().size())) {
                    removeCallbacks(reconnect);
                    postDelayed(reconnect, 5000);
                } else {
                    // Once every source has failed, the speed label shows the sorry message and
                    // the progress indicator is hidden.
                    loadView.setSpeed(context
                            .getString(R.string.sorry_none));
                    loadView.setProgressHide();
                }
                return false;
            }

        });
    }


    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Buffering percentage feeds the overlay's progress display directly.
        loadView.setProgress(percent);
    }

    public void getProgramInfo() {
        // An unfinished task from the previous channel is cancelled so its result cannot overwrite
        // the new channel's program text.
        if (mProgramtask != null && mProgramtask.getStatus() != AsyncTask.Status.FINISHED) {
            mProgramtask.cancel(true);
        }
        if (POchannel != null && POchannel.program_path != null) {
            // The task writes straight into the controller's program text view.
            mProgramtask = new ProgramTask(mediaController.program_txt);
            mProgramtask.execute(POchannel.program_path);
        } else {
            mediaController.program_txt.setText(context.getString(R.string.have_no_program));
        }
    }

    public interface OnEventListener {
        public void onEvent(int event, String message);
    }

    public interface OnChannelListItemClickListener {
        public void onItemClick(POChannelList channel);
    }

    public List<String> getChannelSourceList() {
        // Null when no channel has been loaded.
        return POchannel != null ? POchannel.getAllUrl() : null;
    }

    ///////////////////////////////////////////////////////////////////////////////////
    /////////////// 选择菜单
    ///////////////////////////////////////////////////////////////////////////////////

    public void showSelectorMenuDialog() {
        if (mediaController.getIsShow())
            mediaController.hide();

        isFirstShow = true;
        // Built once and reused; cancelling clears smd, so the next show rebuilds the items with
        // the current sources and indexes.
        if (smd == null)
            initSelectorMenuDialog();
        smd.show();
    }

    private void initSelectorMenuDialog() {

        // Items must exist before initDialog receives them; sizing needs the dialog's window
        // afterwards.
        initSourceItem();
        initScreenBItem();
        initDecodeModeItem();

        SelectorMenuItem smis[] = new SelectorMenuItem[] {sourceItem, screenBItem, decodeModeItem};
        smd = new SelectorMenuDialog(context);
        smd.initDialog(smis);
        initSelectorMenuDialogSize();
        smd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                smd = null;
            }
        });
    }

    private void initSourceItem() {
        sourceItem = new SelectorMenuItem(context);
        // Preselects the source currently playing.
        sourceItem.initSelectorMenuItem(context.getString(R.string.video_sours), getChannelSourceList(), mediaController.SourceIndex, this);
    }

    private void initScreenBItem() {
        screenBItem = new SelectorMenuItem(context);
        // Order matches the changeRatio values 0 to 3 that onSelector applies for these labels.
        String[] ratioView = new String[]{context.getString(R.string.video_full_screen), context.getString(R.string.old), "4:3", "16:9"};
        screenBItem.initSelectorMenuItem(context.getString(R.string.sreen_b), ratioView, screenBIndex, this);
    }

    private void initDecodeModeItem() {
        decodeModeItem = new SelectorMenuItem(context);
        String[] sources = new String[]{context.getString(R.string.soft_decode), context.getString(R.string.hard_decode)};
        decodeModeItem.initSelectorMenuItem(context.getString(R.string.soft_decode), sources, decodeModeIndex, this);
    }

    /**
     * Sizes the dialog to half the screen in each dimension, for example 960x540 on a 1920x1080
     * display. The cast requires the view's context to be an Activity.
     */
    private void initSelectorMenuDialogSize() {
        Window dialogWindow = smd.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);

        WindowManager m = ((Activity) context).getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        lp.height = (int) (d.getHeight() * 0.5); //高度设置为屏幕的0.5
        lp.width = (int) (d.getWidth() * 0.5); //宽度设置为屏幕的0.5
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onSelector(TextView tv) {
        String tvContent = tv.getText().toString();
        if (tv.getTag() != null && !tv.getTag().toString().equals(url)) {
            setVideoURL(tv.getTag().toString(), false);
            mediaController.SourceIndex = tv.getId();
        }
        if (tvContent.equals(context.getString(R.string.soft_decode))) {
            decodeModeIndex = 0;
            isHardware = false;
            changeDecideMode();
        } else if (tvContent.equals(context.getString(R.string.hard_decode))) {
            decodeModeIndex = 1;
            isHardware = true;
            changeDecideMode();
        } else if (tvContent.equals(context.getString(R.string.video_full_screen))) {
            screenBIndex = 0;
            video_view.changeRatio(0);
        } else if (tvContent.equals(context.getString(R.string.old))) {
            screenBIndex = 1;
            video_view.changeRatio(1);
        } else if (tvContent.equals("4:3")) {
            screenBIndex = 2;
            video_view.changeRatio(2);
        } else if (tvContent.equals("16:9")) {
            screenBIndex = 3;
            video_view.changeRatio(3);
        }
    }


    public void dismissSmd() {
        if (smd != null && smd.isShowing())
            smd.cancel();
    }

    private void changeDecideMode() {
        // The first decode selection after the dialog opens does nothing.
        if (isFirstShow) {
            isFirstShow = false;
            return;
        }
        if (isTV) {// 如果是电视
            // The two-argument call passes isHardware as isLimit. The decoder still comes from the
            // updated field via that overload, so hard mode also blanks the overlay message.
            setVideoURL(url, isHardware);
        } else {// 如果是vod
            // For VOD, the position is read before the reload and sought to after it, so playback
            // resumes near the same point. Live TV just restarts.
            long time = video_view.getCurrentPosition();
            setVideoURL(url, isHardware);
            video_view.seekTo(time);
        }
    }

    public void setLayout() {
        video_view.setLayout();
    }

    public void addChannel() {
        // Channel stepping only happens while the controller is hidden; the controller returns the
        // neighbouring channel, or null, in which case nothing changes.
        if (!mediaController.getIsShow()) {
            POChannelList poc = mediaController.addChannel();
            if (poc != null)
                setVideoURL(poc, false);
        }
    }

    public void minChannel() {
        if (!mediaController.getIsShow()) {
            POChannelList poc = mediaController.minChannel();
            if (poc != null)
                setVideoURL(poc, false);
        }
    }

    public Boolean isPlaying() {
        return video_view.isPlaying();
    }

    private void resume() {
        // Resume and pause act only outside TV mode, so live streams are never paused here.
        if (!isTV) {
            video_view.start();
            pause = false;
        }
    }

    private void pause() {
        if (!isTV) {
            video_view.pause();
            pause = true;
        }
        // A pending reconnect is cancelled even in TV mode.
        removeCallbacks(reconnect);
    }

    public void seekmin() {
        // In TV mode this either steps the list sort, while the controller is visible, or lowers
        // the music volume with the system volume UI.
        if (isTV) {
            if (mediaController.getIsShow())
                sortChange(2);
            else
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI);
        } else {
            // The step depends on duration. Streams up to 2 minutes move 4 s; longer ones move a
            // thirtieth, so 60 minutes gives 2 minutes. A zero duration skips seeking.
            long time = video_view.getDuration();
            if (time != 0) {
                if (time <= 120000)
                    time = 4000;
                else
                    time = (int) (time / 30);

                seekTo(video_view.getCurrentPosition() - time);
            }

        }
    }

    public void seekplus() {
        // Mirror of seekmin: sort step 1 or volume up in TV mode, a forward seek otherwise.
        if (isTV) {
            if (mediaController.getIsShow())
                sortChange(1);
            else
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
        } else {
            long time = video_view.getDuration();
            if (time != 0) {
                if (time <= 120000)
                    time = 4000;
                else
                    time = (int) (time / 30);

                seekTo(video_view.getCurrentPosition() + time);
            }
        }
    }

    public void seekTo(long time) {
        // Restarting the show time keeps the controller visible after a seek.
        video_view.seekTo(time);
        mediaController.resetShowTime();
    }

    public Boolean isMediaControllerShowing() {
        return mediaController.getIsShow();
    }

    public void hideMediaContoller() {
        mediaController.hide();
    }

    public void toggleControl() {
        // TV mode only toggles the controller; VOD flips between playing and paused before
        // toggling it.
        if (isTV) {
            mediaController.toggleControl(false, false);
        } else {
            if (isPlaying())
                pause();
            else
                resume();
            mediaController.toggleControl(true, true);
        }
    }
}
