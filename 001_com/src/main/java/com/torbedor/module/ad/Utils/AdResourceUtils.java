/*
 * Builds HTML snippets for in-reader ad slots and reward-video prompts from asset templates, and
 * manages the generator that produces the default ad images those snippets point to. Each public
 * getter loads its template once into a static field, fills a placeholder map from one of the
 * private builders, and renders it through HtmlTemplate. Image paths point into an app-private
 * directory; when a file there is missing, the shared generator is marked as not generated and the
 * placeholder is left blank. The remaining helpers read assets, measure a view inside an ancestor,
 * and convert a close-button rectangle to and from size-independent ratios.
 */
package com.torbedor.module.ad.Utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.RectF;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.module.ad.AdFreeMode;
import com.torbedor.module.ad.rewardvideo.RewardVideoConfig;
import com.torbedor.we.ad.Utils.BitmapUtils;
import com.torbedor.we.ad.Utils.DefaultADImgGenerator;
import com.torbedor.we.ad.Utils.GenerateDefaultADImg717;
import com.torbedor.we.ad.Utils.GenerateDefaultADImg717ForPayMode;
import com.torbedor.we.ad.Utils.GenerateDefaultADImgOPPO715ForPayMode;
import com.torbedor.we.ad.Utils.GenerateDefaultADImgVIVO715;
import com.torbedor.we.ad.Utils.GenerateDefaultADImgVIVO715ForPayMode;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Map;

/**
 * Ad HTML资源获取。
 */
public class AdResourceUtils {

    /**
     * Template caches: an empty string means not loaded yet, so a failed asset read leaves the
     * field empty and the next call tries again.
     */
    private static String insertHtml = "";
    private static String insertBigHtml = "";
    private static String insertParagraphHtml = "";
    private static String pageBottomHtml = "";
    private static String pageTopHtml = "";
    private static String chapterEndHtml = "";
    private static String wordLinkHtml = "";
    /**
     * 章末激励视频HTML模板（自由模式）
     */
    private static String rewardVideoHtmlFree = "";
    /**
     * 章末激励视频HTML模板
     */
    private static String rewardVideoHtml = "";
    //章末金币激励视频HTML模板
    private static String chapEndCoinRewardVideoHtml = "";

    /**
     * Shared image generator, chosen lazily by getDefaultADImgs and reset by initAdSourceImages;
     * resolveImagePath also reads it, so it stays null until one of those runs.
     */
    private static DefaultADImgGenerator adImageProvider = null;


    /**
     * Fills action, img_src and img_height into the big insert template; every getter below
     * follows the same load, check, build and render steps.
     */
    public static String getAdInsertBigHtml(String action, String imgSrc, int imgHeight) {
        if (TextUtils.isEmpty(insertBigHtml)) {
            insertBigHtml = readAssetText("ad_insert_big.html");
        }
        // Checked again after loading, because readAssetText returns an empty string for a missing
        // or unreadable asset, and the caller then gets null.
        if (TextUtils.isEmpty(insertBigHtml)) {
            return null;
        }
        Map<String, String> params = buildInsertParams(action, imgSrc, imgHeight);
        return HtmlTemplate.render(insertBigHtml, params);
    }

    public static String getAdInsertHtml(String action, String imgSrc, int imgHeight) {
        if (TextUtils.isEmpty(insertHtml)) {
            insertHtml = readAssetText("ad_insert.html");
        }
        if (TextUtils.isEmpty(insertHtml)) {
            return null;
        }
        Map<String, String> params = buildInsertParams(action, imgSrc, imgHeight);
        return HtmlTemplate.render(insertHtml, params);
    }

