/*
 * Builds the single-image ad view on top of HolderAdRender with the ThanksTitleHolder layout.
 * generateView creates the base view, then either marks the button animation as allowed and hides
 * the bubble, or shows the entity's bubble text, and adds the video view when the entity has one.
 * Once the view is in the tree, onAddToViewTree renders the theme and starts the button animation
 * if generateView allowed it.
 */
package com.torbedor.module.ad.ad_render.first_page;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.module.ad.ad_render.base.AdEventListener;
import com.torbedor.module.ad.ad_render.base.AbstractAdRender;
import com.torbedor.module.ad.ad_render.base.HolderAdRender;
import com.torbedor.module.ad.ad_render.entity.BaseAdEntity;
import com.torbedor.module.ad.widget.readpage.holder.ThanksTitleHolder;

import java.lang.ref.WeakReference;

public class SingleImgAdViewHolder extends HolderAdRender<ThanksTitleHolder> {
    /**
     * Set in generateView and read in onAddToViewTree, so its value depends on the most recent
     * generateView call.
     */
    boolean animAllowed;

    public SingleImgAdViewHolder(Context context) {
        super(context, ThanksTitleHolder.class);
    }

    @Override
    public BaseAdEntity.AdStyle getStyle() {
        return BaseAdEntity.AdStyle.SINGLE_IMG;
    }

    @Override
    public View generateView(Activity activity, ViewGroup container, BaseAdEntity adEntity,
                             WeakReference<AdEventListener> renderCallback, AbstractAdRender render) {
        // The base is given a null callback and render, so it holds no event listener or render
        // reference from this call.
        super.generateView(activity, container, adEntity, null, null);
        if (adEntity.isAdAllowAnim()) {
            animAllowed = true;
            viewHolder.setBubbleVisibility(View.GONE);
        } else {
            // When animation is off and the bubble text is empty, the bubble is left as it was and
            // animAllowed keeps its prior value.
            if (!TextUtils.isEmpty(adEntity.getBubbleTxt())) {
                animAllowed = false;
                viewHolder.setTvBubbleText(adEntity.getBubbleTxt());
                viewHolder.setBubbleVisibility(View.VISIBLE);
            }
        }

        // When the entity offers a video view for this activity, the holder's videoView is placed
        // into the layout.
        if (adEntity.getVideoView(activity) != null) {
            viewHolder.addVideoView(videoView);
        }

        return getView();
    }

    @Override
    public void onAddToViewTree(WeakReference<Activity> activityRef, BaseAdEntity adEntity,
                                AbstractAdRender render, WeakReference<AdEventListener> renderCallback) {
        super.onAddToViewTree(activityRef, adEntity, render, renderCallback);
        viewHolder.renderTheme();
        if (animAllowed) {
            viewHolder.startBtnAnim();
        }
    }

    /**
     * Hides the play indicator on show; INVISIBLE keeps its space in the layout.
     */
    @Override
    public void onAdShow(Activity activity) {
        viewHolder.setPlayVisibility(View.INVISIBLE);
    }
}
