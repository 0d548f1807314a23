package com.torbedor.module.ad.ad_pos.page_patch.insert_page;

import com.torbedor.module.ad.ad_render.entity.BaseAdEntity;

/**
 * Settings and report hooks for insert-page ads. The two applyConfig methods differ in timing: one
 * runs before the ad is rendered, the other before it is shown.
 */
public interface InsertPageAdPolicy {

    /**
     * 插页广告从哪一章开始展示
     *
     * @return 起始章节
     */
    int getStartChapter();

    /**
     * 展示广告距现在的时间间隔
     *
     * @return 时间间隔，单位秒
     */
    int getTimeIntervalSecond();

    /**
     * 插页请求间隔
     *
     * @return 间隔的章节数
     */
    int getInterval();

    /**
     * 是否可以展示广告 整个业务是否开启
     * true 开启  false 关闭
     */
    boolean canShowAd();

    /**
     * 刷新广告前调用
     */
    void applyConfigBeforeRender(BaseAdEntity baseAdEntity);


    /**
     * 当前广告展示前调用，调取当前广告配置
     */
    void applyConfigBeforeShow(BaseAdEntity baseAdEntity);

    /**
     * 滑动点击上报
     *
     * @param reqId 插页广告id
     */
    void reportSwipeClick(String reqId);

    /**
     * 插页激励视频点击上报
     */
    void reportRewardVideoClick();

    /**
     * 插页激励视频点击奖励领取上报
     * reqId  --插页广告id
     */
    void reportIncentiveClickReward(String reqId);

    /**
     * 广告展示
     * reqId --插页广告id
     */
    void reportCtrShow(String reqId);


    /**
     * 用户连续观看插页广告未点击，累计加 1
     */
    void addNoClickAdCount();

    /**
     * 清理 用户未点击插页广告次数 的计数
     */
    void clearNoClickAdCount();

    /**
     * 外部销毁广告
     */
    void onDestroy();
}
