package com.torbedor.ireader.zyadsdk.ads.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The eye-open screen of a splash ad: its template mark (e.g. "5-7" video on top, "5-8" video at
 * the bottom), its kind ("potent", "poly" or "delay") and its picture, video and second-floor
 * picture.
 */
public class BaseScreen implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mark;
    private String type;
    private String picUrl;
    private String videoUrl;
    private String secFloorPicUrl;

    /**
     * Null for a missing object.
     */
    public static BaseScreen parser(JSONObject json) {
        if (json == null) {
            return null;
        }
        BaseScreen screen = new BaseScreen();
        screen.mark = json.optString("mark");
        screen.type = json.optString("type");
        screen.picUrl = json.optString("pic_url");
        screen.videoUrl = json.optString("video_url");
        screen.secFloorPicUrl = json.optString("sec_floor_pic_url");
        return screen;
    }

    public String getMark() {
        return mark;
    }

    public String getType() {
        return type;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getSecFloorPicUrl() {
        return secFloorPicUrl;
    }
}
