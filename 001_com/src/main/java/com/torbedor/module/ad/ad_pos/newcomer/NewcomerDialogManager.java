/*
 * Decides once, per install, whether to show a newcomer free-membership dialog, and shows it on
 * the UI thread. Read-time updates come in through the registered listener and go through
 * refreshConfig into an AdConfig snapshot. checkNeedShow weighs that snapshot against the days
 * since first launch and the reward-video quota for "VIDEO_FREEMEMBER". ShowNewcomerDialogTask
 * builds the dialog, reports exposure and stores the show time, which ends the feature on later
 * launches. The reward-video button closes the dialog only when the reward callback reports
 * success, and onDestroy must be called to drop the read-time observer.
 */
package com.torbedor.module.ad.ad_pos.newcomer;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.statistic.ReadTimeBean;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.module.ad.Utils.readtime.ReadTimeListener;
import com.torbedor.module.ad.Utils.readtime.ReadTimeManager;
import com.torbedor.module.ad.Utils.RewardVideoReporter;
import com.torbedor.module.ad.rewardvideo.RewardVideoConfig;
import com.torbedor.module.ad.rewardvideo.RewardVideoController;
import com.torbedor.module.ad.widget.PrivilegeDialog;
import com.torbedor.module.ad.widget.VipIconContainer;
import com.torbedor.we.valueadded.ssp.core.engine.ZYSDKHolder;
import com.torbedor.we.valueadded.ssp.core.engine.model.AdPosCfg;
import com.torbedor.we.valueadded.ssp.core.engine.model.ReadCfgBean;

import plugin.torbedor.com.ad_sdk.R;

/**
 * @describe 新用户免费会员弹窗管理器
 */
public class NewcomerDialogManager {

    /**
     * Starts with defaults where showAd is false, so nothing is shown until refreshConfig finds a
     * matching read config.
     */
    private AdConfig adConfig = new AdConfig();
    private ReadTimeBean readTimeBean;
    private float daysSinceFirstStart;
    private AdPosCfg adPosCfg;
    /**
     * Volatile because it is set from the UI-thread task and read in the synchronized
     * checkNeedShow; once true, this instance never shows the dialog again.
     */
    volatile boolean dialogShown;
    /**
     * Runs on each read-time update, refetching the position config as well so that both inputs to
     * refreshConfig are current.
     */
    private ReadTimeListener readTimeListener = new ReadTimeListener() {
        @Override
        public void onReadTimeUpdate(ReadTimeBean readTimeBean) {
            NewcomerDialogManager.this.readTimeBean = readTimeBean;
            adPosCfg = ZYSDKHolder.getAdPosCfg("VIDEO_FREEMEMBER");
            refreshConfig();
        }
    };

    /**
     * Registering here means every instance must be paired with onDestroy, or the observer keeps
     * this manager reachable.
     */
    public NewcomerDialogManager() {
        ReadTimeManager.getInstance().registerReadTimeObserver(readTimeListener);
        // A stored show time makes hasLimits false, so an instance created after a past showing
        // starts as already shown.
        dialogShown = !hasLimits();
        readTimeBean = ReadTimeManager.getInstance().getCachedReadTimeData();
        adPosCfg = ZYSDKHolder.getAdPosCfg("VIDEO_FREEMEMBER");
        refreshConfig();
    }

    /**
     * 弹窗是否从未展示过
     *
     * @return true 尚未记录过弹窗展示时间
     */
    public static boolean hasLimits() {
        long newcomerDialogShowTime = SPHelperTemp.getInstance().getLong("sp_key_newcomer_dialog_show_time", -1);
        return newcomerDialogShowTime == -1;
    }


