package com.torbedor.module.ad.ad_pos.bookdetail;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.module.ad.ad_pos.SingleAdPosManager;
import com.torbedor.we.valueadded.ssp.core.engine.ZYSDKHolder;

/**
 * 书籍详情页前沿插页管理器：转发给 BookDetailPrefaceAdPosition
 */
public class BookDetailAdManager extends SingleAdPosManager<BookDetailPrefaceAdPosition> {
    private static final String AD_POSITION = "FREE_BOOKDETAIL_AD";

    public BookDetailAdManager(Activity activity, Bundle bundle, Handler handler) {
        adPosition = new BookDetailPrefaceAdPosition(this, activity, bundle, handler);
        adPosition.setExtras(bundle);
    }

    public static boolean isHaveAdStrategy() {
        return ZYSDKHolder.isHaveAdStrategy(AD_POSITION);
    }

    /**
     * on_pause / on_resume reach the shown page; measure_view sizes the pages to the reader's
     * page; anything else (on_theme_change) goes to the position.
     */
    @Override
    public Bundle transact(Bundle bundle, Callback callback) {
        String command = bundle != null ? bundle.getString("transact_command") : null;
        if ("on_pause".equals(command)) {
            adPosition.onAdPause(getAdId(bundle));
        } else if ("on_resume".equals(command)) {
            adPosition.onAdResume(getAdId(bundle));
        } else if ("measure_view".equals(command)) {
            adPosition.measureView(bundle, callback);
        } else {
            adPosition.transact(bundle, callback);
        }
        return null;
    }
}
