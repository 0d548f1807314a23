package com.torbedor.we.valueadded.ssp.core.engine.fetcheragent;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.torbedor.we.valueadded.ssp.core.engine.IAdFetchListener;
import com.torbedor.we.valueadded.ssp.core.engine.fetcher.BaseFetcher;
import com.torbedor.we.valueadded.ssp.core.engine.manager.AdManager;
import com.torbedor.we.valueadded.ssp.core.engine.model.AdPosRuleData;
import com.torbedor.we.valueadded.ssp.core.engine.render.SelfRenderAd;

import java.util.List;

/**
 * 按策略顺序拉取一个广告位的广告：串行时逐个尝试，失败再试下一个；并行时同时请求，
 * 先返回的广告胜出，其余丢弃。交回的广告带上其策略的参数，并计入该策略的投放次数
 */
public class FetcherAgent {

    protected final String pos;
    protected final List<BaseFetcher> fetchers;
    private final boolean serial;
    protected Bundle param;
    private IAdFetchListener listener;
    private BaseFetcher winner;
    private int failed;

    public FetcherAgent(String pos, List<BaseFetcher> fetchers, boolean serial) {
        this.pos = pos;
        this.fetchers = fetchers;
        this.serial = serial;
    }

    public void setParam(Bundle param) {
        this.param = param;
    }

    public boolean isSerial() {
        return serial;
    }

    public List<BaseFetcher> getFetchers() {
        return fetchers;
    }

    /**
     * The fetchers start on the main thread, whichever thread this is called on.
     */
    public void loadAd(final Activity activity, IAdFetchListener listener, final ViewGroup container) {
        this.listener = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < (serial ? 1 : fetchers.size()); i++) {
                    load(i, activity, container);
                }
            }
        });
    }

    private void load(final int index, final Activity activity, final ViewGroup container) {
        final BaseFetcher fetcher = fetchers.get(index);
        fetcher.setParam(param);
        fetcher.loadAd(activity, new IAdFetchListener() {
            @Override
            public void onAdFetched(List<SelfRenderAd> ads) {
                onFetched(fetcher, ads);
            }

            @Override
            public void onFail(int code, String msg) {
                onFetchFail(index, code, msg, activity, container);
            }
        }, container);
    }

    /**
     * True for the first fetcher to bring an ad (or to show one); the others lose from then on.
     */
    public synchronized boolean win(BaseFetcher fetcher) {
        if (winner == null) {
            winner = fetcher;
            AdManager.getInstance().recordShow(fetcher.getRule());
        }
        return winner == fetcher;
    }

    private void onFetched(BaseFetcher fetcher, List<SelfRenderAd> ads) {
        if (!win(fetcher)) {
            for (SelfRenderAd ad : ads) {
                ad.destroy();
            }
            return;
        }
        for (BaseFetcher other : fetchers) {
            if (other != fetcher) {
                other.destroy();
            }
        }
        AdPosRuleData rule = fetcher.getRule();
        for (SelfRenderAd ad : ads) {
            ad.setAdPos(pos);
            ad.setPidId(rule.pid);
            ad.setScheduleId(rule.id);
            ad.setReqId(fetcher.getReqId());
            ad.setPrice(fetcher.getPrice());
            ad.setHashCode(rule.ssp_hashCode());
            ad.setImpUrl(rule.impUrl);
            ad.setClickUrl(rule.clickUrl);
            ad.setStartChapter(rule.startChapter);
            ad.setShowTime(rule.showTime);
            ad.setAdDelayTime(rule.adDelayTime);
            ad.setShowRate(rule.showRate);
            ad.setResponseRate(rule.responseRate);
            ad.setAdAnimation(rule.adAnimation);
            if (rule.hasFloat()) {
                ad.setBubbleTxt(rule.floatText);
            }
        }
        if (listener != null) {
            listener.onAdFetched(ads);
        }
    }

    private void onFetchFail(int index, int code, String msg, Activity activity, ViewGroup container) {
        boolean last;
        synchronized (this) {
            if (winner != null) {
                return;
            }
            failed++;
            last = serial ? index + 1 >= fetchers.size() : failed >= fetchers.size();
        }
        if (!last) {
            if (serial) {
                load(index + 1, activity, container);
            }
        } else if (listener != null) {
            listener.onFail(code, msg);
        }
    }
}
