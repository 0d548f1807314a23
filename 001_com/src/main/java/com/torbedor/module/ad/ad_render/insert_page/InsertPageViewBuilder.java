/*
 * Builds, in code, two ad card layouts and attaches them to a caller-supplied ViewGroup: a
 * single-image card with the cover on top and the title and button row beneath it, and a
 * vertical-image card whose title, comment and button sit on a band laid over the bottom of the
 * cover. Both static methods follow the same path. Each first appends a hidden CTRView that spans
 * the parent, then a vertical LinearLayout holding the card and a reward-video entrance below it,
 * and finally returns the parent. Nothing is shared between calls. Title, button text, comment and
 * cover image are left unset here, so they must be filled in afterwards through the R.id values
 * given to each view.
 */
package com.torbedor.module.ad.ad_render.insert_page;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.module.ad.R;
import com.torbedor.we.ad.ui.CTRView;
import com.torbedor.we.ad.ui.FixRatioRoundFrameLayout;
import com.torbedor.we.ad.ui.FixRatioRoundImageView;
import com.torbedor.we.ad.ui.InterceptMoveRelativeLayout;
import com.torbedor.we.ad.ui.WrapWidthImageView;
import com.torbedor.we.ad.ui.reward_video_entrance.RewardVideoEntranceStyle1;

@Deprecated
class InsertPageViewBuilder {

