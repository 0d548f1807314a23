package com.torbedor.ireader.zyadsdk.ads.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torbedor.ireader.zyadsdk.comm.managers.ZyAdManager;
import com.torbedor.ireader.zyadsdk.comm.util.ImageLoader;
import com.torbedor.we.valueadded.ssp.core.engine.model.EyeOpenParams;
import com.torbedor.we.valueadded.ssp.core.engine.selectcard.model.OneDragTwo;
import com.torbedor.we.valueadded.ssp.core.engine.selectcard.model.SixGrid;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The "templates" of an ad: an eye-open splash screen ("screen") or a card layout ("six_grid",
 * "one_drag_two"). The parsed engine objects do not travel with a serialized ad.
 */
public class Templates implements Serializable {

    private static final long serialVersionUID = 1L;

    private BaseScreen baseScreen;
    private transient EyeOpenParams eyeOpenParams;
    private transient SixGrid sixGrid;
    private transient OneDragTwo oneDragTwo;
    private transient EyesOpenNativeAd ad;
    private String from;
    private String fromLogo;
    private boolean screenTimeOut;

    /**
     * Null for a missing object.
     */
    public static Templates parser(JSONObject json) {
        if (json == null) {
            return null;
        }
        Templates templates = new Templates();
        templates.baseScreen = BaseScreen.parser(json.optJSONObject("screen"));
        if (templates.baseScreen != null) {
            EyeOpenParams params = new EyeOpenParams();
            params.picUrl = templates.baseScreen.getPicUrl();
            params.videoUrl = templates.baseScreen.getVideoUrl();
            params.secFloorPicUrl = templates.baseScreen.getSecFloorPicUrl();
            templates.eyeOpenParams = params;
        }
        JSONObject sixGrid = json.optJSONObject("six_grid");
        if (sixGrid != null) {
            templates.sixGrid = JSON.parseObject(sixGrid.toString(), SixGrid.class);
        }
        JSONObject oneDragTwo = json.optJSONObject("one_drag_two");
        if (oneDragTwo != null) {
            templates.oneDragTwo = JSON.parseObject(oneDragTwo.toString(), OneDragTwo.class);
        }
        return templates;
    }

    /**
     * True for an eye-open splash.
     */
    public boolean isBeautyScreen() {
        return baseScreen != null;
    }

    public boolean isVideo() {
        return baseScreen != null && !TextUtils.isEmpty(baseScreen.getVideoUrl());
    }

    public boolean isPotentScreen() {
        return baseScreen != null && "potent".equals(baseScreen.getType());
    }

    public boolean isPolyEyeScreen() {
        return baseScreen != null && "poly".equals(baseScreen.getType());
    }

    public boolean isDelayScreen() {
        return baseScreen != null && "delay".equals(baseScreen.getType());
    }

    public String getOpenScreenPicUrl() {
        return baseScreen == null ? "" : baseScreen.getPicUrl();
    }

    public String getOpenScreenVideoUrl() {
        return baseScreen == null ? "" : baseScreen.getVideoUrl();
    }

    public BaseScreen getBaseScreen() {
        return baseScreen;
    }

    public EyeOpenParams getEyeOpenParams() {
        return eyeOpenParams;
    }

    public SixGrid getSixGrid() {
        return sixGrid;
    }

    public OneDragTwo getOneDragTwo() {
        return oneDragTwo;
    }

    public void setAd(EyesOpenNativeAd ad) {
        this.ad = ad;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setFromLogo(String fromLogo) {
        this.fromLogo = fromLogo;
    }

    public void setScreenTimeOut(boolean screenTimeOut) {
        this.screenTimeOut = screenTimeOut;
    }

    /**
     * A potent screen plays its video from the preload cache (no copy, no potent video); a poly
     * eye's second-floor picture is fetched ahead.
     */
    public void preCacheEyeOpenTwoLevel() {
        if (eyeOpenParams == null) {
            return;
        }
        if (isPotentScreen()) {
            CacheMetaMaterial cache = ZyAdManager.getLocalCache(eyeOpenParams.videoUrl);
            eyeOpenParams.potentVideoPath = cache == null ? null : cache.getFileAbsolutePath();
        } else if (isPolyEyeScreen() && !TextUtils.isEmpty(eyeOpenParams.secFloorPicUrl)) {
            ImageLoader.getInstance().loadImage(eyeOpenParams.secFloorPicUrl, null);
        }
    }

    @Override
    public String toString() {
        return "Templates{screen=" + (baseScreen == null ? null : baseScreen.getMark() + "/" + baseScreen.getType())
                + ", sixGrid=" + (sixGrid != null) + ", oneDragTwo=" + (oneDragTwo != null) + "}";
    }
}
