/*
 * Glide callback for the reward-video background image. It reads the manager and bean from its
 * BackgroundImageDownloader. On failure it only logs in debug builds. On success it points the
 * manager's backgroundImageFile at the disk-cache copy, so a later getHtml check can pass.
 */
package com.torbedor.module.ad.rewardvideo;

import com.torbedor.iReader.cache.glide.load.resource.drawable.GlideDrawable;
import com.torbedor.iReader.cache.glide.request.RequestListener;
import com.torbedor.iReader.cache.glide.request.target.Target;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.module.ad.Utils.AdDebugUtils;

class BackgroundImageLoadListener implements RequestListener<String, GlideDrawable> {
	final BackgroundImageDownloader downloader;

	BackgroundImageLoadListener(BackgroundImageDownloader downloader) {
		this.downloader = downloader;
	}

	@Override
	public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
		if (AdDebugUtils.isDebug()) {
			LOG.E("ChapEndCoinRewardVideoManager", "背景图加载失败: " + model + "，" + e);
		}
		// Returning false leaves Glide's own failure handling to the target.
		return false;
	}

	@Override
	public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
		if (AdDebugUtils.isDebug()) {
			LOG.I("ChapEndCoinRewardVideoManager", "背景图加载成功 = " + model);
		}
		// The lookup uses the bean's imgUrl, not the model argument; a null result leaves getHtml
		// still refusing.
		downloader.manager.backgroundImageFile = downloader.manager.getCachedFile(downloader.rewardVideoBean.imgUrl);
		return false;
	}
}
