/*
 * Loads one self-rendered native ad for a position through ZYSDKHolder and shows it in the
 * inherited container. The ad's title, description, images and buttons fill either a small-image
 * or a three-image template. loadAd skips fetching when preloading; otherwise loadSelfRenderAd
 * checks the network, registers a lifecycle callback that resumes the ad, reports a request event
 * and fetches. On a fetch, bindAdView picks a template from the ad's image mode and collects
 * clickable and creative views. It then registers them with the SDK, together with a listener that
 * forwards clicks and the first show to the AdEventListener. onDestroy removes the lifecycle
 * callback and destroys the ad.
 */
package com.torbedor.module.ad.loader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.iReader.cache.glide.ZyImageLoaderListener;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.module.ad.AdFreeMode;
import com.torbedor.module.ad.Utils.ActivityLifecycleAdapter;
import com.torbedor.module.ad.Utils.AdCloseManager;
import com.torbedor.module.ad.Utils.AdCommonUtils;
import com.torbedor.module.ad.Utils.AdDebugUtils;
import com.torbedor.module.ad.Utils.AdUtils;
import com.torbedor.module.ad.Utils.RewardVideoReporter;
import com.torbedor.module.ad.widget.MultiShapeView;
import com.torbedor.we.valueadded.ssp.core.engine.IAdFetchListener;
import com.torbedor.we.valueadded.ssp.core.engine.ZYSDKHolder;
import com.torbedor.we.valueadded.ssp.core.engine.render.GDTSelfRenderContainer;
import com.torbedor.we.valueadded.ssp.core.engine.render.SelfRenderAd;

import java.util.ArrayList;
import java.util.List;

import plugin.torbedor.com.ad_sdk.R;

public class SelfRenderAdLoader extends AdDataInfo {
    final private static String TAG = "p";
    /**
     * Assigned only in onAdShow, so callOnExpose, resume and destroy act only on an ad that has
     * actually been shown.
     */
    private SelfRenderAd selfRenderAd;
    /**
     * Created once per loader, however many loads happen, and removed in onDestroy.
     */
    private ActivityLifecycleAdapter activityCallback;

    public SelfRenderAdLoader(String adPosition) {
        super(adPosition);
    }

    /**
     * The inflated layout is tagged with this id, so a later fetch finds and reuses it instead of
     * adding a second copy to the container.
     */
    private int getContainerId() {
        return R.id.id_insert_book_detail_union;
    }

    private int getLayoutId() {
        // Matched case-insensitively; every other position gets the search-result layout.
        if ("FREE_BOOKDETAIL_AD".equalsIgnoreCase(adPosition)) {
            return R.layout.layout_ad_insert_book_detail_union;
        }
        return R.layout.layout_ad_insert_search_result_union;
    }

    @Override
    public void callOnExpose() {
        super.callOnExpose();
        if (selfRenderAd != null) {
            selfRenderAd.onCallExpose(null);
        }
    }

    @Override
    public void loadAd(Activity act, AdEventListener listener, ViewGroup trackContainer, boolean preLoad) {
        super.loadAd(act, listener, trackContainer,preLoad);

        // A preload runs only the base class loadAd and does not fetch or show anything here.
        if(preLoad){
            return;
        }

        trackContainer.setVisibility(View.VISIBLE);

        loadSelfRenderAd(act);
    }


    @Override
    public void onDestroy() {
        // Unregistering needs the activity's Application, so it is skipped when no activity was
        // set.
        if (activityCallback != null && activity != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(activityCallback);
            activityCallback = null;
        }
        super.onDestroy();
        if (selfRenderAd != null) {
            selfRenderAd.destroy();
            selfRenderAd = null;
        }
    }

    private View inflateAdView() {
        return View.inflate(activity,getLayoutId(), null);
    }

