package com.torbedor.module.ad.Utils;

/**
 * A countdown to an end time that one listener follows, ticking each second.
 */
public class CountDownHelper {

    public interface CountDownListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    private CountDownTimer2 timer;
    private CountDownListener listener;

    /**
     * @param endTime end of the countdown, System.currentTimeMillis() based
     */
    public CountDownHelper(long endTime) {
        long left = endTime - System.currentTimeMillis();
        if (left <= 0) {
            return;
        }
        timer = new CountDownTimer2(left, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (listener != null) {
                    listener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onFinish();
                }
            }
        };
        timer.start();
    }

    public void setListener(CountDownListener listener) {
        this.listener = listener;
        if (timer == null && listener != null) {
            listener.onFinish();
        }
    }

    public void cancel() {
        listener = null;
        if (timer != null) {
            timer.cancel();
        }
    }
}
