/*
 * A confirmation dialog with an optional preview image, a title, content text, an exit button and
 * a cancel button. The exit action comes from the caller; the cancel button cancels the dialog.
 * setCancel with a time attaches a DelayTimer. show starts the timer, which counts down on the
 * cancel button label and cancels the dialog at zero. dismiss and cancel both stop the timer.
 */
package com.dalrafen.scrollplayer.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrafen.scrollplayer.R;

public class VideoDialog extends Dialog {
    private ImageView vdPreView;
    private TextView vdTitle;
    private TextView vdContent;
    private Button vdExit;
    private Button vdCancel;
    private String cancel;
    private DelayTimer timer;

    public VideoDialog(Context context) {
        super(context, R.style.dialog_dim_transparent);
        initDialog(context);
        // Touches outside the dialog do not close it, so it ends through a button or the
        // countdown.
        setCanceledOnTouchOutside(false);
    }

    private void initDialog(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentLayout = inflater.inflate(R.layout.video_dialog, null);
        setContentView(contentLayout);

        // The preview is forced visible only when setPreViewImage supplies a drawable.
        vdPreView = (ImageView) contentLayout.findViewById(R.id.vd_preview);
        vdTitle = (TextView) contentLayout.findViewById(R.id.vd_title);
        vdContent = (TextView) contentLayout.findViewById(R.id.vd_content);
        vdExit = (Button) contentLayout.findViewById(R.id.vd_exit);
        vdCancel = (Button) contentLayout.findViewById(R.id.vd_cancel);
        vdCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    public void setTitle(String title) {
        vdTitle.setText(title);
    }

    public void setContent(String content) {
        vdContent.setText(content);
    }

    public void setPreViewImage(Drawable db) {
        vdPreView.setVisibility(View.VISIBLE);
        vdPreView.setImageDrawable(db);
    }

    /**
     * The dialog does not close itself on exit; the supplied listener decides.
     */
    public void setExit(String exit, View.OnClickListener mListener) {
        vdExit.setText(exit);
        vdExit.setOnClickListener(mListener);
    }

    public void setCancel(String cancel) {
        // Kept so the countdown can rebuild the label from the base text on each tick.
        this.cancel = cancel;
        vdCancel.setText(cancel);
    }

    /**
     * time is in milliseconds, as CountDownTimer takes it. For example, 5000 gives a five-second
     * countdown that ends in cancel().
     */
    public void setCancel(String cancel, int time) {
        setCancel(cancel);
        timer = new DelayTimer(time);
    }

    @Override
    public void show() {
        // The countdown begins only once the dialog is on screen.
        super.show();
        if (timer != null)
            timer.start();
    }

    @Override
    public void dismiss() {
        // Stopping the timer keeps onFinish from calling cancel on a dialog that is already
        // closed.
        super.dismiss();
        if (timer != null)
            timer.cancel();
    }

    @Override
    public void cancel() {
        super.cancel();
        if (timer != null)
            timer.cancel();
    }

    /**
     * 延迟关闭Timer
     */
    public class DelayTimer extends CountDownTimer {
        /**
         * The setter changes only this field, not the duration of the CountDownTimer already
         * built.
         */
        long millisInFuture;

        public long getMillisInFuture() {
            return millisInFuture;
        }

        public void setMillisInFuture(int millisInFuture) {
            this.millisInFuture = millisInFuture;
        }

        public DelayTimer(long millisInFuture) {
            // 每1s回调一次 onTick方法
            super(millisInFuture, 1000);
            this.millisInFuture = millisInFuture;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 4999 ms left shows as the base text followed by
            // "(4)".
            vdCancel.setText(cancel + ("(") + (millisUntilFinished / 1000) + (")"));
        }

        @Override
        public void onFinish() {
            // cancel() here also cancels this timer through the overridden method.
            VideoDialog.this.cancel();
        }
    }
}