    private void loadSelfRenderAd(final Activity activity) {
        if (!AdUtils.isNetworkAvailable(activity)) {
            // 无网络时返回
            notifyError(200, "网络错误", "");
            return;
        }

        if(activityCallback == null) {
            activityCallback = new ActivityLifecycleAdapter(){
                @Override
                public void onActivityResumed(Activity act) {
                    // Lifecycle callbacks arrive for every activity of the app, so only the
                    // loader's own activity resumes the ad.
                    if (act == SelfRenderAdLoader.this.activity && selfRenderAd != null) {
                        selfRenderAd.resume();
                    }
                }
            };
            activity.getApplication().registerActivityLifecycleCallbacks(activityCallback);
        }

        // A "request" event is reported before fetching and a "load" event when ads arrive, using
        // the same position and source fields.
        RewardVideoReporter.onAdClickEvent(bookId,"reading","","","request","","",adPosition,"ad","",getAdSource(),adPosition,"online","");

        ZYSDKHolder.loadADSelfRender(this.activity, container, new IAdFetchListener() {
            @Override
            public void onAdFetched(List<SelfRenderAd> list) {

                RewardVideoReporter.onAdClickEvent(bookId,"reading","","","load","","",adPosition,"ad","",getAdSource(),adPosition,"online","");

                if(listener != null) {
                    // onAdReceived fires before the null and destroyed checks below, so listeners
                    // can see a receive followed by error 202.
                    listener.onAdReceived(bookId);
                }
                // Only the first fetched ad is used.
                SelfRenderAd selfRenderAd = list.get(0);

                // destroyed covers a fetch that completes after onDestroy.
                if (selfRenderAd == null || destroyed) {
                    // 为空或者广告管理器销毁
                    notifyError(202, "资源错误", "");
                    return;
                }

                View adLayout = container.findViewById(getContainerId());
                if (adLayout == null) {
                    adLayout = inflateAdView();
                    adLayout.setId(getContainerId());
                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    container.addView(adLayout, lp);
                }

                bindAdView(selfRenderAd, adLayout);

            }

            @Override
            public void onFail(int i, String s) {
                notifyError(205, "原生模板广告渲染失败", "");
            }

        }, adPosition, "", params);
    }

