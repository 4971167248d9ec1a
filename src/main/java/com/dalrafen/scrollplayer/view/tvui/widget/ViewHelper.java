/*
 * Wraps the View scale and Z setters so callers can use them on any API level. Below API 11 the
 * scale getters return 1 and the scale setters do nothing. Below API 21 the Z setter does nothing.
 */
package com.dalrafen.scrollplayer.view.tvui.widget;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

public final class ViewHelper {
    /**
     * This is computed once when the class loads and is checked by all four scale methods.
     */
    public static final boolean NEEDS_PROXY = Integer.valueOf(Build.VERSION.SDK_INT).intValue() < 11;

    private ViewHelper() {
    }

    /*******缩放*/
    @TargetApi(11)
    public static float getScaleX(View v) {
        return NEEDS_PROXY ? 1 : v.getScaleX();
    }

    @TargetApi(11)
    public static void setScaleX(View v, float scaleX) {
        if (!NEEDS_PROXY) {
            v.setScaleX(scaleX);
        }
    }

    @TargetApi(11)
    public static float getScaleY(View v) {
        return NEEDS_PROXY ? 1 : v.getScaleY();
    }

    @TargetApi(11)
    public static void setScaleY(View v, float scaleY) {
        if (!NEEDS_PROXY) {
            v.setScaleY(scaleY);
        }
    }

    /**
     * The Z property exists only from API 21; below that, views are drawn in their parent's order.
     */
    @TargetApi(21)
    public static void setTranslationZ(View v, float translationZ) {
        if (Build.VERSION.SDK_INT >= 21) {
            v.setTranslationZ(translationZ);
        }
    }
}
