/*
 * A vertical book-detail page built as a custom ViewGroup: it stacks the status-bar spacer, title
 * bar, book info, divider, star rating, intro title, tags and intro text from the top, pins the
 * bottom area to the lower edge and centers the read button just above it. The constructor creates
 * every child once in a fixed order, bindDetailData fills them from a BookDetail and then runs a
 * theme pass, and bindShowData rebinds only the bottom area. onMeasure and layoutChildren share
 * one height budget, the full height minus the bottom area and bottomMargin, and children past
 * that budget are squeezed or not laid out. Dark or light theme is worked out from the reader's
 * background color or image and pushed to every ThemeAware child, both on bind and on a local
 * broadcast received while the window is visible.
 */
package com.torbedor.module.ad.widget.detailpage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.graphics.ColorUtils;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.module.ad.Utils.AdCommonUtils;
import com.torbedor.module.ad.Utils.RewardVideoReporter;
import com.torbedor.module.ad.ad_render.entity.BookDetailAdEntity;
import com.torbedor.module.ad.model.bookdetail.BookDetail;
import com.torbedor.module.ad.model.bookdetail.BookDetailTag;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import plugin.torbedor.com.ad_sdk.R;

/**
 * Implements ThemeAware so a parent can push theme changes and teardown into it. The child index
 * order set up in initViews is the order that getChildAt walks in onMeasure, onThemeChanged and
 * onDestroy.
 */
public class BookDetailPageView extends ViewGroup implements ThemeAware {

    /**
     * Holds the most recent full-intro dialog so the close listener created in showFullIntroDialog
     * can dismiss it. Each call to that method replaces it.
     */
    private ZYDialog                    dialog;
    /**
     * Kept from initViews so bindTags can create tag TextViews later.
     */
    private Context                     context;
    
    private BookInfoLayout                       bookInfoLayout;
    private StarLayout                           starLayout;
    private DetailTitleBar                       titleBar;
    private BottomLayout                         bottomLayout;
    private LinearLayout                         readButton;

    /**
     * Holds at most one line of tags (setMaxLine(1)) and stays GONE until bindTags receives a
     * non-empty list.
     */
    public FlowLayout tagLayout;

    private TextView                             introText;
    private DetailTitleView					     introTitle,reviewTitle,extraTitle;
    private LineView                             divider;
    private View                                 statusBarSpacer;

    /**
     * Assigned in both bind methods before bindBottomLayout runs, because bindBottomLayout reads
     * this field rather than a parameter.
     */
    private WeakReference<Handler>               handlerRef;

    /**
     * Pixel sizes are computed once per instance from the plugin app context, not the constructor
     * context. bindTags also reuses this value as the tag height.
     */
    private int                                  horizontalPadding        = AdCommonUtils.dipToPixel(PluginRely.getAppContext(),
            24); // 文本内容左右边距 24
    private int                                  flowTopPadding           = AdCommonUtils.dipToPixel(PluginRely.getAppContext(),
            10); // 标签距上部距离 10
    private int                                  tagHorizontalPadding     = AdCommonUtils.dipToPixel(PluginRely.getAppContext(),
            13); // 标签左右内边距 13
    private int                                  introVerticalPadding     = AdCommonUtils.dipToPixel(PluginRely.getAppContext(),
            6);// 内容简介上边距 6
    private int                                  flowBottomPadding        = AdCommonUtils.dipToPixel(PluginRely.getAppContext(),
            4);// 流式布局下部间距 4
    private int                                  flowSpacing              = AdCommonUtils.dipToPixel(PluginRely.getAppContext(),
            8);// 流式布局标签间距 8
    /**
     * Used both as the bottom area's layout height and in onLayout to place the read button. The
     * button's position comes from this fixed value, not from the bottom area's measured height.
     */
    private int                                  bottomLayoutHeight       = AdCommonUtils.dipToPixel(PluginRely.getAppContext(),
            40); // 底部广告区域默认高度 40
    private int                                  bottomMargin       	  = AdCommonUtils.dipToPixel(PluginRely.getAppContext(),
            16); // 底部间距 16
    /**
     * Zero means the status-bar height has not been read yet; getStatusBarHeight fills it.
     */
    private int                                  cachedStatusBarHeight;
    /**
     * Written only by onThemeChanged. bindTags and bindShowData read the cached value without
     * recomputing it.
     */
    private boolean                              isDarkTheme;

