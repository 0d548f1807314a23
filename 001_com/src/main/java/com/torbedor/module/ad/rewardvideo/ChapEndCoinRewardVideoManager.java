/*
 * Decides whether a chapter-end coin reward-video entry can be shown, and builds its HTML. getHtml
 * runs a chain of gates over the config bean, elapsed time, chapter range, cached images and
 * per-chapter reward history. When images are missing, loadSource reads them from Glide's disk
 * cache or starts downloads whose listeners fill the image fields later. After a video,
 * setPlayVideoChapIndex and then onVideoRewarded record the reward, which hides that chapter's
 * entry and restarts the interval. onOpenBook clears the per-book shown set.
 */
package com.torbedor.module.ad.rewardvideo;

import android.os.SystemClock;
import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.cache.glide.Glide;
import com.torbedor.iReader.cache.glide.load.engine.cache.DiskLruCacheWrapper;
import com.torbedor.iReader.cache.glide.signature.EmptySignature;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.module.ad.Utils.AdDebugUtils;
import com.torbedor.module.ad.Utils.AdResourceUtils;
import com.torbedor.module.ad.Utils.GlideCacheKey;
import com.torbedor.module.ad.Utils.RewardVideoReporter;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;

/**
 * One shared instance, created on the first getInstance call through the holder class.
 */
public class ChapEndCoinRewardVideoManager {

	private static class InstanceHolder {
		private static final ChapEndCoinRewardVideoManager instance = new ChapEndCoinRewardVideoManager();
	}

	public static ChapEndCoinRewardVideoManager getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * 记录当前章节
	 */
	private int currentChapterId;
	/**
	 * 记录父章节是否已领取，根据章节记录领取的具体子章节
	 */
	private HashMap<Integer, HashSet<Integer>> rewardedChapters = new HashMap<>();
	/**
	 * 记录当前书展示过入口的章节
	 */
	private HashSet<Integer> shownChapterIndexes = new HashSet<>();

	/**
	 * Parsed in setPlayVideoChapIndex and recorded under currentChapterId by onVideoRewarded.
	 */
	private int playVideoChapIndex;
	/**
	 * Holds the elapsedRealtime value of the last reward; it is 0 until then, so the first
	 * interval is uptime since boot.
	 */
	private long lastRewardTime;
	File backgroundImageFile;//背景图文件
	File buttonImageFile;//按钮图文件


