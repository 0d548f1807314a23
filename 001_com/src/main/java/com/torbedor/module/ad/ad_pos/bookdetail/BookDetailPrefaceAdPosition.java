/*
 * Shows the book-detail insert page in the reader, keeping two pre-rendered FirstPageAdRenderer
 * instances so one can be handed out while the other is still attached to a page. The constructor
 * pre-renders both from the book-detail string in the extras. needShowAd then checks the
 * page-position bundle, switches slots when the current view already has a parent, rebuilds a
 * renderer if one was dismissed, issues a fresh ad id, measures the view and registers the
 * renderer under that id. The later lifecycle calls look the renderer up by that id, and
 * onAdDismiss and onDestroy release renderers and clear the slot fields.
 */
package com.torbedor.module.ad.ad_pos.bookdetail;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.ad.VideoDrawingCacheEntity;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.module.ad.Utils.AdCommonUtils;
import com.torbedor.module.ad.Utils.AdDebugUtils;
import com.torbedor.module.ad.ad_pos.AdPosition;
import com.torbedor.we.ad.ad_pos.PagePatchAdIdManager;
import com.torbedor.module.ad.ad_render.base.AdEventListener;
import com.torbedor.module.ad.ad_render.entity.BookDetailAdEntity;
import com.torbedor.module.ad.ad_render.first_page.FirstPageAdRenderer;
import com.torbedor.module.ad.model.bookdetail.BookDetail;
import com.torbedor.module.ad.widget.detailpage.BookDetailPageView;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 书籍详情页前沿插页
 */
public class BookDetailPrefaceAdPosition implements AdPosition {

	/**
	 * Held weakly so the activity can be collected; onDestroy sets it to null, after which
	 * needShowAd always returns 0.
	 */
	private WeakReference<Activity> activityRef;
	private FirstPageAdRenderer firstRenderer;     // 第一个预渲染的插页
	private FirstPageAdRenderer secondRenderer;    // 第二个预渲染的插页
	/**
	 * Either null or the renderer of one of the two slot fields, and slot (1 or 2) says which one.
	 */
	private FirstPageAdRenderer currentRenderer;   // 当前使用的插页
	/**
	 * Keyed by the ids that needShowAd returns, not by chapter; each call issues a new id, so one
	 * renderer can sit under several keys.
	 */
	private ConcurrentHashMap<Integer, FirstPageAdRenderer> renderers = new ConcurrentHashMap<Integer, FirstPageAdRenderer>(); // 通过adId来缓存
	private Bundle extras;
	private Handler handler;
	private int slot = 1; // 默认为第一个
	private String bookId;
	private String bookName;

	/**
	 * Only the activity (weakly) and the handler are stored; extras are read once here to
	 * pre-render, and the extras field is filled later by setExtras.
	 */
	public BookDetailPrefaceAdPosition(BookDetailAdManager reader, Activity activity, Bundle extras, Handler handler) {
		this.activityRef = new WeakReference<Activity>(activity);
		this.handler = handler;
		preloadAds(extras);
	}

	/**
	 * 根据当前页的位置判断是否展示简介插页
	 */
	private boolean shouldShowPreface(Bundle bundle) {
		// Missing keys read as 0 or false, except page_count and is_chapter_sub_index, which
		// default to -1.
		int catalogIndex = bundle.getInt("catalog_index");
		int chapterIndex = bundle.getInt("chapter_index");
		int pageIndex = bundle.getInt("page_index");
		int pageCount = bundle.getInt("page_count", -1);
		boolean isNextFlip = bundle.getBoolean("is_next_flip");
		boolean isPrefaceFlip = bundle.getBoolean("is_show_detail_read_preface");
		int catalogFirstChapterNum = bundle.getInt("catalog_first_chapter_num");
		int chapterSubIndex = bundle.getInt("is_chapter_sub_index", -1);
		boolean isCatalogTail = bundle.getBoolean("is_catalog_tail");
		boolean isNextPageTitle = bundle.getBoolean("is_chapter_last_page");
		boolean isCatalogFirst = bundle.getBoolean("is_catalog_first");
		boolean isPreface = bundle.getBoolean("isPreface");
		boolean isPatch = bundle.getBoolean("isPatch");

		LOG.I("简介插页", "isPreface is " + isPreface + ",isPatch is " + isPatch);
		LOG.I("简介插页", "catalogIndex is " + catalogIndex + ",pageIndex is " + pageIndex);

		// For the detail preface the result is simply the is_show_detail_read_preface flag.
		if (isPreface) { // 简介详情插页
			if (!isPrefaceFlip) {
				return false;
			}
			return true;
		} else if (isPatch) { // 章节间的插页
			if (!isNextFlip) {
				if (catalogFirstChapterNum > 1) {
					return catalogIndex == 0 && pageIndex == 0;
				} else {
					return (catalogIndex == 0 && pageIndex == 0);
				}
			} else {
				if (catalogFirstChapterNum > 1) {
					if (catalogIndex == -1 && isNextPageTitle && chapterSubIndex == catalogFirstChapterNum - 1) {
						return true;
					}
				} else {
					if (catalogIndex == -1 && isNextPageTitle) {
						return true;
					}
				}
			}
		}
		// Reached when neither isPreface nor isPatch is set, or when a forward flip misses its
		// conditions.
		return false;
	}