    /**
     * The paragraph, page-bottom and page-top getters share buildAdParams, which adds the close-ad
     * and creative-button actions next to action and img_src.
     */
    public static String getAdInsertParagraphHtml(String action, String imgSrc, String actionCloseAD, String actionCreativeBtn) {
        if (TextUtils.isEmpty(insertParagraphHtml)) {
            insertParagraphHtml = readAssetText("ad_insert_paragraph.html");
        }
        if (TextUtils.isEmpty(insertParagraphHtml)) {
            return null;
        }
        Map<String, String> params = buildAdParams(action, imgSrc, actionCloseAD, actionCreativeBtn);
        return HtmlTemplate.render(insertParagraphHtml, params);
    }

    public static String getAdPageBottomHtml(String action, String imgSrc, String actionCloseAD, String actionCreativeBtn) {
        if (TextUtils.isEmpty(pageBottomHtml)) {
            pageBottomHtml = readAssetText("ad_page_bottom.html");
        }
        if (TextUtils.isEmpty(pageBottomHtml)) {
            return null;
        }
        Map<String, String> params = buildAdParams(action, imgSrc, actionCloseAD, actionCreativeBtn);
        return HtmlTemplate.render(pageBottomHtml, params);
    }

    public static String getAdPageTopHtml(String action, String imgSrc, String actionCloseAD, String actionCreativeBtn) {
        if (TextUtils.isEmpty(pageTopHtml)) {
            pageTopHtml = readAssetText("ad_page_top.html");
        }
        if (TextUtils.isEmpty(pageTopHtml)) {
            return null;
        }
        Map<String, String> params = buildAdParams(action, imgSrc, actionCloseAD, actionCreativeBtn);
        return HtmlTemplate.render(pageTopHtml, params);
    }

    /**
     * The chapter-end template takes only action and img_src.
     */
    public static String getAdChapterEndHtml(String action, String imgSrc) {
        if (TextUtils.isEmpty(chapterEndHtml)) {
            chapterEndHtml = readAssetText("ad_chapter_end.html");
        }
        if (TextUtils.isEmpty(chapterEndHtml)) {
            return null;
        }
        Map<String, String> params = buildChapterEndParams(action, imgSrc);
        return HtmlTemplate.render(chapterEndHtml, params);
    }


    /**
     * The template is chosen by host API version on first load and then kept; above 7150000 it
     * gets two background images, the tip text and a right margin, otherwise only the action and a
     * coin icon.
     */
    public static String getAdWordLinkHtml(String tipText, boolean isGroupTitle) {
        if (TextUtils.isEmpty(wordLinkHtml)) {
            if (PluginRely.getAPIVersion() > 7150000) { //7.15以上
                wordLinkHtml = readAssetText("ad_word_link.html");
            } else {
                wordLinkHtml = readAssetText("ad_word_link_71500.html");
            }
        }
        if (TextUtils.isEmpty(wordLinkHtml)) {
            return null;
        }
        Map<String, String> params = null;
        // Repeats the version test so the placeholder set matches the template picked above.
        if (PluginRely.getAPIVersion() > 7150000) { //7.15以上
            params = buildWordLinkParams("iReaderAdWordLink://",
                    resolveImagePath("wordlink_bg_better.png"),
                    resolveImagePath("wordlink_bg_tm.png"),
                    tipText, isGroupTitle);
        } else {
            // resolveImagePath may return an empty string here when the icon file is missing.
            params = buildActionParams("iReaderAdWordLink://", resolveImagePath("ic_corn.png"));
        }
        return HtmlTemplate.render(wordLinkHtml, params);
    }

    public static String getChapEndCoinRewardVideoHtml(boolean isShowCloseIcon, String text1, String text2, String imageUrl, String buttonUrl, String buttonText) {
        if (TextUtils.isEmpty(chapEndCoinRewardVideoHtml)) {
            chapEndCoinRewardVideoHtml = readAssetText("chap_end_coin_reward_video.html");
        }
        if (TextUtils.isEmpty(chapEndCoinRewardVideoHtml)) {
            return null;
        }
        Map<String, String> params = buildRewardCoinParams(isShowCloseIcon, text1, text2, imageUrl, buttonUrl, buttonText);
        return HtmlTemplate.render(chapEndCoinRewardVideoHtml, params);
    }

