/*
 * Full-screen page between reader chapters that offers a reward video, backed by an AdPresenter
 * created in the constructor with this view as its callback target. prepareAd posts to the
 * caller's Handler to fill the title, tip, images and local-book hint; tapping either image starts
 * the reward video through the presenter. The reader drives the rest. Page moves hide the page
 * once it leaves the center, page changes and show/load queries go to the presenter, and theme
 * changes repaint the background from the reader's render config. onDestroy undoes the broadcast
 * registration from the constructor, drops the activity and handler, and destroys the presenter.
 */
package com.torbedor.module.ad.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.glide.Glide;
import com.torbedor.iReader.cache.glide.load.engine.DiskCacheStrategy;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.module.ad.R;
import com.torbedor.module.ad.contract.AdPresenterContract;
import com.torbedor.module.ad.contract.AdViewListener;
import com.torbedor.module.ad.presenter.AdPresenter;
import com.torbedor.module.ad.Utils.AdViewUtils;
import com.torbedor.module.ad.Utils.AdDebugUtils;

/**
 * @describe 激励插屏
 */
@Deprecated
public class ChapEndInsertPageView extends FrameLayout implements AdViewCallbacks, AdViewListener {


    private TextView titleView;//标题
    private ImageView imageView;//图标
    private TextView tipView;//提示
    private TextView buttonText;//按钮文字
    private ImageView buttonImage;//按钮图标
    /**
     * Cleared by onDestroy; freeAdReceiver ignores broadcasts once it is null.
     */
    private Activity activity;
    /**
     * Runs the UI work of prepareAd and onThemeChange; onDestroy sets it to null, after which
     * onThemeChange does nothing.
     */
    private Handler handler;
    private TextView localBookHint;//本地书提示
    /**
     * Set by onMoveToCenter. A later move left or right hides the page once and resets the flag,
     * so further moves without re-centering do nothing.
     */
    private boolean centered;
    private String bookId;
    private String bookName;
    /**
     * Holds the logTag passed to the constructor; getPosId turns null into "".
     */
    private String posId;

    private AdPresenterContract presenter;

    private final String logTag;

