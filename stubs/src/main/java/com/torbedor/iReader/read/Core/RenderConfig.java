package com.torbedor.iReader.read.Core;

/**
 * Stand-in for the host app's reader render settings (the host is not in this repository): plain
 * data, a day page by default.
 */
public class RenderConfig {
    public int bgColor = 0xFFF6F1E7;
    public int fontColor = 0xFF222222;
    public boolean useBgImgPath;
    public String bgImgPath;
    public int infoBarTopHeight;

    public int getBgColor() {
        return bgColor;
    }

    public int getFontColor() {
        return fontColor;
    }

    public boolean isUseBgImgPath() {
        return useBgImgPath;
    }

    public String getBgImgPath() {
        return bgImgPath;
    }

    public int getInfoBarTopHeight() {
        return infoBarTopHeight;
    }
}
