/*
 * Builds a layered splash layout in code: a full-size image view, a spacer view, a video player
 * and a logo, added in that order so later views draw above earlier ones. updateView picks a
 * layout for each AdInfo. A poly-eye ad shows the picture bytes. A valid potent-screen ad plays
 * its video, placed by template mark either below the spacer or at the bottom. Any other ad shows
 * nothing. In every branch the renderFirstFrame callback runs, either at once or when the video's
 * first frame renders. The voice methods toggle, mute or pause the same player and run the
 * caller's open or close callbacks before the change.
 */
package com.torbedor.ireader.zyadsdk.ads.splash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torbedor.ireader.zyadsdk.ads.model.AdInfo;
import com.torbedor.ireader.zyadsdk.ads.video.player.IRenderListener;
import com.torbedor.ireader.zyadsdk.ads.video.player.VideoPlayer;
import com.torbedor.ireader.zyadsdk.ads.view.gif.GifImageView;
import com.torbedor.ireader.zyadsdk.comm.util.AdLogger;
import com.torbedor.we.valueadded.ssp.core.util.DebugConfig;

import plugin.zhangyue.com.ad_core.R;

public class TwoLevelPasteRl extends RelativeLayout {
    /**
     * Template marks compared with the base screen's mark in updateView to choose top or bottom
     * video placement.
     */
    private static final String TOP_VIDEO = "5-7";
    private static final String BOTTOM_VIDEO = "5-8";
    private VideoPlayer mVideoPlayer;
    private GifImageView mPolyEyeTwoLevel;
    protected ImageView mIvLogo;
    private View mTopView;
    private View.OnClickListener mClickListener;

    /**
     * Only the four-argument constructor sets these three; the other constructors leave them 0, so
     * the spacer has zero height and zero margin.
     */
    private int mTopHeight;
    private int mTopMargin;
    private int mDiffTopMargin;

    public TwoLevelPasteRl(Context context) {
        this(context, null);
    }

    public TwoLevelPasteRl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwoLevelPasteRl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public TwoLevelPasteRl(Context context, int topHeight, int marginTop, int diffTopMargin) {
        super(context);
        mTopHeight = topHeight;
        mTopMargin = marginTop;
        mDiffTopMargin = diffTopMargin;

        initView(context);
    }

    /**
     * Order matters: RelativeLayout draws children in insertion order, so the logo ends on top and
     * the picture at the bottom.
     */
    private void initView(Context context) {
        addPolyEyeTwoLevelPic(context);
        addVideoView(context);
        addLogoView(context);
    }

    private void addLogoView(Context context) {
        mIvLogo = new ImageView(context);
        LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mIvLogo.setLayoutParams(params);
        addView(mIvLogo);
    }

