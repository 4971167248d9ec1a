/*
 * Wraps Android's countdown timer so that each tick and the finish go to one listener given at
 * construction; on finish the timer cancels itself before telling the listener.
 */
package com.dalrafen.scrollplayer.task;

public class CountDownTimer extends android.os.CountDownTimer {
    public interface CountDownListenner {
        void onFinish();

        void onTick(long millisUntilFinished);
    }

    private CountDownListenner listenner;

    public CountDownTimer(CountDownListenner listenner, long inTotalTime, long intervalTime) {
        super(inTotalTime, intervalTime);
        this.listenner = listenner;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        listenner.onTick(millisUntilFinished);

    }

    @Override
    public void onFinish() {
        cancel();
        listenner.onFinish();
    }

}