	@Override
	public PagePatchAdIdManager.AdType getAdSpecType() {
		return PagePatchAdIdManager.AdType.AD_TYPE_BOOK_DETAIL_PREFACE;
	}

	/**
	 * Nothing to load; views are built in preloadAds and, when missing, in needShowAd.
	 */
	@Override
	public void loadAd(int i) {
		// 正文页前沿插页不需要loadAd
	}

	@Override
	public synchronized View getAdView(Activity activity, int chapterPos, Bundle adStruct) {
		// chapterPos is used as a key into renderers, so callers must pass the id that needShowAd
		// returned.
		FirstPageAdRenderer renderer = renderers.get(chapterPos);
		if (renderer != null) {
			return renderer.getAdView();
		}
		return null;
	}

	/**
	 * Sizes both slot views to the page, not just the current one, so whichever is handed out next
	 * is already laid out at the right size.
	 */
	public void measureView(Bundle bundle, Callback callback) {
		/*********************** 测量广告view start **********************/
		int measureWidth = bundle.getInt("book_measure_width", 0);
		int measureHeight = bundle.getInt("book_measure_height", 0);
		int bookEdgeWidth = bundle.getInt("book_edge_width", 0);
		/** 是否展示顶部系统状态栏 **/
		boolean isEnableShowSystemBar = bundle.getBoolean("book_enable_show_system_bar");
		if (currentRenderer != null && currentRenderer.getAdView() instanceof BookDetailPageView) {
			((BookDetailPageView) currentRenderer.getAdView()).setEnableShowSysBar(isEnableShowSystemBar);
		}

		// Example: width 1080 with edge 40 measures the view at 1040.
		if (bookEdgeWidth > 0) {
			measureWidth -= bookEdgeWidth;
		}
		// A zero size means no page size is known yet; only the status-bar flag on the current
		// view has been applied by this point.
		if (measureWidth == 0 || measureHeight == 0) {
			return;
		}
		if (firstRenderer != null && firstRenderer.getAdView() != null) {
			View adView = firstRenderer.getAdView();
			if (adView instanceof BookDetailPageView) {
				((BookDetailPageView) adView).setEnableShowSysBar(isEnableShowSystemBar);
			}
			// Remeasures only on a size change, so repeated calls with the same page size cost no
			// layout pass.
			if (adView.getMeasuredWidth() != measureWidth || adView.getMeasuredHeight() != measureHeight) {
				adView.measure(View.MeasureSpec.makeMeasureSpec(measureWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(measureHeight, View.MeasureSpec.EXACTLY));
				adView.layout(0, 0, adView.getMeasuredWidth(), adView.getMeasuredHeight());
			}
		}

		if (secondRenderer != null && secondRenderer.getAdView() != null) {
			View adView = secondRenderer.getAdView();
			if (adView instanceof BookDetailPageView) {
				((BookDetailPageView) adView).setEnableShowSysBar(isEnableShowSystemBar);
			}
			if (adView.getMeasuredWidth() != measureWidth || adView.getMeasuredHeight() != measureHeight) {
				adView.measure(View.MeasureSpec.makeMeasureSpec(measureWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(measureHeight, View.MeasureSpec.EXACTLY));
				adView.layout(0, 0, adView.getMeasuredWidth(), adView.getMeasuredHeight());
			}
		}
		/*********************** 测量广告view end **********************/
	}

	@Override
	public synchronized int needShowAd(Bundle adStruct) {
		// A return of 0 means no insert; any other value is the ad id to use in later calls.
		if (adStruct == null || activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
			return 0;
		}

		String bookInfo = adStruct.getString("book_detail_data", "");
		if (AdCommonUtils.isEmpty(bookInfo)) {
			return 0;
		}
		if (shouldClose(adStruct)) {
			return 0;
		}

		if (!shouldShowPreface(adStruct)) {
			return 0;
		}

		/** 当前插页已在使用时，切换到另一个未被使用的插页 **/
		if (currentRenderer != null && currentRenderer.getAdView() != null && currentRenderer.getAdView().getParent() != null) {
			if (slot == 2) {
				if (firstRenderer != null && firstRenderer.getAdView() != null && firstRenderer.getAdView().getParent() != null) {
					return 0;
				} else {
					currentRenderer = firstRenderer;
					slot = 1;
				}
			} else if (slot == 1) {
				if (secondRenderer != null && secondRenderer.getAdView() != null && secondRenderer.getAdView().getParent() != null) {
					return 0;
				} else {
					currentRenderer = secondRenderer;
					slot = 2;
				}
			}
		}

		// Null after a dismissal or a failed preload; a new renderer is built from the current
		// bookInfo and stored in the active slot.
		if (currentRenderer == null) {
			BookDetailAdEntity adEntity = new BookDetailAdEntity(null, "BookDetailAdEntity");
			BookDetail bookDetail = new BookDetail();
			bookDetail.parse(bookInfo);
			adEntity.setBookDetailBean(bookDetail);
			currentRenderer = createRenderer(activityRef.get(), adEntity);
			if (slot == 1) {
				firstRenderer = currentRenderer;
			} else if (slot == 2) {
				secondRenderer = currentRenderer;
			}
		}

		if (currentRenderer != null) {
			// A new id is generated on every successful call, even when the same renderer is
			// reused.
			int adId = PagePatchAdIdManager.getInstance().generateAdId(PagePatchAdIdManager.AdType.AD_TYPE_BOOK_DETAIL_PREFACE);
			if (AdDebugUtils.isDebug()) {
				LOG.I("简介插页", "生成的adId = " + adId);
				LOG.I("简介插页", "广告类型 = " + PagePatchAdIdManager.parseAdType(adId) + ", 广告id = " + PagePatchAdIdManager.parseAdId(adId));
			}
			currentRenderer.setAdIdSpec(adId);

			/*********************** 测量广告view start **********************/
			View adView = currentRenderer.getAdView();
			if (currentRenderer != null && adView != null) {

				int measureWidth = adStruct.getInt("book_measure_width", 0);
				int measureHeight = adStruct.getInt("book_measure_height", 0);

				if (adView instanceof BookDetailPageView) {
					((BookDetailPageView) adView).setEnableShowSysBar(adStruct.getBoolean("book_enable_show_system_bar"));
				}
				int bookEdgeWidth = adStruct.getInt("book_edge_width", 0);
				if (bookEdgeWidth > 0) {
					measureWidth -= bookEdgeWidth;
				}
				// Only a width change triggers a remeasure here; a height change alone keeps the
				// old measurement.
				if (adView.getMeasuredWidth() != measureWidth) {
					adView.measure(View.MeasureSpec.makeMeasureSpec(measureWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(measureHeight, View.MeasureSpec.EXACTLY));
					adView.layout(0, 0, adView.getMeasuredWidth(), adView.getMeasuredHeight());
				}
			}
			/*********************** 测量广告view end **********************/

			PluginRely.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (currentRenderer != null) {
						currentRenderer.renderBindView();
					}
				}
			});
			// Registering under the new id lets getAdView, onAdShow and the pause, resume and
			// dismiss calls find this renderer.
			renderers.put(adId, currentRenderer);
			return adId;
		}
		return 0;
	}

