package com.torbedor.iReader.module.idriver.ad;

import android.graphics.Bitmap;

/**
 * Stand-in for the host app's snapshot of a video ad that the reader draws on a page (the host is
 * not in this repository): plain data.
 */
public class VideoDrawingCacheEntity {
    private Bitmap videoBitmap;
    private Bitmap playBtnBitmap;
    private boolean drawDefaultRect;
    private int leftX;
    private int leftY;
    private int rightX;
    private int rightY;
    /** corner radii in px */
    private int leftTopCorner;
    private int rightTopCorner;
    private int leftBottomCorner;
    private int rightBottomCorner;

    public Bitmap getVideoBitmap() {
        return videoBitmap;
    }

    public void setVideoBitmap(Bitmap videoBitmap) {
        this.videoBitmap = videoBitmap;
    }

    public Bitmap getPlayBtnBitmap() {
        return playBtnBitmap;
    }

    public void setPlayBtnBitmap(Bitmap playBtnBitmap) {
        this.playBtnBitmap = playBtnBitmap;
    }

    public boolean isDrawDefaultRect() {
        return drawDefaultRect;
    }

    public void setDrawDefaultRect(boolean drawDefaultRect) {
        this.drawDefaultRect = drawDefaultRect;
    }

    public int getLeftX() {
        return leftX;
    }

    public void setLeftX(int leftX) {
        this.leftX = leftX;
    }

    public int getLeftY() {
        return leftY;
    }

    public void setLeftY(int leftY) {
        this.leftY = leftY;
    }

    public int getRightX() {
        return rightX;
    }

    public void setRightX(int rightX) {
        this.rightX = rightX;
    }

    public int getRightY() {
        return rightY;
    }

    public void setRightY(int rightY) {
        this.rightY = rightY;
    }

    public int getLeftTopCorner() {
        return leftTopCorner;
    }

    public void setLeftTopCorner(int leftTopCorner) {
        this.leftTopCorner = leftTopCorner;
    }

    public int getRightTopCorner() {
        return rightTopCorner;
    }

    public void setRightTopCorner(int rightTopCorner) {
        this.rightTopCorner = rightTopCorner;
    }

    public int getLeftBottomCorner() {
        return leftBottomCorner;
    }

    public void setLeftBottomCorner(int leftBottomCorner) {
        this.leftBottomCorner = leftBottomCorner;
    }

    public int getRightBottomCorner() {
        return rightBottomCorner;
    }

    public void setRightBottomCorner(int rightBottomCorner) {
        this.rightBottomCorner = rightBottomCorner;
    }
}
