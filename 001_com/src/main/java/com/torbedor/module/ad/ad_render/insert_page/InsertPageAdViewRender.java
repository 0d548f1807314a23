/*
 * Renders an insert-page ad. renderContent stores the activity and entity, picks a holder renderer
 * from the entity's ad style, wires the entity's video and event listeners, builds the view, and
 * defers renderer.onAddToViewTree until the first global layout. Show, resume, theme-change and
 * destroy calls are forwarded to that renderer and entity, so renderContent must run before
 * getAdView or the forwards can reach a renderer. Click, exposure and incentive-reward events flow
 * from the entity's listener into renderCallback, guarded by the hasExposed, hasClicked and
 * hasRewarded flags. A non-download incentive click only arms waitingForReward, and the next
 * onResume decides the reward from the time spent away.
 */
package com.torbedor.module.ad.ad_render.insert_page;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.torbedor.iReader.module.idriver.ad.VideoDrawingCacheEntity;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.module.ad.Utils.AdCommonUtils;
import com.torbedor.module.ad.ad_pos.read_bottom.ReadBottomManager;
import com.torbedor.module.ad.ad_pos.read_bottom.ReadBottomPresenter;
import com.torbedor.module.ad.ad_render.base.AbstractAdRender;
import com.torbedor.module.ad.ad_render.base.HolderAdRender;
import com.torbedor.module.ad.ad_render.entity.BaseAdEntity;
import com.torbedor.we.ad.ui.AdContainer;

import java.lang.ref.WeakReference;

/**
 * 插页广告具体展示， 此渲染器绑定一个具体的Holder实现一种广告样式，
 * 其中存在具体广告事件的的处理和分发
 */
public class InsertPageAdViewRender extends AbstractAdRender {
    /**
     * A 9 dp radius converted to pixels once, when the class loads, using the app context; it is
     * applied to the corners of the video drawing cache.
     */
    private static final int cornerRadiusPx = AdCommonUtils.dipToPixel(PluginRely.getAppContext(), 9);
    private BaseAdEntity adEntity;
    private HolderAdRender renderer;
    private WeakReference<Activity> activityRef;
    private BaseAdEntity.AdStyle adStyle;

    /**
     * Set by the first onAdExpose, so exposure is reported once per render instance.
     */
    private boolean hasExposed;
    /**
     * Set by the first onAdClick; later clicks skip the click callbacks but still reach the reward
     * logic.
     */
    private boolean hasClicked;
    /**
     * Once true, later clicks neither arm waitingForReward nor send a download-type reward.
     */
    private boolean hasRewarded;
    // 激励点击后等待从广告页返回，再根据浏览时长判断是否发放奖励
    private boolean waitingForReward;
    /**
     * Wall-clock time of the latest incentive click; each qualifying click resets it, and onResume
     * compares it against getStayTimeSec.
     */
    private long clickTimeMillis;


    @Override
    public BaseAdEntity getAdEntity() {
        return this.adEntity;
    }

    @Override
    public View getAdView() {
        // Null until renderContent has created a renderer for a supported ad style.
        return this.renderer != null ? renderer.getView() : null;
    }

    @Override
    public VideoDrawingCacheEntity getVideoViewDrawingCache() {
        if (adEntity == null) return null;
        if (renderer == null) return null;
        // The cache is built from the renderer's image view, so a missing entity or renderer
        // yields null.
        VideoDrawingCacheEntity entity = adEntity.getVideoViewDrawingCache(renderer.getImgView());
        if (entity == null) {
            return null;
        }
        // Vertical images get all four corners rounded; every other style rounds only the top two
        // and leaves the bottom corners square.
        if (adStyle == BaseAdEntity.AdStyle.VERTICAL_IMG) {
            // 竖图
            entity.setLeftTopCorner(cornerRadiusPx);
            entity.setLeftBottomCorner(cornerRadiusPx);
            entity.setRightTopCorner(cornerRadiusPx);
            entity.setRightBottomCorner(cornerRadiusPx);
        } else {
            // 大图
            entity.setLeftTopCorner(cornerRadiusPx);
            entity.setRightTopCorner(cornerRadiusPx);
            entity.setLeftBottomCorner(0);
            entity.setRightBottomCorner(0);
        }
        return entity;
    }

