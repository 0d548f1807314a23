/*
 * Base class for ad renderers. render checks the entity, stores the event listener and hands
 * layout work to the subclass's renderContent, turning any exception into a null view. It also
 * keeps a shown flag that only ever becomes true, and an ad id spec that is set from outside.
 */
package com.torbedor.module.ad.ad_render.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.module.ad.Utils.AdDebugUtils;
import com.torbedor.module.ad.ad_render.entity.BaseAdEntity;

import java.lang.ref.WeakReference;

public abstract class AbstractAdRender implements AdRenderable {
    protected final String logTag;
    protected boolean shown;

    private int adIdSpec;

    /**
     * Held weakly so the renderer does not keep the listener, or anything the listener refers to,
     * alive; whoever reads it must allow for a cleared reference.
     */
    protected WeakReference<AdEventListener> renderCallback;

    public AbstractAdRender() {
        logTag = getClass().getSimpleName();
    }

    public int getAdIdSpec() {
        return adIdSpec;
    }

    @Override
    public boolean isShowed() {
        return shown;
    }

    @Override
    public View render(Activity activity, BaseAdEntity baseAdEntity, AdEventListener adEventListener, Bundle bundle) {
        if (baseAdEntity == null) {
            return null;
        }
        // The listener is replaced on every render call, so only the most recent caller receives
        // events.
        try {
            this.renderCallback = new WeakReference<>(adEventListener);
            if(AdDebugUtils.isDebug()){
                LOG.I(logTag, logTag+" 开始渲染广告："+baseAdEntity.getImageMode());
            }
            return renderContent(activity, baseAdEntity, bundle);
        } catch (Exception e) {
            LOG.E("render_fail", e.getMessage());
            return null;
        }
    }

    protected abstract View renderContent(Activity activity, BaseAdEntity baseAdEntity, Bundle bundle);

    @Override
    public void onPause() {
    }

    public void onPerformClick() {

    }

    public void setAdIdSpec(int adIdSpec) {
        this.adIdSpec = adIdSpec;
    }

    public void setIsShown() {
        shown = true;
    }
}
