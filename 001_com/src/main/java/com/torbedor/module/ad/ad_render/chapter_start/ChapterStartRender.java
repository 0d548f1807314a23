package com.torbedor.module.ad.ad_render.chapter_start;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torbedor.module.ad.ad_render.base.AbstractAdRender;
import com.torbedor.module.ad.ad_render.base.AdEventListener;
import com.torbedor.module.ad.ad_render.base.AdRenderView;
import com.torbedor.module.ad.ad_render.chap_start.ChapterStartAdRender;
import com.torbedor.module.ad.ad_render.entity.BaseAdEntity;
import com.torbedor.module.ad.manager.AdConfigManager;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Chapter-start render view: hands the work to the channel's ChapterStartViewHolder, or to the
 * built-in one when the channel gives none.
 */
public class ChapterStartRender implements AdRenderView {
    private final Context context;
    private final ChapterStartViewHolder holder;

    public ChapterStartRender(Context context) {
        this.context = context;
        ChapterStartViewHolder channelHolder = AdConfigManager.getInstance().getChapterStartViewHolder();
        holder = channelHolder != null ? channelHolder : new ChapterStartAdRender();
    }

    @Override
    public View generateView(Activity activity, ViewGroup adRootBox, BaseAdEntity adEntity,
                             WeakReference<AdEventListener> adEventListener, AbstractAdRender abstractAdRender) {
        return holder.generateView(activity, adRootBox, adEntity);
    }

    @Override
    public List<View> getClickViewList() {
        return holder.getClickViewList();
    }

    @Override
    public List<View> getCreativeViewList() {
        return holder.getCreativeViewList();
    }

    @Override
    public ImageView getImgView() {
        return holder.getImgView();
    }

    @Override
    public View getView() {
        return holder.getView();
    }

    @Override
    public BaseAdEntity.AdStyle getStyle() {
        return holder.getStyle();
    }

    @Override
    public void onAdClick(BaseAdEntity adEntity) {
        holder.onAdClick();
    }

    @Override
    public void onAdShow(Activity activity) {
        holder.onAdShow(activity);
    }

    @Override
    public void onAddToViewTree(WeakReference<Activity> activity, BaseAdEntity adEntity,
                                AbstractAdRender abstractAdRender, WeakReference<AdEventListener> adEventListener) {
        holder.onAddToViewTree(activity, adEntity);
    }

    @Override
    public void onDestroy() {
        holder.onDestroy();
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onRewardVideoFinish() {
    }

    @Override
    public void onThemeChange() {
        holder.onThemeChange(context);
    }

    @Override
    public void onVideoAdStartPlay() {
        holder.onVideoAdStartPlay();
    }

    @Override
    public void setChapterName(String chapterName) {
        holder.setChapterName(chapterName);
    }
}
