package com.torbedor.we.valueadded.ssp.core.engine.model;

/**
 * 下载类广告的应用信息，供下载确认弹窗展示
 */
public class AppInfo {
    public String icon;
    public String name;
    public String ver;
    public String developer;
    public String detail_url;
    public String privacy_url;
}
