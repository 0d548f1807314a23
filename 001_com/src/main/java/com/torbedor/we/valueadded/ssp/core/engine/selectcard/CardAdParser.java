package com.torbedor.we.valueadded.ssp.core.engine.selectcard;

import android.text.TextUtils;

import com.torbedor.ireader.zyadsdk.ads.model.AdInfo;
import com.torbedor.ireader.zyadsdk.comm.pi.BI;
import com.torbedor.we.valueadded.ssp.core.engine.selectcard.listener.CardRequestConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 解析频道卡片接口的返回：{"code": "0", "from": 广告源, "body": [广告, ...]}，
 * 每个广告按 广告位_页面_页码 记下，供点击、曝光按 mark 与 place 找回
 */
public class CardAdParser {

    private final String adPos;
    private final String chKey;
    private final int pageNum;
    private final CardRequestConfig listener;
    private final Map<String, List<AdInfo>> ads = new HashMap<>();
    private String adSource = "";

    public CardAdParser(String adPos, String chKey, int pageNum, CardRequestConfig listener) {
        this.adPos = adPos;
        this.chKey = chKey;
        this.pageNum = pageNum;
        this.listener = listener;
    }

    public static String generatorKey(String position, String pageKey, int pageNumber) {
        return position + "_" + pageKey + "_" + pageNumber;
    }

    public String getAdSource() {
        return adSource;
    }

    /**
     * A code other than "0" is no ad (209); each ad that AdInfo cannot read is skipped.
     */
    public void parse(String contents, String bookId, String usr, String pid, String scheduleId, BI bi) throws JSONException {
        JSONObject object = new JSONObject(contents);
        if (!"0".equals(object.optString("code"))) {
            listener.onNoAD(new Object[]{209});
            return;
        }
        adSource = object.optString("from");
        List<AdInfo> result = new ArrayList<>();
        JSONArray body = object.optJSONArray("body");
        for (int i = 0; body != null && i < body.length(); i++) {
            AdInfo adInfo = new AdInfo();
            if (adInfo.initFromJson(new JSONObject().put("code", "0").put("body", body.getJSONObject(i)).toString(), bi)) {
                adInfo.usr = usr;
                adInfo.scheduleId = scheduleId;
                adInfo.pidPos = adPos;
                if (TextUtils.isEmpty(adInfo.pid)) {
                    adInfo.pid = pid;
                }
                result.add(adInfo);
            }
        }
        ads.put(generatorKey(adPos, chKey, pageNum), result);
        listener.onFetchedSuccess(result);
    }

    /**
     * The ad of that page whose mark and place match; null when there is none.
     */
    public AdInfo getAdInfo(String key, String mark, int place) {
        List<AdInfo> list = ads.get(key);
        if (list != null) {
            for (AdInfo adInfo : list) {
                if (mark.equals(adInfo.mark) && adInfo.place == place) {
                    return adInfo;
                }
            }
        }
        return null;
    }
}
