package com.torbedor.we.valueadded.ssp.core.engine.selectcard.model;

import java.io.Serializable;

/**
 * 卡片中的一项（宫格或一拖二中的一本书）
 */
public class CardItem implements Serializable {
    public String title;
    public String subTitle;
    public String picUrl;
    public String dUrl;
    public String deep_link;

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getdUrl() {
        return dUrl;
    }

    public String getDeep_link() {
        return deep_link;
    }
}
