/*
 * Grants membership trial privileges in return for watched reward videos, keyed by a fixed set of
 * six ad position ids. getRewardVideoWatchTimes reads the remaining watch count for a position
 * from RewardVideoConfig. tryUseVipPrivilege turns a privilege type into a position and shows a
 * PrivilegeDialog only when videos remain. After a video is watched, onRewardVideoReward records
 * the granted time with the host and returns the text to show. Some grants also add no-ad time and
 * announce it through a local broadcast.
 */
package com.torbedor.module.ad.manager;

import android.content.Intent;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.module.ad.Utils.AdTimeUtils;
import com.torbedor.module.ad.rewardvideo.RewardVideoConfig;
import com.torbedor.module.ad.widget.PrivilegeDialog;

import java.util.Arrays;
import java.util.TreeSet;

import plugin.torbedor.com.ad_sdk.R;

public class VipPrivilegeManager {

    private static final String POS_VIP_CLOSE_AD     = "VIDEO_CLOSE";
    private static final String POS_VIP_MEMBER       = "VIDEO_MEMBER";
    private static final String POS_VIP_DOWNLOAD     = "VIDEO_DOWNLOAD";
    private static final String POS_VIP_LISTENING    = "VIDEO_LISTEN";
    private static final String POS_VIP_FLIP         = "VIDEO_FLIP";
    private static final String POS_VIP_FREE_MEMBER  = "VIDEO_FREEMEMBER";
    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly constructed
     * instance.
     */
    private static volatile VipPrivilegeManager instance;
    //会员特权激励视频 广告位id
    private final TreeSet<String> vipPrivilegeVideoPos;
    private long lastUseTime;

    public VipPrivilegeManager() {
        // Membership is tested by TreeSet natural ordering, so lookups are case-sensitive, and a
        // null position passed straight to isVipPrivilegeRewardVideo throws NullPointerException.
        vipPrivilegeVideoPos = new TreeSet<>(
                Arrays.asList(POS_VIP_CLOSE_AD, POS_VIP_MEMBER, POS_VIP_DOWNLOAD, POS_VIP_LISTENING, POS_VIP_FLIP,
                        POS_VIP_FREE_MEMBER));
    }

