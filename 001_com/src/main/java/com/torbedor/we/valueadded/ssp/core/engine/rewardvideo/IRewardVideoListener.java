package com.torbedor.we.valueadded.ssp.core.engine.rewardvideo;

/**
 * 激励视频的回调；source 为播放广告的广告源
 */
public interface IRewardVideoListener {

    void onShowLoading(String source, String position);

    void onHideLoading(String source, String position);

    void onVideoLoad(String source, String position);

    void onVideoLoadError(String source, String position, int code, String message);

    void onNoVideo(boolean isShowLoading, String source, String position, int errCode, String msg);

    void onTimeOut(String source, String position);

    void onVideoShow(String source, String position);

    void onClickSee(String source, String position, boolean isCompleted);

    void onClickDownload(String source, String position);

    void onVideoComplete(String source, String position);

    void onVideoClose(String source, String position, boolean isVideoCompleteState);

    void onRewardVerify(String source, String position);

    /**
     * The video earned the reward; serverUrl is where the claim goes.
     */
    void rewardToYou(String position, String serverUrl);
}