    @Override
    public boolean isVideoAd() {
        return adEntity != null && adEntity.isVideoAd();
    }

    @Override
    public void onAdShow(Activity activity) {
        if (renderer != null) {
            renderer.onAdShow(activity);
        }
        // Registers the renderer's root, click and creative views with the entity so it can detect
        // clicks and exposure on them.
        adEntity.registerViewForInteraction(activity, renderer.getView(), renderer.getClickViewList(), renderer.getCreativeViewList());
    }

    @Override
    public void onDestroy() {
        // Drops the activity reference before the entity and the renderer release their resources.
        activityRef = null;
        adEntity.onDestroy();
        if (renderer != null) {
            renderer.onDestroy();
        }
    }

    /**
     * Forwards a CTR click to the read-bottom presenter when one exists.
     */
    public void onReadBottomCtrClick() {
        ReadBottomPresenter presenter = ReadBottomManager.getReadBottomPresenter();
        if (presenter != null) {
            presenter.clickAd();
        }
    }

    @Override
    public void onResume() {
        if (renderer != null) {
            renderer.onResume();
        }
        if (adEntity != null) {
            adEntity.onResume();
            // 插页广告点击后从后台回来，且不是下载类广告，发送激励奖励
            if (this.waitingForReward
                    && adEntity.isAllowIncentiveClick()
                    && !adEntity.isDownloadTypeAd()) {
                // The reward event is sent only while a callback listener is alive; otherwise
                // nothing is sent, and the flag is still cleared below.
                if (renderCallback != null && renderCallback.get() != null) {
                    long width = System.currentTimeMillis() - clickTimeMillis;
                    // Example: with getStayTimeSec of 5 and 6200 ms since the click, 6200 > 5000,
                    // so isEnough is true and hasRewarded is set. At 4800 ms the event is still
                    // sent, but with param_is_reward false.
                    boolean isEnough = width > adEntity.getStayTimeSec() * 1000;
                    LOG.I("插页", "看广告回来了，浏览时长 = " + width + "，是否满足时间 = " + isEnough);
                    if (isEnough) {
                        hasRewarded = true;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("param_is_reward", isEnough);
                    bundle.putBoolean("param_is_download_type", adEntity.isDownloadTypeAd());
                    bundle.putString("param_reward_id", adEntity.getIncentiveClickRewardId());
                    bundle.putString("param_ad_source", adEntity.getAdSource());
                    bundle.putInt("param_config_reward_time", adEntity.getStayTimeSec());
                    renderCallback.get().onCustomEvent("event_click_ad_reward", bundle);
                }
            }
        }
        // Cleared on every resume, so one incentive click leads to at most one reward check.
        this.waitingForReward = false;
    }

    public void onRewardVideoFinish() {
        if (renderer != null) {
            renderer.onRewardVideoFinish();
        }
    }

    @Override
    public void onThemeChange(Context context) {
        if (renderer != null) {
            renderer.onThemeChange();
        }
    }

    /**
     * Hides the renderer's CTR only when the CTR is shown and is bound to the read-bottom bar.
     */
    public void tryHideReadBottomCtr() {
        if (adEntity.isShowCTR() && adEntity.isCTRBindToReadBottom() && renderer != null)
            renderer.hideCTR();
    }

    @Override
    protected View renderContent(final Activity activity, final BaseAdEntity entity, Bundle extra) {
        // Held weakly so the render does not keep the activity alive; this reference is later
        // handed to onAddToViewTree.
        this.activityRef = new WeakReference<>(activity);
        this.adEntity = entity;
        // A container supplied by the entity is used when present; otherwise a full-size
        // AdContainer is created.
        ViewGroup container = entity.getSpecialAdContainer(activity);
        if (container == null) {
            container = new AdContainer(activity);
            container.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)
            );
        }
        this.adStyle = entity.getAdStyle();
        // VERTICAL_IMG maps to VerticalImgInsertRender, while SINGLE_IMG and GROUP_IMG share
        // SingleImgInsertRender. Other styles assign nothing, and if no renderer exists the method
        // returns null before any listener is registered.
        switch (adStyle) {
            case VERTICAL_IMG:
                renderer = new VerticalImgInsertRender(activity);
                break;
            case SINGLE_IMG:
            case GROUP_IMG:
                renderer = new SingleImgInsertRender(activity);
                break;
            default:
                break;
        }
        if (renderer == null) return null;

