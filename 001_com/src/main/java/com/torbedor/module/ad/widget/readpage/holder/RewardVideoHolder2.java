/*
 * Builds and drives a reading-page ad card for rewarded video. The card has a bordered box with a
 * video frame, a download button laid over the video, and title and description text over the
 * video. Below the box sits a slot for a reward-video entrance, and a tip line sits at the bottom.
 * buildView must run first because it creates rewardStyle1Layout; generateRewardVideoEntrance then
 * adds a TextRVE to that slot, and onAddToViewTree wires the entrance's clicks. The theme, tip,
 * bubble and animation setters act on that entrance and do nothing while it is still null.
 */
package com.torbedor.module.ad.widget.readpage.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.module.ad.ad_render.AdRenderHelper;
import com.torbedor.module.ad.ad_render.base.AbstractAdRender;
import com.torbedor.module.ad.ad_render.base.AdEventListener;
import com.torbedor.module.ad.ad_render.entity.BaseAdEntity;
import com.torbedor.module.ad.rewardvideo.RewardVideoConfig;
import com.torbedor.module.ad.widget.readpage.ReadIvVideoFrameLayout;
import com.torbedor.module.ad.widget.readpage.ReadPageButtonView;
import com.torbedor.module.ad.widget.readpage.reward_video_entrance.AbsRewardVideoEntrance;
import com.torbedor.module.ad.widget.readpage.reward_video_entrance.TextRVE;

import java.lang.ref.WeakReference;

import plugin.torbedor.com.ad_sdk.R;

public class RewardVideoHolder2 extends BaseReadPageAdHolder {

	/**
	 * Bordered box that holds the video frame and the button; renderChildTheme swaps its border
	 * drawable between the day and night versions.
	 */
	private RelativeLayout rewardContainer;

	/**
	 * Vertical slot created in addEndChildTemplateView; generateRewardVideoEntrance appends the
	 * entrance here and returns early while this is null.
	 */
	private LinearLayout rewardStyle1Layout;
	/**
	 * Set only by generateRewardVideoEntrance, so it is null until then; most setters below check
	 * for that.
	 */
	private AbsRewardVideoEntrance rewardEntrance;

	public RewardVideoHolder2(Context context) {
		super(context);
	}

