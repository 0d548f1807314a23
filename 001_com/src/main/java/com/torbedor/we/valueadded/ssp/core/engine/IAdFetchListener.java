package com.torbedor.we.valueadded.ssp.core.engine;

import com.torbedor.we.valueadded.ssp.core.engine.render.SelfRenderAd;

import java.util.List;

/**
 * 拉取信息流（自渲染）广告的结果回调
 */
public interface IAdFetchListener {

    void onAdFetched(List<SelfRenderAd> ads);

    void onFail(int code, String msg);
}