    private void addPolyEyeTwoLevelPic(Context context) {
        mPolyEyeTwoLevel = new TwoLevelImageView(context);
        LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .MATCH_PARENT);
        mPolyEyeTwoLevel.setLayoutParams(params);
        ((LayoutParams) mPolyEyeTwoLevel.getLayoutParams()).addRule(ALIGN_PARENT_BOTTOM, -1);
        mPolyEyeTwoLevel.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mPolyEyeTwoLevel);
    }

    private void addVideoView(Context context) {
        //两个容器用来控制屏幕上下展示位置
        mTopView = new View(context);
        mTopView.setId(R.id.two_level_top_view);
        // The spacer's height and top margin push a top-placed video down; updateView later swaps
        // the margin for mDiffTopMargin on differing screens.
        LayoutParams paramsTop = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mTopHeight);
        mTopView.setLayoutParams(paramsTop);
        ((LayoutParams) mTopView.getLayoutParams()).topMargin = mTopMargin;
        addView(mTopView);

        // The player's height always follows its width, whatever the parent offers: a width of
        // 1080 gives 596, and a width of 720 gives (int) 397.33, which is 397.
        mVideoPlayer = new VideoPlayer(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // 高度固定为宽度的 596/1080
                super.onMeasure(widthMeasureSpec,
                        MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthMeasureSpec) * 596f / 1080f),
                                MeasureSpec.EXACTLY));
            }
        };
        mVideoPlayer.setId(R.id.two_level_video_view);
        LayoutParams paramsVideo = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mVideoPlayer.setLayoutParams(paramsVideo);
        mVideoPlayer.setPlayerType(111);
        addView(mVideoPlayer);
    }

    /**
     * A null listener is ignored, so listeners already set cannot be cleared here; only the
     * picture and the video take clicks, and the logo does not.
     */
    public void setClickListener(OnClickListener listener) {
        if (listener == null) {
            return;
        }

        mPolyEyeTwoLevel.setOnClickListener(listener);
        mVideoPlayer.setOnClickListener(listener);
    }

    /**
     * Hides all four children without removing them, so a later updateView can show them again.
     */
    public void resetParams() {
        if (isViewNull()) {
            return;
        }

        mTopView.setVisibility(INVISIBLE);
        mVideoPlayer.setVisibility(INVISIBLE);
        mPolyEyeTwoLevel.setVisibility(INVISIBLE);
        mIvLogo.setVisibility(INVISIBLE);
    }

    //需要规范性检查，防范性编程
    public void updateView(AdInfo adInfo, final Runnable renderFirstFrame) {
        // Returns before touching any view when either the ad or a child view is missing, so
        // renderFirstFrame is not run in that case.
        if (adInfo == null || isViewNull()) {
            return;
        }

        ((LayoutParams) mIvLogo.getLayoutParams()).addRule(ALIGN_PARENT_RIGHT, -1);
        ((LayoutParams) mIvLogo.getLayoutParams()).addRule(ALIGN_PARENT_BOTTOM, -1);
        // The two logo rules set just above put the logo back at bottom-right on every call,
        // undoing the bottom rule that a previous bottom-video layout cleared.
        if (adInfo.isPolyEye()) {
            mPolyEyeTwoLevel.setVisibility(VISIBLE);
            mVideoPlayer.setVisibility(INVISIBLE);
            mTopView.setVisibility(INVISIBLE);

            // Without picture bytes the picture is hidden again, yet renderFirstFrame still runs.
            if (adInfo.twoLevelPic != null) {
                mPolyEyeTwoLevel.setBytes(adInfo.twoLevelPic);
            } else {
                mPolyEyeTwoLevel.setVisibility(INVISIBLE);
            }

            if (renderFirstFrame != null) {
                renderFirstFrame.run();
            }
        } else if (adInfo.isPotentScreen()) {
            // An invalid potent-screen ad shows nothing new but still runs renderFirstFrame, so
            // the caller is not left waiting.
            if (adInfo.isPotentScreenValid()) {
                mPolyEyeTwoLevel.setVisibility(INVISIBLE);
                mVideoPlayer.setVisibility(VISIBLE);
                mTopView.setVisibility(VISIBLE);
                // For "5-7" the video sits below the spacer; for "5-8" it aligns to the bottom and
                // the logo moves above it, with the parent-bottom rule reset to 0 so it no longer
                // conflicts with ABOVE; any other mark adds no placement rules.
                if (TOP_VIDEO.equals(adInfo.templates.getBaseScreen().getMark())) {
                    ((LayoutParams) mVideoPlayer.getLayoutParams()).addRule(BELOW, R.id.two_level_top_view);
                    ((LayoutParams) mTopView.getLayoutParams()).topMargin = adInfo.isDiffScreen ? mDiffTopMargin : mTopMargin;
                } else if (BOTTOM_VIDEO.equals(adInfo.templates.getBaseScreen().getMark())) {
                    ((LayoutParams) mVideoPlayer.getLayoutParams()).addRule(ALIGN_PARENT_BOTTOM, -1);
                    ((LayoutParams) mIvLogo.getLayoutParams()).addRule(ABOVE, R.id.two_level_video_view);
                    ((LayoutParams) mIvLogo.getLayoutParams()).addRule(ALIGN_PARENT_RIGHT, -1);
                    ((LayoutParams) mIvLogo.getLayoutParams()).addRule(ALIGN_PARENT_BOTTOM, 0);
                }

                mVideoPlayer.setRenderListener(new IRenderListener() {
                    @Override
                    public void onRenderedFirstFrame() {
                        if (DebugConfig.isDebug()) {
                            AdLogger.d("ssp_cache_material  强效开屏有视频 onRenderedFirstFrame ！！！！ ");
                        }
                        if (renderFirstFrame != null) {
                            renderFirstFrame.run();
                        }
                        // Clearing the listener after its first call makes renderFirstFrame run at
                        // most once for each video set up here.
                        mVideoPlayer.setRenderListener(null);
                    }
                });
                mVideoPlayer.setSoundOff(adInfo.isSoundOff());

                mVideoPlayer.setUp(adInfo.templates.getEyeOpenParams().videoUrl, true, false, null);
                mVideoPlayer.start();
            } else {
                if (renderFirstFrame != null) {
                    renderFirstFrame.run();
                }
            }
        } else {
            // Ads that are neither poly-eye nor potent-screen get no view changes, only the
            // callback.
            if (renderFirstFrame != null) {
                renderFirstFrame.run();
            }
        }
    }

    /**
     * True if any of the four children is missing; used as a guard by resetParams and updateView.
     */
    private boolean isViewNull() {
        return mPolyEyeTwoLevel == null || mVideoPlayer == null || mTopView == null || mIvLogo == null;
    }

    public ImageView getIvLogo() {
        return mIvLogo;
    }

    /**
     * If sound is currently forbidden, openVoice runs and the player is unmuted; otherwise
     * closeVoice runs and the player is muted, so each call flips the state once.
     */
    public void changeVoice(Runnable openVoice, Runnable closeVoice) {
        if (mVideoPlayer != null) {
            if (mVideoPlayer.isForbidSound()) {
                if (openVoice != null) {
                    openVoice.run();
                }
            } else {
                if (closeVoice != null) {
                    closeVoice.run();
                }
            }

            mVideoPlayer.setSoundOff(!mVideoPlayer.isForbidSound());
        }
    }

    /**
     * closeVoice and muting happen only when sound was on, while the pause itself always happens,
     * so a paused player always ends up muted.
     */
    public void pauseVoice(Runnable closeVoice) {
        if (mVideoPlayer != null) {
            if (!mVideoPlayer.isForbidSound()) {
                if (closeVoice != null) {
                    closeVoice.run();
                }
                setSoundOff(true);
            }

            mVideoPlayer.pause();
        }
    }

    public void setSoundOff(boolean isOff) {
        if (mVideoPlayer != null) {
            mVideoPlayer.setSoundOff(isOff);
        }
    }

    public void restart() {
        if (mVideoPlayer != null) {
            mVideoPlayer.restart();
        }
    }

    public void abandonAudioFocus() {
        if (mVideoPlayer != null) {
            mVideoPlayer.abandonAudioFocus();
        }
    }
}
