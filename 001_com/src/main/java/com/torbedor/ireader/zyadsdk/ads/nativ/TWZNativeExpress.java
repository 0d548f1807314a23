/*
 * Builds a fixed native ad layout in code and later fills it from an AdInfo. createAdView must run
 * first. It creates a vertical LinearLayout sized by ADSize that holds a description-and-logo row,
 * an AdImageView, and a title-and-button row, and it keeps each view in a field that fillAdInfo
 * writes to. fillAdInfo loads the first source URL through ImageLoader. On success it shows the
 * text, logo and button, sizes the image to the creative's aspect ratio and sets the bitmap; on
 * error it hides the logo and button again.
 */
package com.torbedor.ireader.zyadsdk.ads.nativ;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import com.torbedor.ireader.zyadsdk.ads.model.AdInfo;
import com.torbedor.ireader.zyadsdk.ads.view.AdImageView;
import com.torbedor.ireader.zyadsdk.comm.util.AdError;
import com.torbedor.ireader.zyadsdk.comm.util.AdLogger;
import com.torbedor.ireader.zyadsdk.comm.util.AdUtils;
import com.torbedor.ireader.zyadsdk.comm.util.ImageLoader;
import com.torbedor.we.valueadded.ssp.core.util.DebugConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import plugin.zhangyue.com.ad_core.R;

public class TWZNativeExpress implements NativeExpressView  {

    /**
     * Held weakly, so this builder does not keep the activity alive; createAdView checks that it
     * is still present before building anything.
     */
    private WeakReference<Activity> mContext;
    private LinearLayout mLlContainer;
    private TextView mTvTitle;
    private TextView mTvDesc;
    private ImageView mIvLogo;
    private AdImageView mAdIv;
    private TextView mTvJumpDetail;
    /**
     * Gives the container's pixel width and height and the image view's starting height;
     * fillAdInfo also uses it for its fallback width.
     */
    private ADSize mAdSize;

    public  TWZNativeExpress(WeakReference<Activity> context, ADSize adSize) {
        mContext = context;
        mAdSize = adSize;
    }

