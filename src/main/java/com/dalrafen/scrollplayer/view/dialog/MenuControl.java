/*
 * Shows a control menu over a PlayView and links its buttons to playback, layout, title bar, head,
 * rotation, sound and deletion. show() closes any open menu and builds a PhotoMenu. It wires one
 * click listener through initPhoto, switches the menu to the mode matching the view's current
 * type, and pauses scrolling. Each show() and each button press restarts a 15-second timer posted
 * on the PlayView; when it fires, hide() dismisses the menu and resumes scrolling. Cancelling the
 * dialog also resumes scrolling. Toggled settings are stored in the AppConfig singleton.
 */
package com.dalrafen.scrollplayer.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalrafen.scrollplayer.AppConfig;
import com.dalrafen.scrollplayer.R;
import com.dalrafen.scrollplayer.broadcast.MessageBroadcastReceiver;
import com.dalrafen.scrollplayer.param.MediaCache;
import com.dalrafen.scrollplayer.param.ScreenTaskParam;
import com.dalrafen.scrollplayer.view.PlayView;

public class MenuControl {
    private Context context;
    private Dialog menu;
    private PlayView scrollImage;
    private RelativeLayout.LayoutParams params;

    public MenuControl(Context cxt, PlayView srcImage) {
        scrollImage = srcImage;
        context = cxt;
        params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.FILL_PARENT
        );
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    }

    public void show() {
        // Dismisses any existing menu and drops its pending auto-hide, so only one menu is open.
        // hide() also resumes scrolling; the stopScroll below pauses it again.
        hide();
        // Default and Picture both use photo mode. A type with no case here leaves menu null after
        // hide(), so nothing is shown.
        switch (scrollImage.getType()) {
            case Default:
                menu = new PhotoMenu(context);
                // initPhoto casts menu to PhotoMenu, so it has to run after the new menu is
                // assigned.
                initPhoto();
                ((PhotoMenu) menu).photo();
                break;
            case Video:
                menu = new PhotoMenu(context);
                initPhoto();
                ((PhotoMenu) menu).video();
                break;
            case Text:
                menu = new PhotoMenu(context);
                initPhoto();
                ((PhotoMenu) menu).text();
                break;
            case Picture:
                menu = new PhotoMenu(context);
                initPhoto();
                ((PhotoMenu) menu).photo();
                break;
            case WebView:
                menu = new PhotoMenu(context);
                initPhoto();
                ((PhotoMenu) menu).webview();
                break;
            case Sound:
                menu = new PhotoMenu(context);
                initPhoto();
                ((PhotoMenu) menu).sound();
                break;
        }
        if (menu != null) {
            menu.show();
            PostDelay();
            // Scrolling stays paused while the menu is open. hide() and the cancel listener resume
            // it.
            if (scrollImage.isScroll()) {
                scrollImage.stopScroll();
            }
        }
    }

    public void initPhoto() {
        ((PhotoMenu) menu).init(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every button press restarts the 15 s countdown, so the menu stays open while the
                // user keeps using it.
                PostDelay();
                switch (v.getId()) {
                    case R.id.act_play:
                        if (scrollImage.isScroll()) {
                            scrollImage.stopScroll();
                        } else {
                            scrollImage.startScroll();
                            scrollImage.postDelayed();
                        }
                        ((PhotoMenu) menu).isPlay();
                        break;
                    case R.id.act_Maxmin:
                        // Flips the full-screen flag first, because updateParams lays out the view
                        // from the stored setting.
                        AppConfig.getInstance().setFullScreen(!AppConfig.getInstance().getFullScreen());
                        scrollImage.updateParams();
                        ((PhotoMenu) menu).isMax();
                        break;
                    case R.id.act_Title:
                        if (AppConfig.getInstance().getbar()) {
                            AppConfig.getInstance().setbar(false);
                            scrollImage.hideTop();
                        } else {
                            AppConfig.getInstance().setbar(true);
                            scrollImage.showTop();
                        }
                        ((PhotoMenu) menu).isTitleShow();
                        break;
                    case R.id.act_head:
                        // The head flag is flipped in AppConfig and the same new value is passed
                        // to the view, so the two stay in step.
                        Boolean head = !AppConfig.getInstance().getHead();
                        AppConfig.getInstance().setHead(head);
                        scrollImage.showhead(head);
                        ((PhotoMenu) menu).isShowHead();
                        
                        break;
                    
                    case R.id.act_rotate_left:
                    
                        // The rotation buttons change the angle by 90 degrees in either direction
                        // and leave the menu's own state untouched.
                        scrollImage.minAngle(90);

                        break;
                    case R.id.act_rotate_right:
                    
                        scrollImage.addAngle(90);

                        break;
                    case R.id.act_play_sound:
                        if (AppConfig.getInstance().getPlaySound()) {
                            AppConfig.getInstance().setPlaySound(false);
                            // The flag is stored before the broadcast, so the stored setting and
                            // the command sent always agree.
                            MessageBroadcastReceiver.sendBroadcast(ScreenTaskParam.UICommands.SoundPlay, "STOPSOUND");
                        } else {
                            AppConfig.getInstance().setPlaySound(true);
                            MessageBroadcastReceiver.sendBroadcast(ScreenTaskParam.UICommands.SoundPlay, "PLAYSOUND");
                        }
                        ((PhotoMenu) menu).isPlaySound();
                        break;
                    case R.id.act_delete:
                        // Deletes the current media through MediaCache, then moves the view on to
                        // the next item.
                        MediaCache.getInstance().deleteNow();
                        scrollImage.scrollNext();
                        break;
                }
            }
        });
        ((PhotoMenu) menu).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Back or outside-touch cancel resumes scrolling only when it is paused. A running
                // scroll is left alone.
                if (scrollImage.isScroll()) {

                } else {
                    scrollImage.startScroll();
                    scrollImage.postDelayed();
                }
            }
        });
    }

    /**
     * Posted on the PlayView. When it runs, it closes the menu through hide().
     */
    Runnable postdelay = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public void PostDelay() {
        // Removing first leaves at most one pending auto-hide, so the 15000 ms always counts from
        // the latest call.
        scrollImage.removeCallbacks(postdelay);
        scrollImage.postDelayed(postdelay, 15000L);
    }

  
    public void toggleMenu() {
        // Clears a pending auto-hide first; show() posts a new one, so a menu opened here hides
        // itself after 15 s without a click too.
        scrollImage.removeCallbacks(postdelay);
        if (menu != null && menu.isShowing()) {
            this.hide();
        } else {
            this.show();
        }
    }

    public Boolean isshowing() {
        return menu != null ? menu.isShowing() : false;
    }
    
    public void hide() {
        // Scrolling is resumed even when no menu is open, since show() calls this before building
        // a new menu.
        scrollImage.removeCallbacks(postdelay);
        if (scrollImage.isScroll()) {

        } else {
            scrollImage.startScroll();
            scrollImage.postDelayed();
        }
        if (menu != null) {
            menu.dismiss();
            // Set to null so isshowing() and toggleMenu() treat the menu as closed.
            menu = null;
        }
    }

    
}
