package com.torbedor.module.ad.ad_render.first_page;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torbedor.module.ad.ad_render.entity.BaseAdEntity;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The read-preface ad's view, handed out by the channel config.
 */
public interface ReadPrefaceViewHolder {

    View generateView(Activity activity, ViewGroup container, BaseAdEntity adEntity);

    List<View> getClickViewList();

    List<View> getCreativeViewList();

    ImageView getImgView();

    BaseAdEntity.AdStyle getStyle();

    View getView();

    void onAdClick();

    void onAdShow(Activity activity);

    void onVideoAdStartPlay();

    void onDestroy();

    void onAddToViewTree(WeakReference<Activity> activityRef, BaseAdEntity adEntity);

    void onThemeChange(Context context);
}