	@Override
	public void onAdDismiss(int adId) {
		// Besides this id, every other key that maps to the same renderer is removed, and any slot
		// field holding it is cleared so needShowAd builds a new one.
		FirstPageAdRenderer firstPageRenderer = renderers.get(adId);
		if (firstPageRenderer != null) {
			firstPageRenderer.onDestroy();
			renderers.remove(adId);
			synchronized (this) {
				renderers.values().removeAll(Collections.singleton(firstPageRenderer));
				if (firstRenderer == firstPageRenderer) {
					firstRenderer = null;
				}
				if (secondRenderer == firstPageRenderer) {
					secondRenderer = null;
				}
				if (currentRenderer == firstPageRenderer) {
					currentRenderer = null;
				}
			}
		}
		LOG.E("简介插页", "我要被销毁了");
	}

	@Override
	public void onAdPause(int adId) {
		FirstPageAdRenderer firstPageRenderer = renderers.get(adId);
		if (firstPageRenderer != null) {
			firstPageRenderer.onPause();
		}
	}

	@Override
	public void onAdResume(int adId) {
		FirstPageAdRenderer firstPageRenderer = renderers.get(adId);
		if (firstPageRenderer != null) {
			firstPageRenderer.onResume();
			// 账号身份发生变化时，重新获取书籍详情
			if (!TextUtils.equals(firstPageRenderer.getUserSSID(), PluginRely.getUserSSID())) {
				BookDetailLoader.getInstance().getBookDetail(firstPageRenderer.getAdEntity(), new BookDetailCallback(this, firstPageRenderer));
			}
		}
	}

