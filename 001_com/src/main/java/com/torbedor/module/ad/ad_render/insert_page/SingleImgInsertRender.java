/*
 * Renders single-image and group-image insert pages through RewardVideoHolder. generateView builds
 * the base view, then sets up the stay countdown tip and the reward-video entrance. onAdShow
 * starts the countdown and reports the entrance, and onAddToViewTree, which runs after the first
 * layout, applies the theme, the bubble or button animation and the entrance text. onResume and
 * onDestroy stop the countdown; onResume also replaces the tip with the continue text right away.
 */
package com.torbedor.module.ad.ad_render.insert_page;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.module.ad.Utils.RewardVideoReporter;
import com.torbedor.module.ad.ad_render.base.AbstractAdRender;
import com.torbedor.module.ad.ad_render.base.AdEventListener;
import com.torbedor.module.ad.ad_render.base.HolderAdRender;
import com.torbedor.module.ad.ad_render.entity.BaseAdEntity;
import com.torbedor.module.ad.rewardvideo.RewardVideoConfig;
import com.torbedor.module.ad.widget.readpage.holder.RewardVideoHolder;

import java.lang.ref.WeakReference;

public class SingleImgInsertRender extends HolderAdRender<RewardVideoHolder> {
    /**
     * Built only when the ad needs a stay; started in onAdShow and cancelled in onResume and
     * onDestroy.
     */
    private CountDownTimer bottomTipTimer;

    public SingleImgInsertRender(Context context) {
        super(context, RewardVideoHolder.class);
    }

    @Override
    public View generateView(Activity activity, ViewGroup container, BaseAdEntity adEntity
            , WeakReference<AdEventListener> renderCallback, AbstractAdRender render) {
        super.generateView(activity, container, adEntity, renderCallback, render);
        generateRewardVideoEntrance(renderCallback, render, adEntity);
        return getView();
    }

   private void generateRewardVideoEntrance(WeakReference<AdEventListener> renderCallback, AbstractAdRender render, BaseAdEntity adEntity) {
        // 广告自身是否需要停留，需要底部显示倒计时
        boolean isStay = false;
        if (adEntity != null && adEntity.getStayHover() != null) {
            if (adEntity.getStayHover().checkNeedStay() && adEntity.getStayHover().isDominantSlow()) {
                isStay = true;
            }
        }
        if (isStay) {
            long time = adEntity.getStayHover().getStayTime(adEntity.getStayHover().getCurChapter());
            // Rounded up to whole seconds: 4500 ms gives ceil(4.5) = 5, so the first tip shows 5
            // seconds.
            int seconds = (int) Math.ceil(time / 1000f);
            viewHolder.setBottomTip(seconds + "秒后，可阅读下一页");
            // Ticks every second and rewrites the tip with the remaining seconds, rounded up the
            // same way; onFinish swaps in the continue text.
            bottomTipTimer = new CountDownTimer(time, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    int seconds = (int) Math.ceil(millisUntilFinished / 1000f);
                    viewHolder.setBottomTip(seconds + "秒后，可阅读下一页");
                }

                @Override
                public void onFinish() {
                    viewHolder.setBottomTip("点击/滑动进入下一页");
                }
            };
        }

