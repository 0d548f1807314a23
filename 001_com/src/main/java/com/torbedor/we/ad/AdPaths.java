package com.torbedor.we.ad;

import com.torbedor.module.ad.Utils.AdResourceUtils;

/**
 * 广告文件路径
 */
public class AdPaths {

    /**
     * 插页广告截图
     */
    public static final String INSERT_AD_IMAGE_PATH = AdResourceUtils.getAdDefaultsDirPath() + "insert_page_ad.png";
}
