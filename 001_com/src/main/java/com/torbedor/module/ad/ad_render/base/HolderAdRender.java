/*
 * Adapts a read-page view holder to the AdRenderView contract. generateView fills the holder from
 * the ad entity and adds its view to the given container. onAddToViewTree then sets up the CTR
 * view and binds the entity to the click and creative lists, and theme, click, show and destroy
 * events are passed on to the holder. generateView has to run before the other calls, because
 * adView, videoView and the click list it fills are used afterwards.
 */
package com.torbedor.module.ad.ad_render.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.module.ad.AdFreeMode;
import com.torbedor.module.ad.Utils.AdImageLoader;
import com.torbedor.module.ad.ad_render.AdRenderHelper;
import com.torbedor.module.ad.ad_render.entity.BaseAdEntity;
import com.torbedor.module.ad.ad_render.insert_page.InsertPageAdViewRender;
import com.torbedor.module.ad.manager.VipPrivilegeManager;
import com.torbedor.module.ad.widget.readpage.ReadPageButtonView;
import com.torbedor.module.ad.widget.readpage.holder.BaseReadPageAdHolder;
import com.torbedor.we.valueadded.ssp.core.engine.render.CreativeButtonHost;

import java.lang.ref.WeakReference;
import java.util.List;

import plugin.torbedor.com.ad_sdk.R;

public class HolderAdRender<T extends BaseReadPageAdHolder> implements AdRenderView {
    protected T viewHolder;

    protected View videoView;
    protected boolean hasVideo;
    private View adView;
    protected String adSource;
    protected boolean clicked;
    protected boolean themeApplied;

    /**
     * The holder is created once here and is reused by every later call on this renderer.
     */
    public HolderAdRender(Context context, Class<T> cls) {
        this.viewHolder = AdRenderHelper.createViewHolder(context, cls);
    }

    private void setCloseClickListener(View.OnClickListener onClickListener) {
        viewHolder.setOnAdCloseClickListener(onClickListener);
    }

