// Stand-in for the Huawei ad SDK's ad image.
package com.huawei.openalliance.ad.inter.data;

public class ImageInfo {
    private final String url;

    ImageInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
