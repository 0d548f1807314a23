// Replacement for the maker's webp view: an ImageView that shows an image file and plays it when
// animated (a set number of loops or forever), telling a listener when the play has finished.
package com.zy.zywebp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.File;

public class ZyWebpView extends ImageView {

    public interface OnFinishedListener {
        void onFinished();
    }

    private int loopCount = 1;
    private boolean loopFinite;
    private boolean autoPlay;
    private OnFinishedListener onFinishedListener;
    private AnimatedImageDrawable animation;

    public ZyWebpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZyWebpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    /** Plays loopCount times instead of forever. */
    public void setLoopFinite() {
        loopFinite = true;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setOnFinishedListener(OnFinishedListener listener) {
        onFinishedListener = listener;
    }

    /** Shows the file; plays it at once when auto-play is on. An unreadable file shows nothing. */
    public void setImageFile(File file) {
        animation = null;
        Drawable drawable = null;
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(file));
            } catch (Exception ignored) {
                // not decodable here: read below as a still image
            }
        }
        if (drawable == null) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            drawable = bitmap == null ? null : new BitmapDrawable(getResources(), bitmap);
        }
        if (drawable instanceof AnimatedImageDrawable) {
            animation = (AnimatedImageDrawable) drawable;
            animation.setRepeatCount(loopFinite ? Math.max(loopCount - 1, 0) : AnimatedImageDrawable.REPEAT_INFINITE);
            animation.registerAnimationCallback(new Animatable2.AnimationCallback() {
                @Override
                public void onAnimationEnd(Drawable d) {
                    finished();
                }
            });
        }
        setImageDrawable(drawable);
        if (autoPlay) {
            startAnimation();
        }
    }

    /** Plays the animation; a still image has nothing to play, so its play is finished at once. */
    public void startAnimation() {
        if (animation != null) {
            animation.start();
        } else if (getDrawable() != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    finished();
                }
            });
        }
    }

    private void finished() {
        if (onFinishedListener != null) {
            onFinishedListener.onFinished();
        }
    }

    public boolean isRunning() {
        return animation != null && animation.isRunning();
    }

    public void stopAnimation() {
        if (animation != null) {
            animation.stop();
        }
    }

    /** Releases the animation. */
    public void animatedDestroy() {
        if (animation != null) {
            animation.clearAnimationCallbacks();
            animation = null;
        }
    }
}
