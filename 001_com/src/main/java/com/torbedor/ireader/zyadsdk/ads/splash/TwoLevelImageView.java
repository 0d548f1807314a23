package com.torbedor.ireader.zyadsdk.ads.splash;

import android.content.Context;

import com.torbedor.ireader.zyadsdk.ads.view.gif.GifImageView;

/**
 * The second-floor picture of a poly eye-open splash.
 */
public class TwoLevelImageView extends GifImageView {

    public TwoLevelImageView(Context context) {
        super(context);
    }
}