	@Override
	protected void buildView(Context context, FrameLayout frameLayout) {
		// Added first, so it sits beneath every later child of frameLayout; it starts out GONE and
		// fills the whole frame.
		ctrView = new View(context);
		FrameLayout.LayoutParams mCtrViewLP = new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		ctrView.setVisibility(View.GONE);
		ctrView.setLayoutParams(mCtrViewLP);
		frameLayout.addView(ctrView);

		{
			//配置布局父布局
			LinearLayout rewardStyleParentLayout = new LinearLayout(context);
			FrameLayout.LayoutParams rewardStyleParentLayoutParams = new FrameLayout.LayoutParams(RelativeLayout
					.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			rewardStyleParentLayoutParams.gravity = Gravity.CENTER;
			// The card's top depends on the info-bar height from the host's render config, less
			// SIZE_8.
			rewardStyleParentLayoutParams.topMargin = PluginRely.getRenderConfig().getInfoBarTopHeight() - SIZE_8;

			rewardStyleParentLayoutParams.leftMargin = SIZE_30;
			rewardStyleParentLayoutParams.rightMargin = SIZE_30;

			rewardStyleParentLayout.setOrientation(LinearLayout.VERTICAL);
			rewardStyleParentLayout.setLayoutParams(rewardStyleParentLayoutParams);
			frameLayout.addView(rewardStyleParentLayout);

			//配置布局信息栏
			RelativeLayout infoLayout = new RelativeLayout(context);
			LinearLayout.LayoutParams infoLayoutParams = new LinearLayout.LayoutParams(RelativeLayout
					.LayoutParams.MATCH_PARENT, 0);
			// Zero height with weight 1 gives the info area all the height left after
			// bottomTipView, which wraps its content, so the tip stays at the bottom of the
			// column.
			infoLayoutParams.weight = 1;
			infoLayoutParams.gravity = Gravity.CENTER;
			infoLayout.setLayoutParams(infoLayoutParams);
			rewardStyleParentLayout.addView(infoLayout);

			//配置布局相对布局信息栏
			LinearLayout rl_content = new LinearLayout(context);
			RelativeLayout.LayoutParams rl_content_params = new RelativeLayout.LayoutParams(RelativeLayout
					.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Centers the content column vertically inside the weighted info area.
			rl_content_params.addRule(RelativeLayout.CENTER_IN_PARENT);
			rl_content.setOrientation(LinearLayout.VERTICAL);
			rl_content.setLayoutParams(rl_content_params);
			infoLayout.addView(rl_content);

			// 默认配置reward广告容器
			rewardContainer = new RelativeLayout(context);
			rewardContainer.setBackgroundResource(R.drawable.ad_area_borders);
			// Hairline padding on every side keeps the border drawable visible around the video.
			rewardContainer.setPadding(HAIRLINE_0_33, HAIRLINE_0_33, HAIRLINE_0_33,
					HAIRLINE_0_33);
			LinearLayout.LayoutParams rewardContainerParams = new LinearLayout.LayoutParams(RelativeLayout
					.LayoutParams.WRAP_CONTENT, 0);
			rewardContainerParams.gravity = Gravity.CENTER;
			rewardContainerParams.weight = 1;
			rewardContainer.setLayoutParams(rewardContainerParams);
			rl_content.addView(rewardContainer);

			// rl_ad_container
			videoLayout = new ReadIvVideoFrameLayout(context);
			RelativeLayout.LayoutParams paramsVideoLayout = new RelativeLayout.LayoutParams(RelativeLayout
					.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			paramsVideoLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
			// The id lets buttonView's ALIGN rules below anchor to this sibling inside
			// rewardContainer.
			videoLayout.setId(R.id.rl_ad_container);
			videoLayout.setRatio(1.7777778F);
			videoLayout.setType(0, SPACING_9);
			videoLayout.setLayoutParams(paramsVideoLayout);
			rewardContainer.addView(videoLayout);
			// The video image becomes a click target in clickViews, alongside the button bubble
			// added below.
			clickViews.add(videoLayout.getReadPageIv());

			// 下载按钮
			buttonView = new ReadPageButtonView(context);
			buttonView.setButtonH(SIZE_30);
			RelativeLayout.LayoutParams buttonViewParams = new RelativeLayout.LayoutParams(RelativeLayout
					.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			buttonViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
			// Aligning left, right and bottom to the video frame lays the button over the video's
			// lower edge, inset by SIZE_20 on three sides.
			buttonViewParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.rl_ad_container);
			buttonViewParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.rl_ad_container);
			buttonViewParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.rl_ad_container);
			buttonViewParams.bottomMargin = SIZE_20;
			buttonViewParams.rightMargin = SIZE_20;
			buttonViewParams.leftMargin = SIZE_20;
			buttonView.setLayoutParams(buttonViewParams);
			rewardContainer.addView(buttonView);
			clickViews.add(buttonView.bubbleView);

			RelativeLayout titArea = new RelativeLayout(context);
			FrameLayout.LayoutParams titAreaParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams
					.MATCH_PARENT, SIZE_180);
			titAreaParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
			titArea.setLayoutParams(titAreaParams);
			// The text strip goes inside the video frame, pinned bottom-right with a fixed height
			// of SIZE_180, so the title and description are drawn over the video.
			videoLayout.addView(titArea);
			titArea.setPadding(0, 0, 0, SIZE_15);
			{
				titleView = new TextView(context);
				RelativeLayout.LayoutParams mTitleLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
						.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				titleView.setId(R.id.tv_title);
				mTitleLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
				mTitleLP.leftMargin = SIZE_20;
				mTitleLP.rightMargin = SIZE_20;
				// The bottom margin lifts the title off the video's bottom edge, where buttonView
				// is aligned.
				mTitleLP.bottomMargin = SIZE_56;
				titleView.setEllipsize(TextUtils.TruncateAt.END);
				titleView.setMaxLines(1);
				// Semi-transparent white; renderChildTheme switches it to 0x80FFFFFF in night mode
				// and restores this value in day mode.
				titleView.setTextColor(0xA6FFFFFF);
				titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
				titleView.setLayoutParams(mTitleLP);
				titArea.addView(titleView);
			}
			{
				descView = new TextView(context);
				RelativeLayout.LayoutParams mDescLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
						.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				descView.setId(R.id.tv_desc);
				// Stacks the description directly above the title within titArea.
				mDescLP.addRule(RelativeLayout.ABOVE, R.id.tv_title);
				mDescLP.leftMargin = SIZE_20;
				mDescLP.rightMargin = SIZE_20;

				mDescLP.bottomMargin = DESC_BOTTOM_MARGIN;
				descView.setEllipsize(TextUtils.TruncateAt.END);
				descView.setMaxLines(2);
				descView.setTextColor(Color.WHITE);
				descView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				descView.setTypeface(Typeface.DEFAULT_BOLD);
				descView.setLayoutParams(mDescLP);
				titArea.addView(descView);
			}

			// Adds the empty slot that generateRewardVideoEntrance fills later, placed under
			// rewardContainer in the same column.
			addEndChildTemplateView(context, rl_content);

			bottomTipView = new TextView(context);
			bottomTipView.setId(R.id.ll_reward_style2_tv_tip);
			LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams
					.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			bottomTipView.setLayoutParams(layoutParams1);
			// Reads back the same params object, so the gravity and margins set next apply to the
			// view that already holds it.
			layoutParams1 = (LinearLayout.LayoutParams) bottomTipView.getLayoutParams();
			layoutParams1.gravity = Gravity.BOTTOM | Gravity.CENTER;
			layoutParams1.bottomMargin = SIZE_20;
			layoutParams1.topMargin = SIZE_40;
			bottomTipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			bottomTipView.setTextColor(0xff3d3d3e);
			bottomTipView.setIncludeFontPadding(false);
			bottomTipView.setGravity(Gravity.CENTER_VERTICAL);
			// Added last to the outer column, below the weighted info area.
			rewardStyleParentLayout.addView(bottomTipView);
		}
	}

