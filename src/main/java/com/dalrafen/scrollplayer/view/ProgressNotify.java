/*
 * Shows a round progress indicator in the bottom-right corner through LaucherViewManager, without
 * taking focus, and lets callers update or close it. show must run before isNotify or cancel,
 * because those methods use the manager that show creates.
 */
package com.dalrafen.scrollplayer.view;

import android.content.Context;
import android.view.ViewGroup;

import com.android.view.Gravity;
import com.android.view.laucherview.LaucherViewManager;
import com.android.view.laucherview.Type;
import com.android.view.progressbar.RoundProgress;

public class ProgressNotify {
    private Context context;
    private RoundProgress progress;
    private LaucherViewManager laucherViewManager;

    public ProgressNotify(Context context) {
        this.context = context;
    }

    public void show() {
        // Each call to show builds a new indicator and a new manager, replacing any earlier ones.
        progress = new RoundProgress(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progress.setLayoutParams(layoutParams);
        laucherViewManager = new LaucherViewManager(context);
        laucherViewManager.setGravity(Gravity.RIGHT_BOTTOM);
        laucherViewManager.setType(Type.NOT_FOCUS);
        laucherViewManager.show(progress);
    }

    public boolean isNotify() {
        return laucherViewManager.isShow();
    }


    public void setProgress(int value) {
        // Does nothing before show, because progress is still null then.
        if (progress != null) {
            progress.setProgress(value);
        }
    }

    public void cancel() {
        laucherViewManager.close();
    }

}
