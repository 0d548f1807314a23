package com.torbedor.module.ad.ad_render.entity;

/**
 * The rest page offered after a stretch of reading: its copy, picture, reward text, the reward id
 * to claim and, in auto-play mode, the countdown in seconds before the video starts.
 */
public class RestPageAdEntity extends EmptyAdEntity {
    private final String copyWriting;
    private final String rewardText;
    private final String imgUrl;
    private final String rewardId;
    private final boolean autoPlay;
    private final int countDownTime;

    public RestPageAdEntity(String copyWriting, String rewardText, String imgUrl, String rewardId,
                            boolean autoPlay, int countDownTime) {
        this.copyWriting = copyWriting;
        this.rewardText = rewardText;
        this.imgUrl = imgUrl;
        this.rewardId = rewardId;
        this.autoPlay = autoPlay;
        this.countDownTime = countDownTime;
    }

    public String getCopyWriting() {
        return copyWriting;
    }

    public String getRewardText() {
        return rewardText;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getRewardId() {
        return rewardId;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public int getCountDownTime() {
        return countDownTime;
    }
}
