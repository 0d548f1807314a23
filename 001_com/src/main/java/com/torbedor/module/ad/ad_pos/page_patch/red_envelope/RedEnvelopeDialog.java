/*
 * Decides, while a book is being read, whether to pop up a bottom red-envelope dialog that plays a
 * reward video for "VIDEO_WELFARE_ADFREE" when tapped. showPageRewardVideoDialog reads the book
 * and chapter from a bundle, then takes the remaining daily count from getDialogShowCount. It
 * checks shouldShowDialog against the strategy from AdConfigManager and posts UI work that shows
 * the dialog, stores today's day and the decremented count per user in SPHelperTemp, and restarts
 * the interval clock. The clock lives only in memory, and onPause/onResume push it forward by time
 * spent in the background.
 */
package com.torbedor.module.ad.ad_pos.page_patch.red_envelope;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.proxy.BookBrowserProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.module.ad.Utils.AdDebugUtils;
import com.torbedor.module.ad.Utils.RewardVideoReporter;
import com.torbedor.module.ad.manager.AdConfigManager;
import com.torbedor.module.ad.rewardvideo.RewardVideoConfig;
import com.torbedor.module.ad.rewardvideo.RewardVideoController;

import plugin.torbedor.com.ad_sdk.R;

/**
 * 阅读器红包弹窗，点击后展示激励视频广告
 */
public class RedEnvelopeDialog {

    /**
     * 0 means no pause has been recorded, so onResume makes no correction.
     */
    private long pauseTime = 0L;
    /**
     * Starts at construction, so the first dialog must wait a full interval after this object is
     * created.
     */
    private long lastShowTime = System.currentTimeMillis();
    private int chapterIndex;
    private String bookId;
    private String bookName;
    /**
     * Stops a second dialog from stacking on a showing one. It is cleared on close, on cancel, or
     * after a successful reward.
     */
    private boolean dialogShowing = false;
    private RedEnvelopeDialogStrategyManager strategy;

    public RedEnvelopeDialog() {
        strategy = AdConfigManager.getInstance().getRedEnvelopeDialogStrategyManager();
    }

    /**
     * 是否正在显示章节奖励任务面板
     *
     * @return true - 已启动任务，且任务面板展示中
     */
    public static boolean callReadAwardIsShowing() {
        // 判斷是否正在弹出阅读task任务，或是广告
        BookBrowserProxy mBrowserProxy = ProxyFactory.createProxy(BookBrowserProxy.class);
        // Asks the host through a proxy command. A missing proxy or a null reply counts as "not
        // showing".
        if (mBrowserProxy == null) {
            return false;
        }
        Bundle bundle = new Bundle();
        bundle.putString("transact_command", "command_chapterrewardmanager_isshowing");
        Bundle resultBundle = mBrowserProxy.transact(bundle, null);
        if (resultBundle != null) {
            return resultBundle.getBoolean("param_boolean");
        }
        return false;
    }

    /**
     * Must run so the strategy unregisters its read-time observer.
     */
    public synchronized void destory() {
        strategy.onDestroy();
        if (AdDebugUtils.isDebug()) {
            LOG.D("红包弹窗 : ", "销毁置空");
        }
    }

    /**
     * If the stored day is today, returns the stored remaining count. Otherwise, or when that key
     * is missing (-1), it falls back to the smaller of the old limit and the strategy count.
     * Example: old limit 5 and strategy 3 give 3, and after one show the stored value is 2.
     */
    public int getDialogShowCount() {
        int showNumFromOldCfg = RewardVideoConfig.getInstance().getLimitCounts("VIDEO_WELFARE_ADFREE");
        boolean isToday = isShownToday();

        int interValNum = -1;

        if (isToday) {
            interValNum = SPHelperTemp.getInstance().getInt("ad_reward_dialog_video_interval" + PluginRely.getUserName(), -1);
            if (AdDebugUtils.isDebug()) {
                LOG.D("红包弹窗 : ", "从本地获取剩余展示次数 : " + interValNum);
            }
        } else if (AdDebugUtils.isDebug()) {
            LOG.D("红包弹窗 : ", "从策略获取剩余展示次数 : " + Math.min(showNumFromOldCfg, strategy.getShowNum()));
        }

        return interValNum < 0 ? Math.min(showNumFromOldCfg, strategy.getShowNum()) : interValNum;
    }

    public void onPause() {
        pauseTime = System.currentTimeMillis();
    }

    public void onResume() {
        if (pauseTime != 0) {
            long curTime = System.currentTimeMillis();
            // Example: 30 s in the background moves lastShowTime forward by 30000, so time away
            // doesn't count toward the interval. Gaps of 1 s or less are ignored.
            long backStageTime = curTime - pauseTime;
            // 至少有 1 秒时间被修正
            if (backStageTime > 1000) {
                this.lastShowTime += backStageTime;
                LOG.I("红包弹窗 : ", "修正后台时间：+" + backStageTime);
            }
        }
    }