	@Override
	public boolean isVideoAd(Activity activity, int chapterPos, Bundle adStruct) {
		// Always false, so no video drawing cache is expected for this position.
		return false;
	}

	@Override
	public VideoDrawingCacheEntity getAdVideoDrawingCache(Activity activity, int chapterPos, Bundle adStruct) {
		// Same lookup rule as getAdView: chapterPos must be an id from needShowAd.
		FirstPageAdRenderer renderer = renderers.get(chapterPos);
		if (renderer != null) {
			return renderer.getVideoViewDrawingCache();
		}
		return null;
	}

	@Override
	public void onAdShow(Activity activity, int chapterPos) {
		// The show event fires only once per renderer, guarded by isShowed, while onShowBindView
		// runs on every show.
		FirstPageAdRenderer firstPageRenderer = renderers.get(chapterPos);
		if (firstPageRenderer != null && !firstPageRenderer.isShowed()) {
			firstPageRenderer.onAdShow(activity);
		}
		if (firstPageRenderer != null) {
			firstPageRenderer.onShowBindView(activity);
		}
	}

	@Override
	public void onDestroy() {
		// Cleared first so a later needShowAd call returns 0 at once.
		activityRef = null;
		this.handler = null;

		synchronized (this) {
			if (renderers != null) {
				// An identity set makes sure a renderer held by several map keys and a slot field
				// is destroyed only once.
				Set<FirstPageAdRenderer> toDestroy = Collections.newSetFromMap(new IdentityHashMap<FirstPageAdRenderer, Boolean>());
				toDestroy.addAll(renderers.values());
				if (firstRenderer != null) {
					toDestroy.add(firstRenderer);
				}
				if (secondRenderer != null) {
					toDestroy.add(secondRenderer);
				}
				for (FirstPageAdRenderer firstPageRenderer : toDestroy) {
					firstPageRenderer.onDestroy();
				}
				renderers.clear();
			}
			firstRenderer = null;
			secondRenderer = null;
			currentRenderer = null;
		}
	}

	@Override
	public void setExtras(Bundle bundle) {
		// Stores the bundle and reads the book id and name from it.
		this.extras = bundle;
		initBookParams(extras);
	}

	/**
	 * Any one of three bundle values suppresses the insert: book_effect_mode equal to 3,
	 * screen_duration equal to 1, or is_vlayout set.
	 */
	public boolean shouldClose(Bundle adStruct) {
		if (adStruct.getInt("book_effect_mode", 0) == 3) {
			return true;
		}
		if (adStruct.getInt("screen_duration", 0) == 1) {
			return true;
		}
		if (adStruct.getBoolean("is_vlayout")) {
			return true;
		}
		return false;
	}

	@Override
	public Bundle transact(Bundle adStruct, Callback callback) {
		if (adStruct != null) {
			String transactCommand = adStruct.getString("transact_command");
			if ("on_theme_change".equals(transactCommand)) {
				notifyThemeChange();
			}
		}
		return null;
	}

