package com.torbedor.iReader.business.rewardVideo;

/**
 * Stand-in for the host app's reward-video listener type (the host is not in this repository).
 */
public interface IVideoListener {
}
