package com.torbedor.module.ad.widget.readpage;

import android.content.Context;
import android.widget.ImageView;

/**
 * 阅读页广告大图，铺满所在容器
 */
public class ReadPageImageView extends ImageView {

    public ReadPageImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }
}