        // 控制激励内容是否显示
        boolean canExcite = RewardVideoConfig.getInstance().isSupportVideoReward("VIDEO_PAGES_ENTRANCE");
        int limitCounts = RewardVideoConfig.getInstance().getLimitCounts("VIDEO_PAGES_ENTRANCE");
        // The entrance is enabled only when the config supports it and at least one use remains; a
        // limit of 0 or less disables it.
        canExcite = canExcite && limitCounts > 0;
        viewHolder.generateRewardVideoEntrance(isStay, canExcite, themeApplied, limitCounts, renderCallback, render);
    }

    @Override
    public void onAdShow(Activity activity) {
        super.onAdShow(activity);
        // 底部提示文案倒计时
        if (viewHolder.getBottomTipVisibility() == View.VISIBLE && bottomTipTimer != null) {
            bottomTipTimer.start();
        }

        // 激励视频入口上报
        if (viewHolder.isRewardEntranceShow()) {
            // The config is checked again at show time, so the entrance event is reported only
            // while rewards are still available.
            boolean canExcite = RewardVideoConfig.getInstance().isSupportVideoReward("VIDEO_PAGES_ENTRANCE");
            int limitCounts = RewardVideoConfig.getInstance().getLimitCounts("VIDEO_PAGES_ENTRANCE");
            canExcite = canExcite && limitCounts > 0;
            if (canExcite) {
                reportRewardEntrance();
            }
        }

    }

    private void reportRewardEntrance() {
        RewardVideoReporter.reportRewardEntranceEvent(
                "1"
                , TextUtils.isEmpty(adSource) ? "" : adSource
                , "VIDEO_PAGES_ENTRANCE"
                , ""
        );
    }

    @Override
    public void onAdClick(BaseAdEntity adEntity) {
        super.onAdClick(adEntity);
        // 隐藏CTR区域
        viewHolder.setCtrViewVisibility(View.GONE);
    }

    @Override
    public void onAddToViewTree(WeakReference<Activity> activityWeakReference, BaseAdEntity adEntity, AbstractAdRender render, WeakReference<AdEventListener> listener) {
        super.onAddToViewTree(activityWeakReference, adEntity, render, listener);
        viewHolder.onAddToViewTree(adEntity.isRewardVideoBtnBind2Ad(), render, listener);
        // themeApplied is refreshed here, after the holder is attached; onRewardVideoFinish later
        // reuses it.
        themeApplied = viewHolder.renderTheme();

        String buttonText;
        String eyeTitle = "";
        // When the button is bound to the ad, its text comes from the entity and eyeTitle stays
        // empty; otherwise both come from the reward-video config.
        if (adEntity.isRewardVideoBtnBind2Ad()) {
            // 点击异形按钮,内容用adEntity
            buttonText = adEntity.getRewardVideoBtnSecondText();
        } else {
            // 点击眼睛, 内容用激励视频配置
            buttonText = RewardVideoConfig.getInstance().getButtonTxt("VIDEO_PAGES_ENTRANCE");
            eyeTitle = RewardVideoConfig.getInstance().getEyeTitle("VIDEO_PAGES_ENTRANCE");
        }
        // 激励点击按钮动画
        if (adEntity.isAllowIncentiveClick() && !TextUtils.isEmpty(adEntity.getBubbleTxt())) {
            clicked = false;
            viewHolder.setBubbleVisibility(View.VISIBLE);
            viewHolder.setTvBubbleText(adEntity.getBubbleTxt());
        } else if (adEntity.isAdAllowAnim()) {
            clicked = true;
            viewHolder.setBubbleVisibility(View.GONE);
        } else if (adEntity.isAdAllowBubble() && !TextUtils.isEmpty(adEntity.getBubbleTxt())) { // 是否真的允许展示气泡
            clicked = false;
            viewHolder.setBubbleVisibility(View.VISIBLE);
            viewHolder.setTvBubbleText(adEntity.getBubbleTxt());
        }

        if (clicked) {
            viewHolder.startBtnAnim();
        }

        // 激励视频入口
        if (viewHolder.isRewardEntranceShow()) {
            // The entrance animation is turned off when the ad needs a stay and is dominant slow.
            boolean needStay = adEntity.getStayHover() != null
                    && adEntity.getStayHover().isNeedStay()
                    && adEntity.getStayHover().isDominantSlow();
            boolean canAnim = RewardVideoConfig.getInstance().isSupportAdAnim("VIDEO_PAGES_ENTRANCE");
            canAnim = canAnim && !needStay;
            viewHolder.setRewardEntranceTip(buttonText, eyeTitle, canAnim);
            int limitCounts = RewardVideoConfig.getInstance().getLimitCounts("VIDEO_PAGES_ENTRANCE");
            // Shows the remaining reward count, styled by the applied theme.
            viewHolder.setTvRemainCounts(themeApplied, limitCounts);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bottomTipTimer != null) {
            bottomTipTimer.cancel();
        }
        // The entrance animation is cancelled whether or not a timer existed.
        viewHolder.cancelRewardEntranceAnim();
    }

    @Override
    public void onResume() {
        // Coming back to the page ends the countdown early and shows the continue text at once.
        if (viewHolder.getBottomTipVisibility() == View.VISIBLE && bottomTipTimer != null) {
            bottomTipTimer.cancel();
            viewHolder.setBottomTip("点击/滑动进入下一页");
        }
    }

    @Override
    public void onRewardVideoFinish() {
        // Refreshes the entrance after a reward video, using the theme state set in
        // onAddToViewTree.
        viewHolder.updateVideoPageEntrance(themeApplied);
    }

    @Override
    public BaseAdEntity.AdStyle getStyle() {
        return BaseAdEntity.AdStyle.SINGLE_IMG;
    }


    @Override
    public void setImageBitmap(Bitmap bitmap, boolean isFromFailCache) {
        super.setImageBitmap(bitmap, isFromFailCache);
        viewHolder.setImageBitmap(bitmap, isFromFailCache);
    }
}
