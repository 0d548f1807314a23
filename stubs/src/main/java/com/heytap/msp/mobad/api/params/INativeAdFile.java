// Stand-in for the OPPO union ad SDK's ad file (an image or logo URL).
package com.heytap.msp.mobad.api.params;

public class INativeAdFile {
    private final String url;

    INativeAdFile(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