    /**
     * 章末激励视频HTML（自由模式）。
     */
    public static String getRewardVideoHtmlFree(int leftTitleColor, int alpha) {
        if (TextUtils.isEmpty(rewardVideoHtmlFree)) {
            rewardVideoHtmlFree = readAssetText("chap_end_reward_video_free_mode.html");
        }
        if (TextUtils.isEmpty(rewardVideoHtmlFree)) {
            return null;
        }
        Map<String, String> params = buildFreeRewardVideoParams(leftTitleColor, alpha);
        return HtmlTemplate.render(rewardVideoHtmlFree, params);
    }

    /**
     * 章末激励视频HTML。
     */
    public static String getRewardVideoHtml(boolean canSign, int leftTitleColor, int alpha) {
        if (TextUtils.isEmpty(rewardVideoHtml)) {
            rewardVideoHtml = readAssetText("chap_end_reward_video_free_mode.html");
        }
        if (TextUtils.isEmpty(rewardVideoHtml)) {
            return null;
        }
        // canSign decides which configured button text lands in fee_page_text.
        Map<String, String> params = buildRewardVideoParams(canSign, leftTitleColor, alpha);
        return HtmlTemplate.render(rewardVideoHtml, params);
    }


    /**
     * Colors are written as unpadded hex, so a leftTitleColor of 0xFF1A2B3C becomes "#ff1a2b3c".
     */
    private static Map<String, String> buildRewardVideoParams(boolean canSign, int leftTitleColor, int alpha) {
        Map<String, String> params = new ArrayMap<>();
        String color = "#" + Integer.toHexString(leftTitleColor);
        String alphaStr = Integer.toHexString(alpha);
        // An alpha of 0 hex-encodes to "0"; then only an empty fee_page_text is set, and the icon,
        // button and color placeholders receive no values.
        if (!"0".equals(alphaStr)) {
            params.put("ad_video_icon", resolveImagePath("ad_video_icon.png"));
            params.put("order_btn_bg", resolveImagePath("order_btn_bg.png"));
            params.put("text80color", "#" + AdCommonUtils.colorChangeAlpha(alphaStr, "CC"));
            params.put("bg_color", color);
            // canSign true takes button text 3, false takes button text 2.
            params.put("fee_page_text", canSign ? RewardVideoConfig.getInstance().getButtonText(3)
                    : RewardVideoConfig.getInstance().getButtonText(2));
        } else {
            params.put("fee_page_text", "");
        }
        return params;
    }

    /**
     * Same as buildRewardVideoParams except fee_page_text always uses button text 1.
     */
    private static Map<String, String> buildFreeRewardVideoParams(int leftTitleColor, int alpha) {
        Map<String, String> params = new ArrayMap<>();
        String color = "#" + Integer.toHexString(leftTitleColor);
        String alphaStr = Integer.toHexString(alpha);
        if (!"0".equals(alphaStr)) {
            params.put("ad_video_icon", resolveImagePath("ad_video_icon.png"));
            params.put("order_btn_bg", resolveImagePath("order_btn_bg.png"));
            params.put("text80color", "#" + AdCommonUtils.colorChangeAlpha(alphaStr, "CC"));
            params.put("bg_color", color);
            params.put("fee_page_text", RewardVideoConfig.getInstance().getButtonText(1));
        } else {
            params.put("fee_page_text", "");
        }
        return params;
    }

