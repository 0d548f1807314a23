/*
 * Builds a serializable ad card from an AdInfo and exposes its display and tracking data through
 * getters and setters. initFromAdInfo copies the shared scalar fields and the monitor and click
 * URL lists, then chooses how to fill the image, landing and deep-link lists by the mark string.
 * For "1-8" and "1-9" those lists are filled in one loop, so index i in each list belongs to the
 * same CardItem. Any field the factory does not reach stays null, so callers must null-check the
 * list getters.
 */
package com.torbedor.we.valueadded.ssp.core.engine.selectcard.model;

import com.torbedor.ireader.zyadsdk.ads.model.AdInfo;
import com.torbedor.ireader.zyadsdk.ads.model.Templates;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AdChannelCardBean implements Serializable {


    /**
     * For "1-7" and "1-10" this always holds exactly one entry, adInfo.deep_link, added without a
     * null check.
     */
    private ArrayList<String> deepLinkUrls;
    private ArrayList<String> srcUrls;
    /**
     * Landing URLs, filled alongside srcUrls in the template branches.
     */
    private ArrayList<String> dUrls;
    private ArrayList<String> clickUrls;
    /**
     * Left null, not empty, when the source list is null or empty, and the same holds for
     * clickUrls.
     */
    private ArrayList<String> monitorUrls;

    //put from parent
    protected String mark;
    private int place;
    private String target_type;
    private String dlink_type;
    private String req_id;
    private String from_logo;

    public String getHas_ad_logo() {
        return has_ad_logo;
    }

    public void setHas_ad_logo(String has_ad_logo) {
        this.has_ad_logo = has_ad_logo;
    }

    private String has_ad_logo;





    //卡片标题
    private String title;

    //"查看更多"
    private String lookDetailDUrl;
    /**
     * This and the two fields above are set only for mark "1-8" when a SixGrid is present.
     */
    private String lookDetailDeepLink;

    //(mark 1-9) title:标题 sub_title 相关信息
    private ArrayList<String> titles;
    /**
     * titles and subTitles are filled only for mark "1-9".
     */
    private ArrayList<String> subTitles;




    /**
     * Returns a new bean on every call and never returns null; a null adInfo throws
     * NullPointerException at the first field read.
     */
    public static AdChannelCardBean initFromAdInfo(AdInfo adInfo) {
        AdChannelCardBean adCardBean = new AdChannelCardBean();
        adCardBean.mark = adInfo.mark;
        adCardBean.place = adInfo.place;
        adCardBean.req_id = adInfo.req_id;
        adCardBean.from_logo = adInfo.from_logo;
        adCardBean.dlink_type =adInfo.dlink_type;

        adCardBean.has_ad_logo = adInfo.has_ad_logo;
        adCardBean.target_type = adInfo.target_type;
        // monitors
        if (adInfo.monitorUrl != null && !adInfo.monitorUrl.isEmpty()) {
            // The copy means later changes to the bean's list do not reach adInfo's list, though
            // the String elements are shared.
            adCardBean.monitorUrls = new ArrayList<>(adInfo.monitorUrl);
        }
        // clicks
        if (adInfo.clickUrl != null && !adInfo.clickUrl.isEmpty()) {
            adCardBean.clickUrls = new ArrayList<>(adInfo.clickUrl);
        }
        // Comparing the literal first lets a null mark skip every branch, leaving only the scalar
        // fields and the monitor and click lists set.
        if ("1-7".equals(adCardBean.mark) || "1-10".equals(adCardBean.mark)) {//单图/文、大图
            if (adInfo.srcUrls != null) {
                adCardBean.srcUrls = new ArrayList<>(adInfo.srcUrls);
            }
            if (adInfo.dUrl != null) {
                adCardBean.dUrls = new ArrayList<>(adInfo.dUrl);
            }
            // This list is created even when srcUrls or dUrls stay null, so lengths can differ;
            // with three srcUrls, deepLinkUrls still holds one entry.
            adCardBean.deepLinkUrls = new ArrayList<>();
            adCardBean.deepLinkUrls.add(adInfo.deep_link);
        } else if ("1-8".equals(adCardBean.mark)) {//6宫格
            Templates templates = adInfo.templates;
            if (templates != null) {
                SixGrid sixGrid = templates.getSixGrid();
                if (sixGrid != null) {
                    adCardBean.title = sixGrid.getTitle();
                    adCardBean.lookDetailDUrl = sixGrid.getdUrl();
                    adCardBean.lookDetailDeepLink = sixGrid.getDeep_link();

                    List<CardItem> items = sixGrid.getItems();
                    // An empty item list leaves the three lists null, while title and the
                    // lookDetail fields above are still set.
                    if (items != null && !items.isEmpty()) {
                        adCardBean.srcUrls = new ArrayList<>();
                        adCardBean.dUrls = new ArrayList<>();
                        adCardBean.deepLinkUrls = new ArrayList<>();
                        // Each item adds one entry to every list even when a getter returns null,
                        // keeping indices aligned; six items give three lists of six.
                        for (CardItem item : items) {
                            adCardBean.srcUrls.add(item.getPicUrl());
                            adCardBean.dUrls.add(item.getdUrl());
                            adCardBean.deepLinkUrls.add(item.getDeep_link());
                        }
                    }
                }
            }
        } else if ("1-9".equals(adCardBean.mark)) {//1拖 2
            Templates templates = adInfo.templates;
            if (templates != null) {
                OneDragTwo oneDragTwo = templates.getOneDragTwo();
                if (oneDragTwo != null) {
                    List<CardItem> items = oneDragTwo.getItems();
                    // No title fields exist at card level here; each item's title and subtitle go
                    // into titles and subTitles at the same index as its image.
                    if (items != null && !items.isEmpty()) {
                        adCardBean.srcUrls = new ArrayList<>();
                        adCardBean.dUrls = new ArrayList<>();
                        adCardBean.subTitles = new ArrayList<>();
                        adCardBean.titles = new ArrayList<>();
                        adCardBean.deepLinkUrls = new ArrayList<>();
                        for (CardItem item : items) {
                            adCardBean.srcUrls.add(item.getPicUrl());
                            adCardBean.dUrls.add(item.getdUrl());
                            adCardBean.subTitles.add(item.getSubTitle());
                            adCardBean.titles.add(item.getTitle());
                            adCardBean.deepLinkUrls.add(item.getDeep_link());
                        }
                    }
                }
            }
        }

        // A mark outside "1-7" to "1-10", such as "1-5", yields a bean with only the common fields
        // filled.
        return adCardBean;
    }

    public ArrayList<String> getClickUrls() {
        return clickUrls;
    }

    public ArrayList<String> getDeepLinkUrls() {
        return deepLinkUrls;
    }

    public String getDlink_type() {
        return dlink_type;
    }

    public String getFrom_logo() {
        return from_logo;
    }

    public String getLookDetailDUrl() {
        return lookDetailDUrl;
    }

    public String getLookDetailDeepLink() {
        return lookDetailDeepLink;
    }



    public String getMark() {
        return mark;
    }

    public ArrayList<String> getMonitorUrls() {
        return monitorUrls;
    }

    public int getPlace() {
        return place;
    }

    public String getReq_id() {
        return req_id;
    }

    public ArrayList<String> getSrcUrls() {
        return srcUrls;
    }

    public ArrayList<String> getSubTitles() {
        return subTitles;
    }

    public String getTarget_type() {
        return target_type;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<String> getTitles() {
        return titles;
    }

    public ArrayList<String> getdUrls() {
        return dUrls;
    }

    /**
     * The list setters store the given reference without copying, unlike the factory.
     */
    public void setClickUrls(ArrayList<String> clickUrls) {
        this.clickUrls = clickUrls;
    }

    public void setDeepLinkUrls(ArrayList<String> deepLinkUrls) {
        this.deepLinkUrls = deepLinkUrls;
    }

    public void setDlink_type(String dlink_type) {
        this.dlink_type = dlink_type;
    }

    public void setFrom_logo(String from_logo) {
        this.from_logo = from_logo;
    }

    public void setLookDetailDUrl(String lookDetailDUrl) {
        this.lookDetailDUrl = lookDetailDUrl;
    }

    public void setLookDetailDeepLink(String lookDetailDeepLink) {
        this.lookDetailDeepLink = lookDetailDeepLink;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public void setMonitorUrls(ArrayList<String> monitorUrls) {
        this.monitorUrls = monitorUrls;
    }

    public void setPlace(int place) {
        this.place = place;
    }

    public void setReq_id(String req_id) {
        this.req_id = req_id;
    }

    public void setSrcUrls(ArrayList<String> srcUrls) {
        this.srcUrls = srcUrls;
    }

    public void setSubTitles(ArrayList<String> subTitles) {
        this.subTitles = subTitles;
    }

    public void setTarget_type(String target_type) {
        this.target_type = target_type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setdUrls(ArrayList<String> dUrls) {
        this.dUrls = dUrls;
    }
}
