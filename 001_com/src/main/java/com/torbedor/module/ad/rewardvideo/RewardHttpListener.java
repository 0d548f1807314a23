/*
 * Handles the reward-draw POST sent by RewardVideoController.requestDrawReward and keeps that
 * controller and ad position so the reply can be routed back. Action 0 logs in debug builds and
 * shows a network-error toast. Action 5 with non-null data posts a DrawRewardResponseTask to the
 * UI thread.
 */
package com.torbedor.module.ad.rewardvideo;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.module.ad.Utils.AdDebugUtils;

import plugin.torbedor.com.ad_sdk.R;

class RewardHttpListener implements PluginRely.IPluginHttpListener {

    final RewardVideoController controller;

    final String position;

    RewardHttpListener(RewardVideoController controller, String position) {
        this.controller = controller;
        this.position = position;
    }

    @Override
    public <T> void onHttpEvent(int action, final Object rspData, Object... objects) {
        switch (action) {
            case 0:
                if (AdDebugUtils.isDebug()) {
                LOG.I("ssp_reward_video_report", "rvm -->> drawReward 响应--》 发生了错误！！！！ ");
                }
                PluginRely.showToast(R.string.reward_video_net_error);
                break;
            // Null data under action 5 is dropped without a toast, so the controller never
            // receives a reply for that request.
            case 5:
                if (rspData != null) {
                    PluginRely.runOnUiThread(new DrawRewardResponseTask(this, rspData));
                }
                break;
        }
    }
}
