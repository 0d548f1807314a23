package com.torbedor.we.valueadded.ssp.core.engine.selectcard.model;

import java.io.Serializable;
import java.util.List;

/**
 * 一拖二卡片（mark 1-9）
 */
public class OneDragTwo implements Serializable {
    public List<CardItem> items;

    public List<CardItem> getItems() {
        return items;
    }
}