    private static Map<String, String> buildRewardCoinParams(boolean isShowCloseIcon, String text1, String text2,
                                                             String imageUrl, String buttonUrl, String buttonText) {
        Map<String, String> params = new ArrayMap<>();
        params.put("icon_reward_video_gift", resolveImagePath("icon_reward_video_gift.png"));
        params.put("first_copy", text1);
        params.put("second_copy", text2);
        params.put("img_url", imageUrl);
        params.put("button_url", buttonUrl);
        params.put("button_copy", buttonText);
        String html_hint = "";
        if (isShowCloseIcon) {
            html_hint = "<a class=\"lianjie\" href=\"close_coin_video://\">\n" +
                    "  <div class=\"wenan_bg1\">\n" +
                    "    <p class=\"tixing\">不再提醒</p>\n" +
                    "  </div>\n" +
                    "</a>";
        }
        params.put("html_hint", html_hint);
        return params;
    }

    private static Map<String, String> buildInsertParams(String action, String imgSrc, int imgHeight) {
        Map<String, String> params = new ArrayMap<>();
        params.put("action", action);
        params.put("img_src", imgSrc);
        params.put("img_height", String.valueOf(imgHeight));
        return params;
    }

    private static Map<String, String> buildChapterEndParams(String action, String imgSrc) {
        Map<String, String> params = new ArrayMap<>();
        params.put("action", action);
        params.put("img_src", imgSrc);
        return params;
    }

    private static Map<String, String> buildAdParams(String action, String imgSrc, String actionCloseAD, String actionCreativeBtn) {
        Map<String, String> params = new ArrayMap<>();
        params.put("action", action);
        params.put("img_src", imgSrc);
        params.put("actionCloseAD", actionCloseAD);
        params.put("actionCreativeBtn", actionCreativeBtn);
        return params;
    }

    private static Map<String, String> buildWordLinkParams(String action, String imgSrc,
                                                           String imgSrc2, String tipText, boolean isGroupTitle) {
        Map<String, String> params = new ArrayMap<>();
        params.put("action", action);
        params.put("img_src", imgSrc);
        params.put("img_src_2", imgSrc2);
        params.put("tip_text", tipText);
        // Group titles get a 20% right margin, other entries 1em.
        if (isGroupTitle) {
            params.put("margin_right", "20%");
        } else {
            params.put("margin_right", "1em");
        }
        return params;
    }

    private static Map<String, String> buildActionParams(String action, String imgUrl) {
        Map<String, String> params = new ArrayMap<>();
        params.put("action", action);
        params.put("img_src", imgUrl);
        return params;
    }

    /**
     * Absolute path of the default ad image directory under the app's data directory (the parent
     * of getFilesDir()), ending in a slash so resolveImagePath can append a file name directly.
     */
    public static String getAdDefaultsDirPath() {
        File dataDir = PluginRely.getAppContext().getFilesDir().getParentFile();
        return dataDir.getAbsolutePath() + File.separator + "iReader/ad/img/";
    }

    /**
     * 获取新的广告图片
     *
     * @return
     */
    public static DefaultADImgGenerator getDefaultADImgs() {
        // Returns the cached generator when present; otherwise picks one by free mode and device
        // vendor and caches it. In free mode VIVO, OPPO and other devices each get their own
        // class; otherwise VIVO has its own class and all others, OPPO included, use
        // GenerateDefaultADImg717.
        DefaultADImgGenerator provider = adImageProvider;
        if (provider != null) {
            return provider;
        }
        if (AdFreeMode.isFreeMode()) {
            if (AdUtils.isVIVO()) {
                adImageProvider = new GenerateDefaultADImgVIVO715ForPayMode();
            } else if (AdUtils.isOPPO()) {
                adImageProvider = new GenerateDefaultADImgOPPO715ForPayMode();
            } else {
                adImageProvider = new GenerateDefaultADImg717ForPayMode(); //自由模式用特殊的
            }
        } else {
            if (AdUtils.isVIVO()) {
                adImageProvider = new GenerateDefaultADImgVIVO715();
            } else if (AdUtils.isOPPO()) {
                adImageProvider = new GenerateDefaultADImg717();
            } else {
                adImageProvider = new GenerateDefaultADImg717();
            }
        }
        return adImageProvider;
    }

