package com.torbedor.we.ad.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torbedor.iReader.cache.glide.load.resource.gif.GifDrawable;
import com.torbedor.iReader.cache.glide.request.target.ZyImageTargetView;
import com.torbedor.iReader.plugin.PluginRely;

public class CoverView extends ImageView {

    public Object zyTargetView;
    protected Object zyTag;
    public boolean gif = false;

    public CoverView(Context context) {
        this(context, null);
    }

    public CoverView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoverView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTargetView(context);
    }

    private void initTargetView(Context ctx) {
        if (PluginRely.getAPIVersion() > 79000) {
            zyTargetView = new ZyImageTargetView(ctx) {
                @Override
                public void setImageBitmap(Bitmap bitmap, String localPath, boolean isDrawable) {
                    CoverView.this.setImageBitmap(bitmap, !isDrawable);
                }
            };
        }
    }

    public Object getZyTag() {
        return zyTag;
    }

    public Object getZyTargetView() {
        return zyTargetView;
    }

    public void setCoverDefault() {
    }

    public void setDrawable(GifDrawable drawable, boolean isCacheSameRatio) {

    }

    public void setGif(boolean gif) {
        this.gif = gif;
    }

    public void setImageBitmap(Bitmap bitmap, boolean recycle) {
    }

    @Override
    public void setImageBitmap(Bitmap bmp) {
        setImageBitmap(bmp, false);
    }

    public void setImageDefault(Bitmap b) {
    }

    public void setImageDefault(BitmapDrawable drawable) {
    }

    public void resetCover() {

    }

    public void setZyTag(Object zyTag) {
        this.zyTag = zyTag;
    }
}
