package com.torbedor.we.valueadded.ssp.core.engine.selectcard.model;

import java.io.Serializable;
import java.util.List;

/**
 * 六宫格卡片（mark 1-8），dUrl / deep_link 为“查看更多”的跳转
 */
public class SixGrid implements Serializable {
    public String title;
    public String dUrl;
    public String deep_link;
    public List<CardItem> items;

    public String getTitle() {
        return title;
    }

    public String getdUrl() {
        return dUrl;
    }

    public String getDeep_link() {
        return deep_link;
    }

    public List<CardItem> getItems() {
        return items;
    }
}
