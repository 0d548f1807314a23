// Stand-in for the Huawei ad SDK's native video view: a plain VideoView.
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.widget.VideoView;

public class NativeVideoView extends VideoView {

    public NativeVideoView(Context context) {
        super(context);
    }
}
