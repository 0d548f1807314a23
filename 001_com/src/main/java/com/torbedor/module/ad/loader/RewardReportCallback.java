package com.torbedor.module.ad.loader;

import com.torbedor.iReader.plugin.PluginRely;

/**
 * Hands the answer of a reading reward claim to ReadingRewardManager on the main thread; a failed
 * request tells the callback.
 */
class RewardReportCallback implements PluginRely.IPluginHttpListener {

    private final ReadingRewardManager manager;
    private final ReadingRewardManager.RewardCallback callback;
    private final boolean drawOrPass;

    RewardReportCallback(ReadingRewardManager manager, ReadingRewardManager.RewardCallback callback, boolean drawOrPass) {
        this.manager = manager;
        this.callback = callback;
        this.drawOrPass = drawOrPass;
    }

    @Override
    public <T> void onHttpEvent(int action, final Object data, Object... objects) {
        if (action == 5 && data != null) {
            PluginRely.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    manager.handleRewardResponse(data.toString(), callback, drawOrPass);
                }
            });
        } else if (action == 0 && callback != null) {
            PluginRely.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onFail("网络错误");
                }
            });
        }
    }
}
