/*
 * Keeps the reading-page ad settings and daily limits in one process-wide instance. Page and
 * paragraph intervals, start pages and the chapter-end maximum are saved to SPHelperTemp so that
 * the constructor can restore them. drawReward posts a reward claim through PluginRely with a
 * RewardReportCallback built from this manager and the caller's callback. handleRewardResponse
 * parses a reply body, updates the remaining word-link count and tip text, and then calls the
 * RewardCallback. Chapter-end hits are counted per UTC day in a stored "count#day" string, which
 * addReachChapterEndLimit writes and hasNotReachChapterEndLimit checks against the maximum.
 */
package com.torbedor.module.ad.loader;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.ireader.zyadsdk.comm.util.AdCommUtils;
import com.torbedor.module.ad.AdPreferences;
import com.torbedor.module.ad.Utils.AdCommonUtils;
import com.torbedor.module.ad.Utils.AdDebugUtils;
import com.torbedor.module.ad.model.RewardBean;
import com.torbedor.module.ad.rewardvideo.RewardVideoConfig;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReadingRewardManager {

	public interface RewardCallback {
		void onSuccess(RewardBean bean, boolean drawOrPass);
		void onFail(String msg);
	}

	/**
	 * Holder idiom: INSTANCE is built when getInstance first touches this class, and class
	 * initialisation makes sure only one is created.
	 */
	private static class InstanceHolder {

		private static final ReadingRewardManager INSTANCE = new ReadingRewardManager();
	}

	public static ReadingRewardManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * Restores saved values, using the defaults 0, 3, 1, 5 and 2 when nothing is stored; a
	 * chapter-end maximum of 0 makes hasNotReachChapterEndLimit return false.
	 */
	ReadingRewardManager() {
		chapterEndMaxCount = SPHelperTemp.getInstance().getInt("CHAP_END_MAX_COUNT", 0);
		pageInterval = SPHelperTemp.getInstance().getInt("ad_page_interval",3);
		pageStartPage = SPHelperTemp.getInstance().getInt("ad_page_startPage",1);
		paragraphInterval = SPHelperTemp.getInstance().getInt("ad_paragraph_interval",5);
		paragraphStartPage = SPHelperTemp.getInstance().getInt("ad_paragraph_startPage",2);
	}

	private static final String reportUrl = PluginRely.URL_BASE_PHP + "/zycl/api/ad/video/report";// 激励视频领取奖励地址

	/**
	 * -1 means no server count has been received yet, and hasNotReachWordLinkLimit treats it as
	 * unlimited.
	 */
	private int wordLinkLimit = -1;
	/**
	 * Stays 0 until setSspWordlinkLimit runs, and while it is 0 isShowWordLink returns false for
	 * every line.
	 */
	private int wordLinkInterval;
	private String tipText;
	private int pageInterval;
	private int pageStartPage;
	private int paragraphInterval;
	private int paragraphStartPage;
	private int chapterEndMaxCount;
	private boolean adSwitch = true; // 广告拦截-总开关
	/**
	 * A probability from 0 to 1, saved in AdPreferences rather than SPHelperTemp.
	 */
	private float pageClickRandom = AdPreferences.getInstance().getFloat("page_click_random", 0); // 翻页点击加载广告几率


	public int getPageInterval() {
		return pageInterval;
	}

	public void setPageInterval(int i) {
		if(i<3){
			i=3;
		}
		pageInterval = i;
		SPHelperTemp.getInstance().setInt("ad_page_interval",i);
	}

	public int getPageStartPage() {
		return pageStartPage;
	}

	public void setPageStartPage(int i) {
		if(i<1){
			i=1;
		}
		pageStartPage = i;
		SPHelperTemp.getInstance().setInt("ad_page_startPage",i);
	}

	public int getParagraphInterval() {
		return paragraphInterval;
	}

	public void setParagraphInterval(int i) {
		// Values below 3 are replaced by 5, not by 3: 2 becomes 5, while 3 or more is kept.
		if(i<3){
			i=5;
		}
		paragraphInterval = i;
		SPHelperTemp.getInstance().setInt("ad_paragraph_interval",i);
	}

	public int getParagraphStartPage() {
		return paragraphStartPage;
	}

	public void setParagraphStartPage(int i) {
		if(i<2){
			i=2;
		}
		paragraphStartPage = i;
		SPHelperTemp.getInstance().setInt("ad_paragraph_startPage",i);
	}

	public boolean isShowAD() {
		return this.adSwitch;
	}

	public void setAdSwitch(boolean adSwitch) {
		this.adSwitch = adSwitch;
	}

	/**
	 * A code of 0 counts as success only when the parsed body has isSendGift set. Codes 33707 and
	 * 33709 also zero the word-link count and show a dialog. Any exception, such as malformed JSON
	 * or a missing body, ends in onFail with the exception message.
	 */
	protected void handleRewardResponse(String result, RewardCallback callback,boolean drawOrPass) {
		try {
			if (AdDebugUtils.isDebug()) {
				LOG.D("ReadingRewardManager", " rrm -->> drawReward 响应-->> " + " resoult " + result);
			}
			JSONObject json = new JSONObject(result);
			int code = json.optInt("code");
			String msg = json.optString("msg");
			if (code == 0) {
				// The same text is parsed a second time with fastjson to fill the typed
				// RewardBean.
				RewardBean bean  = JSON.parseObject(result, RewardBean.class);
				if (bean != null && bean.body.isSendGift) {
					// 领取成功
					wordLinkLimit = bean.body.remainViewCount;
					if (!TextUtils.isEmpty(bean.body.text)) {
						tipText = bean.body.text;
					}
					if (callback != null) {
						callback.onSuccess(bean,drawOrPass);
					}
				} else {
					if (callback != null) {
						callback.onFail(msg);
					}
				}
			} else if (code == 33707 || code == 33709) {// 领取失败处理，重置限制次数为0并弹窗提示
				wordLinkLimit = 0;
				if (callback != null) {
					callback.onFail(msg);
				}
				PluginRely.showDialog(msg, "知道了", null, null);
			} else {
				if (callback != null) {
					callback.onFail(msg);
				}
			}
		} catch (Exception e) {
			if (AdDebugUtils.isDebug()) {
				LOG.E("ReadingRewardManager", " rrm -->> " + e.getMessage());
			}
			if (callback != null) {
				callback.onFail(e.getMessage());
			}
		}
	}

	/**
	 * 达到章末的次数加 1
	 */
	public void addReachChapterEndLimit() {
		String reachChapEndCount = SPHelperTemp.getInstance().getString("CHAP_END_LIMIT_COUNT", "");
		// Whole days since the epoch in UTC, so the count rolls over at UTC midnight.
		long today = System.currentTimeMillis() / (1000 * 60 * 60 * 24);
		String info = null;
		if (!TextUtils.isEmpty(reachChapEndCount)) {
			String infos[] = reachChapEndCount.split("#");
			if (infos.length == 2) {
				try {
					int count = Integer.parseInt(infos[0]);
					long time = Integer.parseInt(infos[1]);
					// If the stored day differs, or parsing fails, info stays null and the count
					// restarts at 1. For example, "2#D" on day D becomes "3#D", while "7#D-1"
					// becomes "1#D".
					if (time == today) {
						count++;
						info = count + "#" + today;
					}
				} catch (Throwable e) {
					if (AdDebugUtils.isDebug()) {
						LOG.E("ReadingRewardManager", e.getMessage());
					}
				}
			}
		}

		if (TextUtils.isEmpty(info)) {
			info = 1 + "#" + today;
		}

		SPHelperTemp.getInstance().setString("CHAP_END_LIMIT_COUNT", info);
	}

	/**
	 * 是否还能达到章末限制
	 */
	public boolean hasNotReachChapterEndLimit() {
		// A maximum of zero or less disables chapter-end entirely.
		if (chapterEndMaxCount <= 0) {
			return false;
		}
		String reachChapEndCount = SPHelperTemp.getInstance().getString("CHAP_END_LIMIT_COUNT", "");
		int count = 0;
		if (!TextUtils.isEmpty(reachChapEndCount)) {
			String infos[] = reachChapEndCount.split("#");
			if (infos.length == 2) {
				try {
					count = Integer.parseInt(infos[0]);
					long time = Integer.parseInt(infos[1]);
					// A stored day from another day, or a non-positive one, clears the record and
					// allows the event without checking the count.
					if (time > 0) {
						if (time != (System.currentTimeMillis() / (1000 * 60 * 60 * 24))) {
							// 间隔一天重置一次
							SPHelperTemp.getInstance().setString("CHAP_END_LIMIT_COUNT", "");
							return true;
						}
					} else {
						// 不正常的赋值全部重置
						SPHelperTemp.getInstance().setString("CHAP_END_LIMIT_COUNT", "");
						return true;
					}
				} catch (Throwable e) {
					if (AdDebugUtils.isDebug()) {
						LOG.E("ReadingRewardManager", e.getMessage());
					}
				}
			}
		}
		// For example, with a maximum of 3, "2#D" on day D gives true and "3#D" gives false. If
		// parsing fails partway, count keeps whatever was read before the failure.
		if (count < chapterEndMaxCount) {
			return true;
		}
		return false;
	}

	/**
	 * 是否还有词链展示限制
	 */
	public boolean hasNotReachWordLinkLimit() {
		return wordLinkLimit == -1 || wordLinkLimit > 0;
	}

	/**
	 * 按间隔判断该行是否展示词链
	 */
	public boolean isShowWordLink(int line) {
		if (wordLinkInterval > 0 && line % wordLinkInterval == 0) {
			return true;
		}
		return false;
	}


	/**
	 * Only the READ_TEXT and LOCAL_READ_TEXT channels send the configured rewardId; other channels
	 * send an empty id. bookId and id are appended to the URL unencoded, and a null bookId becomes
	 * the text "null". position, usr and the signature go in the POST body.
	 */
	public void drawReward(String channel, String bookId, RewardCallback callback,boolean drawOrPass) {

		RewardVideoConfig.RewardVideoBean bean = RewardVideoConfig.getInstance().getRewardVideoBean(channel);

		String reportUrl = AdCommUtils.getRewardReportUrl();

		String id = "";
		if (channel != null) {
			switch (channel) {
				case "READ_TEXT":
				case "LOCAL_READ_TEXT":
					id = bean != null ? bean.rewardId : "";
					break;
			}
		}

		if (AdDebugUtils.isDebug()) {
			LOG.D("ReadingRewardManager"," rrm -->> drawReward 请求-->>"+" position " + channel + " id " + id);
		}


		RewardReportCallback c = new RewardReportCallback(this, callback,drawOrPass);
		Map<String, String> params = new HashMap<String, String>();
		params.put("position", channel);
		params.put("usr", PluginRely.getUserName());
		PluginRely.addSignParam(params);
		StringBuilder urlBuilder = new StringBuilder(PluginRely.appendURLParam(reportUrl));
		urlBuilder.append("&bookId=");
		urlBuilder.append(bookId);
		urlBuilder.append("&id=");
		urlBuilder.append(id);

		String paramStr = AdCommonUtils.getUrledParamStr(params);
		try {
			if (AdDebugUtils.isDebug()) {
				LOG.D("ReadingRewardManager",  " rrm -->> drawReward 请求--》" + urlBuilder.toString() + "&" + paramStr);
			}
			PluginRely.postUrlString(false, urlBuilder.toString(), c, null, paramStr);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}


	public float getPageClickRandom() {
		return this.pageClickRandom;
	}

	public void setPageClickRandom(int i) {
		// For example, 30 gives 0.3f, while 150 or -5 gives 0.
		if (i > 100 || i < 0) {
			// 非法输入置为0
			i = 0;
		}

		this.pageClickRandom = 1.0f * i / 100.f;

		AdPreferences.getInstance().setFloat("page_click_random", this.pageClickRandom);
	}

	public void setWordLinkLimit(int limit, int interval, String tipText) {

	}

	/**
	 * Overwrites all three values from the SSP config. A null or empty text makes getTipText fall
	 * back to its default.
	 */
	public void setSspWordlinkLimit(int remainViewCount, int view_interval, String text) {
		wordLinkLimit = remainViewCount;
		wordLinkInterval = view_interval;
		tipText = text;
	}

	/**
	 * Not clamped; zero or a negative value turns chapter-end off in hasNotReachChapterEndLimit.
	 */
	public void setChapterEndLimit(int chapterLimitCount) {
		chapterEndMaxCount = chapterLimitCount;
		SPHelperTemp.getInstance().setInt("CHAP_END_MAX_COUNT", chapterEndMaxCount);
	}

	public String getTipText(){
		return TextUtils.isEmpty(tipText)?"拼手气领券几率100%":tipText;
	}

}
