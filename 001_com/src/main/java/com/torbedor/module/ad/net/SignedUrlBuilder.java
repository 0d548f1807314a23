/*
 * Assembles a request URL from a base path and query parameters, adding the signed-in user name
 * and PluginRely's signing parameters before joining them. Callers chain addParam and then call
 * build or buildP2. Both methods write into the same params map, so entries added by one call
 * remain for any later call.
 */
package com.torbedor.module.ad.net;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.module.ad.Utils.AdCommonUtils;
import com.torbedor.module.ad.Utils.AdDebugUtils;

import java.util.HashMap;
import java.util.Map;

public class SignedUrlBuilder {
    private String baseUrl;
    private Map<String, String> params;

    public SignedUrlBuilder(@NonNull String baseUrl) {
        this.baseUrl = baseUrl;
        this.params = new HashMap<>();
    }

    /**
     * put replaces an earlier value for the same key, so the last addParam for a key wins.
     */
    public SignedUrlBuilder addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    public String build() {
        String userName = PluginRely.getUserName();
        if (!TextUtils.isEmpty(userName)) {
            params.put("usr", userName);
        }
        PluginRely.addSignParam(params);
        String sign = AdCommonUtils.getUrledParamStr(params, "usr");
        LOG.D("getSignUrl", "getSignUrl sign: " + sign);
        // Joins with "?" unless the base already ends with one. For example, base "/detail" and
        // parameter string "a=1" give "/detail?a=1".
        if (baseUrl.endsWith("?")) {
            sign = baseUrl + sign;
        } else {
            sign = baseUrl + "?" + sign;
        }
        return PluginRely.appendURLParam(sign);
    }

    public String buildP2() {
        String userName = PluginRely.getUserName();
        if (!TextUtils.isEmpty(userName)) {
            params.put("usr", userName);
        }
        PluginRely.addSignParam(params);
        // signVersion is put after addSignParam has run, so addSignParam never sees it, but it is
        // included in the string that getUrledParamStr builds.
        params.put("signVersion","1");
        String sign = AdCommonUtils.getUrledParamStr(params, "usr");
        if (AdDebugUtils.isDebug()){
            LOG.D("getSignUrl_buildP2", "getSignUrl sign: " + sign);
        }
        String url;
        if (baseUrl.endsWith("?")) {
            url = baseUrl + sign;
        } else {
            url = baseUrl + "?" + sign;
        }
        if (AdDebugUtils.isDebug()){
            LOG.D("getSignUrl_buildP2", "getSignUrl add base: " + url);
        }
        String mUrl = PluginRely.appendURLParam(url);
        if (AdDebugUtils.isDebug()){
            LOG.D("getSignUrl_buildP2", "getSignUrl appendURLParam: " + mUrl);
        }
        return mUrl;
    }
}