    /**
     * 保存当前天数
     */
    public void saveCurrentDay() {
        // Days since the epoch by integer division, so the day changes at UTC midnight.
        long today = System.currentTimeMillis() / 86400000L;
        if (AdDebugUtils.isDebug()) {
            LOG.D("红包弹窗 : ", "保存当前日期 : " + today);
        }
        SPHelperTemp.getInstance().setLong("ad_reward_dialog_video_day" + PluginRely.getUserName(), today);
    }

    /**
     * 更新广告 所在章节
     *
     * @param chapterIndex 当前章节
     */
    public void setCurrentChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    /**
     * @param mActivity 宿主活动
     */
    public synchronized boolean showPageRewardVideoDialog(final Activity mActivity, Bundle bundle) {
        if (bundle == null) {
            return false;
        }
        if (TextUtils.isEmpty(bookId)) {
            // Book id and name are only filled while empty, so the first non-empty values stay for
            // this object's lifetime.
            bookId = bundle.getString("book_id", "");
        }
        if (TextUtils.isEmpty(bookName)) {
            bookName = bundle.getString("book_name", "");
        }
        // A missing key gives 0. This value only gates the start chapter, while reward reporting
        // uses chapterIndex from setCurrentChapterIndex.
        final int newChapterIndex = bundle.getInt("chapter_index");
        if (AdDebugUtils.isDebug()) {
            LOG.D("红包弹窗 : ", "-----------" + "\n"
                    + "\t" + "mBookId = " + bookId + "\n"
                    + "\t" + "mBookName = " + bookName);
        }

        //已经展示完当日最大次数，不再弹窗
        final int DIALOG_SHOW_COUNT = getDialogShowCount();
        if (DIALOG_SHOW_COUNT <= 0) {
            return false;
        }

        // Returns true once the UI work is posted, even if that work later skips showing because
        // there is no activity or a dialog is already up.
        if (!shouldShowDialog(newChapterIndex, strategy.getStartChapter(), strategy.getTimeInterval(), DIALOG_SHOW_COUNT)) {
            return false;
        }

        PluginRely.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //没有Activity不显示
                if (mActivity == null) {
                    return;
                }
                View dialogView = View.inflate(mActivity, R.layout.dialog_reward_video, null);
                // Gravity 80 places the dialog at the bottom of the screen.
                final ZYDialog dialog = ZYDialog.newDialog(mActivity)
                        .setWindowFormat(-3)
                        .setGravity(80)
                        .setDimAmount(0.8f)
                        .setCancelable(true)// 默认可以按返回键关闭
                        .setCanceledOnTouchOutside(true)// 默认点击外部可以关闭。
                        .setCancelable(true) //默认可以按返回键关闭
                        .setRootView(dialogView)
                        .create();
                // Back and outside taps close the dialog as the close button does.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        dialogShowing = false;
                        updateLastShowTime();
                    }
                });

                TextView mAgainReward = (TextView) dialogView.findViewById(R.id.tv_reward_video);
                ImageView mDialogClose = (ImageView) dialogView.findViewById(R.id.iv_close);
                View mBgMask = dialogView.findViewById(R.id.mask);
                String rewardButtonTxt = RewardVideoConfig.getInstance().getButtonTxt("VIDEO_WELFARE_ADFREE");

                if (PluginRely.getEnableNight()) {
                    mBgMask.setVisibility(View.VISIBLE);
                } else {
                    mBgMask.setVisibility(View.GONE);
                }
                mAgainReward.setText(rewardButtonTxt);

                // A tap anywhere on the dialog starts the video. The close icon has its own
                // listener, so a tap on it closes the dialog instead.
                dialogView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ignores rapid repeated taps so one intent doesn't start the video twice.
                        if (PluginRely.inQuickClick()) {
                            return;
                        }
                        //点击弹窗的展示激励视频
                        if (AdDebugUtils.isDebug()) {
                            LOG.I("红包弹窗 : ", " showRewardVideo  点击了激励视频入口 ");
                        }
                        showRewardVideo(dialog);
                    }
                });

                mDialogClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (PluginRely.inQuickClick()) {
                            return;
                        }
                        //点击关闭按钮，关闭弹窗
                        if (AdDebugUtils.isDebug()) {
                            LOG.I("红包弹窗 : ", " showRewardVideo  点击了关闭按钮 ");
                        }
                        dialog.dismiss();
                        dialogShowing = false;
                        updateLastShowTime();
                    }
                });

                // Only a fresh show records the day, restarts the interval, and spends one count.
                // Example: a count of 3 stores 2, which the next call today reads back.
                if (!dialogShowing) {
                    saveCurrentDay();
                    updateLastShowTime();

                    SPHelperTemp.getInstance().setInt("ad_reward_dialog_video_interval" + PluginRely.getUserName(), DIALOG_SHOW_COUNT - 1);

                    dialog.show();
                    dialogShowing = true;

                    RewardVideoReporter.reportRewardVideoMonitor("1", "", "VIDEO_WELFARE_ADFREE", String.valueOf(bookId));
                }
            }
        });

        return true;
    }

    private void updateLastShowTime() {
        long time = System.currentTimeMillis();
        if (AdDebugUtils.isDebug()) {
            LOG.D("红包弹窗 : ", "保存当前展示的时间戳 : " + time);
        }
        lastShowTime = System.currentTimeMillis();
    }

    private void showRewardVideo(final ZYDialog zyDialog) {
        RewardVideoController.instance().setBook(bookId, bookName, String.valueOf(chapterIndex));
        // The dialog is dismissed only when the reply reports success. A failed or unrewarded
        // video leaves it open.
        RewardVideoController.instance().showAd(PluginRely.getCurrActivity(), false, true, "VIDEO_WELFARE_ADFREE", null, "", new Callback() {
            @Override
            public void onReply(Bundle result, Object... objs) {
                if (result != null) {
                    boolean isSuccess = result.getBoolean("reward_video_success", false);
                    String giftType = result.getString("reward_giftType", "");
                    if (AdDebugUtils.isDebug()) {
                        LOG.D("红包弹窗 : ", "onReply " + " position " + "VIDEO_WELFARE_ADFREE" + " " + "观看激励视频成功 " + isSuccess + " giftType " + giftType);
                    }
                    if (isSuccess && zyDialog != null) {
                        zyDialog.dismiss();
                        dialogShowing = false;
                        updateLastShowTime();
                    }
                }
            }
        });
    }

    /**
     * Every condition must hold: strategy allowed, video reward supported, start chapter reached,
     * interval elapsed, no active reward or ad-free period, count left, and no task panel showing.
     */
    private boolean shouldShowDialog(int newChapterIndex, int startChapter, long timeInterval, int dialogShowCount) {

        boolean isDialogReward = RewardVideoConfig.getInstance().isSupportVideoReward("VIDEO_WELFARE_ADFREE");

        boolean isTaskAdShowing = false;
        // Older host API versions skip the query and treat the panel as not showing.
        if (PluginRely.getAPIVersion() >= 7410000) {
            isTaskAdShowing = callReadAwardIsShowing();
        }

        if (AdDebugUtils.isDebug()) {
            LOG.I("红包弹窗 : ", " isDialogReward  是否弹窗激励视频 " + isDialogReward);
            LOG.I("红包弹窗 : ", " newChapterIndex  当前章节 " + newChapterIndex);
            LOG.I("红包弹窗 : ", " startChapter  开始章节 " + startChapter);
            LOG.I("红包弹窗 : ", " timeInterval  配置的时间间隔 " + timeInterval);
        }

        boolean shouldShowAd = strategy.canShow()
                && isDialogReward
                && newChapterIndex >= startChapter
                && isIntervalReached(timeInterval)
                && !PluginRely.isRewardTimeValid()
                && !PluginRely.isFreeAd()
                && dialogShowCount > 0
                && !isTaskAdShowing;

        if (AdDebugUtils.isDebug()) {
            StringBuilder sb = new StringBuilder();
            sb.append("判断是否显示红包弹窗：").append(shouldShowAd).append("\r\n");
            sb.append("用户策略该时段是否可以显示 = ").append(strategy.canShow()).append("\r\n ,");
            sb.append("策略是否支持弹窗激励视频 = ").append(isDialogReward).append("\r\n ,");
            sb.append("起始章节是否满足 = ").append(newChapterIndex >= startChapter).append("\r\n ,");
            sb.append("时间间隔是否满足 = ").append(isIntervalReached(timeInterval)).append("\r\n ,");
            sb.append("是否正在免广告特权 = ").append((!PluginRely.isRewardTimeValid() || !PluginRely.isFreeAd() ? true : false)).append("\r\n ,");
            sb.append("弹窗剩余次数 = ").append(dialogShowCount);
            LOG.I("红包弹窗 : ", sb.toString());
        }

        return shouldShowAd;
    }

    private boolean isIntervalReached(long timeInterval) {
        long currentTime = System.currentTimeMillis();

        if (AdDebugUtils.isDebug()) {
            LOG.I("红包弹窗 : ", "当前时间间隔 : " + (currentTime - lastShowTime));
            LOG.I("红包弹窗 : ", "配置时间间隔 : " + timeInterval);
        }

        // Example: with a 600000 ms interval, the dialog may show once 600000 ms or more have
        // passed since lastShowTime.
        return currentTime - lastShowTime >= timeInterval;
    }

    private boolean isShownToday() {
        long lastShowDay = SPHelperTemp.getInstance().getLong("ad_reward_dialog_video_day" + PluginRely.getUserName(), 0L);
        if (AdDebugUtils.isDebug()) {
            LOG.D("红包弹窗 : ", "获取保存的日期 : " + lastShowDay);
            LOG.D("红包弹窗 : ", "当前日期 : " + System.currentTimeMillis());
        }
        // A missing key reads as day 0, which never matches the current day, so that case counts
        // as not shown today.
        return (System.currentTimeMillis() / 86400000L) == lastShowDay;
    }
}
