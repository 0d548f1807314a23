package com.torbedor.we.ad.Utils;

import android.graphics.RectF;

/**
 * 本地广告源：生成默认广告图片（写到 AdResourceUtils.getAdDefaultsDirPath() 下），记录生成版本，
 * 并给出默认广告的 html 与关闭按钮区域。
 */
public interface DefaultADImgGenerator {

    void initGenerate();

    /**
     * 要生成的图片名，须在 generateImgs 之前设置
     */
    void setGenerateImgNames();

    void generateImgs();

    boolean hasGenarated();

    void initDefaultADImages();

    String getADDefaultVersionName();

    String getADDefaultVersion();

    void setADDefaultVersion(int version);

    DefaultData getDefaultData();

    String getDefaultInsertPagesHtml();

    String getDefaultInsertParagraphsHtml();

    String getDefaultPageBottomHtml();

    String getDefaultPageTopHtml();

    RectF getCloseRFPages(RectF rf);

    RectF getCloseRFPageTop(RectF rf);

    RectF getCloseRFPageBottom(RectF rf);

    RectF getCloseRFParagraphs(RectF rf);

    void onDestory();

    /**
     * 默认广告的图片与文案
     */
    class DefaultData {
        public final int drawableId;
        public final String desc;
        public final String title;

        public DefaultData(int drawableId, String desc, String title) {
            this.drawableId = drawableId;
            this.desc = desc;
            this.title = title;
        }
    }
}
