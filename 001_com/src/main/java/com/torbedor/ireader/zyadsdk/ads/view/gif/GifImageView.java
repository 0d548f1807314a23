package com.torbedor.ireader.zyadsdk.ads.view.gif;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows picture bytes; a GIF plays in a loop, scaled to cover the view.
 */
public class GifImageView extends ImageView {

    private Movie movie;
    private long movieStart;

    public GifImageView(Context context) {
        this(context, null);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBytes(byte[] bytes) {
        movie = null;
        if (bytes == null) {
            setImageDrawable(null);
            return;
        }
        if (bytes.length > 3 && bytes[0] == 'G' && bytes[1] == 'I' && bytes[2] == 'F') {
            try {
                movie = Movie.decodeByteArray(bytes, 0, bytes.length);
            } catch (Throwable ignored) {
                movie = null;
            }
        }
        if (movie == null || movie.duration() <= 0) {
            movie = null;
            setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        } else {
            setImageDrawable(null);
            movieStart = 0;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Movie m = movie;
        if (m == null) {
            super.onDraw(canvas);
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        m.setTime((int) ((now - movieStart) % m.duration()));
        float scale = Math.max(getWidth() / (float) m.width(), getHeight() / (float) m.height());
        canvas.save();
        canvas.translate((getWidth() - m.width() * scale) / 2, (getHeight() - m.height() * scale) / 2);
        canvas.scale(scale, scale);
        m.draw(canvas, 0, 0);
        canvas.restore();
        invalidate();
    }
}
