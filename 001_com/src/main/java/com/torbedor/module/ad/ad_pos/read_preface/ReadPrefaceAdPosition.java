/*
 * Supplies the ad shown at the start of the reading page. needShowAd takes a cached ad entity,
 * applies configuration, pre-renders it into a FirstPageAdRender, and stores that renderer under a
 * newly generated id, which it returns, with 0 meaning no ad. The view, video-cache, show, resume,
 * pause and dismiss calls all look the renderer up by that id and do nothing when it is absent.
 * onDestroy tears down every stored renderer and the config helper.
 */
package com.torbedor.module.ad.ad_pos.read_preface;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.ad.VideoDrawingCacheEntity;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.module.ad.Utils.AdDebugUtils;
import com.torbedor.module.ad.ad_pos.AdPosition;
import com.torbedor.we.ad.ad_pos.PagePatchAdIdManager;
import com.torbedor.module.ad.ad_render.base.AbstractAdRender;
import com.torbedor.module.ad.ad_render.base.AdEventListener;
import com.torbedor.module.ad.ad_render.entity.BaseAdEntity;
import com.torbedor.module.ad.ad_render.first_page.FirstPageAdRender;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 阅读页开头广告
 */
public class ReadPrefaceAdPosition implements AdPosition {

	private static final String TAG = "阅读前言";

	private Bundle extras;
	private String bookId;
	private String bookName;
	private String adPosition;
	private WeakReference<Activity> activityRef;
	private StayChecker stayChecker;
	/**
	 * Keys are ids returned by needShowAd. Entries leave only through onAdDismiss or onDestroy.
	 */
	private ConcurrentHashMap<Integer, FirstPageAdRender> adViews = new ConcurrentHashMap<>();
	private PrefaceAdManager adConfigHelper;

	public ReadPrefaceAdPosition(StayChecker stayChecker, Activity activity, String adPosition, Handler handler) {
		this.stayChecker = stayChecker;
		this.activityRef = new WeakReference<>(activity);
		this.adPosition = adPosition;
		this.adConfigHelper = new PrefaceAdManager();
	}

	@Override
	public PagePatchAdIdManager.AdType getAdSpecType() {
		return PagePatchAdIdManager.AdType.AD_TYPE_READ_PREFACE;
	}

	@Override
	public VideoDrawingCacheEntity getAdVideoDrawingCache(Activity activity, int adIdSpec, Bundle param) {
		VideoDrawingCacheEntity entity = null;
		// Yields null when no renderer is stored for the id, for example after dismissal.
		FirstPageAdRender view = adViews.get(adIdSpec);
		if (view != null) {
			entity = view.getVideoViewDrawingCache();
		}
		return entity;
	}

	@Override
	public void loadAd(int adIdSpec) {

	}

	@Override
	public synchronized View getAdView(Activity activity, int adIdSpec, Bundle param) {
		View adView = null;
		FirstPageAdRender view = adViews.get(adIdSpec);
		if (view != null) {
			adView = view.getAdView();
		}
		return adView;
	}

	@Override
	public boolean isVideoAd(Activity activity, int adIdSpec, Bundle param) {
		FirstPageAdRender adRender = adViews.get(adIdSpec);
		return adRender != null && adRender.isVideoAd();
	}

	@Override
	public Bundle transact(Bundle bundle, Callback callback) {
		return null;
	}

	@Override
	public synchronized int needShowAd(Bundle param) {

		// activityRef is set to null by onDestroy, so calls made after destruction report no ad
		// with 0.
		if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
			return 0;
		}

		// A null result means AdCache has no ad ready, and the caller gets 0.
		BaseAdEntity ad = AdCache.getInstance().popAd();

