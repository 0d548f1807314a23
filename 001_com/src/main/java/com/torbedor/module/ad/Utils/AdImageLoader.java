/*
 * Loads and downloads ad images, choosing a back end by host version: above 7400 the public Glide
 * library or PluginRely, above 790 the host's bundled Glide copy, otherwise a Volley-style loader
 * with a memory cache keyed by PluginRely's hash of the URL. Each entry point tests the versions
 * in that order and returns after the first matching branch, so one back end serves each call.
 * Results reach callers through ZyImageLoaderListener, called at once on a cache hit or later when
 * a request finishes. The ImageView tag under zy_custom_glide_view_target_tag is shared state:
 * loadImage writes it and the Volley callbacks read it back.
 */
package com.torbedor.module.ad.Utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.cache.glide.GlideLoadListener;
import com.torbedor.iReader.cache.glide.ZyImageLoaderListener;
import com.torbedor.iReader.cache.glide.load.DecodeFormat;
import com.torbedor.iReader.cache.glide.request.GenericRequest;
import com.torbedor.iReader.cache.glide.request.animation.GlideAnimation;
import com.torbedor.iReader.cache.glide.request.target.ViewTarget;
import com.torbedor.iReader.plugin.PluginRely;

import java.io.File;
import java.lang.reflect.Field;

import plugin.torbedor.com.ad_sdk.R;

/**
 * <p>-----------------------------------------------------------------<p>
 * <p><h3>图片下载加载类封装类</h3>
 * <p>-----------------------------------------------------------------<p>
 */
public class AdImageLoader {

    /**
     * 下载图片
     *
     * @param imgUrl
     * @param tag              下载的TAG标记
     * @param listener
     * @param defaultMaxWidth
     * @param defaultMaxHeight
     * @param configEnum
     */
    public static void downloadImage(String imgUrl, String tag, final ZyImageLoaderListener listener,
                                     int defaultMaxWidth, int defaultMaxHeight, Bitmap.Config configEnum) {
        // In this branch the host hands back a File, which is not forwarded: the listener gets a
        // null bitmap plus the tag and flag.
        if (AdCommonUtils.isVersionAbove7400()) {
            PluginRely.downloadImage(imgUrl, tag, new GlideLoadListener<File>() {
                public void onError(Exception e, String tag) {
                    if (null != listener) {
                        listener.onError(e, tag, null);
                    }
                }

                @Override
                public void onResponse(File response, String tag, boolean arg2) {
                    if (null != listener) {
                        listener.onResponse(null, tag, arg2);
                    }
                }
            }, defaultMaxWidth, defaultMaxHeight, configEnum);
            return;
        }
        // Older hosts accept the caller's ZyImageLoaderListener directly.
        PluginRely.downloadImage(imgUrl, tag, listener, defaultMaxWidth, defaultMaxHeight, configEnum);
    }

    public static void downloadImage2(String imgUrl, String tag,
                                      final ZyImageLoaderListener listener, int defaultMaxWidth, int defaultMaxHeight, Bitmap.Config configEnum) {
        if (AdCommonUtils.isVersionAbove7400()) {
            // The format check only tests for null: null asks for RGB_565 and any non-null config
            // asks for ARGB_8888. BitmapRequestListener relays the result, and the request is
            // submitted at the given size without a target view.
            Glide.with(PluginRely.getAppContext())
                    .asBitmap()
                    .load(imgUrl)
                    .format(configEnum == null ? com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565 : com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888)
                    .addListener(new BitmapRequestListener(listener, imgUrl, tag))
                    .submit(defaultMaxWidth, defaultMaxHeight);
            return;
        }
        PluginRely.downloadImage(imgUrl, tag, listener, defaultMaxWidth, defaultMaxHeight, configEnum);
    }

