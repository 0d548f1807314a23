package com.torbedor.module.ad.ad_pos.page_patch;

import com.torbedor.module.ad.ad_render.base.AdRenderable;

/**
 * What a reader position asks of its manager when an ad shows: whether the page must stay.
 */
public interface AdSpecPositionCallback {

    void checkNeedStay(AdRenderable adRenderable, int selectedIndex);
}