		if (ad == null) {
			LOG.E(TAG, "无广告");
			return 0;
		}
		//渲染前应用配置
		if (adConfigHelper != null) {
			// Applied before rendering so the rendered view is built from the configured entity.
			adConfigHelper.applyConfigBeforeRender(ad);
		}
		//提前渲染好广告
		FirstPageAdRender adRender = renderAd(activityRef.get(), ad);
		if (adRender != null) {
			// The id packs both the ad type and an ad id, which parseAdType and parseAdId recover,
			// as the debug log shows.
			int adIdSpec = PagePatchAdIdManager.getInstance().generateAdId(PagePatchAdIdManager.AdType.AD_TYPE_READ_PREFACE);
			if (AdDebugUtils.isDebug()) {
				LOG.I(TAG, "生成的adId = " + adIdSpec);
				LOG.I(TAG, "广告类型 = " + PagePatchAdIdManager.parseAdType(adIdSpec) + ", 广告id = " + PagePatchAdIdManager.parseAdId(adIdSpec));
			}
			adRender.setAdIdSpec(adIdSpec);
			if (adConfigHelper != null) {
				adConfigHelper.applyConfigBeforeShow(ad);
			}
			// Only successfully rendered ads are stored, so every map entry holds a renderer whose
			// view was non-null at render time.
			adViews.put(adIdSpec, adRender);
			return adIdSpec;
		}
		return 0;
	}

	@Override
	public void onAdResume(int adIdSpec) {
		AbstractAdRender adView = adViews.get(adIdSpec);
		if (adView != null) {
			adView.onResume();
		}
	}

	@Override
	public void onAdPause(int adIdSpec) {
		AbstractAdRender adView = adViews.get(adIdSpec);
		if (adView != null) {
			adView.onPause();
		}
	}

	@Override
	public void onAdDismiss(int adIdSpec) {
		FirstPageAdRender adView = adViews.get(adIdSpec);
		if (adView != null) {
			adView.onDestroy();
			// Destroyed before removal; afterwards every lookup for this id misses, so later
			// lifecycle calls for it are no-ops.
			adViews.remove(adIdSpec);
		}
	}

	@Override
	public void onAdShow(Activity activity, int adIdSpec) {
		FirstPageAdRender adView = adViews.get(adIdSpec);
		// The isShowed guard means repeated onAdShow calls for the same id run the stay check and
		// show logic only once.
		if (adView != null && !adView.isShowed()) {
			stayChecker.checkNeedStay(adView);
			adView.setIsShown();
			adView.onAdShow(activity);
		}
	}

	@Override
	public void onDestroy() {
		activityRef = null;
		if (adViews != null) {
			if (adViews.size() > 0) {
				// Every remaining renderer is destroyed first, then the map is emptied.
				for (Integer adIdSpec : adViews.keySet()) {
					FirstPageAdRender adView = adViews.get(adIdSpec);
					adView.onDestroy();
				}
			}
			adViews.clear();
		}
		if (adConfigHelper != null) {
			adConfigHelper.onDestroy();
		}
	}

	@Override
	public void setExtras(Bundle extras) {
		this.extras = extras;
		initBookParams(this.extras);
	}

	/**
	 * 初始化透传参数
	 */
	protected void initBookParams(Bundle bundle) {

		if (bundle != null) {
			// A field is filled only while still empty, so the first non-empty value passed
			// through setExtras is kept and later bundles do not overwrite it. Missing keys
			// default to an empty string.
			if (TextUtils.isEmpty(bookId)) {
				bookId = bundle.getString("book_id", "");
			}

			if (TextUtils.isEmpty(bookName)) {
				bookName = bundle.getString("book_name", "");
			}

			if (AdDebugUtils.isDebug()) {
				LOG.E(TAG, " initBkParams-->>  ad position: " + adPosition + " bookId: " + bookId + " bookName: " + bookName);
			}
		}
	}

	/**
	 * 预渲染广告，渲染失败时返回 null
	 */
	private FirstPageAdRender renderAd(Activity activity, @NonNull BaseAdEntity adData) {
		if (activity != null && !activity.isFinishing()) {
			FirstPageAdRender adRender = new FirstPageAdRender();
			// A null view marks a failed render. That renderer is destroyed and not returned, so
			// needShowAd reports 0.
			View adView = adRender.render(activity, adData, adEventListener, null);
			if (adView == null) {
				LOG.E(TAG, "onAdFetched 请求到广告但是渲染失败");
				adRender.onDestroy();
			} else {
				LOG.I(TAG, "预渲染完成");
				return adRender;
			}
		} else {
			LOG.E(TAG, "Activity 已经销毁，不渲染");
		}
		return null;
	}

	/**
	 * Passed to every renderer. Of all its callbacks, only the custom swipe-click event does any
	 * work.
	 */
	private AdEventListener adEventListener = new AdEventListener() {
		@Override
		public void onAdShow(String adPosition, String adId, Bundle bundle) {

		}

		@Override
		public void onAdExpose(String adPosition, String adId, Bundle extras) {

		}

		@Override
		public void onAdRegister(String adPosition, String adId, Bundle extras, View view) {

		}

		@Override
		public void onAdDismissed(String adPosition, String adId, Bundle extras) {

		}

		@Override
		public void onAdClick(String adPosition, String adId, Bundle extras) {
		}

		@Override
		public void onCustomEvent(String event, Bundle extras, Object... obj) {
			if (event.equals("event_swipe_click")) {
				LOG.E(TAG, "滑动点击");
				// The ad source defaults to an empty string when the extras lack it, and is then
				// handed to the config helper for reporting.
				String source = extras.getString("param_ad_source", "");
				//上报滑动点击
				if (adConfigHelper != null) {
					adConfigHelper.reportSwipeClick(source);
				}
			}
		}
	};
}