    /**
     * 从action中截取iReaderAdInsert://之后的地址
     *
     * @param imgSrc
     * @return
     */
    public static String getUrlFromAction(String imgSrc) {
        if (TextUtils.isEmpty(imgSrc) || !imgSrc.contains("iReaderAdInsert://")) {
            return "";
        }
        int position = imgSrc.indexOf("iReaderAdInsert://") + 18;
        if (position >= 0 && position < imgSrc.length()) {
            return imgSrc.substring(position);
        }
        return "";
    }

    /**
     * Reads a whole asset from the host app's AssetManager as UTF-8. Any IOException is printed
     * and turned into an empty string, which callers treat as not loaded, and the stream is closed
     * on every path.
     */
    private static String readAssetText(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        InputStream in = null;
        try {
            AssetManager am = PluginRely.getAppContext().getAssets();
            in = am.open(filePath);
            return readString(in);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(in);
        }
        return "";
    }

    /**
     * Builds the image path and checks that the file exists. If the file is missing and a
     * generator exists, the generator's version is reset to 0 and an empty string is returned,
     * leaving the placeholder blank. With no generator, the path is returned even though the file
     * is missing.
     */
    private static String resolveImagePath(String name) {
        String url = getAdDefaultsDirPath() + name;
        if (!BitmapUtils.isExist(url)) {
            if (adImageProvider != null) {
                // 设置广告资源生成状态为未生成
                adImageProvider.setADDefaultVersion(0);
                return "";
            }
        }
        return url;
    }

    public static void initAdSourceImages(Context context) {
        // Clearing the cache first makes getDefaultADImgs choose a generator for the current
        // free-mode and vendor state; initGenerate then runs before generateImgs.
        adImageProvider = null;
        adImageProvider = getDefaultADImgs();
        adImageProvider.initGenerate();
        if (PluginRely.getAPIVersion() < 7140000) {
            adImageProvider.generateImgs();
        } else {
            if (adImageProvider != null)
                adImageProvider.generateImgs();
        }
    }