    private void bindAdView(final SelfRenderAd selfRenderAd, final View adLayout) {

        final GDTSelfRenderContainer gdtSelfRenderContainer = adLayout.findViewById(R.id.fl_ad);
        final View divider = adLayout.findViewById(R.id.v_divider);
        final View threeImage = adLayout.findViewById(R.id.ll_ad_3_img);
        final View smallImage = adLayout.findViewById(R.id.ll_ad_small);
        final View bannerImage = adLayout.findViewById(R.id.ll_ad_banner);
        final ImageView closeBtn = adLayout.findViewById(R.id.iv_close_ad);

        // The banner part is always hidden; only the small and three-image parts can be shown.
        bannerImage.setVisibility(View.GONE);

        List<View> clickableViews = new ArrayList<>();
        final List<View> creativeViews = new ArrayList<>();

        // Following the comments below, mode 100 is the small-image template and 101 the
        // three-image template. Mode 101 also needs at least three URLs, because
        // fillThreeImageLayout reads indexes 0 to 2. Any other mode hides the layout and reports
        // error 202.
        if (selfRenderAd.getImageMode() == 100) {
            // 小图模板
            divider.setVisibility(View.VISIBLE);
            adLayout.setVisibility(View.VISIBLE);
            smallImage.setVisibility(View.VISIBLE);
            threeImage.setVisibility(View.GONE);

            fillSmallImageLayout(selfRenderAd, gdtSelfRenderContainer, clickableViews, creativeViews, divider);


        } else if (selfRenderAd.getImageMode() == 101) {
            // 三小图模板
            if (selfRenderAd.getImageList().size() >= 3) {
                divider.setVisibility(View.VISIBLE);
                adLayout.setVisibility(View.VISIBLE);
                threeImage.setVisibility(View.VISIBLE);
                smallImage.setVisibility(View.GONE);

                fillThreeImageLayout(selfRenderAd, selfRenderAd.getImageList(), gdtSelfRenderContainer, clickableViews, creativeViews, divider);

            } else {
                adLayout.setVisibility(View.GONE);
                notifyError(202, "资源错误", "");
                return;
            }
        } else {
            adLayout.setVisibility(View.GONE);
            notifyError(202, "资源错误", "");
            return;
        }

        // The close button appears only outside free mode. A click closes ads for the detail or
        // search position and notifies the listener if it also implements AdCloseListener.
        if (!AdFreeMode.isFreeMode()) {
            closeBtn.setVisibility(View.VISIBLE);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ("FREE_BOOKDETAIL_AD".equals(adPosition)) {
                        AdCloseManager.closeADDetail();
                    } else if ("SEARCH".equals(adPosition)) {
                        AdCloseManager.closeADSearch();
                    }
                    if (listener instanceof AdCloseListener) {
                        ((AdCloseListener) listener).onADClose(adPosition);
                    }
                }
            });
        }


        SelfRenderAd.AdEventListener selfRenderAdInteractionListener = new SelfRenderAd.AdEventListener(){
            @Override
            public void onADError(int i, String s) {
                notifyError(204, "原生模板广告渲染失败", "");
            }

            @Override
            public void onAdClicked(View view, SelfRenderAd selfRenderAd) {
                if (AdDebugUtils.isDebug() && selfRenderAd != null) {
                    LOG.E(TAG, "广告" + selfRenderAd.getTitle() + "被点击");
                }

                if (listener != null) {
                    listener.onAdClick(bookId, "","");
                }
            }

            @Override
            public void onAdCreativeClick(View view, SelfRenderAd selfRenderAd) {
                if (AdDebugUtils.isDebug() && selfRenderAd != null) {
                    LOG.E(TAG, "广告" + selfRenderAd.getTitle() + "被创意按钮被点击");
                }
                if (listener != null) {
                    listener.onAdClick(bookId, "","");
                }
            }

            @Override
            public void onAdShow(SelfRenderAd selfRenderAd) {
                if (AdDebugUtils.isDebug() && selfRenderAd != null) {
                    LOG.E(TAG, "onAdShow广告" + selfRenderAd.getTitle() + "展示");
                }

                // The SDK can report a show more than once. Once this ad is recorded, later calls
                // return here, so onAdShow and the exposure are sent once per ad.
                boolean renderFail = selfRenderAd == SelfRenderAdLoader.this.selfRenderAd;
                if (renderFail) {
                    return;
                }
                SelfRenderAdLoader.this.selfRenderAd = selfRenderAd;
                if (listener != null) {
                    listener.onAdShow(bookId, "", false, null, false, SelfRenderAdLoader.this);
                }
                callOnExpose();
            }
        };

        // The same view lists and listener go to both SDK calls.
        selfRenderAd.bindView(activity, gdtSelfRenderContainer, clickableViews, creativeViews, selfRenderAdInteractionListener, null);

        selfRenderAd.registerViewForInteraction(activity, gdtSelfRenderContainer, clickableViews, creativeViews, selfRenderAdInteractionListener);
    }



    /**
     * Sets up the small-image template: the whole container is always clickable and the button is
     * always a creative view. The image, description and title join the creative list when the ad
     * supports it, or else the clickable list.
     */
    private void fillSmallImageLayout(SelfRenderAd selfRenderAd, GDTSelfRenderContainer gdtSelfRenderContainer, List<View> clickableViews, List<View> creativeViews, View divider) {

        MultiShapeView ivSmallImg = gdtSelfRenderContainer.findViewById(R.id.iv_small_img);
        TextView tvSmallDesc = gdtSelfRenderContainer.findViewById(R.id.tv_small_desc);
        TextView tvSmallTitle = gdtSelfRenderContainer.findViewById(R.id.tv_small_title);
        TextView btnSmall = gdtSelfRenderContainer.findViewById(R.id.tv_small_btn);
        ImageView adLogo = gdtSelfRenderContainer.findViewById(R.id.iv_small_ad_logo);

        adLogo.setImageResource(selfRenderAd.getAdLogo());
        final ImageView shadow = gdtSelfRenderContainer.findViewById(R.id.iv_img_shadow);
        // Only the book-detail position gets a 4dp radius, applied to the corners picked by the
        // first two flags; search uses no rounding.
        if ("FREE_BOOKDETAIL_AD".equalsIgnoreCase(adPosition)) {
            // 书籍详情页内嵌图片使用有圆角
            ivSmallImg.setRadius(AdCommonUtils.dipToPixel(activity, 4), true,true, false,false);
        } else {
            // 搜索页圆角为0
            ivSmallImg.setRadius(AdCommonUtils.dipToPixel(activity, 0), false,false, false, false);
        }
        tvSmallTitle.setText(selfRenderAd.getTitle());
        tvSmallDesc.setText(selfRenderAd.getDesc());

        btnSmall.setVisibility(View.VISIBLE);

        // 图片加载完成后显示阴影
        loadImage(selfRenderAd.getImageUrl(), ivSmallImg, new ZyImageLoaderListener() {
            @Override
            public void onError(Exception e, String s, Drawable drawable) {

            }

            @Override
            public void onResponse(Bitmap bitmap, String s, boolean b) {
                if (shadow != null) {
                    shadow.setVisibility(View.VISIBLE);
                }
            }
        });

        gdtSelfRenderContainer.setCreativeButton(btnSmall);
        clickableViews.add(gdtSelfRenderContainer);
        creativeViews.add(btnSmall);

        if (selfRenderAd.isSupportCreativeView()) {
            creativeViews.add(ivSmallImg);
            creativeViews.add(tvSmallDesc);
            creativeViews.add(tvSmallTitle);
        } else {
            clickableViews.add(ivSmallImg);
            clickableViews.add(tvSmallDesc);
            clickableViews.add(tvSmallTitle);
        }

    }

    /**
     * Three-image version of fillSmallImageLayout. The caller has checked that imgUrls holds at
     * least three entries.
     */
    private void fillThreeImageLayout(SelfRenderAd selfRenderAd, List<String> imgUrls, GDTSelfRenderContainer gdtSelfRenderContainer, List<View> clickableViews, List<View> creativeViews, View divider) {
        MultiShapeView ivImg1 = gdtSelfRenderContainer.findViewById(R.id.iv_ad_1);
        MultiShapeView ivImg2 = gdtSelfRenderContainer.findViewById(R.id.iv_ad_2);
        MultiShapeView ivImg3 = gdtSelfRenderContainer.findViewById(R.id.iv_ad_3);
        TextView tvDesc = gdtSelfRenderContainer.findViewById(R.id.tv_desc);
        TextView tvTitle = gdtSelfRenderContainer.findViewById(R.id.tv_title);
        TextView btn = gdtSelfRenderContainer.findViewById(R.id.tv_btn);
        ImageView adLogo = gdtSelfRenderContainer.findViewById(R.id.iv_ad_logo);

        adLogo.setImageResource(selfRenderAd.getAdLogo());
        // 1.3333334f is 4/3 as a float, so all three images share the same shape.
        ivImg1.setRatio(1.3333334f);
        ivImg2.setRatio(1.3333334f);
        ivImg3.setRatio(1.3333334f);
        tvTitle.setText(selfRenderAd.getTitle());
        tvDesc.setText(selfRenderAd.getDesc());

        btn.setVisibility(View.VISIBLE);

        // Only the first image passes a listener, and both of its callbacks do nothing.
        loadImage(imgUrls.get(0), ivImg1, new ZyImageLoaderListener() {
            @Override
            public void onError(Exception e, String s, Drawable drawable) {

            }

            @Override
            public void onResponse(Bitmap bitmap, String s, boolean b) {

            }
        });

        loadImage(imgUrls.get(1), ivImg2);
        loadImage(imgUrls.get(2), ivImg3);

        gdtSelfRenderContainer.setCreativeButton(btn);
        clickableViews.add(gdtSelfRenderContainer);
        creativeViews.add(btn);

        if (selfRenderAd.isSupportCreativeView()) {
            creativeViews.add(ivImg1);
            creativeViews.add(ivImg2);
            creativeViews.add(ivImg3);
            creativeViews.add(tvDesc);
            creativeViews.add(tvTitle);
        } else {
            clickableViews.add(ivImg1);
            clickableViews.add(ivImg2);
            clickableViews.add(ivImg3);
            clickableViews.add(tvDesc);
            clickableViews.add(tvTitle);
        }

    }
}
