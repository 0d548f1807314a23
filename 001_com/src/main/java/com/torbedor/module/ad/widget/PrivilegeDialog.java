/*
 * Builds a modal offer for one feature privilege, chosen by a type string, that the user can
 * unlock by watching a reward video, or that the buy button turns into a member offer. The
 * constructor maps the type to a title and a reward-video key, inflates and wires the views, and
 * reports an exposure. show() then displays the dialog and sets a shared static flag. A successful
 * video or a purchase broadcast reaches the caller's Callback as a Bundle with "param_result"
 * true. Any dismissal runs onDismiss, which clears the flag, drops the receiver and sends a local
 * broadcast that pairs with the one sent by show().
 */
package com.torbedor.module.ad.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.module.ad.Utils.AdTimeUtils;
import com.torbedor.module.ad.Utils.RewardVideoReporter;
import com.torbedor.module.ad.manager.VipPrivilegeManager;
import com.torbedor.module.ad.rewardvideo.RewardVideoConfig;
import com.torbedor.module.ad.rewardvideo.RewardVideoController;

import plugin.torbedor.com.ad_sdk.R;

public class PrivilegeDialog implements DialogInterface.OnDismissListener {

    private VipIconContainer vipIcon;

    private ImageView ivClose;

    private TextView tvTitle;

    private TextView tvTip;

    private TextView tvRewardVideo;

    private TextView tvBuy;

    private TextView tvVideoCount;

    private ZYDialog dialog;

    private Callback callback;


    /**
     * Selects the reward-video configuration and is handed to the video controller; the listener
     * reads this field at click time, so after showVipMemberTheme overwrites it with
     * "VIDEO_MEMBER" a video click uses the member key.
     */
    private String rewardVideoKey;

    /**
     * Active only between the buy click, which registers it, and dismissal, which unregisters it.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                switch (intent.getAction()) {
                    case "com.torbedor.iReader.free.FreeAdBroadCast": {//接收去广告广播关闭对话框
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                    break;
                    // A purchase gives the caller the same "param_result" true bundle as a
                    // successful video.
                    case "broadcast_action_buy_vip": {
                        if (callback != null) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("param_result", true);
                            callback.onReply(bundle);
                        }
                        dialog.dismiss();
                    }
                    break;
                }
            }
        }
    };

    public PrivilegeDialog(Activity activity,String type,Callback callback) {
        this.callback = callback;
        String title;
        // Only these four types build a dialog; any other type returns here with dialog still
        // null, so show() does nothing for that instance.
        switch (type) {
            case "type_flip": {
                title = "开通音量键翻页特权";
                rewardVideoKey = "VIDEO_FLIP";
            }
            break;
            case "type_tts": {
                title = " 开通听书特权 ";
                rewardVideoKey = "VIDEO_LISTEN";
            }
            break;
            case "type_download": {
                title = " 开通离线下载 ";
                rewardVideoKey = "VIDEO_DOWNLOAD";
            }
            break;
            case "type_close_ad": {
                title = "开通去广告特权";
                rewardVideoKey = "VIDEO_CLOSE";
            }
            break;
            default: {
                return;
            }
        }

        // The reward-free amount configured for this key, formatted to minute precision for the
        // video button label.
        int duration = RewardVideoConfig.getInstance().getRewardVideoBean(rewardVideoKey).noAdTimeAmount;
        String fitTime = AdTimeUtils.parseTimeAccurateToMin(duration);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_vip_privilege,null);
        vipIcon = (VipIconContainer) contentView.findViewById(R.id.vip_icon);
        ivClose = (ImageView) contentView.findViewById(R.id.iv_close);
        tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
        tvTip = (TextView) contentView.findViewById(R.id.tv_tip);
        tvRewardVideo = (TextView) contentView.findViewById(R.id.tv_reward_video);
        tvBuy = (TextView) contentView.findViewById(R.id.tv_buy);
        tvVideoCount = (TextView) contentView.findViewById(R.id.tv_video_count);

        tvTitle.setText(title);
        View mask = contentView.findViewById(R.id.mask);
        // The download label leaves out the duration; the other three types append the formatted
        // time.
        if (type.equals("type_download")) {
            tvRewardVideo.setText("看视频  免费试用");
        } else {
            tvRewardVideo.setText("看视频  免费试用" + fitTime);
        }
        if (PluginRely.getEnableNight()) {
            mask.setVisibility(View.VISIBLE);
        } else {
            mask.setVisibility(View.GONE);
        }
        dialog = ZYDialog.newDialog(activity).
                setWindowFormat(PixelFormat.TRANSPARENT).
                setDimAmount(0.8f).
                setCancelable(true).
                setCanceledOnTouchOutside(true).
                setRootView(contentView).create();
        dialog.setOnDismissListener(this);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvRewardVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the reward video on the current activity with whatever rewardVideoKey
                // holds at click time.
                RewardVideoController.instance().showAd(PluginRely.getCurrActivity(),
                        false, true, rewardVideoKey, null, "", new Callback() {
                            @Override
                            public void onReply(Bundle bundle, Object... objects) {
                                // Only an explicit "reward_video_success" true reaches the caller;
                                // a null bundle or a false or missing flag still closes the
                                // dialog, but reports no result.
                                if (bundle != null) {
                                    boolean success = bundle.getBoolean("reward_video_success", false);
                                    if (success && PrivilegeDialog.this.callback != null) {
                                        Bundle result = new Bundle();
                                        result.putBoolean("param_result",true);
                                        callback.onReply(result);
                                    }
                                }
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        });
            }
        });
        tvBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registering here means purchase or ad-removal broadcasts sent after this click
                // are caught while the dialog stays open.
                registerReceiver();
                PluginRely.removeADFullScreen();

                // If member videos remain, the dialog stays open and switches to the member offer
                // after one second; with zero remaining views it just closes.
                int times = VipPrivilegeManager.getInstance().getRewardVideoWatchTimes("VIDEO_MEMBER");
                if(times > 0) {
                    tvBuy.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showVipMemberTheme(times);
                        }
                    },1000);
                    RewardVideoReporter.clickRewardVideo(title);
                } else {
                    dialog.dismiss();
                }
            }
        });
        RewardVideoReporter.reportRewardVideo(title);
        RewardVideoReporter.reportRewardVideoMonitor("1","",rewardVideoKey,"");
    }

    /**
     * Static, so it tells whether any instance is currently shown; volatile so reads from other
     * threads see the latest write.
     */
    private static volatile boolean showing = false;