    @Override
    public View createAdView() {
        if (mContext != null && mContext.get() != null) {
            // Spacing is converted from dp to pixels on each call: 10 dp padding, 5 dp logo top
            // margin, 12 dp gap under the first row, 6 dp button side padding, 16 dp first-row
            // height and 20 dp button-row height.
            int contentPd = AdUtils.dipToPixel(mContext.get().getResources(),10);
            int logoMg = AdUtils.dipToPixel(mContext.get().getResources(),5);
            int detailMg = AdUtils.dipToPixel(mContext.get().getResources(),12);
            int jumppadding = AdUtils.dipToPixel(mContext.get().getResources(),6);
            int logoHei = AdUtils.dipToPixel(mContext.get().getResources(),16);
            int jumpHei = AdUtils.dipToPixel(mContext.get().getResources(),20);
            mLlContainer = new LinearLayout(mContext.get());
            mLlContainer.setOrientation(LinearLayout.VERTICAL);
            // The outer layout uses FrameLayout params fixed to the ADSize width and height. It
            // starts fully transparent (alpha 0x00) and gets a visible background only when an
            // image loads.
            mLlContainer.setLayoutParams(new FrameLayout.LayoutParams(mAdSize.getWidth(),
                    mAdSize.getHeight()));
            mLlContainer.setBackgroundColor(0x00ffffff);
            mLlContainer.setPadding(contentPd, contentPd, contentPd, contentPd);
            // First row: the logo is pinned top-right, and the description fills the space to its
            // left.
            RelativeLayout rlt_1 = new RelativeLayout(mContext.get());
            rlt_1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    logoHei));
            ((LinearLayout.LayoutParams) rlt_1.getLayoutParams()).topMargin = logoMg;
            ((LinearLayout.LayoutParams) rlt_1.getLayoutParams()).bottomMargin = detailMg;
            mIvLogo = new ImageView(mContext.get());
            // INVISIBLE rather than GONE keeps the logo's space reserved, so the description,
            // placed LEFT_OF it, keeps its width when the logo appears.
            mIvLogo.setVisibility(View.INVISIBLE);
            mIvLogo.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            mIvLogo.setImageResource(R.drawable.zy_union_sdk_icon_ad_logo);
            // The id must be set before the description's LEFT_OF rule reads mIvLogo.getId()
            // below.
            mIvLogo.setId(R.id.img_logo);
            ((RelativeLayout.LayoutParams) mIvLogo.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            ((RelativeLayout.LayoutParams) mIvLogo.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            ((RelativeLayout.LayoutParams) mIvLogo.getLayoutParams()).leftMargin = contentPd;
            rlt_1.addView(mIvLogo);
            mTvDesc = new TextView(mContext.get());
            mTvDesc.setIncludeFontPadding(false);
            mTvDesc.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            mTvDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            mTvDesc.setTextColor(0xa6373123);
            // The text is kept to one line, and longer text ends in an ellipsis.
            mTvDesc.setMaxLines(1);
            mTvDesc.setEllipsize(TextUtils.TruncateAt.END);
            ((RelativeLayout.LayoutParams) mTvDesc.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            ((RelativeLayout.LayoutParams) mTvDesc.getLayoutParams()).addRule(RelativeLayout.LEFT_OF, mIvLogo.getId());
            rlt_1.addView(mTvDesc);
            mLlContainer.addView(rlt_1);
            mAdIv = new AdImageView(mContext.get());
            // The layout height starts as wrap_content; fillAdInfo replaces it with a computed
            // height once the creative's size is known.
            mAdIv.setHeight(mAdSize.getHeight());
            mAdIv.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            mLlContainer.addView(mAdIv);
            // Second row: the detail button is pinned bottom-right with the title to its left, 10
            // dp below the image.
            RelativeLayout rlt_2 = new RelativeLayout(mContext.get());
            rlt_2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    jumpHei));
            ((LinearLayout.LayoutParams) rlt_2.getLayoutParams()).topMargin = contentPd;
            mTvJumpDetail = new TextView(mContext.get());
            // Hidden until an image loads, and like the logo it keeps its space while hidden.
            mTvJumpDetail.setVisibility(View.INVISIBLE);
            mTvJumpDetail.setGravity(Gravity.CENTER);
            mTvJumpDetail.setPadding(jumppadding, 0, jumppadding, 0);
            mTvJumpDetail.setIncludeFontPadding(false);
            mTvJumpDetail.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    jumpHei));
            mTvJumpDetail.setBackgroundResource(R.drawable.zy_union_native_view_jump_background);
            // The id must exist before the title's LEFT_OF rule reads mTvJumpDetail.getId().
            mTvJumpDetail.setId(R.id.jump_logo);
            mTvJumpDetail.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            mTvJumpDetail.setTextColor(0xffffffff);
            mTvJumpDetail.setText("查看详情");
            ((RelativeLayout.LayoutParams) mTvJumpDetail.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            ((RelativeLayout.LayoutParams) mTvJumpDetail.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            ((RelativeLayout.LayoutParams) mTvJumpDetail.getLayoutParams()).leftMargin = contentPd;
            rlt_2.addView(mTvJumpDetail);
            mTvTitle = new TextView(mContext.get());
            mTvTitle.setIncludeFontPadding(false);
            mTvTitle.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            mTvTitle.setTextColor(0xa6222222);
            mTvTitle.setMaxLines(1);
            mTvTitle.setEllipsize(TextUtils.TruncateAt.END);
            ((RelativeLayout.LayoutParams) mTvTitle.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            ((RelativeLayout.LayoutParams) mTvTitle.getLayoutParams()).addRule(RelativeLayout.LEFT_OF, mTvJumpDetail.getId());
            rlt_2.addView(mTvTitle);
            mLlContainer.addView(rlt_2);
        }
        // If the activity is gone, nothing is built and the field's current value is returned,
        // which is null on a first call.
        return mLlContainer;

    }

    @Override
    public void fillAdInfo(AdInfo adInfo) {
        // Only the first source URL is used. A null AdInfo, a missing or empty list, or an empty
        // first URL leaves the view unchanged.
        if (adInfo != null && adInfo.srcUrls != null && !adInfo.srcUrls.isEmpty()) {
            String fillurl = adInfo.srcUrls.get(0);
            if (!TextUtils.isEmpty(fillurl)) {
                ImageLoader.getInstance().loadImage(fillurl, new ImageLoader.ImageLoadListener() {
                    @Override
                    public void onSuccess(String url, byte[] data, boolean fromCache) {
                        // Null data is ignored, and the view stays as it was.
                        if (data != null) {
                            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                            // The background becomes 60% opaque white (alpha 0x99) only once image
                            // data has arrived.
                            mLlContainer.setBackgroundColor(0x99ffffff);
                            mTvTitle.setText(adInfo.title);
                            mTvDesc.setText(adInfo.content);
                            mIvLogo.setVisibility(View.VISIBLE);
                            mTvJumpDetail.setVisibility(View.VISIBLE);
                            // The image height follows the creative's height/width ratio. Example:
                            // height "300", width "600" and a measured width of 1000 px give 1000
                            // * 0.5 = 500 px. An ad without a whole-number size keeps the starting
                            // height.
                            try {
                                int height =  Integer.parseInt(adInfo.height);
                                int width = Integer.parseInt(adInfo.width);
                                if (DebugConfig.isDebug()) {
                                    AdLogger.e("TWZNativeExpress:  Title: "+adInfo.title+" Desc: "+adInfo.content+ " height: "+adInfo.height+" width"+adInfo.width+" h/w: "+height*1.0f/width);
                                }
                                LinearLayout.LayoutParams lpLlt2 = (LinearLayout.LayoutParams) mAdIv.getLayoutParams();
                                // Scales from the width the view was last measured at; before its
                                // first layout, from the width that the ad size leaves inside the
                                // padding.
                                int adWidth = mAdIv.getMeasuredWidth() > 0 ? mAdIv.getMeasuredWidth()
                                        : mAdSize.getWidth() - mLlContainer.getPaddingLeft() - mLlContainer.getPaddingRight();
                                lpLlt2.height =  (int)(adWidth*(height*1.0f/width));
                                mAdIv.setLayoutParams(lpLlt2);
                            } catch (NumberFormatException e) {
                            }
                            mAdIv.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onError(String url, AdError error) {
                        // A failed load restores the empty look: a transparent background with the
                        // logo and button hidden. Texts and any earlier image are left as they
                        // were.
                        mLlContainer.setBackgroundColor(0x00ffffff);
                        mIvLogo.setVisibility(View.INVISIBLE);
                        mTvJumpDetail.setVisibility(View.INVISIBLE);
                    }
                });
            }

        }
    }
}