    @Override
    public View generateView(Activity activity, ViewGroup adRootBox, final BaseAdEntity adEntity,
                             WeakReference<AdEventListener> adEventListener, AbstractAdRender abstractAdRender) {
        adSource = adEntity.getAdSource();
        BaseReadPageAdHolder.StyleInfo styleInfo = new BaseReadPageAdHolder.StyleInfo();
        styleInfo.primaryText = adEntity.getAdBtnStyle();
        styleInfo.secondaryText = adEntity.getRewardVideoBtnStyle();
        viewHolder.setStyleInfo(styleInfo);

        viewHolder.generateView(activity);
        // The close button is hidden unless free mode is on; in free mode the holder's own default
        // visibility is kept.
        if (!AdFreeMode.isFreeMode()) {
            viewHolder.setAdCloseVisibility(View.GONE);
        }

        // logo
        if (TextUtils.isEmpty(adEntity.getAdLogoUrl())) {
            // Without a logo URL, the local logo resource is fetched through the image cache; with
            // one, the logo is loaded remotely, but only if the holder has a logo view.
            Bitmap logo = VolleyLoader.getInstance().get(activity, adEntity.getAdLogoRes());
            viewHolder.setAdLogoBp(logo);
        } else {
            if (viewHolder.getIvAdLogo() != null) {
                AdImageLoader.loadImage(viewHolder.getIvAdLogo(), adEntity.getAdLogoUrl());
            }

        }

        // desc
        if (!TextUtils.isEmpty(adEntity.getAdDesc())) {
            viewHolder.setTvDescText(adEntity.getAdDesc());
            viewHolder.setTvDescVisibility(View.VISIBLE);
        } else {
            viewHolder.setTvDescText("");
            viewHolder.setTvDescVisibility(View.GONE);
        }

        // title
        if (!TextUtils.isEmpty(adEntity.getAdTitle())) {

            // Short titles get a suffix: a 6-character title is shown with the suffix added, while
            // an 11-character title is shown unchanged, and a title of exactly 10 characters still
            // gets the suffix. An empty title leaves the holder's title text untouched.
            String title = adEntity.getAdTitle().length() > 10 ? adEntity.getAdTitle() : (adEntity.getAdTitle() + " —— 赞助正版章节");
            viewHolder.setTvTitleText(title);
        }

        viewHolder.setButtonText("查看详情");

        viewHolder.setAdCloseSrc(R.drawable.ic_ad_close_text, BaseReadPageAdHolder.SIZE_53, BaseReadPageAdHolder.SIZE_17);

        // When the container can host a creative button, it is given the holder's button view to
        // use for that purpose.
        if (adRootBox instanceof CreativeButtonHost) {
            ReadPageButtonView readPageButtonView = viewHolder.getReadPageButtonView();
            if (readPageButtonView != null) {
                ((CreativeButtonHost) adRootBox).setCreativeButton(readPageButtonView.buttonView);
            }
        }

        // getVideoView is called twice, and the second result is the one stored. That view is also
        // added to the click list, so taps on the video count as ad clicks; without video, the
        // holder's video slot is hidden.
        if (adEntity.getVideoView(activity) != null) {
            hasVideo = true;
            videoView = adEntity.getVideoView(activity);
            viewHolder.getClickViewList().add(videoView);
        } else {
            viewHolder.goneVideoView();
        }

        // 关闭按钮
        setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the ad goes through the VIP privilege manager with the close-ad type
                // rather than removing any view here.
                VipPrivilegeManager.getInstance().tryUseVipPrivilege("type_close_ad", null);
            }
        });

        // Only the first image URL is used, and only when the holder has an image view.
        if (adEntity.getAdImgUrl() != null && adEntity.getAdImgUrl().length > 0 && viewHolder.getReadPageIv() != null) {
            AdImageLoader.loadImage(viewHolder.getReadPageIv(), adEntity.getAdImgUrl()[0]);
        }

        adRootBox.addView(viewHolder.getView());
        // The container, not the holder's view, is stored and returned as the ad view, so getView
        // and the later bindView both work on the container.
        adView = adRootBox;
        return adView;
    }

    @Override
    public List<View> getClickViewList() {
        return viewHolder.getClickViewList();
    }

    @Override
    public List<View> getCreativeViewList() {
        return viewHolder.getCreativeViewList();
    }

    @Override
    public ImageView getImgView() {
        return viewHolder.getReadPageIv();
    }

    @Override
    public View getView() {
        return adView;
    }

    public void hideCTR() {
        viewHolder.setCtrViewVisibility(View.GONE);
    }

    @Override
    public BaseAdEntity.AdStyle getStyle() {
        return null;
    }

    @Override
    public void onAdClick(BaseAdEntity nativeAdEntity) {
        clicked = false;
        // The holder handles the click first; after that, the bubble is hidden only if it is
        // visible, and a bubble that is already hidden or gone is left as it is.
        viewHolder.onAdClick(nativeAdEntity);
        if(viewHolder.getBubbleVisibility() == View.VISIBLE){
            viewHolder.setBubbleVisibility(View.GONE);
        }
    }

    @Override
    public void onAdShow(Activity activity) {
        if (hasVideo) {
            // The video view captured in generateView is attached only at this point, once the ad
            // is shown.
            viewHolder.addVideoView(videoView);
        }
    }

    @Override
    public void onAddToViewTree(WeakReference<Activity> activity, BaseAdEntity adEntity,
                                final AbstractAdRender abstractAdRender, final WeakReference<AdEventListener> adEventListener) {
        // Falls back to the current activity when the reference is missing or has been cleared.
        Activity ac = activity != null && activity.get() != null ?
                activity.get() : PluginRely.getCurrActivity();
        final View ctrView = viewHolder.getCtrView();
        if (ctrView != null) {
            // CTR handling applies only to insert-page renderers; for any other renderer the CTR
            // view keeps its current visibility.
            if (abstractAdRender instanceof InsertPageAdViewRender) {
                final InsertPageAdViewRender insertPageAdViewRender = (InsertPageAdViewRender) abstractAdRender;
                // CTR
                boolean isShowCTR = adEntity.isShowCTR();
                if (isShowCTR) {
                    ctrView.setVisibility(View.VISIBLE);

                    // When the CTR is bound to the read bottom, a tap hides the CTR view and
                    // notifies the insert-page renderer instead of counting as an ad click.
                    // Otherwise the CTR view joins the click list, so the entity treats it as a
                    // click target.
                    if (adEntity.isCTRBindToReadBottom()) {
                        ctrView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ctrView.setVisibility(View.GONE);
                                insertPageAdViewRender.onReadBottomCtrClick();
                            }
                        });

                    } else {
                        viewHolder.getClickViewList().add(ctrView);
                    }

                } else {
                    ctrView.setVisibility(View.GONE);
                }


            }
        }

        // Runs after the CTR view may have joined the click list, so the list handed to the entity
        // already includes it.
        adEntity.bindView(ac, adView, getClickViewList(), getCreativeViewList());
    }

    @Override
    public void onDestroy() {
        if (viewHolder != null) {
            viewHolder.cancelBtnAnim();
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onRewardVideoFinish() {

    }

    @Override
    public void onThemeChange() {
        // Theme work is posted to the UI thread; the result of renderTheme is kept in themeApplied
        // and then passed on to the holder.
        PluginRely.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                themeApplied = viewHolder.renderTheme();
                viewHolder.onThemeChange(themeApplied);
            }
        });
    }

    @Override
    public void onVideoAdStartPlay() {

    }

    @Override
    public void setChapterName(String chapterName) {

    }

    public void setImageBitmap(Bitmap bitmap, boolean isFromFailCache) {

    }
}
