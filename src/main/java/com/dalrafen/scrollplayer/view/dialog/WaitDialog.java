/*
 * A centered, modal wait dialog whose content is a WaitProgressBar built in code rather than from
 * a layout. Neither the back key nor an outside touch closes it, so the caller must dismiss it.
 * setText either shows a message under the progress bar or hides the text area.
 */
package com.dalrafen.scrollplayer.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.android.view.progressbar.WaitProgressBar;
import com.dalrafen.scrollplayer.R;

public class WaitDialog extends Dialog {
    private Context context;
    private WaitProgressBar proBar;

    public WaitDialog(Context context) {
        this(context, 0);
    }

    public WaitDialog(Context context, int style) {
        // The dialog_dim_transparent theme is applied whatever style value is passed.
        super(context, R.style.dialog_dim_transparent);
        this.context = context;
        initView();
    }

    private void initView() {
        // Together with setCancelable(false), this keeps the dialog open until code dismisses it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);

        proBar = new WaitProgressBar(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        proBar.setLayoutParams(layoutParams);
        window.setContentView(proBar);
    }

    public void setText(String text) {
        // A null or empty text hides the text view instead of showing a blank line.
        if (!TextUtils.isEmpty(text)) {
            proBar.setText(text);
        } else {
            proBar.setTextVisibility(View.GONE);
        }
    }

}