	/**
	 * Returns an empty string when canShowRewardVideo refuses outright. Returns null when a later
	 * gate fails or building the HTML throws. The gates run in order: config present, local-book
	 * switch, interval, remaining count, chapter range, images ready, then not already rewarded.
	 */
	public String getHtml(int chapterId, int chapIndex, boolean isLocalBook, boolean isIntegralBook, boolean useWhiteLabel) {

		//如果不允许显示，则直接返回空字符串
		boolean flag = canShowRewardVideo(isIntegralBook, isLocalBook, useWhiteLabel);
		if (!flag) {
			return "";
		}

		RewardVideoConfig.RewardVideoBean reward = RewardVideoConfig.getInstance().getRewardVideoBean(
				"VIDEO_CHAPTEREND_PAY");
		if (reward == null) {
			return null;
		}

		RewardVideoConfig.RewardVideoBean rewardVideoBean =
				RewardVideoConfig.getInstance().getRewardVideoBean("VIDEO_CHAPTEREND_PAY");

		//本地书
		if (isLocalBook && !"YES".equalsIgnoreCase(rewardVideoBean.masterSwitch)) {
			if (AdDebugUtils.isDebug()) {
				LOG.I("ChapEndCoinRewardVideoManager", "服务端禁用本地书");
			}
			return null;
		}

		//时间间隔
		long interval = SystemClock.elapsedRealtime() - lastRewardTime;
		if (AdDebugUtils.isDebug()) {
			LOG.I("ChapEndCoinRewardVideoManager", "时间间隔判断：interval = " + interval);
		}
		// Example: timeIntervalSeconds 60 needs 60000 ms since lastRewardTime, so an interval of
		// 45000 returns null.
		if (interval < rewardVideoBean.timeIntervalSeconds * 1000) {
			if (AdDebugUtils.isDebug()) {
				LOG.I("ChapEndCoinRewardVideoManager", "时间间隔不符合：" + interval + " < " + rewardVideoBean.timeIntervalSeconds * 1000);
			}
			return null;
		}

		//广告资源位剩余次数
		if (AdDebugUtils.isDebug()) {
			LOG.I("ChapEndCoinRewardVideoManager", "剩余次数判断：limitCount = " + rewardVideoBean.watchVideoCount);
		}
		if (rewardVideoBean.watchVideoCount <= 0) {
			if (AdDebugUtils.isDebug()) {
				LOG.I("ChapEndCoinRewardVideoManager", "剩余次数不符合");
			}
			return null;
		}

		//当前章节是否在投放区间内
		int finalChapIndex = chapIndex + 1;
		if (AdDebugUtils.isDebug()) {
			LOG.I("ChapEndCoinRewardVideoManager", "章节区间判断：cur = " + finalChapIndex + ",区间 = " + rewardVideoBean.payStartChapter + "..." +
					rewardVideoBean.payEndChapter);
		}
		if (finalChapIndex < rewardVideoBean.payStartChapter || finalChapIndex > rewardVideoBean.payEndChapter) {
			if (AdDebugUtils.isDebug()) {
				LOG.I("ChapEndCoinRewardVideoManager", "章节区间不符合");
			}
			return null;
		}

		//页面元素检查
		if ((backgroundImageFile == null || !backgroundImageFile.exists())
				|| (buttonImageFile == null || !buttonImageFile.exists())
				) {
			if (AdDebugUtils.isDebug()) {
				LOG.I("ChapEndCoinRewardVideoManager", "资源校验失败，还有图片资源没有准备好");
			}
			//当前图片资源没有准备好，则再次尝试加载，丢弃本次激励视频
			loadSource(rewardVideoBean);
			return null;
		}

		//同一章节看过就不再显示
		if (!isLocalBook) {
			// Remembered for onVideoRewarded, which files the reward under this id; local books
			// never update it.
			currentChapterId = chapterId;
			if (rewardedChapters.containsKey(chapterId)) {//该母章节领取过
				// rewardedChapters maps a chapterId to the chapIndex values already rewarded under
				// it.
				if (rewardedChapters.get(chapterId) != null && rewardedChapters.get(chapterId).contains(chapIndex)) {//子章节领取过
					if (AdDebugUtils.isDebug()) {
						LOG.I("ChapEndCoinRewardVideoManager", "看过视频的章节不重复显示");
					}
					return null;
				}
			}
		}


		//弹引导层
		boolean showHint = false;
		if (isLocalBook) {
			// Defaults to true and is then stored false, so the guide layer appears at most once
			// until that preference is reset.
			showHint = SPHelperTemp.getInstance().getBoolean("local_book_show_hint", true);
			if (showHint) {
				//弹引导层后，置false
				SPHelperTemp.getInstance().setBoolean("local_book_show_hint", false);
			}
		}

		try {
			if (AdDebugUtils.isDebug()) {
				LOG.I("ChapEndCoinRewardVideoManager", "显示");
			}
			String sourceHtml = AdResourceUtils.getChapEndCoinRewardVideoHtml(showHint,
					rewardVideoBean.firstCopy, rewardVideoBean.secondCopy,
					backgroundImageFile.getAbsolutePath(), buttonImageFile.getAbsolutePath(),
					rewardVideoBean.buttonCopy);
			// Only non-empty HTML is counted in shownChapterIndexes and reported with the chapter
			// id.
			if (!TextUtils.isEmpty(sourceHtml)) {
				shownChapterIndexes.add(chapIndex);
				RewardVideoReporter.reportRewardVideoMonitor("1", "", "VIDEO_CHAPTEREND_PAY", String.valueOf(chapterId));
			}
			return sourceHtml;
		} catch (Throwable e) {
			if (AdDebugUtils.isDebug()) {
				LOG.E("ChapEndCoinRewardVideoManager", e.toString());
			}
		}

		return null;
	}

	public boolean hasShow(int chapIndex) {
		// True once getHtml has produced the entry for this index since the last onOpenBook.
		return shownChapterIndexes.contains(chapIndex);
	}

