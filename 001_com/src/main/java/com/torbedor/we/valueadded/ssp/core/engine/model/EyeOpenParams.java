package com.torbedor.we.valueadded.ssp.core.engine.model;

/**
 * 开屏内嵌（睁眼）广告的参数
 */
public class EyeOpenParams {
    public String uuid;
    public String videoUrl;
    public String potentVideoPath;
    public String picUrl;
    public String secFloorPicUrl;
}
