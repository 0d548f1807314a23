/*
 * Renders vertical-image insert pages through RewardVideoHolder2, following the same call order as
 * the single-image renderer. generateView builds the base view and then the reward-video entrance;
 * onAdShow reports the entrance while the config still allows rewards; onAddToViewTree applies the
 * theme, the bubble or button animation and the entrance text. When a stay applies, the stay
 * hover's setStayTime is called rather than building a countdown timer in this class.
 */
package com.torbedor.module.ad.ad_render.insert_page;

import android.app.Activity;
import android.content.Context;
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
import com.torbedor.module.ad.widget.readpage.holder.RewardVideoHolder2;

import java.lang.ref.WeakReference;

public class VerticalImgInsertRender extends HolderAdRender<RewardVideoHolder2> {
    private CountDownTimer bottomTipTimer;

    public VerticalImgInsertRender(Context context) {
        super(context, RewardVideoHolder2.class);
    }

    @Override
    public View generateView(Activity activity, ViewGroup container, BaseAdEntity adEntity, WeakReference<AdEventListener> renderCallback, AbstractAdRender render) {
        super.generateView(activity, container, adEntity, renderCallback, render);
        generateRewardVideoEntrance(renderCallback, render, adEntity);
        return getView();
    }

    private void reportRewardEntrance() {
        RewardVideoReporter.reportRewardEntranceEvent(
                "1"
                , TextUtils.isEmpty(adSource) ? "" : adSource
                , "VIDEO_PAGES_ENTRANCE"
                , ""
        );
    }

    public void generateRewardVideoEntrance(WeakReference<AdEventListener> renderCallback, AbstractAdRender render, BaseAdEntity adEntity) {
        // A stay applies only when the entity has a stay hover that needs a stay and is dominant
        // slow.
        boolean isStay = false;
        if(adEntity!=null){
            if(adEntity.getStayHover()!=null){
                if(adEntity.getStayHover().checkNeedStay()&&adEntity.getStayHover().isDominantSlow()){
                    isStay = true;
                }
            }
        }


        if (isStay) {
            // Stay timing is left to the stay hover itself.
            adEntity.getStayHover().setStayTime();
        }

        boolean canExcite = RewardVideoConfig.getInstance().isSupportVideoReward("VIDEO_PAGES_ENTRANCE");
        int limitCounts = RewardVideoConfig.getInstance().getLimitCounts("VIDEO_PAGES_ENTRANCE");
        // Enabled only when the config supports the entrance and the use limit is above zero.
        canExcite = canExcite && limitCounts > 0;
        // 控制激励内容是否显示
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
            // Rechecked at show time, so the entrance is reported only while rewards remain
            // available.
            boolean canExcite = RewardVideoConfig.getInstance().isSupportVideoReward("VIDEO_PAGES_ENTRANCE");
            int limitCounts = RewardVideoConfig.getInstance().getLimitCounts("VIDEO_PAGES_ENTRANCE");
            canExcite = canExcite && limitCounts > 0;
            if (canExcite) {
                reportRewardEntrance();
            }
        }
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
        // Stores the theme result that onRewardVideoFinish passes back to the holder.
        themeApplied = viewHolder.renderTheme();

        String buttonText;
        String eyeTitle = "";
        // The bound button takes its text from the entity; otherwise both the button text and
        // eyeTitle come from the reward-video config.
        if (adEntity.isRewardVideoBtnBind2Ad()) { // 点击异形按钮,内容用adEntity
           buttonText = adEntity.getRewardVideoBtnSecondText();
        } else { // 点击眼睛, 内容用激励视频配置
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
        } else if (!TextUtils.isEmpty(adEntity.getBubbleTxt())) {
            clicked = false;
            viewHolder.setTvBubbleText(adEntity.getBubbleTxt());
            viewHolder.setBubbleVisibility(View.VISIBLE);
        }
        if (clicked) {
            viewHolder.startBtnAnim();
        }

        // 激励视频入口
        if (viewHolder.isRewardEntranceShow()) {
            // Here the animation depends on config alone, with no stay check, and no
            // remaining-count text is set.
            boolean canAnim = RewardVideoConfig.getInstance().isSupportAdAnim("VIDEO_PAGES_ENTRANCE");
            viewHolder.setRewardEntranceTip(buttonText, eyeTitle, canAnim);
        }
    }

    @Override
    public void onResume() {
        // Coming back to the page stops any running countdown and shows the continue text at once.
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
        return BaseAdEntity.AdStyle.VERTICAL_IMG;
    }

}
