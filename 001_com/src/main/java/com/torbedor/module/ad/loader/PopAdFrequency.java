/*
 * Limits how often a popup ad may show at each position, using three preference keys per position.
 * These hold the time of the last show, a hash of the rule data, and the number of shows.
 * isShouldShow reads this state to decide, and setShown updates it after a popup appears. The
 * count only builds up while the day stays the same and the stored hash matches the current rule.
 * Otherwise a new day or a changed rule starts a fresh quota.
 */
package com.torbedor.module.ad.loader;

import android.text.TextUtils;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.module.ad.AdPreferences;
import com.torbedor.module.ad.Utils.AdCommonUtils;
import com.torbedor.module.ad.Utils.AdDebugUtils;
import com.torbedor.we.valueadded.ssp.core.engine.model.AdPosRuleData;

public class PopAdFrequency {

    /**
     * Returns false when there is no rule, or when cast_rate or cast_interval is 0 or less. For
     * example, with cast_rate 3 and cast_interval 30, two shows today and the last one 20 minutes
     * ago give false; 35 minutes ago gives true; three shows give false whatever the time.
     */
    public static boolean isShouldShow(String pos, AdPosRuleData adPosRuleData) {
        if (adPosRuleData != null && adPosRuleData.cast_rate > 0 && adPosRuleData.cast_interval > 0) {
            long currentTimeMillis = System.currentTimeMillis();                   // 当前时间
            long saveTime = AdPreferences.getInstance().getLong("save_time_" + pos, 0);  // 保存过了的时间
            String saveSchedule = AdPreferences.getInstance().getString("save_schedule_" + pos, null); // 之前保存的 HashCode
            String beanHashCode = String.valueOf(adPosRuleData.ssp_hashCode());
            if (AdDebugUtils.isDebug()) {
                LOG.E("PopADManager", " pos: " + pos + " currentTimeMillis " + currentTimeMillis + " saveTime " + saveTime + " saveSchedule " + saveSchedule + " beanHashCode " + beanHashCode);
            }
            // 1、判断当前时间和之前设置的时间是否是同一天
            // 2.如果是同一天，判断bean 是否是同一个，同一个则计算次数和间隔
            boolean isSameDay = AdCommonUtils.isSameDay(currentTimeMillis, saveTime);
            // A different day, a missing hash or a changed rule means no shows count against this
            // rule yet, so the result is true.
            if (isSameDay && !TextUtils.isEmpty(saveSchedule) && saveSchedule.equals(beanHashCode)) { // 同一份bean 才往下走
                int showTimes = AdPreferences.getInstance().getInt("pop_show_times_" + pos, 0); // 之前保存的弹的次数
                if (AdDebugUtils.isDebug()) {
                    LOG.E("PopADManager", " pos: " + pos + " showTimes " + showTimes + " castRate " + adPosRuleData.cast_interval);
                }
                // cast_interval is in minutes and is turned into milliseconds with long
                // multipliers, so large intervals cannot overflow int.
                return (showTimes < adPosRuleData.cast_rate && (currentTimeMillis - saveTime) >= (adPosRuleData.cast_interval * 1000L * 60L));
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * For the count to build up, the hash must be the same string that isShouldShow compares,
     * String.valueOf(ssp_hashCode()). An empty hash records nothing.
     */
    public static void setShown(String pos, String beanHashCode) {
        if (TextUtils.isEmpty(beanHashCode)) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();                   // 当前时间
        long saveTime = AdPreferences.getInstance().getLong("save_time_" + pos, 0);  // 保存过了的时间
        String saveSchedule = AdPreferences.getInstance().getString("save_schedule_" + pos, null); // 之前保存的 HashCode
        if (AdDebugUtils.isDebug()) {
            LOG.E("PopADManager", "setShown pos: " + pos + " currentTimeMillis " + currentTimeMillis + " saveTime " + saveTime + " saveSchedule " + saveSchedule + " beanHashCode " + beanHashCode);
        }
        // 1、判断当前时间和之前设置的时间是否是同一天
        // 2.如果是同一天，判断bean 是否是同一个，同一个则计算次数和间隔
        // 3.不是同一天，更新标记文件
        boolean isSameDay = AdCommonUtils.isSameDay(currentTimeMillis, saveTime);
        // Same day and same rule: add one to the count and move the last-show time forward.
        // Otherwise store the new hash and restart the count at 1, because this show is already
        // the first.
        if (isSameDay && !TextUtils.isEmpty(saveSchedule) && saveSchedule.equals(beanHashCode)) { // 同一份bean 才往下走
            int showTimes = AdPreferences.getInstance().getInt("pop_show_times_" + pos, 0);
            AdPreferences.getInstance().setInt("pop_show_times_" + pos, ++showTimes);
            AdPreferences.getInstance().setLong("save_time_" + pos, currentTimeMillis);
        } else {
            AdPreferences.getInstance().setString("save_schedule_" + pos, beanHashCode);
            AdPreferences.getInstance().setInt("pop_show_times_" + pos, 1);
            AdPreferences.getInstance().setLong("save_time_" + pos, currentTimeMillis);
        }
        if (AdDebugUtils.isDebug()) {
            LOG.E("PopADManager", "!!!! save pos: " + pos + " 弹的第 showTimes " + AdPreferences.getInstance().getInt("pop_show_times_" + pos, 0) + "次");
        }
    }
}