    /**
     * Returning true also covers the case where a privilege dialog is already up, which lets the
     * caller skip its other reward dialog. Example: 36 hours since first start gives
     * daysSinceFirstStart 1.5, so (int)1.5 + 1 = 2, and that passes when showDays is 2.
     */
    public synchronized boolean checkNeedShow(String bookId, String bookName) {
        if (PrivilegeDialog.isShowing()) return true;
        if (dialogShown) return false;
        if (adConfig != null && adConfig.showAd && ((int) daysSinceFirstStart + 1) >= adConfig.showDays) {
            RewardVideoConfig.RewardVideoBean rewardVideoBean = RewardVideoConfig.getInstance().getRewardVideoBean("VIDEO_FREEMEMBER");
            // A zero watch count means there is no reward left to offer, so the dialog would be
            // pointless.
            if (rewardVideoBean != null && rewardVideoBean.watchVideoCount > 0) {
                // Set before posting so that a second call during the UI-thread hop cannot queue a
                // second dialog.
                dialogShown = true;
                showDialog(bookId, bookName, rewardVideoBean.buttonTxt);
                return true;
            }
        }
        return false;
    }

    public void onDestroy() {
        ReadTimeManager.getInstance().unregisterReadTimeObserver(readTimeListener);
    }

    private void refreshConfig() {
        //读取首次启动时间，计算距今的天数（一天 = 86400000 毫秒）
        long firstStartAppTime = SPHelperTemp.getInstance().getLong("sp_key_first_start_app_time", -1);
        long currentTimeMillis = System.currentTimeMillis();
        // When no first-start time is stored, the -1 default makes the interval about the whole
        // current epoch time, which is far above any showDays.
        long timeInterval = currentTimeMillis - firstStartAppTime;
        daysSinceFirstStart = timeInterval * 1.0f / 8.64E07F;

        LOG.I("新用户免费会员弹窗", "距离首次启动时间间隔：" + timeInterval + ", 间隔天数：" + daysSinceFirstStart);

        LOG.I("新用户免费会员弹窗", "阅读时长更新，更新广告策略配置");
        AdConfig config = new AdConfig();
        if (adPosCfg != null) {
            //从阅读时长模块获取用户的总阅读时长和当日阅读时长
            int totalReadTime = (readTimeBean == null) ? -1 : readTimeBean.getTotalReadTime() + readTimeBean.getCurReadTime();
            int todayReadTime = (readTimeBean == null) ? -1 : readTimeBean.getTodayReadTime() + readTimeBean.getCurReadTime();

            ReadCfgBean readCfgBean;
            if (totalReadTime >= 0 && todayReadTime >= 0) {
                readCfgBean = adPosCfg.getReadCfgByReadTime(totalReadTime, todayReadTime);
                if (readCfgBean != null) {
                    config.showDays = readCfgBean.daysToShow;
                    config.dailyReadMinutes = readCfgBean.dailyReadMins;
                    // Example: with dailyReadMins 20, a todayReadTime of 25 turns showAd on, while
                    // 15 leaves it off.
                    if (todayReadTime >= config.dailyReadMinutes) {
                        config.showAd = true;
                    }
                } else {
                    LOG.E("新用户免费会员弹窗", "没有匹配时段的用户策略：总阅读时长 = " + totalReadTime + " ，当日阅读时长 = " + todayReadTime);
                }
            } else {
                LOG.E("新用户免费会员弹窗", "更新失败，阅读时长信息无效：总阅读时长 = " + totalReadTime + " ，当日阅读时长 = " + todayReadTime);
            }
        }
        // Swapped in as a whole object, so checkNeedShow sees either the old settings or the new
        // ones and never a half-filled mix.
        adConfig = config;
        LOG.I("新用户免费会员弹窗", "配置 = " + adConfig);
    }

    private void showDialog(String bookId, String bookName, String rewardVideoBtnText) {
        // The dialog is built on the UI thread. dialogShown is already true when this task is
        // posted.
        PluginRely.runOnUiThread(new ShowNewcomerDialogTask(this, rewardVideoBtnText, bookId, bookName));
    }

    /**
     * The title field carries the reward-video button text, not a dialog heading.
     */
    class ShowNewcomerDialogTask implements Runnable {

        private final NewcomerDialogManager manager;
        private final String title;
        private final String bookId;
        private final String bookName;

        ShowNewcomerDialogTask(NewcomerDialogManager manager, String title, String bookId, String bookName) {
            this.manager = manager;
            this.title = title;
            this.bookId = bookId;
            this.bookName = bookName;
        }