    public static boolean isShowing() {
        return showing;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // This object is the dialog's dismiss listener, so the flag and receiver are reset
        // whichever path closed the dialog.
        showing =false;
        unregisterReceiver();
        Intent intent = new Intent();
        intent.setAction("action_dismiss_dialog");
        PluginRely.sendLocalBroadCast(intent);
    }

    public void show() {
        if (dialog == null) {
            return;
        }
        dialog.show();
        showing = true;
        Intent intent = new Intent();
        intent.setAction("action_show_dialog");
        PluginRely.sendLocalBroadCast(intent);
    }

    private void unregisterReceiver() {
        PluginRely.unregisterReceiverLocalBroadCast(receiver);
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("broadcast_action_buy_vip");
        intentFilter.addAction("com.torbedor.iReader.free.FreeAdBroadCast");
        PluginRely.registerReceiverLocalBroadCast(receiver, intentFilter);
    }

    /**
     * Turns the dialog into the member offer in place: gold icon theme, star drawables around the
     * title, orange video button, hidden buy button, and a line with the remaining count.
     */
    private void showVipMemberTheme(int times) {
        rewardVideoKey = "VIDEO_MEMBER";
        // Integer division by 60 gives the minutes in the tip, e.g. 1800 becomes 30 and 90 becomes
        // 1, with the remainder dropped.
        int time = RewardVideoConfig.getInstance().getRewardVideoBean(rewardVideoKey).noAdTimeAmount / 60;
        vipIcon.changeToGoldTheme();
        Drawable drawable = PluginRely.getDrawable(R.drawable.vip_star_left);
        // setCompoundDrawables draws with the drawable's own bounds, so each star is sized to its
        // minimum dimensions first; zero bounds would draw nothing.
        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        Drawable drawable1 = PluginRely.getDrawable(R.drawable.vip_star_right);
        drawable1.setBounds(0,0,drawable1.getMinimumWidth(),drawable1.getMinimumHeight());
        tvTitle.setText("看视频，享6大会员权益");
        tvTip.setText("免费试用" + time + "分钟");
        tvTitle.setCompoundDrawables(drawable,null,drawable1,null);
        tvTitle.setTextColor(0xFFFF8C49);
        tvRewardVideo.setBackgroundResource(R.drawable.shape_vip_btn_orige);
        tvRewardVideo.setTextColor(0xFFFFFFFF);
        tvRewardVideo.setText("立即观看享特权");
        tvBuy.setVisibility(View.GONE);
        tvVideoCount.setVisibility(View.VISIBLE);
        tvTip.setVisibility(View.VISIBLE);
        String text = "还可观看 " + String.valueOf(times) + " 次";
        SpannableStringBuilder ssb = new SpannableStringBuilder().append(text);
        // The prefix is four characters, so the span starts at the space after it and ends before
        // the last character; for times 3 the text has length 8, and indices 4 up to 7 cover " 3
        // ", making the count bold and orange.
        ssb.setSpan(new StyleSpan(Typeface.BOLD),4,text.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(0xFFFF8C49),4,text.length() -1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvVideoCount.setText(ssb);
        // A second monitor report, now under the member key; the constructor already sent one for
        // the original key.
        RewardVideoReporter.reportRewardVideoMonitor("1","",rewardVideoKey,"");
    }
}