        // Passes video-start notifications to the current renderer.
        entity.setVideoAdListener(new BaseAdEntity.VideoAdListener() {
            @Override
            public void onVideoAdStartPlay() {
                if (renderer != null) {
                    renderer.onVideoAdStartPlay();
                }
            }
        });
        entity.setAdEventListener(new BaseAdEntity.AdEventListener() {
            @Override
            public void onAdClick() {
                // 点击事件只分发一次
                if (!hasClicked) {
                    hasClicked = true;
                    if (renderer != null) {
                        renderer.onAdClick(adEntity);
                    }
                    if (renderCallback != null && renderCallback.get() != null) {
                        renderCallback.get().onAdClick("", "", null);
                    }
                    // When getTouchClickType is 1 and swipe click is still allowed,
                    // event_swipe_click is sent; setAllowSwipeClick(false) then keeps it from
                    // being sent again.
                    if (getAdEntity().getTouchClickType() == 1 && getAdEntity().isAllowSwipeClick()) {
                        if (renderCallback != null && renderCallback.get() != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("param_ad_source", adEntity.getAdSource());
                            renderCallback.get().onCustomEvent("event_swipe_click", bundle);
                        }
                        getAdEntity().setAllowSwipeClick(false);
                    }
                }
                // Runs on every click, not just the first, so repeat clicks can re-arm the pending
                // reward until one is granted.
                if (hasRewarded) return;
                if (adEntity.isAllowIncentiveClick() && !adEntity.isDownloadTypeAd()) {
                    clickTimeMillis = System.currentTimeMillis();
                    // 点击打开广告，等待返回时判断浏览时长给予奖励，此处仅打标
                    waitingForReward = true;
                }
                // 下载类广告点击时不用等待，直接奖励
                if (adEntity.isAllowIncentiveClick()
                        && adEntity.isDownloadTypeAd()
                        && renderCallback != null
                        && renderCallback.get() != null) {
                    LOG.I("插页", "下载类广告点击");
                    hasRewarded = true;
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("param_is_reward", true);
                    bundle.putBoolean("param_is_download_type", adEntity.isDownloadTypeAd());
                    bundle.putString("param_reward_id", adEntity.getIncentiveClickRewardId());
                    bundle.putString("param_ad_source", adEntity.getAdSource());
                    bundle.putInt("param_config_reward_time", adEntity.getStayTimeSec());
                    renderCallback.get().onCustomEvent("event_click_ad_reward", bundle);
                }
            }

            @Override
            public void onAdExpose() {
                if (hasExposed) return;
                hasExposed = true;
                // The exposure payload carries the ad source plus the CTR and incentive-click
                // flags for the listener.
                if (renderCallback != null && renderCallback.get() != null && adEntity != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("param_ad_source", adEntity.getAdSource());
                    bundle.putBoolean("param_is_show_ctr", adEntity.isShowCTR());
                    bundle.putBoolean("param_is_show_incentive_click", adEntity.isAllowIncentiveClick());
                    renderCallback.get().onAdExpose("", "", bundle);
                }
                // 插页广告底部有'查看详情/按钮'上报一次显现
                if (adEntity.isShowCTR() && adEntity.isCTRBindToReadBottom()) {
                    ReadBottomPresenter presenter = ReadBottomManager.getReadBottomPresenter();
                    if (presenter != null) {
                        presenter.reportCtrShow();
                    }
                }
            }
        });

        // The layout listener is added only when a view was produced, so onAddToViewTree runs
        // after that view is first laid out.
        View result = renderer.generateView(activity, container, adEntity, renderCallback, this);
        if (result != null) {
            renderer.getView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
        return result;
    }

    /**
     * One-shot listener. On API 16 and later it removes itself at the first layout, then passes
     * the weak activity reference, entity, this render and callback to the renderer's
     * onAddToViewTree.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                renderer.getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            renderer.onAddToViewTree(activityRef, adEntity, InsertPageAdViewRender.this, renderCallback);
        }
    };

}