	/**
	 * 检查图片资源是否已有磁盘缓存，没有则下载
	 *
	 * @param reward 激励视频配置
	 */
	public void loadSource(RewardVideoConfig.RewardVideoBean reward) {
		if (reward == null) {
			return;
		}
		if (AdDebugUtils.isDebug()) {
			LOG.I("ChapEndCoinRewardVideoManager", "load source ：");
		}

		try {
			// Each image is handled on its own; an empty URL leaves its field untouched.
			if (!TextUtils.isEmpty(reward.imgUrl)) {
				File backgroundImageFile = getCachedFile(reward.imgUrl);
				if (backgroundImageFile == null || !backgroundImageFile.exists()) {
					if (AdDebugUtils.isDebug()) {
						LOG.I("ChapEndCoinRewardVideoManager", "背景图无磁盘缓存，下载");
					}
					// The download is posted to the UI thread, and the field is filled later by
					// the load listener, not here.
					PluginRely.runOnUiThread(new BackgroundImageDownloader(this, reward));
				} else {
					if (AdDebugUtils.isDebug()) {
						LOG.I("ChapEndCoinRewardVideoManager", "背景图有磁盘缓存");
					}
					this.backgroundImageFile = backgroundImageFile;
				}
			}

			if (!TextUtils.isEmpty(reward.buttonUrl)) {
				File buttonImageFile = getCachedFile(reward.buttonUrl);
				if (buttonImageFile == null || !buttonImageFile.exists()) {
					if (AdDebugUtils.isDebug()) {
						LOG.I("ChapEndCoinRewardVideoManager", "按钮图无磁盘缓存，下载");
					}
					PluginRely.runOnUiThread(new ButtonImageDownloader(this, reward));
				} else {
					if (AdDebugUtils.isDebug()) {
						LOG.I("ChapEndCoinRewardVideoManager", "按钮图有磁盘缓存");
					}
					this.buttonImageFile = buttonImageFile;
				}
			}
		} catch (Exception e) {
			// A failure is only logged, and the fields keep their earlier values.
			if (AdDebugUtils.isDebug()) {
				LOG.E("ChapEndCoinRewardVideoManager", e.getMessage());
			}
			e.printStackTrace();
		}
	}

	/**
	 * 打开书时清空广告展示记录
	 */
	public void onOpenBook() {
		shownChapterIndexes.clear();
	}

	public void onVideoRewarded() {
		// Reads currentChapterId from the last non-local getHtml call and playVideoChapIndex from
		// setPlayVideoChapIndex, so both must come first. Resetting lastRewardTime restarts the
		// interval gate.
		HashSet<Integer> list = rewardedChapters.get(currentChapterId);
		if (list == null) {
			list = new HashSet<>();
			rewardedChapters.put(currentChapterId, list);
		}
		list.add(playVideoChapIndex);
		if (AdDebugUtils.isDebug()) {
			LOG.I("ChapEndCoinRewardVideoManager", "记录看过视频的章节：" + playVideoChapIndex);
		}
		lastRewardTime = SystemClock.elapsedRealtime();
	}

	public void setPlayVideoChapIndex(String chapIndex) {
		try {
			// A null or non-numeric string is caught, and the previous index is kept.
			playVideoChapIndex = Integer.valueOf(chapIndex);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断激励视频入口是否能展示
	 *
	 * @param isIntegralBook 是否精装书
	 * @param isLocalBook    是否本地书
	 * @param useWhiteLabel  本地书时的展示结果
	 * @return 是否能展示
	 */
	private boolean canShowRewardVideo(boolean isIntegralBook, boolean isLocalBook, boolean useWhiteLabel) {
		if (isIntegralBook) {//精装书不展示入口
			if (AdDebugUtils.isDebug()) {
				LOG.E("ChapEndCoinRewardVideoManager", "精装书不展示入口");
			}
			return false;
		}

		//免广告特权不展示入口
		if (PluginRely.isFreeAd() || RewardVideoConfig.getInstance().isRewardTimeValid()) {
			if (AdDebugUtils.isDebug()) {
				LOG.E("ChapEndCoinRewardVideoManager", "免广告特权，不展示入口");
			}
			return false;
		}

		if (isLocalBook) {
			return useWhiteLabel;
		}

		return true;
	}

	// Glide 磁盘缓存中对应地址的文件
	final File getCachedFile(String url){
		// Opens Glide's disk cache in the photo cache directory with a 250 MB limit (250*1024*1024
		// bytes). It looks up the url with an empty signature and yields null when nothing is
		// cached.
		return DiskLruCacheWrapper.get(Glide.getPhotoCacheDir(PluginRely.getAppContext()), 250 * 1024 * 1024)
				.get(new GlideCacheKey(url, EmptySignature.obtain()));
	}
}
