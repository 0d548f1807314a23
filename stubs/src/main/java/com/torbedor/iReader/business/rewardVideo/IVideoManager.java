package com.torbedor.iReader.business.rewardVideo;

/**
 * Stand-in for the host app's reward-video manager type (the host is not in this repository),
 * the type of IAdBinder.getRewardVideoManager.
 */
public interface IVideoManager {
}
