/*
 * Builds the tile's two children once in the constructor, a centred icon and a bottom-left label,
 * and never changes its layout afterwards. The three setters only swap the text or image in those
 * children, so callers can refill a tile as often as they like.
 */
package com.dalrafen.scrollplayer.view.tvui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.view.util.DisplayUtil;
import com.dalrafen.scrollplayer.util.GlobalConfig;

/**
 * A tile of a FocusedRelativeLayout page: an icon in the middle and a label at the bottom left,
 * on the tile's background. The tile takes the focus and clicks (OK key) itself.
 */
public class ReflectImageView extends RelativeLayout {
    private ImageView imageView;
    private TextView textView;

    public ReflectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without focus the arrow keys would skip this tile, and the enclosing page would never
        // scale it up.
        setFocusable(true);
        setClickable(true);

        imageView = new ImageView(context);
        // CENTER_INSIDE shrinks an image larger than the tile to fit, keeping its aspect ratio,
        // and leaves a smaller image at its own size.
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LayoutParams imageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageParams.addRule(CENTER_IN_PARENT);
        addView(imageView, imageParams);

        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(GlobalConfig.getTextSize());
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.addRule(ALIGN_PARENT_LEFT);
        textParams.addRule(ALIGN_PARENT_BOTTOM);
        // The margin keeps the label off the left, right and bottom edges; the top stays 0 because
        // the label is anchored to the bottom.
        int margin = DisplayUtil.dip2px(getResources(), 10);
        textParams.setMargins(margin, 0, margin, margin);
        addView(textView, textParams);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setImageResource(int resId) {
        imageView.setImageResource(resId);
    }

    /**
     * The bitmap goes to the inner icon view, not to the tile's background.
     */
    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }
}
