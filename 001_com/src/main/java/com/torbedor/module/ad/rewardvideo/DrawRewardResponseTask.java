/*
 * Moves a reward-draw response onto the UI thread and passes it, as a String, to the controller
 * that issued the request.
 */
package com.torbedor.module.ad.rewardvideo;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.module.ad.Utils.AdDebugUtils;

class DrawRewardResponseTask implements Runnable {

    final RewardHttpListener listener;

    final Object response;

    DrawRewardResponseTask(RewardHttpListener listener, Object response) {
        this.listener = listener;
        this.response = response;
    }

    @Override
    public void run() {
        if (AdDebugUtils.isDebug()) {
        LOG.I("ssp_reward_video_report", "rvm -->> drawReward 响应--》" + (String) response);
        }
        // The cast to String relies on the listener, which only posts this task for non-null
        // response data.
        listener.controller.handleRewardResponse((String) response,listener.position);
    }
}
