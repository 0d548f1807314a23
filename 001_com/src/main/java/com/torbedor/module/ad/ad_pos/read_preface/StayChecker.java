package com.torbedor.module.ad.ad_pos.read_preface;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.module.ad.ad_pos.SingleAdPosManager;
import com.torbedor.module.ad.ad_render.base.AbstractAdRender;
import com.torbedor.module.ad.ad_render.entity.BaseAdEntity;
import com.torbedor.we.valueadded.ssp.core.engine.ZYSDKHolder;

/**
 * 阅读前言广告位管理器：转发给 ReadPrefaceAdPosition，广告展示时按驻停策略暂停翻页
 */
public class StayChecker extends SingleAdPosManager<ReadPrefaceAdPosition> {
    private Handler handler;
    private Callback callback;
    private boolean enablePending;

    public StayChecker(Activity activity, Handler handler) {
        this.handler = handler;
        this.adPosition = new ReadPrefaceAdPosition(this, activity, AdCache.AD_POSITION, handler);
        AdCache.getInstance().tryLoadAd();
    }

    public static boolean isHaveAdStrategy() {
        return ZYSDKHolder.isHaveAdStrategy(AdCache.AD_POSITION);
    }

    /**
     * 驻停：前言没有章节，只按出现概率掷一次；命中则禁止翻页，驻停时长后恢复
     */
    public void checkNeedStay(AbstractAdRender render) {
        if (callback == null || handler == null) return;
        BaseAdEntity entity = render != null ? render.getAdEntity() : null;
        long stayTime = entity != null && entity.getStayHover() != null ? entity.getStayHover().getStayTime() : 0;
        if (stayTime <= 0) return;
        sendCommand("disable_turn_page");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                enablePending = callback == null;
                sendCommand("enable_turn_page");
            }
        }, stayTime);
    }

    private void sendCommand(String command) {
        if (callback != null) {
            Bundle bundle = new Bundle();
            bundle.putString("transact_command", command);
            callback.onReply(bundle);
        }
    }

    /**
     * on_pause / on_resume; the callback given with on_resume receives the turn-page commands.
     */
    @Override
    public Bundle transact(Bundle bundle, Callback callback) {
        String command = bundle != null ? bundle.getString("transact_command") : null;
        if (TextUtils.isEmpty(command)) return null;
        if ("on_pause".equals(command)) {
            this.callback = null;
            adPosition.onAdPause(getAdId(bundle));
        } else if ("on_resume".equals(command)) {
            this.callback = callback;
            if (enablePending) {
                enablePending = false;
                sendCommand("enable_turn_page");
            }
            adPosition.onAdResume(getAdId(bundle));
        } else {
            adPosition.transact(bundle, callback);
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        callback = null;
        handler = null;
    }
}