    /**
     * Registered in onWindowVisibilityChanged while the window is visible, and unregistered when
     * it is hidden and in onDestroy.
     */
    private BroadcastReceiver                    themeChangeReceiver      = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || context == null) {
                return;
            }
            String action = intent.getAction();
            // Only the one action is handled, and it is also the only action added to the
            // IntentFilter at registration.
            switch (action) {
                case "msg_read_theme_change":
                    // onThemeChanged recomputes darkness from the render config, so the true
                    // passed here does not decide the theme.
                    onThemeChanged(true);
                    break;
            }
        }
    };

    public BookDetailPageView(@NonNull Context context) {
        this(context, null);
    }

    public BookDetailPageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so every child field is created eagerly and set once
     * construction finishes.
     */
    public BookDetailPageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

    }

    /**
     * @see #getStatusBarHeight()
     */
    private void initStatusBarSpacer(Context context) {
        // The spacer height is fixed at creation; later code only toggles its visibility.
        statusBarSpacer = new View(context);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight());
        addView(statusBarSpacer, layoutParams);
    }

    /**
     * 取系统资源中的“status_bar_height”作为 StatusBar 高度，并缓存结果
     */
    public int getStatusBarHeight() {
        // The lookup runs only while the cache is zero or less. If the platform resource is
        // missing, the method returns 0 and repeats the lookup on each call.
        if (cachedStatusBarHeight <= 0) {
            int targetId = APP.getResources()
                    .getIdentifier("status_bar_height", "dimen", "android");
            if (targetId > 0) {
                cachedStatusBarHeight = APP.getResources()
                        .getDimensionPixelSize(targetId);
            }
        }
        return cachedStatusBarHeight;
    }

    private void initBookInfoLayout(Context context) {
        // Only width and height of these params matter, because measureChild reads just those two
        // and this view positions every child itself.
        bookInfoLayout = new BookInfoLayout(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(bookInfoLayout, lp);
    }

    private void initIntroView(Context context) {

        // The tag layout is added between the intro title and the intro text so the child indices
        // match the orderedChildren order in onLayout.
        introTitle = new DetailTitleView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(introTitle, lp);

        initTagLayout(context);
        introText = new TextView(context);
        introText.setTextColor(getIntroTextColor());
        introText.setTextSize(13);
        // Five lines with an END ellipsis; bindIntro later checks the ellipsis count on the last
        // line to decide whether to offer the full intro.
        introText.setMaxLines(5);
        introText.setLineSpacing(0, 1.4f);
        introText.setEllipsize(TextUtils.TruncateAt.END);
        // This text stays until bindIntro sets detailData.desc; when desc is empty the view is
        // hidden instead.
        introText.setText(
                "内容简介废材小姐总算翻身把歌唱，可是又偏偏惹上一个死缠烂打的王爷，内容简介废材小姐总算翻身把歌唱，一个死缠烂打的王爷，"
                        + "内容简介废材小姐总算翻身把歌唱，内容简介废材小姐总算翻身把歌唱内容简介的简介最多展示五行超过打点超过打点超过打点超过打..."
                        + "内容简介废材小姐总算翻身把歌唱，可是又偏偏惹上一个死缠烂打的王爷，内容简介废材小姐总算翻身把歌唱，一个死缠烂打的王爷，"
                        + "内容简介废材小姐总算翻身把歌唱，内容简介废材小姐总算翻身把歌唱内容简介的简介最多展示五行超过打点超过打点超过打点超过打..."
                        + "内容简介废材小姐总算翻身把歌唱，可是又偏偏惹上一个死缠烂打的王爷，内容简介废材小姐总算翻身把歌唱，一个死缠烂打的王爷，"
                        + "内容简介废材小姐总算翻身把歌唱，内容简介废材小姐总算翻身把歌唱内容简介的简介最多展示五行超过打点超过打点超过打点超过打...");
        introText.setPadding(horizontalPadding, introVerticalPadding, horizontalPadding, 0);
        addView(introText, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void initTagLayout(Context context) {
        tagLayout = new FlowLayout(context);
        LayoutParams flowLp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tagLayout.setVerticalSpacing(flowSpacing);
        tagLayout.setHorizontalSpacing(flowSpacing);
        tagLayout.setMaxLine(1);
        tagLayout.setPadding(horizontalPadding, flowTopPadding, horizontalPadding, flowBottomPadding);
        tagLayout.setVisibility(GONE);
        addView(tagLayout, flowLp);
    }

    private int getIntroTextColor() {
        // Light-theme intro color; onThemeChanged switches to 0x59FCFCFC in dark theme and back to
        // this value otherwise.
        return Color.parseColor("#A63A342B");
    }


    private void initStarLayout(Context context) {
        starLayout = new StarLayout(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                AdCommonUtils.dipToPixel(context, 53));
        addView(starLayout, lp);
    }

    /**
     * A pill made of an arrow icon and a white label. Its 24dp height is twice the 12dp corner
     * radius, so both ends are fully round.
     */
    private void initReadButton(Context context) {
        readButton = new LinearLayout(context);
        readButton.setOrientation(LinearLayout.HORIZONTAL);

        TextView textView = new TextView(context);
        textView.setText("左滑开始阅读");
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(12);
        textView.setGravity(Gravity.CENTER);
        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams il = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                AdCommonUtils.dipToPixel(context, 12));
        il.gravity = Gravity.CENTER_VERTICAL;
        il.leftMargin = AdCommonUtils.dipToPixel(context, 10);
        il.rightMargin = AdCommonUtils.dipToPixel(context, 4);
        // Set as a background, so the icon stretches to the 12dp height given by the layout
        // params.
        imageView.setBackgroundResource(R.drawable.ic_detail_nav_back_write);
        readButton.addView(imageView, il);

        LinearLayout.LayoutParams tl = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tl.gravity = Gravity.CENTER_VERTICAL;
        tl.rightMargin = AdCommonUtils.dipToPixel(context, 10);

        readButton.addView(textView, tl);
        readButton.setBackgroundDrawable(
                AdCommonUtils.getShapeRoundBg(0, 0, AdCommonUtils.dipToPixel(context, 12), 0x80222222));
        addView(readButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                AdCommonUtils.dipToPixel(context, 24)));
    }

    private void initBottomLayout(Context context) {
        bottomLayout = new BottomLayout(context);
        addView(bottomLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bottomLayoutHeight));
    }

    private void initTitleBar(Context context) {
        titleBar = new DetailTitleBar(context);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AdCommonUtils.dipToPixel(context, 50));
        addView(titleBar, lp);
    }

    /**
     * The call order fixes the child indices. Because onMeasure walks children in this order,
     * later children are the first to lose space when the page is short.
     */
    private void initViews(Context context) {
        this.context = context;
        initStatusBarSpacer(context); // statusBarSpacer
        initTitleBar(context); // titleBar
        initBookInfoLayout(context); // bookInfoLayout
        initDivider(context); // divider
        initStarLayout(context); //starLayout
        initIntroView(context); // introText
        initBottomLayout(context); // bottomLayout
        initReadButton(context); //readButton
    }

    /**
     * A null detail is ignored and leaves the previous binding in place. The theme pass runs last
     * so introText and all ThemeAware children are recolored after their data is bound.
     */
    public void bindDetailData(BookDetail detailData, BookDetailAdEntity bookDetailAdEntity,
                               WeakReference<Handler> handlerRef) {
        if (detailData == null) {
            return;
        }
        // enabled 时隐藏状态栏占位
        if (detailData.enabled) {
            statusBarSpacer.setVisibility(View.GONE);
        } else {
            statusBarSpacer.setVisibility(View.VISIBLE);
        }

        this.handlerRef = handlerRef;

        // Both bind helpers receive null click listeners here.
        bindTitleBar(detailData, handlerRef, null);
        bindBookInfo(detailData, null);
        bindStarLayout(detailData);
        bindTags(detailData.catalogList);
        bindIntro(detailData);
        bindBottomLayout(detailData, bookDetailAdEntity);
        updateReadButtonVisibility(detailData);

        onThemeChanged(true);
    }

    /**
     * Rebinds only the bottom area and applies the cached isDarkTheme to it, without recomputing
     * the theme from the render config.
     */
    public void bindShowData(BookDetail detailData, BookDetailAdEntity bookDetailAdEntity,
                             WeakReference<Handler> handlerRef) {
        if (detailData == null) {
            return;
        }
        this.handlerRef = handlerRef;
        bindBottomLayout(detailData, bookDetailAdEntity);
        if (bottomLayout != null) {
            bottomLayout.onThemeChanged(isDarkTheme);
        }
    }

    private void updateReadButtonVisibility(BookDetail detailData) {
        if (detailData == null) {
            return;
        }
        if (detailData.showReadButton) {
            readButton.setVisibility(VISIBLE);
        } else {
            readButton.setVisibility(GONE);
        }

    }

    /**
     * Forwarded to the title bar; nothing happens if it is null.
     */
    public void handleAudioPlayEntry(boolean hasAudioPlayEntry) {
        if (titleBar != null) {
            titleBar.handleAudioPlayEntry(hasAudioPlayEntry);
        }
    }

    /**
     * Unregisters the theme receiver, then forwards teardown only to children that implement
     * ThemeAware.
     */
    @Override
    public void onDestroy() {
        PluginRely.unregisterReceiverLocalBroadCast(themeChangeReceiver);
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof ThemeAware) {
                ((ThemeAware) view).onDestroy();
            }
        }
    }

    /**
     * Starts from the configured background color. When a background image path is in use and
     * VolleyLoader returns a bitmap for it, the image's average color is used instead. The color
     * is converted to CIELAB, and index 0 of the array returned by upperLuminanceColor is compared
     * with 50, the midpoint of the 0–100 lightness range.
     */
    private boolean isDarkTheme() {
        RenderConfig config = PluginRely.getRenderConfig();
        int bgColor = config.getBgColor();
        if (config.isUseBgImgPath() && !TextUtils.isEmpty(config.getBgImgPath())) {
            Bitmap bm = VolleyLoader.getInstance()
                    .get(PluginRely.getAppContext(), config.getBgImgPath());
            // If the bitmap is not available from the loader, the plain background color decides
            // the theme.
            if (bm != null) {
                bgColor = AdCommonUtils.getAverageColor(bm);
            }
        }
        double[] lab = new double[3];
        ColorUtils.colorToLAB(bgColor, lab);
        return AdCommonUtils.upperLuminanceColor(lab)[0] < 50;
    }

    @Override
    public void onThemeChanged(boolean refreshThemeIfNecessary) {
        // The argument does not enter the computation; the theme always comes from isDarkTheme().
        boolean currentTheme = isDarkTheme();
        isDarkTheme = currentTheme;
        if (currentTheme) {
            introText.setTextColor(0x59FCFCFC);
        } else {
            introText.setTextColor(getIntroTextColor());
        }
        // Each ThemeAware child receives the freshly computed value, not the incoming argument.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (getChildAt(i) instanceof ThemeAware) {
                ((ThemeAware) getChildAt(i)).onThemeChanged(currentTheme);
            }
        }
    }

    /**
     * reviewTitle and extraTitle are skipped by layoutChildren while they are null. The bottom
     * area spans the full width at the bottom edge. The read button is centered horizontally with
     * its bottom edge bottomLayoutHeight + bottomMargin above the bottom; for example, with a
     * height of 1920px, a 120px bottom height, a 48px margin and a 72px button, it occupies 1680
     * to 1752.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // orderedChildren 为按顺序 layout 的 child
        View[] orderedChildren = { statusBarSpacer, titleBar, bookInfoLayout, divider, starLayout, introTitle, tagLayout,
        	introText, reviewTitle, extraTitle};
        layoutChildren(orderedChildren);
        if (bottomLayout != null && bottomLayout.getVisibility() != GONE) {
            bottomLayout.layout(0, getMeasuredHeight() - bottomLayout.getMeasuredHeight(),
                    getMeasuredWidth(), getMeasuredHeight());
        }
        if (readButton != null && readButton.getVisibility() != GONE) {
            readButton.layout(getMeasuredWidth() / 2 - readButton.getMeasuredWidth() / 2,
                    getMeasuredHeight() - bottomLayoutHeight - bottomMargin - readButton.getMeasuredHeight(), getMeasuredWidth() / 2 + readButton.getMeasuredWidth() / 2,
                    getMeasuredHeight() - bottomLayoutHeight - bottomMargin);
        }
    }

    /**
     * The budget is the offered height minus the measured bottom area minus bottomMargin. For
     * example, 1920 - 120 = 1800, then 1800 - 48 = 1752. Children are measured in index order, and
     * the first one whose running total passes the budget is remeasured against a zero exact
     * height; the loop then stops.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = MeasureSpec.getSize(heightMeasureSpec);
        if (bottomLayout != null && bottomLayout.getVisibility() != GONE) {
            measureChild(bottomLayout, widthMeasureSpec, heightMeasureSpec);
            h -= bottomLayout.getMeasuredHeight();
        }
        // The margin is subtracted only when the budget is larger, so this step never drives it to
        // zero or below.
        if(h > bottomMargin) {
        	h -= bottomMargin;
        }

        int currentHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The bottom area was measured above and is excluded from the running total.
            if (child == null || child.getVisibility() == View.GONE || child == bottomLayout) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            currentHeight += child.getMeasuredHeight();
            if (currentHeight > h) {
                // 放不下的 child 高度测量为 0
                int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
                measureChild(child, widthMeasureSpec, spec);
                break;
            }
        }
        // The read button is measured again after the loop, so it gets a full measurement even
        // when the loop stopped before reaching it or squeezed it.
        measureChild(readButton, widthMeasureSpec, heightMeasureSpec);
        // The default View measurement takes the size from the specs, so the page fills the space
        // its parent offers rather than wrapping its children.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    /**
     * Stacks views from paddingTop at paddingLeft, each with its own measured width and height,
     * within the same budget as onMeasure. At the first visible view whose bottom passes the
     * budget it stops, and that view and the views after it are not laid out in this pass.
     */
    private void layoutChildren(View... viewList) {
        if ((viewList == null) || (viewList.length == 0)) {
            return;
        }
        int h = getMeasuredHeight();
        // Before any measurement the height is zero, and nothing is placed.
        if (h <= 0) {
            return;
        }
        if (bottomLayout != null && bottomLayout.getVisibility() != GONE) {
            h -= bottomLayout.getMeasuredHeight();
        }
        
        if(h > bottomMargin) {
        	h -= bottomMargin;
        }
        int currentHeight = getPaddingTop();
        for (int i = 0; i < viewList.length; i++) {
            if (viewList[i] == null || viewList[i].getVisibility() == View.GONE) {
                continue;
            }
            int bottom = currentHeight + viewList[i].getMeasuredHeight();
            if (bottom > h) {
                break;
            }
            viewList[i].layout(
                    getPaddingLeft(), currentHeight, getPaddingLeft() + viewList[i].getMeasuredWidth(),
                    bottom
            );
            currentHeight = bottom;
        }
    }

    private void bindTitleBar(BookDetail detailData, WeakReference<Handler> handler,
                              final View.OnClickListener onSearchBtnClickListener) {
        if (titleBar != null) {
            titleBar.bindData(detailData, handler, onSearchBtnClickListener);
        }
    }

    /**
     * Forces the book info visible on every bind before handing it the data.
     */
    private void bindBookInfo(BookDetail detailData, View.OnClickListener onSearchClickListener) {
        if (bookInfoLayout != null) {
            bookInfoLayout.setVisibility(View.VISIBLE);
            bookInfoLayout.bindData(detailData, onSearchClickListener);
        }
    }

    private void bindStarLayout(BookDetail detailData) {
        if (starLayout != null) {
            starLayout.bindData(detailData.attribute);
        }
    }

    private void bindBottomLayout(BookDetail detailData, BookDetailAdEntity bookDetailAdEntity) {
        if (bottomLayout != null) {
            bottomLayout.bindData(detailData, bookDetailAdEntity, handlerRef);
        }
    }

    /**
     * The caller has already rejected a null detail. When desc is empty, both the title and the
     * text are hidden. Otherwise the title's right side starts hidden, and the posted check below
     * decides whether to show it.
     */
    private void bindIntro(final BookDetail detailData) {
        if (TextUtils.isEmpty(detailData.desc)) {
        	introTitle.setVisibility(GONE);
            introText.setVisibility(GONE);
        } else {
        	introTitle.setVisibility(VISIBLE);
            introText.setVisibility(VISIBLE);
        	introTitle.bindData("书籍简介", "", "全部简介",0);
        	introTitle.setRightVisibility(false);
            introText.setText(detailData.desc);
            // Quick repeat clicks are dropped by PluginRely.inQuickClick. Otherwise the dialog
            // opens first and the click is reported afterward.
            final View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PluginRely.inQuickClick()) {
                        return;
                    }
                    showFullIntroDialog(detailData);
                    if (detailData != null) {
                        RewardVideoReporter.clickBookDetailElementEvent(detailData,
                                "19-206-300-400-521-c", "introduction");
                    }
                }
            };
            introText.post(new Runnable() { // 等 TextView 完成布局后再判断简介是否被省略
                @Override
                public void run() {
                    // Guards against a later bind hiding the intro before this runnable runs.
                    if (introTitle == null || introText.getVisibility() != VISIBLE) {
                        return;
                    }
                    Layout layout = introText.getLayout();
                    // Without a layout yet, the right side stays hidden and no listener is
                    // attached.
                    if (layout == null) {
                        return;
                    }
                    int lineCount = layout.getLineCount();
                    if (lineCount > 0) {
                        // A positive ellipsis count on the last visible line means the text was
                        // cut at five lines. In that case the title's right side is shown and both
                        // views open the full intro; otherwise the listeners are cleared so one
                        // from an earlier bind does not remain.
                        int ellipse = layout.getEllipsisCount(lineCount - 1);
                        if (ellipse > 0) {
                            introTitle.setRightVisibility(true);
                            introText.setOnClickListener(listener);
                            introTitle.setOnClickListener(listener);
                        } else {
                        	introTitle.setRightVisibility(false);
                            introText.setOnClickListener(null);
                            introTitle.setOnClickListener(null);
                        }
                    }
                    }
            });
        }
    }

    private void initDivider(Context context) {
        divider = new LineView(context);
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT,
                AdCommonUtils.dipToPixel(context, 0.33F)));
    }

    /**
     * A null or empty list hides tagLayout, so tags from an earlier bind are not shown. Colors
     * come from the cached isDarkTheme as it stands when this runs; in
     * bindDetailData that is before onThemeChanged updates it.
     */
    private void bindTags(List<BookDetailTag> catalogList) {
        if (catalogList == null || catalogList.size() == 0) {
            tagLayout.setVisibility(View.GONE);
            return;
        }
        // Old tag views are removed first so a rebind does not duplicate tags.
        tagLayout.removeAllViews();
        tagLayout.setVisibility(View.VISIBLE);
        int size = catalogList.size();
        for (int i = 0; i < size; i++) {
            BookDetailTag tag = catalogList.get(i);
            TextView tagView = new TextView(context);
            // The tag height reuses horizontalPadding, which is 24dp.
            tagView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, horizontalPadding));
            tagView.setPadding(tagHorizontalPadding, 0, tagHorizontalPadding, 0);
            tagView.setGravity(Gravity.CENTER);
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            Drawable normalBg = null, pressedBg = null;
            if (isDarkTheme) {
                tagView.setTextColor(0xA6FFFFFF);
                normalBg = AdCommonUtils.getShapeRoundBg(0, 0,
                        AdCommonUtils.dipToPixel(context, 33.33f), 0x0DFFFFFF);
                pressedBg = AdCommonUtils.getShapeRoundBg(0, 0,
                        AdCommonUtils.dipToPixel(context, 33.33f), 0x01FFFFFF);
            } else {
                tagView.setTextColor(0xA6222222);
                normalBg = AdCommonUtils.getShapeRoundBg(0, 0,
                        AdCommonUtils.dipToPixel(context, 33.33f), 0x0D222222);
                pressedBg = AdCommonUtils.getShapeRoundBg(0, 0,
                        AdCommonUtils.dipToPixel(context, 33.33f), 0x1A222222);
            }
            // Combines the pressed and normal rounded backgrounds so the tag changes color while
            // pressed.
            Drawable drawableList = AdCommonUtils.getStateListDrawable(pressedBg, normalBg);
            tagView.setBackgroundDrawable(drawableList);
            tagView.setText(tag.getName());
            tagLayout.addView(tagView);
        }
    }
    

    /**
     * Builds a new TextDialog on each call, anchored at the bottom and as wide as this view's
     * measured width. Its close listener dismisses whatever is stored in the dialog field at click
     * time.
     */
    private void showFullIntroDialog(final BookDetail detailData) {
        TextDialog textDialog = new TextDialog(getContext(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        textDialog.bindData("全部简介", detailData.desc);
        dialog = ZYDialog.newDialog(getContext())
                .setRootView(textDialog)
                .setGravity(Gravity.BOTTOM)
                .setWindowWidth(getMeasuredWidth())
                .create();
        dialog.show();
    }


    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Theme broadcasts reach this view only while its window is visible; hiding it unregisters
        // the receiver.
        if (visibility == View.VISIBLE) {
            IntentFilter iFilter = new IntentFilter();
            iFilter.addAction("msg_read_theme_change");
            PluginRely.registerReceiverLocalBroadCast(themeChangeReceiver, iFilter);
        } else {
            PluginRely.unregisterReceiverLocalBroadCast(themeChangeReceiver);
        }
    }

    /**
     * enable 为 true 时隐藏状态栏占位，否则显示
     */
    public void setEnableShowSysBar(boolean enable) {
        // The next bindDetailData sets the spacer again from detailData.enabled, overriding this
        // call.
        if (enable) {
            statusBarSpacer.setVisibility(View.GONE);
        } else {
            statusBarSpacer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a page-show event with a fixed page type, station id and is_new flag, and passes
     * false as the first argument to RewardVideoReporter.showEvent. The detail must be non-null,
     * since its id and name are read directly.
     */
    public void showEvent(BookDetail detail) {
        EventMapData mapData = new EventMapData();
        mapData.page_type = "bookdetail";
        mapData.page_key = detail.bookId;
        mapData.page_name = detail.bookName;
        mapData.cli_res_type = "show";
        mapData.ext = new HashMap();
        mapData.ext.put("is_new", "1");
        mapData.station_uid = "19-206-300-400-500-s";
        RewardVideoReporter.showEvent(false, mapData);
    }

}
