package com.torbedor.module.ad.ad_render.base;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torbedor.module.ad.ad_render.entity.BaseAdEntity;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The view part of a render: builds the ad view into a root box and follows the ad's events.
 */
public interface AdRenderView {

    View generateView(Activity activity, ViewGroup adRootBox, BaseAdEntity adEntity,
                      WeakReference<AdEventListener> adEventListener, AbstractAdRender abstractAdRender);

    List<View> getClickViewList();

    List<View> getCreativeViewList();

    ImageView getImgView();

    View getView();

    BaseAdEntity.AdStyle getStyle();

    void onAdClick(BaseAdEntity adEntity);

    void onAdShow(Activity activity);

    void onAddToViewTree(WeakReference<Activity> activity, BaseAdEntity adEntity,
                         AbstractAdRender abstractAdRender, WeakReference<AdEventListener> adEventListener);

    void onDestroy();

    void onResume();

    void onRewardVideoFinish();

    void onThemeChange();

    void onVideoAdStartPlay();

    void setChapterName(String chapterName);
}
