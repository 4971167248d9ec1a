/*
 * Plays multi-area advert layouts driven by MoreScreenTaskParam tasks, which arrive either as the
 * "task" extra of the launching intent (read in onResume) or through a MoreScreenBroadcastReceiver
 * registered at creation that calls onExecute. A Play task whose template differs from the current
 * one rebuilds the content view, a tip fragment and up to three AreaScreenFragment areas. A Play
 * task for the same template becomes an AreaTaskParam that is routed by location to the matching
 * area. The static isPlayAdvert flag is set in onResume and cleared on pause, stop and destroy,
 * and the senders read it to choose between broadcasting to this running activity and launching
 * it.
 */
package com.dalrafen.scrollplayer.activity.player;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;

import com.android.view.Toast;
import com.dalrafen.scrollplayer.AppConfig;
import com.dalrafen.scrollplayer.Application;
import com.dalrafen.scrollplayer.R;
import com.dalrafen.scrollplayer.activity.BaseFragmentActivity;
import com.dalrafen.scrollplayer.activity.main.MainActivity;
import com.dalrafen.scrollplayer.broadcast.MoreScreenBroadcastReceiver;
import com.dalrafen.scrollplayer.fragment.advert.AreaScreenFragment;
import com.dalrafen.scrollplayer.fragment.advert.TipScreenFragment;
import com.dalrafen.scrollplayer.param.ScreenTaskParam;
import com.dalrafen.scrollplayer.param.morescreen.AreaTaskParam;
import com.dalrafen.scrollplayer.param.morescreen.MoreMediaCache;
import com.dalrafen.scrollplayer.param.morescreen.MoreScreenTaskParam;
import com.dalrafen.scrollplayer.param.morescreen.Template;

public class AdvertActivity extends BaseFragmentActivity {
    private static final String POWER_LOCK = "AdvertActivity";
    /**
     * Read by the broadcast senders: while true, MoreScreenBroadcastReceiver delivers tasks by
     * broadcast instead of starting this activity, and MessageBroadcastReceiver drops its
     * messages.
     */
    public static boolean isPlayAdvert = false;

    private TipScreenFragment tipFragment;
    private AreaScreenFragment centerFragment;
    private AreaScreenFragment startFragment;
    private AreaScreenFragment endFragment;
    protected MoreScreenBroadcastReceiver moreScreenBroadcastReceiver = null;
    /**
     * Template currently laid out; it starts empty, so the first Play task with a non-empty
     * template always builds the layout.
     */
    protected String template = "";
    private PowerManager.WakeLock mWakeLock = null;

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        // The guard keeps a second call from registering another receiver; onDestroy unregisters
        // it and resets the field to null.
        if (moreScreenBroadcastReceiver == null) {
            moreScreenBroadcastReceiver = new MoreScreenBroadcastReceiver(this);
            moreScreenBroadcastReceiver.registBroadcastReceiver();
        }
        Application.getInstance().start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPlayAdvert = true;

        // A previous lock is released before a new one is created so repeated resumes don't stack
        // held locks; the bright screen lock keeps the display on while adverts play.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, POWER_LOCK);
        mWakeLock.acquire();