        @Override
        public void run() {
            View rootView = LayoutInflater.from(PluginRely.getAppContext()).inflate(R.layout.dialog_newcomer_privilege, null);
            VipIconContainer vipIconContainer = rootView.findViewById(R.id.vip_icon);
            ImageView closeBtn = rootView.findViewById(R.id.iv_close);
            TextView tvTitle = rootView.findViewById(R.id.tv_title);
            TextView tvTip = rootView.findViewById(R.id.tv_tip);
            TextView tvRewardVideo = rootView.findViewById(R.id.tv_reward_video);
            View mask = rootView.findViewById(R.id.mask);
            tvRewardVideo.setText(title);
            // The mask view darkens the dialog in night mode and is hidden otherwise.
            if (PluginRely.getEnableNight()) {
                mask.setVisibility(View.VISIBLE);
            } else {
                mask.setVisibility(View.GONE);
            }
            ZYDialog dialog = ZYDialog.newDialog(PluginRely.getCurrActivity())
                    .setWindowFormat(PixelFormat.TRANSLUCENT)
                    .setDimAmount(0.8f)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .setRootView(rootView)
                    .create();
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            tvRewardVideo.setOnClickListener(new RewardVideoClickListener(this,dialog));
            dialog.show();

            RewardVideoReporter.reportRewardVideoMonitor("1", "",
                    "VIDEO_FREEMEMBER", "");
            RewardVideoReporter.onAdShowEvent("reading", bookId, bookName,
                    "expose", "window", "",
                    "免费领会员弹窗", "", "S161786473078748", true);
            // Persisting the time makes hasLimits return false from now on, so PagePatchAdManager
            // will not create this manager again.
            SPHelperTemp.getInstance().setLong("sp_key_newcomer_dialog_show_time", System.currentTimeMillis());
            manager.dialogShown = true;

        }

        class RewardVideoClickListener implements View.OnClickListener {
            private final ShowNewcomerDialogTask task;
            private final ZYDialog dialog;

            RewardVideoClickListener(ShowNewcomerDialogTask task, ZYDialog dialog) {
                this.task = task;
                this.dialog = dialog;
            }

            @Override
            public void onClick(View v) {
                // The callback carries this listener so that a successful reward can reach the
                // dialog and close it.
                RewardVideoController.instance().showAd(PluginRely.getCurrActivity(),
                        false, true, "VIDEO_FREEMEMBER", null,"", new RewardVideoCallback(this));
                RewardVideoReporter.onAdClickEvent("", "reading", task.bookId, task.bookName,
                        "video", "", "新用户送会员弹窗-看视频领会员",
                        "", "window", "", "看视频领会员",
                        "", "", "", "",
                        "", "", true, "S161787448942115");
            }
        }
    }

    /**
     * Closes the newcomer dialog once the reward video has paid out.
     */
    static class RewardVideoCallback implements Callback {
        private final ShowNewcomerDialogTask.RewardVideoClickListener listener;

        RewardVideoCallback(ShowNewcomerDialogTask.RewardVideoClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onReply(Bundle bundle, Object... objects) {
            // A missing bundle or a false flag leaves the dialog open, for example when the video
            // was skipped or failed.
            if (bundle != null && bundle.getBoolean("reward_video_success", false)) {
                listener.dialog.dismiss();
            }
        }
    }

    private static class AdConfig {
        /**
         * 当日阅读时长是否达标
         */
        public boolean showAd = false;
        /**
         * 单日累计阅读时长（分钟）
         */
        public int dailyReadMinutes = 0;
        /**
         * 展示时机(大于等于第n天启动)
         */
        public int showDays = 0;

        @Override
        public String toString() {
            return "AdConfig{" +
                    "\r\n是否展示广告 = " + showAd +
                    "\r\n单日累计阅读时长 = " + dailyReadMinutes +
                    "\r\n展示时机(大于等于第n天启动) = " + showDays +
                    "\r\n}";
        }
    }
}