    /**
     * 是否显示关闭按钮
     *
     * @return true: 显示，false: 不显示
     */
    public static boolean isShowCloseBtn() {
        // 自由模式通配
        if (PluginRely.isFreeAd()) {
            // VIVO不显示关闭按钮
            if (AdUtils.isVIVO()) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * 通知广告图片提供者销毁
     */
    public static void onDestory() {
        // Does nothing when no generator has been created yet; the cached reference itself is
        // kept.
        if (adImageProvider != null) {
            adImageProvider.onDestory();
        }
    }

    /**
     * Decodes the whole stream as UTF-8 in 2048-char chunks until read returns -1, so an empty
     * stream gives an empty string. Closing the stream is left to the caller, as readAssetText
     * does.
     */
    public static String readString(InputStream is) throws IOException {
        char[] data = new char[2048];
        Reader reader = new InputStreamReader(is, "UTF-8");
        StringBuilder sb = new StringBuilder();
        int len = 0;
        while ((len = reader.read(data)) >= 0) {
            sb.append(data, 0, len);
        }
        return sb.toString();
    }

    /**
     * Swallows any Throwable from close so cleanup cannot replace the caller's result; the error
     * is logged only when AdDebugUtils reports debug.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Throwable t) {
            if (AdDebugUtils.isDebug()) {
                LOG.e(t);
            }
        }
    }

    /**
     * 获取view在其对应父布局中的大小
     * @param view
     * @param parent
     * @return
     */
    public static RectF getParentRectF(View view, ViewGroup parent){
        // Offsets are the summed left and top of every ancestor from the view's direct parent up
        // to, but not including, parent. Example: a view at left 10 inside a container at left 30
        // whose parent is parent ends up at left 40.
        float leftOffset = sumLeftOffset(view.getParent(), parent);
        float topOffset = sumTopOffset(view.getParent(), parent);
        return new RectF(view.getLeft() + leftOffset, view.getTop() + topOffset,
                view.getRight() + leftOffset, view.getBottom() + topOffset);
    }

    /**
     * Recursion stops at the target or at the first parent that is not a ViewGroup, which adds 0;
     * if the target is never reached, the sum runs to the top of the view chain.
     */
    private static float sumLeftOffset(ViewParent parent, ViewGroup targetParent){
        if(parent instanceof ViewGroup && parent != targetParent){
            return ((ViewGroup)parent).getLeft() + sumLeftOffset(parent.getParent(), targetParent);
        }
        return 0;
    }

    private static float sumTopOffset(ViewParent parent, View targetParent){
        if(parent instanceof ViewGroup && parent != targetParent){
            return ((ViewGroup)parent).getTop() + sumTopOffset(parent.getParent(), targetParent);
        }
        return 0;
    }
    /**
     * 对关闭按钮的位置进行格式化, 以便适应不同的屏幕, 符合特定规则的数据定义为：
     * [0]:贴片宽占比
     * [1]:贴片高占比
     * [2]:关闭按钮RectF的中心点X占比
     * [3]:关闭按钮RectF的中心点Y占比
     * @param origin 表示贴片的rect
     * @param rectF 表示关闭按钮的Rect
     * @return
     */
    public static float[] formatCloseRect(RectF origin, RectF rectF){
        // Null inputs, or an origin with zero or negative width or height, return null, which also
        // keeps the divisions below from dividing by zero.
        if(origin == null || rectF == null){
            return null;
        }else if(origin.right - origin.left <= 0 || origin.bottom - origin.top <= 0){
            return null;
        }
        // Example: origin (0,0,200,100) and close rect (180,0,200,20) give {0.1, 0.2, 0.95, 0.1}.
        // The center uses rectF's own left and top without subtracting origin's, so rectF is
        // expected relative to origin's top-left corner.
        float[] formats = new float[4];
        formats[0] = 1.0f * (rectF.right - rectF.left) / (origin.right - origin.left);
        formats[1] = 1.0f * (rectF.bottom - rectF.top) / (origin.bottom - origin.top);
        //均表示关闭条的中心点X坐标占比
        formats[2] = (rectF.left + 1.0f * (rectF.right - rectF.left) / 2) / (origin.right - origin.left);
        //均表示关闭条的中心点Y坐标占比
        formats[3] = (rectF.top + 1.0f * (rectF.bottom - rectF.top) / 2) / (origin.bottom - origin.top);
        return formats;
    }

    /**
     * 根据关闭按钮的格式化数据重新返回对应x,y轴的RectF
     * @param formats 表示关闭按钮的格式化数据
     *                [0]:贴片宽占比
     *                [1]:贴片高占比
     *                [2]:关闭按钮RectF的中心点X占比
     *                [3]:关闭按钮RectF的中心点Y占比
     * @param origin 表示贴片的rect
     * @return
     */
    public static RectF reformatCloseRect(float[] formats, RectF origin){
        // Inverse of formatCloseRect: size and center are the ratios times the origin size, then
        // origin.left and origin.top are added back. Continuing the example with origin
        // (0,0,400,200): center (380,20), half size 20 by 20, result (360,0,400,40). formats needs
        // at least four entries.
        if(formats == null){
            return null;
        }
        float widthFormat = formats[0];
        float heightFormat = formats[1];
        float xFormat = formats[2];
        float yFormat = formats[3];

        float originWidth = (origin.right - origin.left);
        float originHeight = (origin.bottom - origin.top);

        //均表示关闭条的中心点X坐标
        float centerX = originWidth * xFormat;
        float centerY = originHeight * yFormat;

        return new RectF(
                centerX - widthFormat * originWidth / 2 + origin.left,
                centerY - heightFormat * originHeight / 2 + origin.top,
                centerX + widthFormat * originWidth / 2 + origin.left,
                centerY + heightFormat * originHeight / 2 + origin.top);
    }

}