        Intent intent = getIntent();
        MoreScreenTaskParam task = (MoreScreenTaskParam) intent.getSerializableExtra("task");
        // Removing the extra after reading it stops a later resume from replaying the same task;
        // onExecute ignores the null that a resume without a task produces.
        intent.removeExtra("task");
        onExecute(task);
    }

    @Override
    public void onExecute(MoreScreenTaskParam task) {
        if (task != null) {
            MoreScreenTaskParam.MoreCommand command = task.getAdvertCommands();
            switch (command) {
                case Play:
                    String tempTemplate = task.getTemplate();
                    // Saved before the comparison, so the last requested template is kept in
                    // config whether or not the layout changes.
                    AppConfig.getInstance().setLastTemplate(tempTemplate);
                    // Only a template change rebuilds the layout, using the task's index for the
                    // first area; otherwise the existing fragments stay and the task goes to the
                    // area named by its location, e.g. location "rt" reaches centerFragment.
                    if (!tempTemplate.equals(template)) {
                        template = tempTemplate;
                        initLayout(task.getIndex(), tempTemplate);
                    } else {
                        AreaTaskParam areaTaskParam = new AreaTaskParam();
                        areaTaskParam.setAreaCommand(AreaTaskParam.AreaCommand.Play);
                        areaTaskParam.setLocation(task.getLocation());
                        areaTaskParam.setIndex(task.getIndex());
                        sentTask(areaTaskParam);
                    }
                    break;
                case ShowToast:
                    Toast.show(this, task.getMsg());
                    break;
                case Exit:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Chooses a layout resource and area location codes from the template, then replaces the tip
     * container and the area containers with new fragments. Single-screen templates fill only
     * locations[0] and create just the start area; the two three-area templates fill all three
     * codes and also create the center and end areas. Only the start area receives the caller's
     * index, while the center and end areas start at index 0.
     */
    private void initLayout(int index, String tempTemplate) {
        // 根据模板类型初始化界面布局
        Template layoutType = Template.toType(tempTemplate);
        boolean isSigle = false;
        boolean isMoreMany = false; // 是否有多个区域

        String[] locations = new String[3];
        switch (layoutType) {
            case SIGLE_SCREEN_FH:
                setContentView(R.layout.more_screen_fh);
                isSigle = true;
                locations[0] = "fh";
                break;
            case SIGLE_SCREEN_FV:
                setContentView(R.layout.more_screen_fv);
                isSigle = true;
                locations[0] = "fv";
                break;
            case TOP_CENTER_BOTTOM:
                setContentView(R.layout.more_screen_v);
                locations[0] = "t";
                locations[1] = "c";
                locations[2] = "b";
                isMoreMany = true;
                isSigle = false;
                break;
            case LEFT_RIGTHTOP_RIGHTBOTTM:
                setContentView(R.layout.more_screen_h);
                locations[0] = "lm";
                locations[1] = "rt";
                locations[2] = "rb";
                isMoreMany = true;
                isSigle = false;
                break;
        }

        tipFragment = new TipScreenFragment();
        tipFragment.setTemplate(layoutType);
        fragMentTransaction = fragMentManager.beginTransaction();
        fragMentTransaction.replace(R.id.tip_content, tipFragment);
        fragMentTransaction.commit();

        startFragment = new AreaScreenFragment();
        startFragment.setLocation(locations[0]);
        startFragment.setIndex(index);
        fragMentTransaction = fragMentManager.beginTransaction();
        fragMentTransaction.replace(R.id.start_content, startFragment);
        fragMentTransaction.commit();

        if (!isSigle) {
            centerFragment = new AreaScreenFragment();
            centerFragment.setLocation(locations[1]);
            centerFragment.setIndex(0);
            fragMentTransaction = fragMentManager.beginTransaction();
            fragMentTransaction.replace(R.id.center_content, centerFragment);
            fragMentTransaction.commit();

            if (isMoreMany) {
                endFragment = new AreaScreenFragment();
                endFragment.setLocation(locations[2]);
                endFragment.setIndex(0);
                fragMentTransaction = fragMentManager.beginTransaction();
                fragMentTransaction.replace(R.id.end_content, endFragment);
                fragMentTransaction.commit();
            }
        }
    }

    /**
     * Routes an area task by its location code: "lm", "t", "fv" and "fh" go to the first area,
     * "rt" and "c" to the second, "rb" and "b" to the third, and any other code is ignored. If the
     * matching fragment field was never set, as for the second and third areas under a
     * single-screen template, the NullPointerException is caught and the task is dropped.
     */
    private void sentTask(AreaTaskParam event) {
        try {
            String location = event.getLocation();
            if ("lm".equals(location) || "t".equals(location) || "fv".equals(location)
                    || "fh".equals(location)) {// 第一分区
                startFragment.onExecute(event);
            } else if ("rt".equals(location) || "c".equals(location)) {// 第二分区
                centerFragment.onExecute(event);
            } else if ("rb".equals(location) || "b".equals(location)) {// 第三分区
                endFragment.onExecute(event);
            }
        } catch (NullPointerException e) {

        }
    }

    /**
     * Back opens MainActivity with "autoStart" false, finishes this activity and returns false;
     * every other key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("autoStart", false);
                startActivity(intent);
                finish();
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    @Override
    protected void onPause() {
        // The lock is released on each pause and re-created in the next onResume.
        if (mWakeLock != null)
            mWakeLock.release();
        super.onPause();
        // Cleared so the senders start launching this activity again instead of broadcasting to
        // it.
        isPlayAdvert = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isPlayAdvert = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isPlayAdvert = false;
        // Unregistering and nulling the receiver, then asking MoreMediaCache to clear everything,
        // means the next instance registers a new receiver and starts from a cleared cache.
        if (moreScreenBroadcastReceiver != null) {
            moreScreenBroadcastReceiver.unRegistBroadcastReceiver();
            moreScreenBroadcastReceiver = null;
        }
        MoreMediaCache.getInstance().clearAll();
    }

    /**
     * ScreenTaskParam messages are not acted on here; MessageBroadcastReceiver also stops sending
     * them while isPlayAdvert is true.
     */
    @Override
    public void onTargetCome(ScreenTaskParam data) {
    }

}
