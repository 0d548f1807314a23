package com.torbedor.we.valueadded.ssp.core.engine.schedule;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.ireader.zyadsdk.comm.net.HttpRequest;
import com.torbedor.ireader.zyadsdk.comm.net.NetCallback;
import com.torbedor.ireader.zyadsdk.comm.net.NetManager;
import com.torbedor.ireader.zyadsdk.comm.net.NetResponse;
import com.torbedor.ireader.zyadsdk.comm.net.Request;
import com.torbedor.ireader.zyadsdk.comm.util.AdEnvironment;
import com.torbedor.we.valueadded.ssp.core.engine.ZYSDKHolder;
import com.torbedor.we.valueadded.ssp.core.engine.config.AdConfig;
import com.torbedor.we.valueadded.ssp.core.engine.manager.AdManager;
import com.torbedor.we.valueadded.ssp.core.engine.model.AdPosRule;
import com.torbedor.we.valueadded.ssp.core.engine.model.AdRule;
import com.torbedor.we.valueadded.ssp.core.engine.model.AdSchedule;
import com.torbedor.we.valueadded.ssp.core.util.DebugConfig;
import com.torbedor.we.valueadded.ssp.core.util.SharedPrefs;

/**
 * 从广告服务拉取排期写入 AdScheduleManager，并为每个广告位保存本地副本
 * （SharedPrefs 中 "ad_source_strategy_pos: " + 广告位，内容为策略列表 JSON）
 */
public class AdScheduleLoader {

    private final AdScheduleManager store;

    public AdScheduleLoader(AdScheduleManager store) {
        this.store = store;
    }

    public void loadAdStrategy() {
        AdConfig config = ZYSDKHolder.getAdConfig();
        String url = Uri.parse(AdEnvironment.adUrl("schedule")).buildUpon()
                .appendQueryParameter("app_id", AdManager.getInstance().getZYADAppId())
                .appendQueryParameter("usr", config.getUsr())
                .appendQueryParameter("user_tag", config.getUserTag())
                .build().toString();
        NetManager.call(new HttpRequest(url, Request.Method.GET, null), new NetCallback() {
            @Override
            public void onException(Request request, Exception exception) {
                if (DebugConfig.isDebug()) {
                    LOG.E("ssp_schedule", "load failed: " + exception);
                }
            }

            @Override
            public void onResponse(Request request, NetResponse response) {
                if (response.getStatusCode() != 200 || TextUtils.isEmpty(response.getStringContent())) {
                    onException(request, new IllegalStateException("status " + response.getStatusCode()));
                    return;
                }
                final AdSchedule schedule = JSON.parseObject(response.getStringContent(), AdSchedule.class);
                NetManager.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onScheduleLoaded(schedule);
                    }
                });
            }
        });
    }

    void onScheduleLoaded(AdSchedule schedule) {
        if (schedule == null) {
            return;
        }
        store.setSchedule(schedule);
        if (schedule.slots != null) {
            for (AdRule slot : schedule.slots) {
                if (slot != null && !TextUtils.isEmpty(slot.slotId)) {
                    SharedPrefs.getInstance().setString("ad_source_strategy_pos: " + slot.slotId, JSON.toJSONString(slot.rule));
                }
            }
        }
        ZYSDKHolder.getRewardVideoConfig().rewardVideoGiftCfg(schedule.videoAd);
    }

    /**
     * Puts the local copy of the position's strategies into the store, when there is one.
     */
    public void loadScheduleFromLocal(String pos) {
        String json = SharedPrefs.getInstance().getString("ad_source_strategy_pos: " + pos, "");
        if (!TextUtils.isEmpty(json) && !"null".equals(json)) {
            store.setSchedule(pos, JSON.parseArray(json, AdPosRule.class));
        }
    }
}
