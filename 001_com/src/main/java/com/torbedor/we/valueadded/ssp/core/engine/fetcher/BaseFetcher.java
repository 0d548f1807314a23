package com.torbedor.we.valueadded.ssp.core.engine.fetcher;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.we.valueadded.ssp.core.engine.IAdFetchListener;
import com.torbedor.we.valueadded.ssp.core.engine.IAdSplashListener;
import com.torbedor.we.valueadded.ssp.core.engine.model.AdPosRuleData;

import java.util.UUID;

/**
 * 一个策略（广告源 + 代码位）的一次拉取。listener 是 IAdFetchListener（信息流、Banner、卡片）
 * 或 IAdSplashListener（开屏），由 FetcherAgent 交给子类
 */
public abstract class BaseFetcher {

    protected final AdPosRuleData rule;
    private final String codeId;
    protected Activity activity;
    protected Object listener;
    protected Bundle param;
    protected View skipView;
    protected String reqId;
    protected double bidPrice;
    protected boolean destroyed;

    public BaseFetcher(String codeId, AdPosRuleData rule) {
        this.codeId = codeId;
        this.rule = rule;
        this.bidPrice = rule.price;
    }

    public String getCodeId() {
        return codeId;
    }

    public AdPosRuleData getRule() {
        return rule;
    }

    public String getReqId() {
        return reqId;
    }

    /**
     * A bidding source reports its own price through setBidPrice; the others are priced by the
     * strategy.
     */
    protected boolean isBiddingEnabled() {
        return false;
    }

    protected void setBidPrice(double bidPrice) {
        this.bidPrice = bidPrice;
    }

    public double getPrice() {
        return isBiddingEnabled() ? bidPrice : rule.price;
    }

    public void setParam(Bundle param) {
        this.param = param;
    }

    public void setSkipView(View skipView) {
        this.skipView = skipView;
    }

    public void loadAd(Activity activity, Object listener, ViewGroup container) {
        this.activity = activity;
        this.listener = listener;
        this.reqId = UUID.randomUUID().toString();
        doLoadAd(activity, container);
    }

    protected abstract void doLoadAd(Activity activity, ViewGroup container);

    protected void onFail(int code, String msg) {
        if (listener instanceof IAdFetchListener) {
            ((IAdFetchListener) listener).onFail(code, msg);
        } else if (listener instanceof IAdSplashListener) {
            ((IAdSplashListener) listener).onAdFailed(rule.source, code, msg, rule.id);
        }
    }

    protected void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public void destroy() {
        destroyed = true;
        activity = null;
    }
}