    public static VipPrivilegeManager getInstance() {
        // The first null check avoids locking once the instance exists; the second, inside the
        // lock, stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (VipPrivilegeManager.class) {
                if (instance == null) {
                    instance = new VipPrivilegeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns 0 for an empty position, a position outside the privilege set, or one that
     * RewardVideoConfig has no bean for; otherwise it returns the bean's watchVideoCount.
     */
    public int getRewardVideoWatchTimes(String pos) {

        if (TextUtils.isEmpty(pos)) return 0;

        if (!isVipPrivilegeRewardVideo(pos)) return 0;

        RewardVideoConfig.RewardVideoBean rewardVideoBean =
                RewardVideoConfig.getInstance().getRewardVideoBean(pos);

        if (rewardVideoBean == null) return 0;

        return rewardVideoBean.watchVideoCount;

    }

    /**
     * 判断是否为会员特权激励视频广告位
     *
     * @param pos 广告位id
     */
    public boolean isVipPrivilegeRewardVideo(String pos) {
        return vipPrivilegeVideoPos.contains(pos);
    }

    /**
     * 会员特权观看回调
     *
     * @param pos               广告位id
     * @param remainWatchTimes  剩余观看次数
     * @param rewardTimeSeconds 奖励时长，单位：秒
     * @return 观看回调提示 文本框
     */
    public String onRewardVideoReward(String pos, int remainWatchTimes, int rewardTimeSeconds) {

        if (TextUtils.isEmpty(pos)) {
            return APP.getString(R.string.reward_video_no_verify);
        }

        // The download position is matched ignoring case and grants nothing here, so it yields no
        // toast text.
        if (POS_VIP_DOWNLOAD.equalsIgnoreCase(pos)) {
            return "";
        }

        // Hosts reporting an API version below this threshold get neither text nor any granted
        // time.
        if (PluginRely.getAPIVersion() < 7410300) {
            return "";
        }

        // A non-positive duration is only logged; no privilege is granted.
        if (rewardTimeSeconds <= 0) {
            LOG.E("VipPrivilege", "服务端获取的使用时长为0，pos = " + pos);
            return "";
        }
        String rewardTimeText = AdTimeUtils.parseTimeAccurateToMin(rewardTimeSeconds);
        String toastContent;
        // Unlike the download check, these cases are case-sensitive: "video_close" falls through
        // to default and grants nothing.
        switch (pos) {
            case POS_VIP_CLOSE_AD:
                LOG.I("VipPrivilege", "免广告时间+" + rewardTimeSeconds + "秒");
                // Worked example: remainWatchTimes 2 appends a note that two chances remain today,
                // while 0 or less leaves only the granted duration.
                toastContent =
                        (remainWatchTimes > 0)
                                ? "恭喜您获得试用免广告特权" + rewardTimeText + "，今日还有" + remainWatchTimes + "次机会"
                                : "恭喜您获得试用免广告特权" + rewardTimeText;
                addNoAdGiftTime(rewardTimeSeconds);
                break;
            case POS_VIP_MEMBER:
            // Both member positions grant the all-features trial time and also add the same number
            // of seconds as no-ad time.
            case POS_VIP_FREE_MEMBER:
                PluginRely.VipPrivilegeAddTryUseTime("type_all", rewardTimeSeconds);
                LOG.I("VipPrivilege", "会员试用时间+" + rewardTimeSeconds + "秒");
                toastContent = "恭喜获得会员试用特权" + rewardTimeText + "，立即生效";
                addNoAdGiftTime(rewardTimeSeconds);
                break;
            case POS_VIP_LISTENING:
                PluginRely.VipPrivilegeAddTryUseTime("type_tts", rewardTimeSeconds);
                LOG.I("VipPrivilege", "听书试用时间+" + rewardTimeSeconds + "秒");
                toastContent =
                        (remainWatchTimes > 0)
                                ? "恭喜您获得试用听书特权" + rewardTimeText + "，今日还有" + remainWatchTimes + "次机会"
                                : "恭喜您获得试用听书特权" + rewardTimeText;
                break;
            case POS_VIP_FLIP:
                PluginRely.VipPrivilegeAddTryUseTime("type_flip", rewardTimeSeconds);
                LOG.I("VipPrivilege", "音量键翻页时间+" + rewardTimeSeconds + "秒");
                toastContent =
                        (remainWatchTimes > 0)
                                ? "恭喜您获得试用音量键翻页特权" + rewardTimeText + "，今日还有" + remainWatchTimes + "次机会"
                                : "恭喜您获得试用音量键翻页特权" + rewardTimeText;
                break;
            // Only positions outside the handled ids reach here, and they get an empty string with
            // no grant.
            default:
                toastContent = "";
        }
        return toastContent;
    }

    public void tryUseVipPrivilege(String type, Callback callback) {
        //内部调用1秒内限制调用1次
        long now = System.currentTimeMillis();
        if (now - lastUseTime < 1000L) {
            return;
        }
        lastUseTime = now;

        if (TextUtils.isEmpty(type)) {
            return;
        }

        // Only four types map to a position; type_all and any other value return without effect.
        String pos;
        switch (type) {
            case "type_close_ad":
                pos = POS_VIP_CLOSE_AD;
                break;
            case "type_tts":
                pos = POS_VIP_LISTENING;
                break;
            case "type_flip":
                pos = POS_VIP_FLIP;
                break;
            case "type_download":
                pos = POS_VIP_DOWNLOAD;
                break;
            default:
                return;
        }

        int watchTimes = getRewardVideoWatchTimes(pos);
        // When no watches remain, the dialog is not shown and the host is asked to remove the
        // full-screen ad state instead.
        if (watchTimes <= 0) {
            PluginRely.removeADFullScreen();
            return;
        }

        // The dialog is attached to whatever activity the host reports as current and receives the
        // original type and callback.
        new PrivilegeDialog(PluginRely.getCurrActivity(), type, callback).show();
    }

    /**
     * Adds the seconds to RewardVideoConfig's reward time first, then broadcasts the same value
     * locally under action_no_ad_gift for listeners in the app.
     */
    private void addNoAdGiftTime(int time) {
        RewardVideoConfig.getInstance().addRewardTime(time);
        Intent intent = new Intent();
        intent.setAction("action_no_ad_gift");
        intent.putExtra("param_no_ad_gift_time", time);
        PluginRely.sendLocalBroadCast(intent);
    }
}