    /**
     * Builds the single-image card. The parent receives two new children in this order: the
     * CTRView, then the content LinearLayout. A null or empty rewardVideoType falls back to
     * STRIP_ORANGE. Views that later code needs to reach carry the same ids the vertical builder
     * uses for its matching parts, so a lookup by id works on either tree.
     */
    public static View createSingleImgView(Context context, ViewGroup parent, String rewardVideoType) {
        Resources resources = context.getResources();
/*
-CTRView
-LinearLayout
|-RelativeLayout
|-|-FrameLayout 封面容器
|-|-|-ImageView 封面图
|-|-|-FrameLayout 改变封面图的ratio
|-|-|-ImageView 默认logo
|-|-|-TextView 去广告
|-|-TextView 标题
|-|-FrameLayout 跳转按钮的底
|-|-|-TextView 跳转文字
|-|-TextView 广告评价
|-|-TextView 角标上的文字
|-奖励视频入口
|-TextView 奖励入口说明*/
        CTRView rootView = new CTRView(context);
        // Both dimensions fill the parent. The CENTER gravity in FrameLayout.LayoutParams only
        // takes effect when the parent is a FrameLayout.
        FrameLayout.LayoutParams rootViewLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootViewLayoutParams.gravity = Gravity.CENTER;
        rootView.setId(R.id.ad_beauty_rewardVideo_ctrView);
        rootView.setBackgroundColor(resources.getColor(R.color.keyguard_lock_screen_bg));
        // The view starts GONE and nothing in this method shows it, so it takes no space and draws
        // nothing until other code changes its visibility.
        rootView.setVisibility(View.GONE);
        rootView.setLayoutParams(rootViewLayoutParams);
        // The CTRView is added as a sibling of the content container rather than as its parent.
        // Because it is added first, it is drawn beneath the container.
        parent.addView(rootView);

        LinearLayout adContentContainer = new LinearLayout(context);
        FrameLayout.LayoutParams adContentContainerLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // applyDimension turns dp into pixels as dp × density, and the int cast truncates toward
        // zero. For example, 10dp at density 3 gives 30px, and at density 1.33 it gives 13.3,
        // which becomes 13px.
        adContentContainerLayoutParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, resources.getDisplayMetrics());
        adContentContainerLayoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, resources.getDisplayMetrics());
        adContentContainerLayoutParams.gravity = Gravity.CENTER;
        adContentContainer.setOrientation(LinearLayout.VERTICAL);
        adContentContainer.setLayoutParams(adContentContainerLayoutParams);
        // The content container is added after the CTRView, so it draws on top of it and is
        // centred vertically in the parent while keeping its own height.
        parent.addView(adContentContainer);

        // The card is a RelativeLayout, so the title, button, comment and tag below are placed by
        // rules that point at sibling ids. Renaming or dropping any of those ids breaks the rules
        // that depend on them.
        RelativeLayout adBusinessContainer = new InterceptMoveRelativeLayout(context);
        LinearLayout.LayoutParams adBusinessContainerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adBusinessContainer.setId(R.id.ad_beauty_rewardVideo_ad_business_container);
        adBusinessContainer.setBackgroundResource(R.drawable.ad_rewardvideo_corner);
        adBusinessContainer.setLayoutParams(adBusinessContainerLayoutParams);
        adContentContainer.addView(adBusinessContainer);
        // The 14dp bottom padding keeps the button row off the lower edge of the card's rounded
        // background.
        adBusinessContainer.setPadding(0, 0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, resources.getDisplayMetrics()));

        FrameLayout coverImgContainer = new FrameLayout(context);
        RelativeLayout.LayoutParams coverImgContainerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // This id is the anchor for the title's BELOW rule. Without it, the title would overlap
        // the cover at the top of the card.
        coverImgContainer.setId(R.id.ad_beauty_rewardVideo_cover_img_container);
        coverImgContainer.setLayoutParams(coverImgContainerLayoutParams);
        adBusinessContainer.addView(coverImgContainer);

        ImageView coverImg = new FixRatioRoundImageView(context);
        FrameLayout.LayoutParams coverImgLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        coverImg.setId(R.id.ad_beauty_rewardVideo_cover_img);
        // CENTER_CROP scales the picture to fill the width and crops whatever overflows, so the
        // picture is never stretched.
        coverImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverImg.setLayoutParams(coverImgLayoutParams);
        coverImgContainer.addView(coverImg);

        // 用于修正封面图比例的容器
        FrameLayout fixCoverImgRatioLayout = new FixRatioRoundFrameLayout(context);
        FrameLayout.LayoutParams fixCoverImgRatioLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fixCoverImgRatioLayout.setId(R.id.ad_beauty_rewardVideo_fix_cover_img_ratio_layout);
        fixCoverImgRatioLayout.setLayoutParams(fixCoverImgRatioLayoutParams);
        // This layout is added after the cover image in the same FrameLayout, so it is drawn over
        // the image and shares its bounds.
        coverImgContainer.addView(fixCoverImgRatioLayout);

        AppCompatImageView adLogo = new WrapWidthImageView(context);
        // The logo is fixed at 12dp high, and its width follows the image. It is pinned to the
        // bottom-right corner of the cover container.
        FrameLayout.LayoutParams adLogoLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, resources.getDisplayMetrics()));
        adLogo.setId(R.id.ad_beauty_rewardVideo_default_adlogo);
        adLogoLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        adLogo.setImageResource(R.drawable.ad_how_to_remove);
        adLogo.setLayoutParams(adLogoLayoutParams);
        // Adding the logo after both image layers puts it on top of them, since a FrameLayout
        // draws its children in the order they were added.
        coverImgContainer.addView(adLogo);

        final TextView goAd = new TextView(context);
        FrameLayout.LayoutParams goAdLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        goAd.setId(R.id.ad_beauty_rewardVideo_goAd);
        goAd.setText("去广告");
        goAd.setTextColor(Color.WHITE);
        // Sizes given in DIP do not follow the user's font-scale setting, unlike SP, so this 11dp
        // label keeps the same size whatever that setting is.
        goAd.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        // The padding is 8dp on the left but only 4dp on the right, because the arrow drawable and
        // its 2dp compound padding fill the right side.
        goAd.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, resources.getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, resources.getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, resources.getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, resources.getDisplayMetrics()));
        // RIGHT with no vertical gravity puts the label in the top-right corner, 10dp in from both
        // edges because of the margins below.
        goAdLayoutParams.gravity = Gravity.RIGHT;
        goAdLayoutParams.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, resources.getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, resources.getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, resources.getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, resources.getDisplayMetrics()));
        goAd.setBackgroundResource(R.drawable.ad_shape_no_ad_bg);
        final Drawable drawable = resources.getDrawable(R.drawable.ad_more_arrow);
        // setCompoundDrawables draws a drawable at its existing bounds. Without this line the
        // bounds stay empty and the arrow would not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //设置边界
        goAd.setCompoundDrawables(null, null, drawable, null);//画在右边
        goAd.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, resources.getDisplayMetrics()));
        goAd.setLayoutParams(goAdLayoutParams);
        coverImgContainer.addView(goAd);


        TextView titleTV = new TextView(context);
        RelativeLayout.LayoutParams titleTvLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleTV.setId(R.id.ad_beauty_rewardVideo_title);
        // The title sits directly under the cover container. The 14dp bottom margin then separates
        // it from the button and comment row that hangs below it.
        titleTvLayoutParams.addRule(RelativeLayout.BELOW, R.id.ad_beauty_rewardVideo_cover_img_container);
        titleTvLayoutParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, resources.getDisplayMetrics());
        titleTV.setEllipsize(TextUtils.TruncateAt.END);
        // The title is capped at two lines, and longer text is cut with an ellipsis at the end.
        titleTV.setMaxLines(2);
        titleTV.setTextColor(resources.getColor(R.color.new_reward_video_title));
        titleTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        titleTV.setTypeface(Typeface.DEFAULT_BOLD);
        titleTV.setLayoutParams(titleTvLayoutParams);
        adBusinessContainer.addView(titleTV);
        titleTV.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, resources.getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, resources.getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, resources.getDisplayMetrics()),
                0);


        final FrameLayout ctaContainer = new FrameLayout(context);
        // The button size comes from dimension resources, in pixels. getDimension returns a float,
        // and the cast drops any fraction.
        RelativeLayout.LayoutParams bottomContainerLayoutParams = new RelativeLayout.LayoutParams((int) resources.getDimension(R.dimen.ad_cta_container_width), (int) resources.getDimension(R.dimen.ad_cta_container_height));
        ctaContainer.setId(R.id.ad_beauty_rewardVideo_cta_container);
        bottomContainerLayoutParams.addRule(RelativeLayout.BELOW, R.id.ad_beauty_rewardVideo_title);
        // -1 is the value of RelativeLayout.TRUE, which turns on a parent-alignment rule. This
        // keeps the button at the right edge, below the title.
        bottomContainerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        bottomContainerLayoutParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, resources.getDisplayMetrics());
        bottomContainerLayoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, resources.getDisplayMetrics());
        ctaContainer.setBackgroundResource(R.drawable.ad_bg_reward_video_cta);
        ctaContainer.setLayoutParams(bottomContainerLayoutParams);
        adBusinessContainer.addView(ctaContainer);

        TextView ctaTv = new TextView(context);
        FrameLayout.LayoutParams ctaTvLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ctaTv.setId(R.id.ad_beauty_rewardVideo_cta_tv);
        ctaTvLayoutParams.gravity = Gravity.CENTER;
        ctaTv.setGravity(Gravity.CENTER);
        ctaTv.setTextColor(Color.parseColor("#FFFFFF"));
        ctaTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        ctaTv.setTypeface(Typeface.DEFAULT_BOLD);
        ctaTv.setLayoutParams(ctaTvLayoutParams);
        ctaContainer.addView(ctaTv);

        TextView bottomAdComment = new TextView(context);
        RelativeLayout.LayoutParams bottomAdCommentTvLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomAdComment.setId(R.id.ad_beauty_rewardVideo_bottom_ad_comment);
        bottomAdCommentTvLayoutParams.addRule(RelativeLayout.BELOW, R.id.ad_beauty_rewardVideo_title);
        bottomAdCommentTvLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        bottomAdCommentTvLayoutParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, resources.getDisplayMetrics());
        // The 5dp top margin moves the comment line a little down from the top of the button,
        // which is anchored under the title.
        bottomAdCommentTvLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, resources.getDisplayMetrics());
        // With ALIGN_PARENT_LEFT and LEFT_OF both set, the comment stretches only from 16dp off
        // the left edge up to the button's left side. The single line of text is ellipsized to fit
        // that width.
        bottomAdCommentTvLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.ad_beauty_rewardVideo_cta_container);
        bottomAdComment.setEllipsize(TextUtils.TruncateAt.END);
        bottomAdComment.setMaxLines(1);
        bottomAdComment.setText("");
        bottomAdComment.setTextColor(resources.getColor(R.color.new_reward_video_body));
        bottomAdComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        bottomAdComment.setLayoutParams(bottomAdCommentTvLayoutParams);
        adBusinessContainer.addView(bottomAdComment);

        final TextView adTag = new TextView(context);
        // The corner tag has a fixed height of 18dp. Its width follows the text plus 3dp of
        // padding on each side, set once the tag is added.
        RelativeLayout.LayoutParams adTagLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, resources.getDisplayMetrics()));
        adTag.setId(R.id.ad_beauty_rewardVideo_ad_tag);

        adTagLayoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.ad_beauty_rewardVideo_cta_container);
        adTagLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.ad_beauty_rewardVideo_cta_container);
        // Aligned to the button's top-right corner, the negative margins push the tag 20dp above
        // the button and 8dp past its right edge. For example, at density 2 the margins are -40px
        // and -16px.
        adTagLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -20, resources.getDisplayMetrics());
        adTagLayoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -8, resources.getDisplayMetrics());
        adTag.setBackgroundResource(R.drawable.ad_icon_corner);
        adTag.setEllipsize(TextUtils.TruncateAt.END);
        adTag.setGravity(Gravity.CENTER);
        adTag.setMaxLines(1);
        adTag.setTextColor(Color.WHITE);
        adTag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        // The tag starts GONE, so it takes no space and does not draw until other code makes it
        // visible.
        adTag.setVisibility(View.GONE);
        adTag.setLayoutParams(adTagLayoutParams);

        // The tag is added after the button, so it is drawn over the button where the two overlap.
        adBusinessContainer.addView(adTag);
        adTag.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, resources.getDisplayMetrics()), 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, resources.getDisplayMetrics()), 0);


        // TextUtils.isEmpty treats null and the empty string alike, so both become STRIP_ORANGE.
        // This also keeps the switch on a String below from throwing NullPointerException when the
        // value is null.
        String rewardEntranceType = rewardVideoType;
        // 默认"STRIP_ORANGE"
        if (TextUtils.isEmpty(rewardEntranceType)) {
            rewardEntranceType = "STRIP_ORANGE";
        }

        View rewardEntrance;
        // Both branches create RewardVideoEntranceStyle1, so any value, known or not, gets that
        // style. A new style needs its own case.
        switch (rewardEntranceType) {
            case "STRIP_ORANGE":
                rewardEntrance = new RewardVideoEntranceStyle1(context);
                break;
            default:
                rewardEntrance = new RewardVideoEntranceStyle1(context);
                break;
        }
        LinearLayout.LayoutParams rewardEntranceParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 10dp side margins add to the container's own 10dp, so the entrance sits 20dp in from
        // the parent's edges. At density 3 that is 60px.
        rewardEntranceParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, resources.getDisplayMetrics());
        rewardEntranceParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, resources.getDisplayMetrics());
        rewardEntranceParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, resources.getDisplayMetrics());
        rewardEntranceParams.gravity = Gravity.CENTER_HORIZONTAL;
        rewardEntrance.setId(R.id.ad_beauty_rewardVideo_reward_entrance);
        rewardEntrance.setLayoutParams(rewardEntranceParams);
        // As the second child of the vertical container, the entrance goes below the card, 15dp
        // under it.
        adContentContainer.addView(rewardEntrance);
        rewardEntrance.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, resources.getDisplayMetrics()), 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, resources.getDisplayMetrics()), 0);

        // This description line exists only in the single-image builder. No text is set here, so
        // it shows nothing until other code fills it.
        TextView mRewardEntranceDesc = new TextView(context);
        LinearLayout.LayoutParams rewardEntranceDescParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mRewardEntranceDesc.setId(R.id.ad_beauty_rewardVideo_reward_entrance_desc);
        rewardEntranceDescParams.gravity = Gravity.CENTER;
        mRewardEntranceDesc.setGravity(Gravity.CENTER);
        mRewardEntranceDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        mRewardEntranceDesc.setLayoutParams(rewardEntranceDescParams);
        adContentContainer.addView(mRewardEntranceDesc);
        // The 10dp top padding separates the description from the entrance above it.
        mRewardEntranceDesc.setPadding(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, resources.getDisplayMetrics()), 0, 0);


        // The method returns the parent rather than the new views. Calling it again on the same
        // parent appends another pair of views with the same ids, and findViewById returns the
        // first match it finds.
        return parent;
    }

    /**
     * Builds the vertical-image card. Here the cover fills the card, and the title, comment,
     * button and tag sit in a fixed-height band laid over the bottom of the cover. The parent
     * again receives the CTRView first and then the content container. The same empty-type
     * fallback to STRIP_ORANGE applies.
     */
    public static View createVerticalImgView(Context context, ViewGroup parent, String rewardVideoType) {
        Resources resources = context.getResources();
        /*
-CTRView
-LinearLayout
|-FrameLayout 封面容器
|-|-ImageView 封面图
|-|-FrameLayout 改变封面图的ratio
|-|-RelativeLayout 底部跳转区
|-|-|-FrameLayout 跳转按钮的底
|-|-|-|-TextView 跳转文字
|-|-|-TextView 广告评价
|-|-|-TextView 标题
|-|-|-TextView 角标文字
|-|-ImageView ad_logo
|-|-TextView 去广告
|-奖励视频入口*/
        CTRView rootView = new CTRView(context);
        FrameLayout.LayoutParams rootViewLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootViewLayoutParams.gravity = Gravity.CENTER;
        rootView.setId(R.id.ad_beauty_rewardVideo_ctrView);
        rootView.setBackgroundColor(resources.getColor(R.color.keyguard_lock_screen_bg));
        rootView.setVisibility(View.GONE);
        rootView.setLayoutParams(rootViewLayoutParams);
        parent.addView(rootView);

        LinearLayout adContentContainer = new LinearLayout(context);
        FrameLayout.LayoutParams adContentContainerLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Unlike the single-image builder, this container has no side margins. The 20dp side
        // margins on the reward entrance keep the same 20dp inset.
        adContentContainerLayoutParams.gravity = Gravity.CENTER;
        adContentContainer.setOrientation(LinearLayout.VERTICAL);
        adContentContainer.setLayoutParams(adContentContainerLayoutParams);
        parent.addView(adContentContainer);

        FrameLayout adBusinessContainer = new FixRatioRoundFrameLayout(context);
        LinearLayout.LayoutParams adBusinessContainerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adBusinessContainer.setId(1862664213);
        // The card wraps its content and is centred within the vertical container.
        adBusinessContainerLayoutParams.gravity = Gravity.CENTER;
        adBusinessContainer.setLayoutParams(adBusinessContainerLayoutParams);
        adContentContainer.addView(adBusinessContainer);

        ImageView coverImg = new FixRatioRoundImageView(context);
        FrameLayout.LayoutParams coverImgLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        coverImg.setId(R.id.ad_beauty_rewardVideo_cover_img);
        // FIT_XY scales width and height independently, so the picture fills the whole card and
        // may be stretched out of its aspect ratio.
        coverImg.setScaleType(ImageView.ScaleType.FIT_XY);
        coverImg.setLayoutParams(coverImgLayoutParams);
        adBusinessContainer.addView(coverImg);

        // 用于修正封面图比例的容器
        FrameLayout fixCoverImgRatioLayout = new FixRatioRoundFrameLayout(context);
        FrameLayout.LayoutParams fixCoverImgRatioLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        fixCoverImgRatioLayout.setId(R.id.ad_beauty_rewardVideo_fix_cover_img_ratio_layout);
        fixCoverImgRatioLayout.setLayoutParams(fixCoverImgRatioLayoutParams);
        // This layout is added after the cover and shares its full bounds, so it draws over the
        // picture.
        adBusinessContainer.addView(fixCoverImgRatioLayout);

        RelativeLayout bottomJumpContainer = new InterceptMoveRelativeLayout(context);
        // The band is a fixed 180dp high, which is 540px at density 3. BOTTOM gravity lays it over
        // the lower part of the cover.
        FrameLayout.LayoutParams bottomJumpContainerLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, resources.getDisplayMetrics()));
        bottomJumpContainer.setId(R.id.ad_beauty_rewardVideo_bottom_jump_container);
        bottomJumpContainerLayoutParams.gravity = Gravity.BOTTOM;
        bottomJumpContainer.setBackgroundResource(R.drawable.ad_shape_bottom_jump_container_bg);
        bottomJumpContainer.setLayoutParams(bottomJumpContainerLayoutParams);
        // Because the band is added after both cover layers, it is drawn above them, together with
        // its background drawable.
        adBusinessContainer.addView(bottomJumpContainer);
        // The 14dp bottom padding lifts the button off the lower edge of the band.
        bottomJumpContainer.setPadding(0, 0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, resources.getDisplayMetrics()));


        final FrameLayout ctaContainer = new FrameLayout(context);
        // The button uses different dimension resources from the single-image card. Its size again
        // comes in pixels, truncated by the cast.
        RelativeLayout.LayoutParams bottomContainerLayoutParams = new RelativeLayout.LayoutParams((int) resources.getDimension(R.dimen.ad_cta_container_width_image), (int) resources.getDimension(R.dimen.ad_cta_container_height_image));
        ctaContainer.setId(R.id.ad_beauty_rewardVideo_cta_container);
        bottomContainerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        // Both rules use -1, which is RelativeLayout.TRUE, so the button is pinned to the bottom
        // centre of the band.
        bottomContainerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        ctaContainer.setBackgroundResource(R.drawable.ad_bg_reward_video_cta);
        ctaContainer.setLayoutParams(bottomContainerLayoutParams);
        bottomJumpContainer.addView(ctaContainer);

        TextView ctaTv = new TextView(context);
        FrameLayout.LayoutParams ctaTvLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ctaTv.setId(R.id.ad_beauty_rewardVideo_cta_tv);
        ctaTvLayoutParams.gravity = Gravity.CENTER;
        ctaTv.setGravity(Gravity.CENTER);
        ctaTv.setTextColor(Color.parseColor("#FFFFFF"));
        ctaTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        ctaTv.setTypeface(Typeface.DEFAULT_BOLD);
        ctaTv.setLayoutParams(ctaTvLayoutParams);
        ctaContainer.addView(ctaTv);


        TextView bottomAdComment = new TextView(context);
        RelativeLayout.LayoutParams bottomAdCommentTvLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomAdComment.setId(R.id.ad_beauty_rewardVideo_bottom_ad_comment);
        // The band stacks from the bottom up: the button first, the comment 14dp above it, and the
        // title 3dp above the comment. RelativeLayout resolves these ABOVE rules by id, not by the
        // order the views are added.
        bottomAdCommentTvLayoutParams.addRule(RelativeLayout.ABOVE, R.id.ad_beauty_rewardVideo_cta_container);
        bottomAdCommentTvLayoutParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, resources.getDisplayMetrics());
        bottomAdComment.setEllipsize(TextUtils.TruncateAt.END);
        bottomAdComment.setMaxLines(1);
        bottomAdComment.setTextColor(resources.getColor(R.color.new_reward_video_title_bottom));
        bottomAdComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        bottomAdComment.setLayoutParams(bottomAdCommentTvLayoutParams);
        bottomJumpContainer.addView(bottomAdComment);
        bottomAdComment.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, resources.getDisplayMetrics()),
                0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, resources.getDisplayMetrics()),
                0);

        TextView titleTV = new TextView(context);
        RelativeLayout.LayoutParams titleTvLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleTV.setId(R.id.ad_beauty_rewardVideo_title);
        titleTvLayoutParams.addRule(RelativeLayout.ABOVE, R.id.ad_beauty_rewardVideo_bottom_ad_comment);
        titleTvLayoutParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, resources.getDisplayMetrics());
        titleTV.setEllipsize(TextUtils.TruncateAt.END);
        // The title is capped at two lines with an ending ellipsis, so its height and the band's
        // layout stay bounded.
        titleTV.setMaxLines(2);
        titleTV.setTextColor(resources.getColor(R.color.new_reward_video_body_bottom));
        titleTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        titleTV.setTypeface(Typeface.DEFAULT_BOLD);
        titleTV.setLayoutParams(titleTvLayoutParams);
        bottomJumpContainer.addView(titleTV);
        titleTV.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, resources.getDisplayMetrics()),
                0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, resources.getDisplayMetrics()),
                0);

        final TextView adTag = new TextView(context);
        RelativeLayout.LayoutParams adTagLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, resources.getDisplayMetrics()));
        adTag.setId(R.id.ad_beauty_rewardVideo_ad_tag);

        adTagLayoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.ad_beauty_rewardVideo_cta_container);
        adTagLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.ad_beauty_rewardVideo_cta_container);
        // The tag is placed exactly as in the single-image card: 20dp above the button's top and
        // 8dp past its right edge. It is added after the button, so it draws over it.
        adTagLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -20, resources.getDisplayMetrics());
        adTagLayoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -8, resources.getDisplayMetrics());
        adTag.setBackgroundResource(R.drawable.ad_icon_corner);
        adTag.setEllipsize(TextUtils.TruncateAt.END);
        adTag.setGravity(Gravity.CENTER);
        adTag.setMaxLines(1);
        adTag.setTextColor(Color.WHITE);
        adTag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        // The tag starts GONE and takes no space until shown.
        adTag.setVisibility(View.GONE);
        adTag.setLayoutParams(adTagLayoutParams);

        bottomJumpContainer.addView(adTag);
        adTag.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, resources.getDisplayMetrics()), 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, resources.getDisplayMetrics()), 0);

        // This logo view shares its id with the single-image card's logo. It is 12dp high and sits
        // 1dp in from the card's bottom-right corner.
        ImageView mAdLogo = new FixRatioRoundImageView(context);
        FrameLayout.LayoutParams adLogoLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, resources.getDisplayMetrics()));
        mAdLogo.setId(R.id.ad_beauty_rewardVideo_default_adlogo);
        adLogoLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        adLogoLayoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, resources.getDisplayMetrics());
        adLogoLayoutParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, resources.getDisplayMetrics());
        mAdLogo.setLayoutParams(adLogoLayoutParams);
        // The logo is added after the band, so it draws above the band where they overlap at the
        // bottom-right.
        adBusinessContainer.addView(mAdLogo);

        final TextView goAd = new TextView(context);
        FrameLayout.LayoutParams goAdLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        goAd.setId(R.id.ad_beauty_rewardVideo_goAd);
        goAd.setText("去广告");
        goAd.setTextColor(Color.WHITE);
        goAd.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        goAd.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, resources.getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, resources.getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, resources.getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, resources.getDisplayMetrics()));
        // RIGHT with no vertical gravity places the label at the top-right of the card, inset by
        // the 10dp margins.
        goAdLayoutParams.gravity = Gravity.RIGHT;
        goAdLayoutParams.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, resources.getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, resources.getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, resources.getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, resources.getDisplayMetrics()));
        goAd.setBackgroundResource(R.drawable.ad_shape_no_ad_bg);
        final Drawable drawable = resources.getDrawable(R.drawable.ad_more_arrow);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //设置边界
        goAd.setCompoundDrawables(null, null, drawable, null);//画在右边
        goAd.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, resources.getDisplayMetrics()));
        goAd.setLayoutParams(goAdLayoutParams);
        // Added last to the card, this label is drawn above every other layer, including the cover
        // and the band.
        adBusinessContainer.addView(goAd);

        String rewardEntranceType = rewardVideoType;
        // 默认"STRIP_ORANGE"
        if (TextUtils.isEmpty(rewardEntranceType)) {
            rewardEntranceType = "STRIP_ORANGE";
        }

        View rewardEntrance;
        // The empty check above guarantees a non-null value, which the switch on a String
        // requires. Both branches build RewardVideoEntranceStyle1.
        switch (rewardEntranceType) {
            case "STRIP_ORANGE":
                rewardEntrance = new RewardVideoEntranceStyle1(context);
                break;
            default:
                rewardEntrance = new RewardVideoEntranceStyle1(context);
                break;
        }
        LinearLayout.LayoutParams rewardEntranceParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rewardEntranceParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, resources.getDisplayMetrics());
        // The 20dp side margins alone give the 20dp inset that the single-image card gets from
        // 10dp on the container plus 10dp here.
        rewardEntranceParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, resources.getDisplayMetrics());
        rewardEntranceParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, resources.getDisplayMetrics());
        rewardEntranceParams.gravity = Gravity.CENTER_HORIZONTAL;
        rewardEntrance.setId(R.id.ad_beauty_rewardVideo_reward_entrance);
        rewardEntrance.setLayoutParams(rewardEntranceParams);
        // The entrance is added below the card, 15dp under it. This layout has no description line
        // beneath it.
        adContentContainer.addView(rewardEntrance);
        rewardEntrance.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, resources.getDisplayMetrics()), 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, resources.getDisplayMetrics()), 0);

        // As with the single-image builder, the parent is returned, and repeated calls on the same
        // parent stack duplicate ids.
        return parent;
    }

}