	/**
	 * Wraps rewardStyle1Layout in a FrameLayout appended to rl_content. Calling this again
	 * replaces the field with a new slot and leaves the old slot in the tree.
	 */
	public void addEndChildTemplateView(Context context, LinearLayout rl_content) {
		FrameLayout rewardStyleTempLayout = new FrameLayout(context);
		LinearLayout.LayoutParams rewardStyleTempLayoutParams = new LinearLayout.LayoutParams(RelativeLayout
				.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rewardStyleTempLayout.setLayoutParams(rewardStyleTempLayoutParams);
		rl_content.addView(rewardStyleTempLayout);

		rewardStyle1Layout = new LinearLayout(context);
		rewardStyle1Layout.setId(R.id.ll_reward_style1);
		FrameLayout.LayoutParams rewardStyle1LayoutParams = new FrameLayout.LayoutParams(RelativeLayout
				.LayoutParams.MATCH_PARENT , RelativeLayout.LayoutParams.WRAP_CONTENT);
		rewardStyle1Layout.setLayoutParams(rewardStyle1LayoutParams);
		rewardStyle1Layout.setOrientation(LinearLayout.VERTICAL);
		rewardStyleTempLayout.addView(rewardStyle1Layout);
	}

	/**
	 * 生成reward 视频 入口事件
	 * @param isShowRewardVideoInEndPage
	 * @param isShowRewardVideoInVideoPage
	 * @param isFirstComeRewardVideo
	 * @param currentReadPos
	 * @param mAdEventListenerWR
	 * @param mAdRender
	 */
	public void generateRewardVideoEntrance(boolean isShowRewardVideoInEndPage, boolean isShowRewardVideoInVideoPage,
											boolean isFirstComeRewardVideo, int currentReadPos, WeakReference<AdEventListener> mAdEventListenerWR, AbstractAdRender mAdRender) {
		// If buildView has not run, there is no slot to hold the entrance, so nothing is created.
		if (rewardStyle1Layout == null) {
			return;
		}
		// Each call creates a new entrance and adds it to the slot. After a second call the
		// earlier entrance stays in the layout, but the field points only at the new one.
		rewardEntrance = new TextRVE(rewardStyle1Layout.getContext());
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rewardEntrance.setId(R.id.fl_reward_entrance);
		params1.leftMargin = SIZE_43;
		params1.rightMargin = SIZE_43;
		params1.topMargin = SIZE_30;
		rewardEntrance.setLayoutParams(params1);
		rewardStyle1Layout.addView(rewardEntrance);
		// Visibility follows isShowRewardVideoInVideoPage alone: false gives GONE, and
		// isRewardEntranceShow then returns false.
		if (isShowRewardVideoInVideoPage) {
			rewardEntrance.setVisibility(View.VISIBLE);
		} else {
			rewardEntrance.setVisibility(View.GONE);
		}
	}

	/**
	 * 激励视频广告触达按钮可见
	 * @return
	 */
	public boolean isRewardEntranceShow() {
		// False before the entrance exists, and also while generation or updateVideoPageEntrance
		// has set it to GONE.
		return rewardEntrance != null && rewardEntrance.getVisibility() == View.VISIBLE;
	}

	@Override
	public void onAdClick(BaseAdEntity entity) {
		super.onAdClick(entity);
		// 设置奖励视频触达按钮
		if(entity != null && entity.isRewardVideoBtnBind2Ad()){
			setRewardEntranceBubbleTxt(null);
			setRewardEntranceAnim(false);
		}
	}

	/**
	 * rewardEntrance is used here without a null check, so generateRewardVideoEntrance must run
	 * first. For clickable ads the entrance joins clickViews with the other click targets;
	 * otherwise it gets its own listener that reports a reward-video click.
	 */
	public void onAddToViewTree(boolean isClickable, final AbstractAdRender adRender, final WeakReference<AdEventListener> weakReference) {
		if (isClickable) {
			clickViews.add(rewardEntrance);
		} else {
			rewardEntrance.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onRewardVideoClick(weakReference, adRender);
				}
			});
		}
	}

	@Override
	public void renderChildTheme(boolean isNightMode, int nightModeValue, double[] lab) {
		super.renderChildTheme(isNightMode, nightModeValue, lab);
		if (rewardEntrance != null) {
			// lab[0] is the LAB lightness of the page color. Below 15 the entrance gets 0.35,
			// otherwise 0.65; for example, lab[0]=10 gives 0.35 and lab[0]=40 gives 0.65.
			rewardEntrance.onThemeChange(isNightMode, lab[0] < 15 ? 0.35f: 0.65f, nightModeValue);
		}
		// All three views come from buildView, so recoloring is skipped if it has not run.
		if (titleView != null && descView != null && rewardContainer != null) {
			if (isNightMode) {
				titleView.setTextColor(0x80FFFFFF);
				descView.setTextColor(AdRenderHelper.translucentDarkColor);
				rewardContainer.setBackgroundResource(R.drawable.ad_area_borders_dark);
			} else {
				titleView.setTextColor(0xA6FFFFFF);
				descView.setTextColor(Color.WHITE);
				rewardContainer.setBackgroundResource(R.drawable.ad_area_borders);
			}
		}
	}

	/**
	 * 设置 激励视频触达按钮
	 */
	public void setRewardEntranceAnim(boolean isFlash) {
		// true starts the entrance animation and false cancels it; this is a no-op before the
		// entrance exists.
		if (rewardEntrance != null) {
			if (isFlash) {
				rewardEntrance.startAnim();
			} else {
				rewardEntrance.cancelAnim();
			}
		}
	}

	public void setRewardEntranceBubbleTxt(String tip) {
		if (rewardEntrance != null) {
			// Both click paths call this with null just before they stop the animation.
			rewardEntrance.setBubbleText(tip);
		}
	}

	public void setRewardEntranceTip(String tip, String rate, boolean needAnim) {
		if (rewardEntrance != null) {
			rewardEntrance.setTip(tip, rate, needAnim);
		}
	}

	public void updateVideoPageEntrance(boolean isFirstComeRewardVideo) {
		if (rewardEntrance != null) {
			// The animation is cancelled on every call. The entrance is hidden only when
			// VIDEO_PAGES_ENTRANCE is supported and its limit is zero or below: supported with
			// limit 0 hides it, while unsupported with limit 0 leaves it unchanged. Nothing here
			// makes it visible again.
			rewardEntrance.cancelAnim();
			boolean isShowVideoPagesInReadingPage = RewardVideoConfig.getInstance().isSupportVideoReward("VIDEO_PAGES_ENTRANCE");
			int limitCount = RewardVideoConfig.getInstance().getLimitCounts("VIDEO_PAGES_ENTRANCE");
			if (isShowVideoPagesInReadingPage && limitCount <= 0) {
				rewardEntrance.setVisibility(View.GONE);
			}
		}
	}


	private void onRewardVideoClick(WeakReference<AdEventListener> mAdEventListenerWR, AbstractAdRender mAdRender) {
		// Ignores rapid repeated taps, as judged by PluginRely.inQuickClick.
		if (PluginRely.inQuickClick()) {
			return;
		}
		setRewardEntranceBubbleTxt(null);
		setRewardEntranceAnim(false);
		// If the listener has been garbage-collected, the visual reset above still runs but no
		// event is sent.
		if (mAdEventListenerWR != null && mAdEventListenerWR.get() != null) {
			Bundle bundle = new Bundle();
			// The event carries the render's ad id under param_ad_id, so the listener can tell
			// which ad's entrance was tapped.
			bundle.putInt("param_ad_id", mAdRender.getAdIdSpec());
			mAdEventListenerWR.get().onCustomEvent("event_click_reward_video_btn", bundle);
		}
	}
}