	private void notifyThemeChange() {
		// Only the two slot renderers are told of the theme change; a renderer reachable only
		// through the map is skipped.
		if (activityRef != null && activityRef.get() != null) {
			if (firstRenderer != null) {
				firstRenderer.onThemeChange(activityRef.get());
			}
			if (secondRenderer != null) {
				secondRenderer.onThemeChange(activityRef.get());
			}
		}
	}

	// ************ 我是不花哨的分割线   adEvent   *************//
	private AdEventListener adListener = new AdEventListener() {

		// Every callback of this listener, which is passed to each renderer, is empty, so ad
		// events cause no action in this class.
		@Override
		public void onAdRegister(String adId, String type, Bundle ext, View interactionView) {
		}

		@Override
		public void onAdExpose(String adId, String type, Bundle ext) {
		}

		@Override
		public void onAdClick(String adId, String type, Bundle ext) {
		}

		@Override
		public void onAdShow(String adId, String type, Bundle ext) {
		}

		@Override
		public void onAdDismissed(String adId, String type, Bundle ext) {
		}

		@Override
		public void onCustomEvent(String type, Bundle ext, Object... objects) {
		}
	};

	// ************ 我是不花哨的分割线   private func   *************//

	// ********************* 我是内部方法区 renderer *********************//

	private FirstPageAdRenderer createRenderer(Activity activity, BookDetailAdEntity adEntity) {
		// Returns null when the activity is gone or finishing, or when render yields no view; in
		// the latter case the half-built renderer is destroyed first.
		if (activity == null || activity.isFinishing()) {
			LOG.E("简介插页", "Activity 已经销毁，不渲染");
			return null;
		}

		FirstPageAdRenderer renderer = new FirstPageAdRenderer(new WeakReference<Handler>(handler));
		View adView = renderer.render(activity, adEntity, adListener, null);
		WeakReference<View> adSourceRef = new WeakReference<View>(adView);
		if (adSourceRef.get() == null) {
			LOG.E("简介插页", "onAdFetched 请求到广告但是渲染失败");
			renderer.onDestroy();
			return null;
		}

		LOG.I("简介插页", "预渲染完成");
		return renderer;
	}

	protected void initBookParams(Bundle extras) {
		if (extras != null) {
			// Fills bookId and bookName only while they are empty, so the first non-empty values
			// stay for the life of the object.
			if (TextUtils.isEmpty(bookId))
				bookId = extras.getString("book_id", "");
			if (TextUtils.isEmpty(bookName))
				bookName = extras.getString("book_name", "");

			if (AdDebugUtils.isDebug()) {
				LOG.E("简介插页", " initBkParams-->>  ad position: 书籍详情页前沿 bookId: " + bookId + " bookName: " + bookName);
			}
		}
	}

	/**
	 * Both slots are rendered from one shared entity, so they show the same book detail.
	 */
	private void preloadAds(Bundle extras) {
		if (extras != null) { // 数据存在
			try {
				String bookInfo = extras.getString("book_detail_data", "");
				if (TextUtils.isEmpty(bookInfo)) {
					return;
				}
				BookDetailAdEntity adEntity = new BookDetailAdEntity(null, "BookDetailAdEntity");
				BookDetail bookDetail = new BookDetail();
				bookDetail.parse(bookInfo);
				adEntity.setBookDetailBean(bookDetail);
				// The BookDetail object is already attached to adEntity, so setting note after
				// setBookDetailBean still reaches both renderers.
				bookDetail.note = PluginRely.getUserSSID();
				firstRenderer = createRenderer(activityRef.get(), adEntity);
				if (firstRenderer != null) {
					firstRenderer.renderBindView();
				}

				secondRenderer = createRenderer(activityRef.get(), adEntity);
				if (secondRenderer != null) {
					secondRenderer.renderBindView();
				}
				// Starts on slot 1, matching the default value of slot.
				currentRenderer = firstRenderer;
			} catch (Throwable e) {
				// Any failure while parsing or rendering leaves all three fields null, and
				// needShowAd will then build a renderer on demand.
				firstRenderer = null;
				secondRenderer = null;
				currentRenderer = null;
			}
		}
	}

}
