/*
 * Opens and closes the side menu over a PlayView, with one PhotoMenu whose rows depend on the
 * view's content type. While the menu is shown, scrolling is paused. Closing it, whether by
 * timeout, toggle or cancel, restarts scrolling if it had stopped. A Runnable posted on the
 * PlayView hides the menu after 15 s. Every menu click reposts it, so the timer counts from the
 * last interaction. Toggles in the menu write their state to the AppConfig singleton and then ask
 * the PhotoMenu to redraw the matching row.
 */
package com.dalrafen.slidingmenu;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dalrafen.Data.MediaCache;
import com.dalrafen.View.PlayView;
import com.dalrafen.scrollplayer.LogUtil;
import com.dalrafen.scrollplayer.MessageBroadcastReceiver;
import com.dalrafen.scrollplayer.R;
import com.dalrafen.scrollplayer.UITaskData;
import com.dalrafen.utils.AppConfig;

public class MenuControl {
	Dialog menu;
	PlayView scrollImage;
	Context context;
	RelativeLayout.LayoutParams params;

	public MenuControl(Context cxt, PlayView view) {
		scrollImage = view;
		context = cxt;
		params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	}

	public void show() {
		// Any open menu is dismissed first, so at most one menu exists. This also leaves menu null
		// when the type matches no case, so nothing is shown.
		hide();
		switch (scrollImage.getType()) {
		case Default:
			menu = new PhotoMenu(context);
			// initPhoto must run before the mode call, because photo(), text() and the others hide
			// rows through the items array that init fills.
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
		// Scrolling is stopped only after the menu is shown, so the content holds still while the
		// user picks an option.
		if (menu != null) {
			menu.show();
			PostDelay();
			if (scrollImage.isScroll())
				scrollImage.stopScroll();
		}
	}

	public void initPhoto() {
		((PhotoMenu) menu).init(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click restarts the 15 s hide timer.
				PostDelay();
				switch (v.getId()) {
				case R.id.act_play:
					// This flips the play state. Starting again also calls postDelayed on the
					// view, which hide and the cancel listener do too after startScroll.
					if (scrollImage.isScroll()) {
						scrollImage.stopScroll();
					} else {
						scrollImage.startScroll();
						scrollImage.postDelayed();
					}
					((PhotoMenu) menu).isPlay();
					break;
				case R.id.act_Maxmin:
					// The normal/fullscreen flag is flipped in AppConfig, then the view re-reads
					// it through updateParams.
					AppConfig.getInstance().setNoraml(!AppConfig.getInstance().getIsNoraml());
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
				case R.id.act_head: {
					Boolean show= !AppConfig.getInstance().gethead();
					AppConfig.getInstance().sethead(show);
					scrollImage.showhead(show);
					((PhotoMenu) menu).isShowHead();
				}
					break;
				case R.id.act_rotate_left:
					// Each rotate press turns the content by 90 degrees, left through minAngle or
					// right through addAngle.
					scrollImage.minAngle(90);
					break;
				case R.id.act_rotate_right:
					scrollImage.addAngle(90);
					break;
				case R.id.act_play_sound:
					if (AppConfig.getInstance().getPlaySound()) {
						AppConfig.getInstance().setPlaySound(false);
						MessageBroadcastReceiver.sendBroadcast(UITaskData.UICommands.SoundPlay, "STOPSOUND");
					} else {
						AppConfig.getInstance().setPlaySound(true);
						MessageBroadcastReceiver.sendBroadcast(UITaskData.UICommands.SoundPlay, "PLAYSOUND");
					}
					((PhotoMenu) menu).isPlaySound();
					break;
				case R.id.act_delete:
					// The current item is deleted from the cache and the view moves to the next
					// one.
					MediaCache.getInstance().deleteNow();
					scrollImage.ScrollNext();
					break;
				}

			}
		});
		((PhotoMenu) menu).setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				// Cancelling by touching outside bypasses hide(), so scrolling is restarted here
				// in the same way.
				if (!scrollImage.isScroll()) {
					scrollImage.startScroll();
					scrollImage.postDelayed();
				}
			}
		});
	}

	Runnable postdelay = new Runnable() {
		@Override
		public void run() {
			hide();
		}
	};

	/**
	 * Removing the pending runnable before posting keeps only one timer; 1000 * 15 = 15000 ms.
	 */
	public void PostDelay() {
		LogUtil.i("resetShowMenu");
		scrollImage.removeCallbacks(postdelay);
		scrollImage.postDelayed(postdelay, 1000 * 15);
	}

	/**
	 * Clears a pending hide first; show() posts a new one, so a menu opened here also hides after
	 * 15 s without a click.
	 */
	public void toggleMenu() {
		scrollImage.removeCallbacks(postdelay);
		if (menu == null || !menu.isShowing()) {
			show();
		} else {
			hide();
		}
	}

	/**
	 * Reports false when no menu has been created or the last one was cleared by hide.
	 */
	public Boolean isshowing() {
		return menu != null ? menu.isShowing() : false;
	}

	public void hide() {
		scrollImage.removeCallbacks(postdelay);
		// Scrolling resumes whenever the menu is hidden, even by the timeout.
		if (!scrollImage.isScroll()) {
			scrollImage.startScroll();
			scrollImage.postDelayed();
		}

		if (menu != null) {
			menu.dismiss();
			menu = null;
		}
	}
}
