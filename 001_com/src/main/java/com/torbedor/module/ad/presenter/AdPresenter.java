package com.torbedor.module.ad.presenter;

import android.os.Bundle;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.module.ad.Utils.RewardVideoReporter;
import com.torbedor.module.ad.contract.AdPresenterContract;
import com.torbedor.module.ad.contract.AdViewListener;
import com.torbedor.module.ad.rewardvideo.RewardVideoConfig;
import com.torbedor.module.ad.rewardvideo.RewardVideoController;

/**
 * Presenter of the chapter-end coin reward view: the VIDEO_CHAPTEREND_PAY settings fill the view,
 * and a tap plays the reward video.
 */
public class AdPresenter implements AdPresenterContract {

    private static final String POSITION = "VIDEO_CHAPTEREND_PAY";

    private AdViewListener view;
    private String bookId = "";
    private String bookName = "";
    private boolean closed;

    public AdPresenter(AdViewListener view) {
        this.view = view;
    }

    @Override
    public void setBookInfo(String bookId, String bookName) {
        this.bookId = bookId;
        this.bookName = bookName;
    }

    /**
     * Loads while the position has settings and views left, unless switched off.
     */
    @Override
    public boolean isLoadAd(Bundle bundle) {
        RewardVideoConfig.RewardVideoBean bean = RewardVideoConfig.getInstance().getRewardVideoBean(POSITION);
        return !closed && bean != null && bean.watchVideoCount > 0;
    }

    @Override
    public boolean isShowAd(Bundle bundle) {
        if (!isLoadAd(bundle) || view == null) {
            return false;
        }
        RewardVideoConfig.RewardVideoBean bean = RewardVideoConfig.getInstance().getRewardVideoBean(POSITION);
        boolean localBook = bundle != null && bundle.getBoolean("is_local_book");
        view.prepareAd(bean.firstCopy, bean.secondCopy, bean.buttonCopy, bean.imgUrl, bean.buttonUrl, localBook);
        return true;
    }

    @Override
    public void onPageChange(Bundle bundle) {
        if (view != null && !isLoadAd(bundle)) {
            view.hide();
        }
    }

    @Override
    public void reportShow() {
        RewardVideoReporter.reportRewardVideoMonitor("1", "", POSITION, bookId);
    }

    @Override
    public void playRewardVideo() {
        RewardVideoController.instance().setBook(bookId, bookName);
        RewardVideoController.instance().showAd(PluginRely.getCurrActivity(), false, false, POSITION, "", "chapter_end", null);
    }

    @Override
    public void forceClose() {
        closed = true;
    }

    @Override
    public void destroy() {
        view = null;
    }
}
