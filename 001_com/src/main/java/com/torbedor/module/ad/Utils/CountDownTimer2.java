package com.torbedor.module.ad.Utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 *与{@link android.os.CountDownTimer}类似，这里可以暂停，重新开始的功能
 */

public abstract class CountDownTimer2 {

    /**
     * Total duration of the countdown in millis.
     */
    private final long millisInFuture;

    /**
     * The interval in millis that the user receives callbacks
     */
    private final long countDownInterval;

    /**
     * Time left as computed at the last tick. It is kept while paused so resume continues from
     * that value.
     */
    private long millisRemaining;

    /**
     * End time on the elapsedRealtime clock, which keeps counting during deep sleep.
     */
    private long stopTimeMillis;

    private boolean cancelled = false;


    private boolean paused = false;


    /**
     * @param millisInFuture The number of millis in the future from the call
     *   to {@link #start()} until the countdown is done and {@link #onFinish()}
     *   is called.
     * @param countDownInterval The interval along the way to receive
     *   {@link #onTick(long)} callbacks.
     */
    public CountDownTimer2(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    /**
     * Cancel the countdown.
     */
    public final synchronized void cancel() {
        cancelled = true;
        handler.removeMessages(MSG);
    }

    /**
     * 暂停
     */
    public final synchronized void pause() {
        paused = true;
        handler.removeMessages(MSG);
    }

    /**
     * 重新执行
     * @return true 执行，false：不执行
     */
    public final synchronized boolean resume() {
        // Returns false when cancelled or not paused. With no time left, it calls onFinish instead
        // of scheduling ticks.
        if (cancelled || !paused) {
            return false;
        } else {
            paused = false;
            if (millisRemaining <= 0) {
                onFinish();
                return false;
            }
            stopTimeMillis = SystemClock.elapsedRealtime() + millisRemaining;
            handler.sendMessage(handler.obtainMessage(MSG));
            return true;
        }
    }

    /**
     * Start the countdown.
     */
    public final synchronized CountDownTimer2 start() {
        cancelled = false;
        paused = false;
        // A zero or negative duration calls onFinish at once, on the caller's thread, with no
        // tick.
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }
        millisRemaining = millisInFuture;
        stopTimeMillis = SystemClock.elapsedRealtime() + millisInFuture;
        handler.sendMessage(handler.obtainMessage(MSG));
        return this;
    }


    /**
     * Callback fired on regular interval.
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();


    private static final int MSG = 1;


    // handles counting down
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        // The Handler is built without an explicit Looper, so it runs on the looper of the thread
        // that created the timer.
        @Override
        public void handleMessage(Message msg) {

            // Holds the timer lock so cancel, pause and resume cannot interleave with a tick.
            // onTick and onFinish also run under it.
            synchronized (CountDownTimer2.this) {
                if (cancelled||paused) {
                    return;
                }

                millisRemaining = stopTimeMillis - SystemClock.elapsedRealtime();

                if (millisRemaining <= 0) {
                    // Marked cancelled so that a later resume returns false.
                    cancelled = true;
                    onFinish();
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();

                    onTick(millisRemaining);

                    long delay;

                    long lastTickDuration = SystemClock.elapsedRealtime() - lastTickStart;


                    // For the last partial interval, waits only the time left. For example, 300 ms
                    // left with a 1000 ms interval waits 300 ms minus the time onTick took.
                    if (millisRemaining < countDownInterval) {
                        delay = millisRemaining - lastTickDuration;

                        if (delay < 0) {
                            delay = 0;
                        }
                    } else {
                        delay = countDownInterval - lastTickDuration;

                        // If onTick overran, whole intervals are skipped. An interval of 1000 and
                        // a tick of 2500 gives -1500, then -500, then 500.
                        while (delay < 0) {
                            delay += countDownInterval;
                        }
                    }

                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };
}
