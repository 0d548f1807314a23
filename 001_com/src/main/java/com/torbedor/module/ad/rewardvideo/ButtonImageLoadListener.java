/*
 * Glide callback for the reward-video button image. It reads the manager and bean from its
 * ButtonImageDownloader. On failure it only logs in debug builds. On success it points the
 * manager's buttonImageFile at the disk-cache copy, so a later getHtml check can pass.
 */
package com.torbedor.module.ad.rewardvideo;

import com.torbedor.iReader.cache.glide.load.resource.drawable.GlideDrawable;
import com.torbedor.iReader.cache.glide.request.RequestListener;
import com.torbedor.iReader.cache.glide.request.target.Target;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.module.ad.Utils.AdDebugUtils;

class ButtonImageLoadListener implements RequestListener<String, GlideDrawable> {
	final ButtonImageDownloader downloader;

	ButtonImageLoadListener(ButtonImageDownloader downloader) {
		this.downloader = downloader;
	}

	@Override
	public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
		if (AdDebugUtils.isDebug()) {
			LOG.E("ChapEndCoinRewardVideoManager", "Button图加载失败: " + model + "，" + e);
		}
		// Returning false leaves Glide's own failure handling to the target.
		return false;
	}

	@Override
	public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
		if (AdDebugUtils.isDebug()) {
			LOG.I("ChapEndCoinRewardVideoManager", "Button图加载成功 = " + model);
		}
		// The lookup uses the bean's buttonUrl, not the model argument; a null result keeps
		// getHtml refusing.
		downloader.manager.buttonImageFile = downloader.manager.getCachedFile(downloader.rewardVideoBean.buttonUrl);
		return false;
	}
}
