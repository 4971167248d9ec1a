package com.dalrafen.scrollplayer.view.tvui.widget;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A page of tiles for the remote control. The arrow keys move the focus from tile to tile (the
 * tiles are focusable), and the focused tile is scaled up and drawn over its neighbours; it
 * returns to its normal size when the focus moves on or leaves the page.
 */
public class FocusedRelativeLayout extends RelativeLayout {
    /**
     * Scale of the focused tile.
     */
    private static final float FOCUS_SCALE = 1.1f;

    private View focusedView;

    public FocusedRelativeLayout(Context context) {
        super(context);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        if (focused != focusedView) {
            scale(focusedView, 1f);
            focusedView = focused;
            scale(focusedView, FOCUS_SCALE);
        }
    }

    @Override
    public void clearChildFocus(View child) {
        super.clearChildFocus(child);
        scale(focusedView, 1f);
        focusedView = null;
    }

    private void scale(View view, float scale) {
        if (view != null) {
            ViewHelper.setScaleX(view, scale);
            ViewHelper.setScaleY(view, scale);
            // the scaled-up tile is raised over its neighbours; its row keeps its order
            ViewHelper.setTranslationZ(view, scale > 1f ? 1f : 0f);
        }
    }
}
