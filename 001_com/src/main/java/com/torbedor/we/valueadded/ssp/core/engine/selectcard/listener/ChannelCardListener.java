package com.torbedor.we.valueadded.ssp.core.engine.selectcard.listener;

import com.torbedor.we.valueadded.ssp.core.engine.IAdFetchListener;

/**
 * 频道卡片广告的回调：每张卡片是一个 ZyNativeSelfRenderAd（标题、图片、mark、place 等）
 */
public interface ChannelCardListener extends IAdFetchListener {
}