    /**
     * Maps a Bitmap.Config onto the bundled Glide's DecodeFormat for the 790 branch: ALPHA_8,
     * ARGB_4444 and ARGB_8888 give ARGB_8888, while RGB_565, null and any other value give
     * RGB_565.
     */
    private static DecodeFormat toDecodeFormat(Bitmap.Config configEnum) {
        if (configEnum == null) {
            return DecodeFormat.PREFER_RGB_565;
        }
        switch (configEnum) {
            case ALPHA_8:
            case ARGB_4444:
            case ARGB_8888:
                return DecodeFormat.PREFER_ARGB_8888;
            case RGB_565:
                return DecodeFormat.PREFER_RGB_565;
            default:
                return DecodeFormat.PREFER_RGB_565;
        }
    }

    /**
     * Null counts as recycled, so callers treat a cache miss and a recycled bitmap alike and start
     * a fetch in both cases.
     */
    public static boolean isRecycle(Bitmap bitmap) {
        if (bitmap == null) {
            return true;
        }
        return bitmap.isRecycled();
    }


    public static void loadImage(ImageView imageView, String iconUrl, final ZyImageLoaderListener listener, Bitmap.Config configEnum) {
        if (imageView == null) {//异常页面为空
            return;
        }
        if (TextUtils.isEmpty(iconUrl)) {//icon地址返回为空
            // An empty tag is still a String, so a pending Volley response for this view passes
            // the tag check but cannot match its cache key, and is not drawn.
            imageView.setTag(R.id.zy_custom_glide_view_target_tag, "");
            return;
        }
        if (AdCommonUtils.isVersionAbove7400()) {
            // ImageViewTarget from this module's viewtarget package takes the view and listener;
            // width and height 0 are passed to PluginRely.
            com.torbedor.module.ad.Utils.viewtarget.ImageViewTarget target = new com.torbedor.module.ad.Utils.viewtarget.ImageViewTarget(imageView);
            target.setImageListener(listener);
            PluginRely.loadImage(target, iconUrl, 0, 0, configEnum);
            return;
        }
        if (AdCommonUtils.isVersionAbove790()) {
            // This must run before the ViewTarget below is built, so that the bundled ViewTarget's
            // static tagId is already set.
            setViewTargetTagId();
            ViewTarget<ImageView, Bitmap> target = new ViewTarget<ImageView, Bitmap>(imageView) {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation, GenericRequest request, boolean replacing) {
                    view.setImageBitmap(resource);
                    if (listener != null) {
                        String iconPath = "";
                        // The listener gets the request model as the path only when it is a
                        // String; otherwise it gets an empty string.
                        if (request != null && request.getModel() != null && request.getModel() instanceof String) {
                            iconPath = (String) request.getModel();
                        }
                        listener.onResponse(resource, iconPath, replacing);
                    }
                }

                @Override
                public void onLoadFailed(Exception e, String iconPath, Drawable errorDrawable) {
                    // The error is wrapped in ErrorVolley and reported with the iconUrl passed to
                    // loadImage, not with the iconPath argument.
                    super.onLoadFailed(e, iconPath, errorDrawable);
                    if (listener != null) {
                        listener.onError(new ErrorVolley(e), iconUrl, errorDrawable);
                    }
                }
            };
            com.torbedor.iReader.cache.glide.Glide.with(imageView.getContext()).load(iconUrl).asBitmap().format(toDecodeFormat(configEnum)).into(target);
            return;
        }
        // The hash serves as both the Volley cache key and the view tag. A later loadImage on the
        // same view overwrites the tag, which is how stale responses are spotted.
        String fullIconPathHashCode = PluginRely.getDownloadFullIconPathHashCode(iconUrl);
        imageView.setTag(R.id.zy_custom_glide_view_target_tag, fullIconPathHashCode);
        Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(fullIconPathHashCode);
        // A missing or recycled cached bitmap starts a request; a live one is used straight away.
        if (AdImageLoader.isRecycle(bitmap)) {
            ImageListener imageListener = new ImageListener() {
                public void onErrorResponse(ErrorVolley arg0) {
                    // An error is reported only while the view still carries a String tag.
                    Object task = imageView.getTag(R.id.zy_custom_glide_view_target_tag);
                    if (task != null && task instanceof String) {
                        if (listener != null) {
                            listener.onError(arg0, iconUrl, null);
                        }
                    }
                }

                public void onResponse(ImageContainer imgContainer, boolean isImmediate) {
                    Object task = imageView.getTag(R.id.zy_custom_glide_view_target_tag);
                    if (task != null && task instanceof String) {
                        String url = (String) task;
                        // For example, if the view was rebound to another URL after this request
                        // began, mCacheKey no longer equals the tag, so the older bitmap is
                        // neither shown nor reported.
                        if (!AdImageLoader.isRecycle(imgContainer.mBitmap) && imgContainer.mCacheKey.equals(url)) {
                            imageView.setImageBitmap(imgContainer.mBitmap);
                            if (null != listener) {
                                listener.onResponse(imgContainer.mBitmap, imgContainer.getRequestUrl(), false);
                            }
                        }
                    }
                }
            };
            // Hosts with version code 660 or higher take a Bitmap.Config, which defaults to
            // RGB_565 when null; older hosts use the overload without a config.
            if (AdCommonUtils.getVersionCode() >= 660) {
                PluginRely.volleyGetWh(imageListener, iconUrl, fullIconPathHashCode, 0, 0, configEnum == null ? Bitmap.Config.RGB_565 : configEnum);
            } else {
                PluginRely.volleyGetWh(imageListener, iconUrl, fullIconPathHashCode, 0, 0);
            }
        } else {
            // On a cache hit the listener runs before the bitmap is set on the view, and
            // isImmediate is true.
            if (null != listener) {
                listener.onResponse(bitmap, iconUrl, true);
            }
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Uses reflection to put this module's tag id into the bundled ViewTarget's static tagId
     * field, but only while that field is still null; field.get(clazz) ignores its argument
     * because the field is static. Any failure, such as a missing class or field, is printed and
     * otherwise ignored.
     */
    private static void setViewTargetTagId() {
        try {
            int viewTargetTagId = R.id.zy_custom_glide_view_target_tag;
            Class<?> clazz = Class.forName("com.torbedor.iReader.cache.glide.request.target.ViewTarget");
            Field field = clazz.getDeclaredField("tagId");
            field.setAccessible(true);
            Integer tagIdObj = (Integer) field.get(clazz);
            if (tagIdObj == null) {
                field.set(clazz, viewTargetTagId);
            }
            field.setAccessible(false);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the four-argument overload with a null config.
     */
    public static void loadImage(ImageView imageView, String iconUrl, final ZyImageLoaderListener listener) {
        loadImage(imageView, iconUrl, listener, null);
    }


    /**
     * Takes no listener; an empty URL returns without touching the view. Both Glide branches
     * center-crop the image and cache every variant on disk.
     */
    public static void loadImage(ImageView imageUrl, String url) {
        if (TextUtils.isEmpty(url)) return;
        if (AdCommonUtils.isVersionAbove7400()) {
            Glide.with(PluginRely.getAppContext())
                    .asBitmap()
                    .load(url)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageUrl);
            return;
        }
        if (AdCommonUtils.isVersionAbove790()) {
            com.torbedor.iReader.cache.glide.Glide.with(PluginRely.getAppContext()).load(url).asBitmap().centerCrop().diskCacheStrategy(com.torbedor.iReader.cache.glide.load.engine.DiskCacheStrategy.ALL).into(imageUrl);
            return;
        }
        final String iconKey = PluginRely.getDownloadFullIconPathHashCode(url);
        Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(iconKey);
        if (AdImageLoader.isRecycle(bitmap)) {
            ImageListener imageListener = new ImageListener() {
                // Errors are ignored and the view keeps whatever it showed before.
                public void onErrorResponse(ErrorVolley error) {
                }

                public void onResponse(ImageContainer response, boolean isImmediate) {
                    // The response's key is checked against the key captured for this call, not
                    // against a view tag.
                    if (!AdImageLoader.isRecycle(response.mBitmap) && response.mCacheKey.equals(iconKey)) {
                        imageUrl.setImageBitmap(response.mBitmap);
                    }
                }
            };
            VolleyLoader.getInstance().get(url, iconKey, imageListener, 0, 0);
        } else {
            imageUrl.setImageBitmap(bitmap);
        }
    }

    public static void loadImage(final String url, final ZyImageLoaderListener listener,
                                 int width, int height, Bitmap.Config configEnum) {
        // When width or height is not positive, the 720 by 1440 defaults are used.
        loadImage(url, listener, width, height, 720, 1440, configEnum);
    }

    /**
     * loadImage
     *
     * @param url
     * @param listener
     * @param width                 width大于0的时候优先使用传入的，否则选用最高配置的
     * @param height                height大于0的时候优先使用传入的，否则选用最高配置的
     * @param MAX_IMAGE_SIZE_WIDTH  width未大于0时使用的宽
     * @param MAX_IMAGE_SIZE_HEIGHT height未大于0时使用的高
     * @param configEnum
     */
    public static void loadImage(final String url, final ZyImageLoaderListener listener,
                                 int width, int height, int MAX_IMAGE_SIZE_WIDTH, int MAX_IMAGE_SIZE_HEIGHT, Bitmap.Config configEnum) {
        // Example: width 0 with max 720 gives 720; width 300 stays 300; width 0 with max 0 stays
        // 0, so the back end receives 0.
        width = width > 0 || MAX_IMAGE_SIZE_WIDTH <= 0 ? width : MAX_IMAGE_SIZE_WIDTH;
        height = height > 0 || MAX_IMAGE_SIZE_HEIGHT <= 0 ? height : MAX_IMAGE_SIZE_HEIGHT;
        if (AdCommonUtils.isVersionAbove7400()) {
            // In both newer branches an empty URL returns without ever calling the listener.
            if (!TextUtils.isEmpty(url)) {
                // The wrapper forwards a callback only when listener is non-null, so callers may
                // pass null.
                PluginRely.loadImage(url, new ZyImageLoaderListener() {

                    public void onError(Exception arg0, String arg1, Drawable errorDrawable) {
                        if (listener != null) {
                            listener.onError(arg0, arg1, errorDrawable);
                        }
                    }

                    @Override
                    public void onResponse(Bitmap bitmap, String arg1, boolean arg2) {
                        if (listener != null) {
                            listener.onResponse(bitmap, arg1, arg2);
                        }
                    }
                }, width, height, configEnum);
            }
            return;
        }
        if (AdCommonUtils.isVersionAbove790()) {
            if (!TextUtils.isEmpty(url)) {
                PluginRely.loadImage(url, new ZyImageLoaderListener() {
                    @Override
                    public void onError(Exception arg0, String arg1, Drawable errorDrawable) {
                        if (listener != null) {
                            listener.onError(arg0, arg1, errorDrawable);
                        }
                    }

                    @Override
                    public void onResponse(Bitmap bitmap, String arg1, boolean arg2) {
                        if (listener != null) {
                            listener.onResponse(bitmap, arg1, arg2);
                        }
                    }
                }, width, height, configEnum);
            }
            return;
        }
        // The cache lookup runs even when the URL is empty; only the network request below is
        // skipped. A cached bitmap found here is still delivered.
        final String iconKey = PluginRely.getDownloadFullIconPathHashCode(url);
        Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(iconKey);
        if (AdImageLoader.isRecycle(bitmap)) {
            if (!TextUtils.isEmpty(url)) {
                VolleyLoader.getInstance().get(url, iconKey, new ImageListener() {
                    public void onErrorResponse(ErrorVolley error) {
                        if (listener != null) {
                            listener.onError(error, url, null);
                        }
                    }

                    public void onResponse(ImageContainer response, boolean isImmediate) {
                        if (listener != null) {
                            // The response is reported with the original url and isImmediate
                            // false, whatever flag the loader passed.
                            listener.onResponse(response.getBitmap(), url, false);
                        }
                    }
                }, width, height, configEnum);
            }
        } else {
            if (null != listener) {
                listener.onResponse(bitmap, url, true);
            }
        }
    }

    public static void loadImage(final String imgUrl, final ZyImageLoaderListener listener) {
        // Width and height 0 make the 720 by 1440 caps apply; a null config is passed on.
        loadImage(imgUrl, listener, 0, 0, 720, 1440, null);
    }
}