    /**
     * Handles only the two actions registered in registerFreeAdReceiver. A null intent, null
     * action, or activity already cleared by onDestroy returns early. Either matching action only
     * writes a debug log.
     */
    private BroadcastReceiver freeAdReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent || activity == null) return;
            String action = intent.getAction();
            if (action == null) return;
            switch (action) {
                default:
                    break;
                case "com.torbedor.iReader.free.FreeAdBroadCast":
                case "action_no_ad_gift":
                    if (AdDebugUtils.isDebug()) {
                        LOG.I(logTag, "免广告时间段开启，清除广告");
                    }
                    break;
            }
        }
    };


    /**
     * @param activity 上下文
     * @param handler  用于刷新主题
     */

    public ChapEndInsertPageView(String logTag, Activity activity, final Handler handler) {
        super(activity);
        this.logTag = logTag;
        // initArgs creates the presenter before the click listeners are wired; the receiver is
        // registered last and is unregistered in onDestroy.
        initArgs(logTag, activity, handler);
        initViews();
        registerFreeAdReceiver();
    }


    /**
     * 设置AD的背景，跟随阅读器配置
     */
    private void setReaderBgToView(View view) {
        if (null == view) {
            return;
        }

        RenderConfig renderConfig = PluginRely.getRenderConfig();

        // A reader background image is fetched through VolleyLoader and tiled in both directions
        // with dithering, except the built-in paper image, which is replaced by the flat
        // page_ad_bg color. Without an image, the reader's solid background color is used.
        if (renderConfig.isUseBgImgPath()) {
            Bitmap bitmap = VolleyLoader.getInstance().get(APP.getAppContext(), renderConfig.getBgImgPath());
            BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
            if ("/assets/paper.jpg".equals(renderConfig.getBgImgPath())) {
                view.setBackgroundColor(getResources().getColor(R.color.page_ad_bg));
            } else {
                bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                bitmapDrawable.setDither(true);
                view.setBackgroundDrawable(bitmapDrawable);
            }
        } else {
            view.setBackgroundColor(renderConfig.getBgColor());
        }

        // Night mode takes the reader's font color for title and tip, applies the night image
        // treatment and uses semi-transparent white button text; day mode uses fixed dark text
        // colors and clears the treatment. Each view is null-checked before use.
        if (PluginRely.getEnableNight()) {
            if (titleView != null) {
                titleView.setTextColor(renderConfig.getFontColor());
            }
            if (tipView != null) {
                tipView.setTextColor(renderConfig.getFontColor());
            }
            if (imageView != null) {
                AdViewUtils.setNightModeImageResource(imageView);
            }
            if (buttonImage != null) {
                AdViewUtils.setNightModeImageResource(buttonImage);
            }
            if (buttonText != null) {
                buttonText.setTextColor(Color.parseColor("#A6ffffff"));
            }
        } else {
            if (titleView != null) {
                titleView.setTextColor(Color.parseColor("#222222"));
            }
            if (tipView != null) {
                tipView.setTextColor(Color.parseColor("#A6101010"));
            }
            if (imageView != null) {
                AdViewUtils.cleanNightModeImageResource(imageView);
            }
            if (buttonImage != null) {
                AdViewUtils.cleanNightModeImageResource(buttonImage);
            }
            if (buttonText != null) {
                buttonText.setTextColor(Color.WHITE);
            }

        }

    }

    @Override
    public Bundle closeAD() {
        hide();
        return null;
    }

    @Override
    public String getPosId() {
        return posId != null ? posId : "";
    }

    private int getDragState() {
        if (getParent() != null) {
            getParent().getParent();
        }
        return -1;
    }

    /**
     * 获取带阅读器上方的偏移量
     */
    public int getTopAlign() {
        if (getParent() != null) {
            getParent().getParent();
        }
        return -1;
    }


    /**
     * 隐藏
     */
    @Override
    public void hide() {
        getParent();
        setVisibility(View.GONE);
    }

    /**
     * Both queries delegate to the presenter and return false when there is none.
     */
    @Override
    public boolean isLoadAd(Bundle bundle) {
        if (presenter != null) {
            return presenter.isLoadAd(bundle);
        }
        return false;
    }

    @Override
    public boolean isShowAd(Bundle data) {
        if (presenter != null) {
            return presenter.isShowAd(data);
        }
        return false;
    }

    /**
     * 页面销毁的时候调用
     */
    public void onDestroy() {
        // Unregistering first stops free-ad broadcasts, and clearing activity makes any late
        // delivery return early; the presenter is destroyed last.
        PluginRely.unregisterReceiverLocalBroadCast(freeAdReceiver);
        removeAllViews();
        activity = null;
        handler = null;
        if (getPresenter() != null) {
            getPresenter().destroy();
        }
    }


    /**
     * 如果需要点击也需要的接口
     */
    @Override
    public void onCoverByOther() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onMoveToCenter() {
        centered = true;
    }

    /**
     * Hides only when leaving the centered position; see centered.
     */
    @Override
    public void onMoveToLeft() {
        if (centered) {
            centered = false;
            hide();
        }
    }

    @Override
    public void onMoveToRight() {
        if (centered) {
            centered = false;
            hide();
        }
    }

    @Override
    public void onPageChange(Bundle bundle) {
        if (presenter != null) {
            presenter.onPageChange(bundle);
        }
    }

    @Override
    public void onPageReset() {
        // Skips hide() when the page is already gone.
        if (this.getVisibility() != View.GONE) {
            hide();
        }
    }

    @Override
    public void onReadConfigChanged() {
        // Any reader configuration change hides the page rather than laying it out again.
        hide();
    }

    @Override
    public void onThemeChange() {
        if (null != handler) {
            // Posted so the repaint runs on the handler's thread, after the view that posted it
            // has returned.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setReaderBgToView(ChapEndInsertPageView.this);
                }
            });
        }
    }

    @Override
    public void prepareAd(final String title, final String tip, final String buttonText, final String imageUrl, final String buttonImageUrl, final boolean isHint) {
        // All view updates run on the handler's thread. Images load through Glide with source disk
        // caching and no fade animation, and isHint toggles the local-book hint.
        handler.post(new Runnable() {
            @Override
            public void run() {
                titleView.setText(title);
                tipView.setText(tip);
                // Qualified with this to reach the field, because the parameter of the same name
                // shadows it.
                ChapEndInsertPageView.this.buttonText.setText(buttonText);
                Glide.with(getContext()).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).dontAnimate().into(imageView);
                Glide.with(getContext()).load(buttonImageUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).dontAnimate().into(buttonImage);
                localBookHint.setVisibility(isHint ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void registerViewForInteraction() {
    }

    public void setExtras(Bundle bundle) {
        // A null bundle is ignored and missing keys become "". The presenter is given the book
        // info on every call.
        if (bundle == null) return;
        bookId = bundle.getString("book_id", "");
        bookName = bundle.getString("book_name", "");
        bundle.getBoolean("is_finebook", false);
        if (presenter != null) {
            presenter.setBookInfo(bookId, bookName);
        }
    }

    @Override
    public boolean showAd(Bundle bundle) {
        // Reports a show when a presenter exists and returns true in every case.
        if (presenter != null) {
            presenter.reportShow();
        }
        return true;
    }

    public Bundle transact(Bundle bundle, Callback callback) {
        return null;
    }

    private void initViews() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LayoutInflater.from(getContext()).inflate(R.layout.view_chap_end_coin_system, this);
        titleView = (TextView) findViewById(R.id.tv_title);
        tipView = (TextView) findViewById(R.id.tv_tip);
        imageView = (ImageView) findViewById(R.id.iv_img);
        buttonImage = (ImageView) findViewById(R.id.iv_btn);
        buttonText = (TextView) findViewById(R.id.tv_btn);
        localBookHint = (TextView) findViewById(R.id.tv_local_book_hint);
        // Starts hidden; hide() returns the page to this state.
        setVisibility(View.GONE);
        // The image and the button icon both start the reward video, and neither does anything
        // without a presenter.
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.playRewardVideo();
                }
            }
        });

        buttonImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.playRewardVideo();
                }
            }
        });

        // Asks the user to confirm turning off the video feature on local book pages.
        localBookHint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PluginRely.showDialog("确定关闭视频观看功能吗？", "关闭后将不在本地书阅读页出现视频观看功能", R.array.alert_btn_d, new IDefaultFooterListener() {
                    @Override
                    public void onEvent(int which, Object o) {
                        // Only button event 11 acts. It hides the page and force-closes the
                        // presenter, and on hosts at API version 7380000 or later it also stores
                        // the "close" preference under "localBookVideo".
                        if (11 == which) {
                            if (PluginRely.getAPIVersion() >= 7380000) {
                                PluginRely.setSPHelpServerString("localBookVideo", "close");
                            }
                            hide();
                            if (presenter != null) {
                                presenter.forceClose();
                            }
                        }
                    }
                }, null);
            }
        });
    }

    @Override
    public AdPresenterContract getPresenter() {
        return presenter;
    }

    private void initArgs(String logTag, Activity activity, Handler handler) {
        // posId reuses the log tag, so getPosId returns the same string.
        this.posId = logTag;
        this.activity = activity;
        this.handler = handler;
        presenter = new AdPresenter(this);
    }

    /**
     * Both actions are delivered to freeAdReceiver over the local broadcast channel; the matching
     * unregister is in onDestroy.
     */
    private void registerFreeAdReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.torbedor.iReader.free.FreeAdBroadCast");
        //增加免广告时间段action
        intentFilter.addAction("action_no_ad_gift");
        PluginRely.registerReceiverLocalBroadCast(freeAdReceiver, intentFilter);
    }

    public void cancelAdListener() {
    }

    public Intent getIntent() {
        return null;
    }

    public void initAdManager() {
    }

    public boolean isClickableAd() {
        return false;
    }

    public boolean isEnterAd() {
        return false;
    }

    /**
     * Returns true without loading anything; the page content is filled only through prepareAd.
     */
    public boolean loadAd() {
        return true;
    }

    public void startNightAnim() {
    }
}
