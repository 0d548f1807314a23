package com.torbedor.we.valueadded.ssp.core.engine.rewardvideo;

import android.app.Activity;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.torbedor.we.valueadded.ssp.core.engine.manager.AdManager;
import com.torbedor.we.valueadded.ssp.core.engine.model.AdPosRuleData;
import com.torbedor.we.valueadded.ssp.core.util.NumberUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次激励视频请求：按策略顺序尝试（目前快手提供激励视频），dispose 后不再回调
 */
public class RewardVideoRequest {

    private final Activity activity;
    private final boolean silent;
    private final String position;
    private final IRewardVideoListener listener;
    private final List<AdPosRuleData> strategies = new ArrayList<>();
    private volatile boolean disposed;
    private boolean completed;

    RewardVideoRequest(Activity activity, boolean silent, String position, IRewardVideoListener listener) {
        this.activity = activity;
        this.silent = silent;
        this.position = position;
        this.listener = listener;
    }

    void start() {
        AdManager.getInstance().getSchedule(position);
        for (AdPosRuleData strategy : AdManager.getInstance().getTotalValidStrategies(position)) {
            if ("kuaishou".equals(strategy.source)) {
                strategies.add(strategy);
            }
        }
        if (silent) {
            load(0);
            return;
        }
        KsRewardVideoAd preloaded = RewardVideoManager.instance().takePreloaded(position);
        if (preloaded != null) {
            AdPosRuleData strategy = RewardVideoManager.instance().getStrategy(position);
            listener.onVideoLoad(strategy.source, position);
            show(preloaded, strategy);
        } else if (strategies.isEmpty()) {
            listener.onNoVideo(false, "", position, 211, "无满足要求的策略");
        } else {
            listener.onShowLoading(strategies.get(0).source, position);
            load(0);
        }
    }

    private void load(final int index) {
        if (index >= strategies.size()) {
            if (!silent && !disposed) {
                listener.onHideLoading("", position);
                listener.onNoVideo(false, "", position, 212, "无激励视频");
            }
            return;
        }
        final AdPosRuleData strategy = strategies.get(index);
        KsAdSDK.getLoadManager().loadRewardVideoAd(new KsScene.Builder(NumberUtil.getLong(strategy.pid)).build(),
                new KsLoadManager.RewardVideoAdListener() {
                    @Override
                    public void onError(int code, String msg) {
                        if (!silent && !disposed) {
                            listener.onVideoLoadError(strategy.source, position, code, msg);
                        }
                        load(index + 1);
                    }

                    @Override
                    public void onRewardVideoAdLoad(List<KsRewardVideoAd> ads) {
                        if (ads == null || ads.isEmpty()) {
                            onError(40003, "no ad");
                            return;
                        }
                        RewardVideoManager.instance().setStrategy(position, strategy);
                        if (silent) {
                            RewardVideoManager.instance().putPreloaded(position, ads.get(0));
                        } else if (!disposed) {
                            listener.onVideoLoad(strategy.source, position);
                            show(ads.get(0), strategy);
                        }
                    }
                });
    }

    private void show(KsRewardVideoAd ad, final AdPosRuleData strategy) {
        final String source = strategy.source;
        listener.onHideLoading(source, position);
        ad.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onVideoPlayStart() {
                AdManager.getInstance().recordShow(strategy);
                if (!disposed) {
                    listener.onVideoShow(source, position);
                }
            }

            @Override
            public void onAdClicked() {
                if (!disposed) {
                    listener.onClickSee(source, position, completed);
                }
            }

            @Override
            public void onVideoPlayEnd() {
                completed = true;
                if (!disposed) {
                    listener.onVideoComplete(source, position);
                }
            }

            @Override
            public void onRewardVerify() {
                if (!disposed) {
                    listener.onRewardVerify(source, position);
                    listener.rewardToYou(position, strategy.rewardedUrl == null || strategy.rewardedUrl.isEmpty()
                            ? "" : strategy.rewardedUrl.get(0));
                }
            }

            @Override
            public void onPageDismiss() {
                if (!disposed) {
                    listener.onVideoClose(source, position, completed);
                }
            }
        });
        ad.showRewardVideoAd(activity);
    }

    public void dispose() {
        disposed = true;
    }
}
