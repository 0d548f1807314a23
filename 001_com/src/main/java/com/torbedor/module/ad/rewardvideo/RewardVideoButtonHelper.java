package com.torbedor.module.ad.rewardvideo;

import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.module.proxy.MainProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.plugin.PluginRely;

import java.util.HashMap;

/**
 * The reward-video button that the reader puts at the end of a paid chapter: its HTML, from the
 * chapter-end coin reward, and its exposure.
 */
public class RewardVideoButtonHelper {

    private static final RewardVideoButtonHelper instance = new RewardVideoButtonHelper();

    private int bgColor;
    private int fontColor;

    public static RewardVideoButtonHelper getInstance() {
        return instance;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setFontColor(int fontColor) {
        this.fontColor = fontColor;
    }

    /**
     * The button's HTML, "" or null when the chapter gets none.
     *
     * @param isVip      a fine (VIP) book, which gets no button
     * @param buttonType 1 free chapter end, 2 paid chapter end, 3 local book
     */
    public String loadJNIChapterPatchItem(int bookId, int chapter, boolean isVip, boolean isAutoBuy, int buttonType) {
        boolean isLocalBook = buttonType == 3;
        MainProxy proxy = ProxyFactory.createProxy(MainProxy.class);
        // The user can switch the button off in local books ("localBookVideo" = "close").
        boolean localBookOn = proxy == null
                || !"close".equals(proxy.getSpString("com.torbedor.iReader.SharedPreferences", "localBookVideo", ""));
        return ChapEndCoinRewardVideoManager.getInstance().getHtml(bookId, chapter, isLocalBook, isVip, localBookOn);
    }

    public void showChapEndRewardVideoEvent(int bookId, String bookName, int chapter, String chapName) {
        EventMapData data = new EventMapData();
        data.page_type = "reading";
        data.page_key = String.valueOf(bookId);
        data.page_name = bookName;
        data.cli_res_type = "expose";
        data.cli_res_name = "章末激励视频按钮";
        data.block_type = "ad";
        data.ext = new HashMap<>();
        data.ext.put("chapter", String.valueOf(chapter));
        data.ext.put("chapter_name", chapName);
        data.ext.put("ad_pos", "VIDEO_CHAPTEREND_PAY");
        PluginRely.showEvent(data);
    }
}
