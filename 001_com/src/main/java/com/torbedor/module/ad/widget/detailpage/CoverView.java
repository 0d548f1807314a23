/*
 * An ImageView whose image-loading target is created only on host version code 79000 or later.
 * That target's callback forwards each bitmap to setImageBitmap(bitmap, dirty), with dirty true
 * for non-default images.
 */
package com.torbedor.module.ad.widget.detailpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torbedor.iReader.cache.glide.request.target.ZyImageTargetView;
import com.torbedor.module.ad.Utils.AdCommonUtils;

public class CoverView extends ImageView {

    private Object zyTargetView;

    public CoverView(Context context) {
        this(context, null);
    }

    public CoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTargetView(context);
    }

    private void initTargetView(Context context) {
        if (AdCommonUtils.getVersionCode() >= 79000) {
            zyTargetView = new ZyImageTargetView(context) {
                @Override
                public void setImageBitmap(Bitmap bitmap, String path, boolean isDefault) {
                    CoverView.this.setImageBitmap(bitmap, !isDefault);
                }
            };
        }
    }

    /**
     * Returns null on older hosts. The return type is Object, so callers must check for null and
     * cast.
     */
    public Object getZyTargetView() {
        return zyTargetView;
    }

    public void setCoverDefault() {


    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        setImageBitmap(bm, false);
    }

    public void setImageBitmap(Bitmap bm, boolean dirty) {

    }

    public void setImageDefault(BitmapDrawable bitmap) {
    }

    public void setImageDefault(Bitmap bitmap) {
    }

    public void resetCover() {
    }
}
