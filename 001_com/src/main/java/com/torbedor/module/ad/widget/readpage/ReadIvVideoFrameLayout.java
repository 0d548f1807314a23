package com.torbedor.module.ad.widget.readpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import plugin.torbedor.com.ad_sdk.R;

/**
 * 阅读页广告的图片/视频区：大图（或视频）按高宽比铺满，带暗色遮罩、播放图标、广告标识和关闭按钮，
 * 按 type 裁出圆角
 */
public class ReadIvVideoFrameLayout extends FrameLayout {

    private final ReadPageImageView readPageIv;
    private final FrameLayout videoContainer;
    private final View shadowView;
    private final ImageView playView;
    private final ImageView adLogoView;
    private final ImageView closeView;
    private float ratio;
    private boolean shadowEnabled = true;
    private final float[] radii = new float[8];
    private final Path clipPath = new Path();

    public ReadIvVideoFrameLayout(Context context) {
        super(context);
        readPageIv = new ReadPageImageView(context);
        addView(readPageIv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoContainer = new FrameLayout(context);
        videoContainer.setVisibility(GONE);
        addView(videoContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        shadowView = new View(context);
        shadowView.setVisibility(GONE);
        addView(shadowView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int iconSize = dp(40);
        playView = new ImageView(context);
        playView.setImageResource(R.drawable.ad_reward_play_icon);
        playView.setVisibility(GONE);
        addView(playView, new LayoutParams(iconSize, iconSize, Gravity.CENTER));
        adLogoView = new ImageView(context);
        addView(adLogoView, new LayoutParams(dp(28), dp(14), Gravity.BOTTOM | Gravity.RIGHT));
        closeView = new ImageView(context);
        closeView.setVisibility(GONE);
        addView(closeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * 高宽比：高 = 宽 * ratio
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    /**
     * type 2 只圆上面两个角，其他 type 四个角都圆
     */
    public void setType(int type, int radius) {
        for (int i = 0; i < 8; i++) {
            radii[i] = (type == 2 && i >= 4) ? 0 : radius;
        }
        invalidate();
    }

    public ReadPageImageView getReadPageIv() {
        return readPageIv;
    }

    public ImageView getIvAdLogo() {
        return adLogoView;
    }

    public void addVideoView(View view) {
        if (view.getParent() != videoContainer) {
            videoContainer.removeAllViews();
            videoContainer.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        videoContainer.setVisibility(VISIBLE);
    }

    public void goneVideoView() {
        videoContainer.setVisibility(GONE);
    }

    public void setShadowVisibility(int visibility) {
        shadowEnabled = visibility == VISIBLE;
        shadowView.setVisibility(visibility);
    }

    /**
     * 深色背景下盖一层遮罩（颜色由 setIvShadowColor 给出）
     */
    public void setDark(boolean dark) {
        shadowView.setVisibility(dark && shadowEnabled ? VISIBLE : GONE);
    }

    public void setIvShadowColor(int color) {
        shadowView.setBackgroundColor(color);
    }

    public void setAdCloseSrc(int resId, int width, int height) {
        closeView.setImageResource(resId);
        closeView.setLayoutParams(new LayoutParams(width, height, Gravity.TOP | Gravity.RIGHT));
    }

    public void setAdCloseVisibility(int visibility) {
        closeView.setVisibility(visibility);
    }

    public void setOnAdCloseClickListener(OnClickListener listener) {
        closeView.setOnClickListener(listener);
    }

    public void setAdLogoBp(Bitmap bitmap) {
        adLogoView.setImageBitmap(bitmap);
    }

    /**
     * checkShowStrc 为 true 时，比例与本区不同的图整张显示（不裁切）
     */
    public void setImageBitmap(Bitmap bitmap, boolean checkShowStrc) {
        boolean fit = checkShowStrc && bitmap != null && ratio > 0
                && Math.abs(bitmap.getHeight() / (float) bitmap.getWidth() - ratio) > 0.05f;
        readPageIv.setScaleType(fit ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
        readPageIv.setImageBitmap(bitmap);
    }

    public void setPlayVisibility(int visibility) {
        playView.setVisibility(visibility);
    }

    public void setReadPageIvVisibility(int visibility) {
        readPageIv.setVisibility(visibility);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (ratio > 0 && width > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.round(width * ratio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        clipPath.reset();
        clipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radii, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
