/*
 * A confirmation dialog that shows as a system alert, with a title, a message, a back button and a
 * confirm button, where the confirm button can count down and then press itself. The constructor
 * inflates the layout and makes the back button dismiss the dialog. Callers then set texts,
 * gravity, animation and listeners before calling show(). If counting down is on and the confirm
 * button is visible when show() runs, a timer is started. Its listener rewrites the confirm label
 * on each tick and clicks the button when it finishes. dismiss() and cancel() stop that timer.
 */
package com.dalrafen.scrollplayer.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dalrafen.scrollplayer.R;
import com.dalrafen.scrollplayer.task.CountDownTimer;

/**
 * 提示窗口
 * 包含标题,信息，确定和取消按钮。
 * 可以设置是否需要倒计时，当确定键隐藏后，倒计时不起效。
 *
 */

public class ConfirmDialog extends Dialog {

    /**
     * Read only in show(), dismiss() and cancel(), so it must be set before show() for a countdown
     * to start.
     */
    private boolean isCountDown;
    private CountDownTimer countDownTimer = null;
    /**
     * Countdown length in seconds. show() multiplies it by 1000, so the default 15 becomes 15000
     * ms.
     */
    private int time = 15;
    private Button btnConfirm;
    /**
     * Field initialisers run right after super(...) returns, so this is already set when the
     * constructor body calls setType.
     */
    private Window window = getWindow();
    private View view;
    private TextView txtTitle;
    private TextView txtContent;
    private Button btnBack;
    /**
     * Base label for the confirm button, kept apart from the button's live text because each
     * countdown tick appends the remaining seconds to it.
     */
    private String confirmMsg;
    /**
     * 构造方法
     */
    public ConfirmDialog(Context context) {
        super(context, R.style.base_dialog_style);
        // TYPE_SYSTEM_ALERT puts the dialog in a system-level window instead of an activity's
        // window. On Android this needs the overlay permission.
        window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);
        window.setContentView(contentView);
        view = contentView.findViewById(R.id.title_divider);
        txtTitle = (TextView) contentView.findViewById(R.id.dialog_title);
        txtContent = (TextView) contentView.findViewById(R.id.dialog_message);
        btnBack = (Button) contentView.findViewById(R.id.dialog_back);
        btnConfirm = (Button) contentView.findViewById(R.id.dialog_confirm);
        // Captures the layout's own label, so a countdown started without setConfirmMsg still has
        // a base text.
        confirmMsg = btnConfirm.getText().toString();

        // This is the default back action. setOnCancelClickListener replaces this listener, and
        // dismissing then becomes the caller's job.
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 设置重对齐方式
     *
     * @param gravity
     */
    public void setGravity(int gravity) {
        window.setGravity(gravity);
    }

    /**
     * 设置进入和消失动画
     *
     * @param resId 动画资源ID
     */
    public void setAnimation(int resId) {
        window.setWindowAnimations(resId);
    }

    /**
     * 隐藏标题
     */
    public void hideTitle() {
        txtTitle.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
    }

    /**
     * 设置标题消息
     *
     * @param title 标题消息
     */
    public void setTitleText(String title) {
        // A null or empty title also hides the title and its divider. A later non-empty title sets
        // the text but does not make them visible again.
        if (TextUtils.isEmpty(title)) {
            this.hideTitle();
        }
        txtTitle.setText(title);
    }

    /**
     * 设置内容消息
     *
     * @param message 消息
     */
    public void setContentMsg(String message) {
        txtContent.setVisibility(View.VISIBLE);
        txtContent.setText(message);
    }

    /**
     * 设置右边按钮信息
     *
     * @param confirmMsg 按钮消息
     */
    public void setConfirmMsg(String confirmMsg) {
        // Kept so that countdown ticks rebuild the label from this text instead of from the
        // previous tick's text.
        this.confirmMsg = confirmMsg;
        btnConfirm.setText(confirmMsg);
    }

    /**
     * 设置左边按钮消息
     *
     * @param backMsg 按钮消息
     */
    public void setCancelMsg(String backMsg) {
        btnBack.setText(backMsg);
    }

    /**
     * 设置是否开启倒计时
     */
    public void setIsCountDown(boolean isCountDown) {
        this.isCountDown = isCountDown;
    }

    /**
     * 设置倒计时时间
     *
     * @param time 以秒为单位
     */
    public void setDownTime(int time) {
        this.time = time;
    }

    /**
     * 设置确定按钮事件
     */
    public void setOnComfirmClickListener(View.OnClickListener click) {
        btnConfirm.setOnClickListener(click);
    }

    /**
     * 设置取消按钮事件
     */
    public void setOnCancelClickListener(View.OnClickListener click) {
        btnBack.setOnClickListener(click);
    }

    @Override
    public void show() {
        super.show();
        if (isCountDown && btnConfirm.getVisibility() == View.VISIBLE) {
            // The button must be visible, so a hidden confirm button never gets auto-clicked. For
            // example, 15 s gives a 15000 ms run ticking every 1000 ms. Each show() creates a new
            // timer.
            countDownTimer = new CountDownTimer(countDownListenner, time * 1000, 1000L);
            countDownTimer.start();
        }

    }

    @Override
    public void dismiss() {
        // Stops the timer so it cannot click the confirm button after the dialog is gone.
        if (isCountDown && countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.dismiss();
    }

    @Override
    public void cancel() {
        if (isCountDown && countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.cancel();
    }

    CountDownTimer.CountDownListenner countDownListenner = new CountDownTimer.CountDownListenner() {

        @Override
        public void onTick(long surplusTimeSecond) {
            // The tick value is divided by 1000, so it is in milliseconds despite its name. For
            // example, 14000 becomes 14 and the label reads confirmMsg followed by "(14)".
            long l = surplusTimeSecond / 1000;
            btnConfirm.setText(confirmMsg+"(" + l + ")");
        }

        @Override
        public void onFinish() {
            // Fires whatever listener setOnComfirmClickListener installed, exactly as a user press
            // would.
            btnConfirm.performClick();
        }
    };
}
