package com.torbedor.module.ad.Utils;

import android.content.Context;

public class DisplayUtil {

    public static int dipToPixel(Context context, float dipValue) {
        return AdCommonUtils.dipToPixel(context, dipValue);
    }
}
