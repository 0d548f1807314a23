package com.torbedor.we.ad.model;

import android.text.TextUtils;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.module.ad.Utils.AdDebugUtils;
import com.torbedor.module.ad.Utils.AdUtils;

import java.util.Random;

/**
 *
 *  基本概念：
 * 	- 服务端下发数据 控制  驻停时长 、 出现概率、灵敏度
 * 	- 概率: 一定几率出现广告
 * 	- 灵敏度: 一定几率跳转广告
 */
@Deprecated
public class StayHover {

    /**
     * All settings are server strings and are re-parsed on every use.
     */
    private String adDelayTime;
    private String startChapter;
    private String showRate;
    private String responseRate;

    public StayHover(String adDelayTime, String startChapter, String showRate, String responseRate) {
        this.adDelayTime = adDelayTime;
        this.startChapter = startChapter;
        this.showRate = showRate;
        this.responseRate = responseRate;
    }

    /**
     * 1- 10 档的概率，每档 10%
     */
    private boolean hitRate(String range ) {
        if (!TextUtils.isEmpty(range)) {
            Random random = new Random();
            int seed = random.nextInt(100);//生成随机种子，取 0 - 99 的区间
            if (AdDebugUtils.isDebug()){
                LOG.E("hover:","\n =============概率计算=============== " + "\n概率 ："+range+"\n参与计算概率 ："+ AdUtils.getInt(range) * 10 + "\n误触区间 ：[ 0,"+AdUtils.getInt(range) * 10 + "]"+  "\n生成随机因子区间 :[0, " + 100 + "]" +"\n生成随机因子 seed ："+seed);
            }
            // Level n hits for seed 1 to 10n-1, since seed 0 never counts. For example, "3" hits
            // on 1..29, which is 29 of 100 draws. Any level of 10 or more hits 99 of 100.
            if (seed < (AdUtils.getInt(range) * 10) && seed > 0)  {
                if (AdDebugUtils.isDebug()){
                    LOG.E("hover:","命中 !!!! ");
                }
                return true;
            }
        }
        if (AdDebugUtils.isDebug()){
            LOG.E( "hover:" ,"未命中 !!!! ");
        }
        return false;
    }


    private boolean needStayByShowRate() {
        if (AdDebugUtils.isDebug()){
            LOG.E("hover:" , " needStayByShowRate 驻停概率计算 ");
        }
        return  hitRate(showRate);
    }


    public boolean forceJump() {
        if (AdDebugUtils.isDebug()){
            LOG.E("hover:" , " forceJump  灵敏度概率计算 ");
        }
        return hitRate(responseRate);
    }


    /**
     * -1 means never set. The elapsed time is then the whole clock value, so inStayDuration is
     * effectively false.
     */
    private long mLastQuickClickTime = - 1;

    public long getLastQuickClickTime() {
        return mLastQuickClickTime;
    }

    public boolean inStayDuration(){
        long mStayDuration = AdUtils.getLong(this.adDelayTime);
        long timeIsAllowed = System.currentTimeMillis() - mLastQuickClickTime ;
        // Both bounds are exclusive. For example, adDelayTime "3000" with the last click 1000 ms
        // ago gives true. A click time in the future gives false.
        boolean isInStayDuration = timeIsAllowed > 0 && timeIsAllowed < mStayDuration ;
        if (AdDebugUtils.isDebug()){
            LOG.E("hover:" ,"\n 驻停时间： " +mStayDuration
                    +"\n 上次记录时间： " +  mLastQuickClickTime
                    +"\n 当 前 时 间： " +  System.currentTimeMillis()
                    +"\n 已经等待时间：" + timeIsAllowed
                    +"\n 驻停时间内？ "+ isInStayDuration );
        }
        return isInStayDuration;
    }

    public void setLastQuickClickTime(long lastQuickClickTime) {
        mLastQuickClickTime = lastQuickClickTime;
    }



    public boolean stayNow(int curChapter){
        if (AdDebugUtils.isDebug()) {
            LOG.E("hover:" , " stayNow \n curChapter: " +curChapter
                    + "\n startChapter: " + startChapter
                    + "\n curChapter >= startChapter 当前章节是否满足起始章节 ??? " + (curChapter >= AdUtils.getInt(startChapter))
                    + "\n 服务端返回原始数据: \n 驻停时长: " + adDelayTime
                    + "\n 出现概率: " + showRate
                    + "\n 灵敏度: " + responseRate +"\n" );
        }
        // Missing start chapter or show rate disables the stay. responseRate is not checked here.
        if (TextUtils.isEmpty(startChapter) || TextUtils.isEmpty(showRate)) {
            if (AdDebugUtils.isDebug()) {
                LOG.E("hover:" ," 参数错误!!!! ");
            }
            return false;
        }
        // The chapter test runs first, so the random draw only happens once the start chapter is
        // reached.
        return (curChapter >=  AdUtils.getInt(startChapter)) && needStayByShowRate();
    }

    /**
     * For the preface, so there is no chapter check; only the show rate decides.
     */
    public boolean stayNow(){
        if (AdDebugUtils.isDebug()){
            LOG.E("hover:" , " 阅读前言是否需要驻停？ ");
        }
        return  needStayByShowRate();
    }

}
