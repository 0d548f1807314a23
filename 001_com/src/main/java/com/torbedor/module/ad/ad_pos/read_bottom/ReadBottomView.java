package com.torbedor.module.ad.ad_pos.read_bottom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.module.ad.ad_render.base.AbstractAdRender;
import com.torbedor.module.ad.ad_render.base.AdEventListener;
import com.torbedor.module.ad.ad_render.entity.SelfRenderAdEntity;
import com.torbedor.module.ad.ad_render.read_bottom.AnimatedReadBottomAd;
import com.torbedor.module.ad.manager.AdConfigManager;
import com.torbedor.we.valueadded.ssp.core.engine.IAdFetchListener;
import com.torbedor.we.valueadded.ssp.core.engine.ZYSDKHolder;
import com.torbedor.we.valueadded.ssp.core.engine.render.SelfRenderAd;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 阅读器底部广告（READ_END）：按底通策略拉取自渲染广告，交给渠道配置的底通渲染器展示
 */
public class ReadBottomView extends FrameLayout implements IAdView, ReadBottomPresenter {
    private final String adPosition;
    private final WeakReference<Activity> activityRef;
    private final ReadBottomStrategyManager strategy;
    private volatile boolean loading;
    private AbstractAdRender render;
    private String bookId;
    private String bookName;
    private int chapterIndex;

    public ReadBottomView(String adPosition, Activity activity) {
        super(activity);
        this.adPosition = adPosition;
        this.activityRef = new WeakReference<>(activity);
        this.strategy = AdConfigManager.getInstance().getReadBottomStrategyManager();
        ReadBottomManager.setReadBottomPresenter(this);
    }

    /**
     * 策略允许（开关与起始章节）时拉取一条广告，拉到后替换当前展示的广告
     */
    @Override
    public boolean loadAd() {
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing() || loading) return false;
        // The start chapter is compared with chapterIndex + 1, as the insert page does.
        if (!strategy.canShowAd() || chapterIndex + 1 < strategy.getStartChapter()) {
            LOG.E("底通", "策略判断不显示广告");
            return false;
        }
        loading = true;
        Bundle bundle = new Bundle();
        bundle.putString("bookId", bookId);
        bundle.putString("bookName", bookName);
        ZYSDKHolder.loadADSelfRender(activity, new FrameLayout(activity), new IAdFetchListener() {
            @Override
            public void onAdFetched(final List<SelfRenderAd> ads) {
                PluginRely.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showAd(ads.get(0));
                        loading = false;
                    }
                });
            }

            @Override
            public void onFail(int errorCode, String message) {
                LOG.E("底通", "onFail " + errorCode + ", " + message);
                loading = false;
            }
        }, adPosition, "", bundle);
        return true;
    }

    private void showAd(SelfRenderAd ad) {
        Activity activity = activityRef.get();
        if (ad == null || activity == null || activity.isFinishing()) return;
        SelfRenderAdEntity entity = new SelfRenderAdEntity(ad, "底通");
        strategy.applyConfig(entity);
        AbstractAdRender newRender = AdConfigManager.getInstance().getReadBottomRender();
        if (newRender == null) newRender = new AnimatedReadBottomAd();
        View view = newRender.render(activity, entity, adListener, null);
        if (view == null) {
            LOG.E("底通", "渲染失败");
            newRender.onDestroy();
            return;
        }
        if (render != null) render.onDestroy();
        removeAllViews();
        addView(view);
        render = newRender;
        render.onAdShow(activity);
    }

    @Override
    public boolean canShowCtr() {
        String source = getAdSource();
        return source != null && strategy.canShowCtr(source);
    }

    @Override
    public void reportCtrShow() {
        strategy.reportCtrShow();
    }

    @Override
    public void reportCtrConflict() {
        strategy.reportCtrConflict();
    }

    /**
     * 插页上绑定底通的贴片被点击：记一次底通贴片点击，并点击底通广告
     */
    @Override
    public void clickAd() {
        String source = getAdSource();
        if (source == null) return;
        strategy.reportCtrClick(source);
        render.onPerformClick();
    }

    private String getAdSource() {
        return render != null && render.getAdEntity() != null ? render.getAdEntity().getAdSource() : null;
    }

    @Override
    public void setExtras(Bundle extras) {
        if (extras == null) return;
        if (TextUtils.isEmpty(bookId)) bookId = extras.getString("book_id", "");
        if (TextUtils.isEmpty(bookName)) bookName = extras.getString("book_name", "");
        chapterIndex = extras.getInt("chapter_index", chapterIndex);
    }

    @Override
    public Bundle transact(Bundle data, Callback callback) {
        setExtras(data);
        String command = data != null ? data.getString("transact_command") : null;
        if ("load_ad".equalsIgnoreCase(command)) {
            loadAd();
        } else if ("on_theme_change".equalsIgnoreCase(command) && render != null) {
            render.onThemeChange(getContext());
        }
        return null;
    }

    @Override
    public void onDestroy() {
        if (render != null) {
            render.onDestroy();
            render = null;
        }
        strategy.onDestroy();
        if (ReadBottomManager.getReadBottomPresenter() == this) {
            ReadBottomManager.setReadBottomPresenter(null);
        }
    }

    private AdEventListener adListener = new AdEventListener() {
        @Override
        public void onAdExpose(String from, String reqId, Bundle extras) {
            strategy.onAdExpose();
        }

        @Override
        public void onAdClick(String from, String reqId, Bundle extras) {
            strategy.onAdClick();
        }

        @Override
        public void onAdShow(String from, String reqId, Bundle extras) {
        }

        @Override
        public void onAdDismissed(String from, String reqId, Bundle extras) {
        }

        @Override
        public void onAdRegister(String from, String reqId, Bundle extras, View view) {
        }

        @Override
        public void onCustomEvent(String event, Bundle extras, Object... args) {
        }
    };

    @Override
    public Intent getIntent() {
        return null;
    }

    @Override
    public boolean isClickableAd() {
        return render != null;
    }

    @Override
    public boolean isEnterAd() {
        return false;
    }

    @Override
    public void initAdManager() {
    }

    @Override
    public void cancelAdListener() {
    }

    @Override
    public void startNightAnim() {
    }
}
