package com.torbedor.module.ad.ad_render.entity;

/**
 * The chapter-end coin page: no ad, only the coin amount earned for the chapter.
 */
public class CoinRewardAdEntity extends EmptyAdEntity {
    private final int rewardAmount;

    public CoinRewardAdEntity(int rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }
}
