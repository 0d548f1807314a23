package com.torbedor.iReader.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.plugin.PluginRely;

/**
 * Stand-in for the host app's image cache (the host is not in this repository): bitmaps kept in
 * memory under a key; a missing one is fetched and decoded by Glide 4, local files and resources
 * are decoded directly.
 */
public class VolleyLoader {
    private static final VolleyLoader INSTANCE = new VolleyLoader();

    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(16 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static VolleyLoader getInstance() {
        return INSTANCE;
    }

    public Bitmap getCachedBitmap(String key) {
        return key == null ? null : cache.get(key);
    }

    public void get(String url, String key, ImageListener listener) {
        get(url, key, listener, 0, 0, null);
    }

    public void get(String url, String key, ImageListener listener, int maxWidth, int maxHeight) {
        get(url, key, listener, maxWidth, maxHeight, null);
    }

    /** The listener hears on the UI thread; a bitmap in the cache is answered at once. */
    public void get(final String url, final String key, final ImageListener listener,
                    final int maxWidth, final int maxHeight, final Bitmap.Config config) {
        Bitmap cached = getCachedBitmap(key);
        if (cached != null) {
            listener.onResponse(new ImageContainer(cached, url, key), true);
            return;
        }
        PluginRely.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int w = maxWidth > 0 ? maxWidth : Target.SIZE_ORIGINAL;
                int h = maxHeight > 0 ? maxHeight : Target.SIZE_ORIGINAL;
                // the target only holds the request, so the cached bitmap stays ours; decoded as
                // Glide 3 did: scaled down to at least the size, never up
                Glide.with(PluginRely.getAppContext()).asBitmap().load(url).downsample(DownsampleStrategy.AT_LEAST)
                        .format(config == Bitmap.Config.RGB_565 || config == null ? DecodeFormat.PREFER_RGB_565 : DecodeFormat.PREFER_ARGB_8888)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target,
                                                           DataSource dataSource, boolean isFirstResource) {
                                cache.put(key, bitmap);
                                listener.onResponse(new ImageContainer(bitmap, url, key), false);
                                return true;
                            }

                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                listener.onErrorResponse(new ErrorVolley(e));
                                return true;
                            }
                        })
                        .into(new SimpleTarget<Bitmap>(w, h) {
                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            }
                        });
            }
        });
    }

    /** A local image file, decoded once and kept under its path; null when it can't be read. */
    public Bitmap get(Context context, String path) {
        if (path == null) {
            return null;
        }
        Bitmap bitmap = cache.get(path);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                cache.put(path, bitmap);
            }
        }
        return bitmap;
    }

    /** A drawable resource as a bitmap (a non-bitmap drawable is drawn at its own size). */
    public Bitmap get(Context context, int resId) {
        String key = "res:" + resId;
        Bitmap bitmap = cache.get(key);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            if (bitmap == null) {
                Drawable drawable = context.getDrawable(resId);
                bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                        Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
                drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                drawable.draw(new Canvas(bitmap));
            }
            cache.put(key, bitmap);
        }
        return bitmap;
    }
}
