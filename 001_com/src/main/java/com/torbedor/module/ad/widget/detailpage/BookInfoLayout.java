/*
 * Builds a book detail header as a custom ViewGroup: a cover centered at the top, with a vertical
 * stack below it of title, author, limited-time line, price row and VIP view, each centered
 * horizontally. The constructor creates every child with initial text. bindData then fills the
 * children from a BookDetail, loads the cover from the Volley cache or the network, and starts a
 * countdown keyed by the book's voteNum through the shared CountDownManager. onMeasure adds the
 * cover height to the heights of the visible children, and onLayout places them in that same
 * order. onThemeChanged recolours the texts and forwards the change to ThemeAware children, and
 * onDestroy drops the countdown listener and resets the cover.
 */
package com.torbedor.module.ad.widget.detailpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.module.ad.Utils.AdCommonUtils;
import com.torbedor.module.ad.Utils.AdImageLoader;
import com.torbedor.module.ad.Utils.CountDownManager;
import com.torbedor.module.ad.Utils.CountDownHelper;
import com.torbedor.module.ad.model.bookdetail.BookDetail;
import com.torbedor.module.ad.model.bookdetail.LimitInfo;
import com.torbedor.module.ad.model.bookdetail.PriceInfo;

import java.util.List;

public class BookInfoLayout extends ViewGroup implements ThemeAware {

    private BookView bookView;
    private TextView titleView;
    private AuthorLayout authorView;
    private TextView limitTimeView;
    /**
     * Public so outside code can reach the price row; bindPrice hides the whole row when the book
     * has no price.
     */
    public LinearLayout priceLayout;

    /**
     * Kept across binds so a book without a tag can reuse the previous tag background instead of
     * building a new one.
     */
    private Drawable coverBackground;

    /**
     * Holds the voteNum of the last bound book, the same key the countdown was registered under,
     * so onDestroy can remove that listener.
     */
    private String bookId;

    private TextView readCountView;
    private TextView delPriceView;

    /**
     * Only the listener from the most recent createCountDownListener call is kept here.
     */
    private CountDownHelper.CountDownListener countDownListener;

    public BookInfoLayout(Context context) {
        this(context,null);
    }

    /**
     * Field initializers run after super(...) returns but before initChildViews, so setPadding
     * already sees these pixel values.
     */
    private int topPadding = AdCommonUtils.dipToPixel(PluginRely.getAppContext(),8);
    private int titlePaddingTop = AdCommonUtils.dipToPixel(PluginRely.getAppContext(),14);
    private int sidePadding = AdCommonUtils.dipToPixel(PluginRely.getAppContext(),24);
    private int bottomPadding = AdCommonUtils.dipToPixel(PluginRely.getAppContext(),23.83f);

    private void initTitleView(Context context)
    {
        titleView = new TextView(context);
        titleView.setTextColor(0xFF3A342B);
        titleView.setTextSize(16);
        titleView.setText("全新武侠巨作云中侠影：书籍名称全新武侠巨作云中侠影：书籍名称全部展示书籍名称全部展示全新武侠巨作云中侠影：书籍名称全部展示书籍名称全示书籍名称展示书籍名称全部展示全新武侠巨作云中侠影：书籍名称全部展示书籍名称全部展示全新武侠巨作云中侠影：书籍名称全部展示书籍名称全部展示全新武侠巨作云中侠影：武侠巨作云中侠影：书籍名称全部展示书籍名称全部展示全新武侠巨作云中侠影：书籍名称全部展示书籍名称全部展示全新武侠巨作云中侠影：书籍名称全部展示部展示：书籍名称全部展示全新武侠巨作云中侠影：书籍名称全部展示");
        titleView.getPaint().setFakeBoldText(true);
        // Two lines at most, within a width cap of about 223dp, keep long book names from pushing
        // the rest of the stack down.
        titleView.setMaxLines(2);
        titleView.setMaxWidth(AdCommonUtils.dipToPixel(getContext(),223.33f));
        titleView.setPadding(0, titlePaddingTop, 0, 0);
        addView(titleView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void initAuthorView(Context context){
        authorView = new AuthorLayout(context);
        addView(authorView);
    }

    private void initBookView(Context context){
        bookView = new BookView(context);
        bookView.needShadow(false,false,false,false);
        bookView.setRadius(true,AdCommonUtils.dipToPixel(getContext(),6));
        // The cover gets a fixed 92dp width and a wrap-content height; onMeasure passes the
        // parent's own specs to it.
        addView(bookView,new ViewGroup.LayoutParams(AdCommonUtils.dipToPixel(getContext(),92), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void initLimitView(Context context){
        limitTimeView = new TextView(context);
        limitTimeView.setTextColor(0xA63A342B);
        limitTimeView.setTextSize(12);
        limitTimeView.setText("限时优惠：剩余1天8小时");
        limitTimeView.setPadding(0, AdCommonUtils.dipToPixel(getContext(),6), 0, 0);
        addView(limitTimeView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void initPriceLayout(Context context){
        priceLayout = new LinearLayout(getContext());
        priceLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The price row reads bottom-aligned because the two texts can differ in height.
        priceLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        priceLayout.setPadding(0, AdCommonUtils.dipToPixel(getContext(),6), 0, 0);
        addView(priceLayout);

        readCountView = new TextView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = AdCommonUtils.dipToPixel(getContext(),8);
        // Sizes are set in dip units here rather than in the sp default that setTextSize(float)
        // uses for the title.
        readCountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        readCountView.setTextColor(Color.argb(0xA6, 0x3A, 0x34, 0x2B));
        readCountView.setIncludeFontPadding(false);
        readCountView.getPaint().setFakeBoldText(true);
        readCountView.setText("499阅饼/千字");
        priceLayout.addView(readCountView, layoutParams);

        delPriceView = new TextView(getContext());
        delPriceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        // Strike-through is added to the paint's existing flags to mark the original price.
        delPriceView.getPaint().setFlags(delPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        delPriceView.setTextColor(Color.argb(0xFF, 0x00, 0x16, 0x00));
        delPriceView.setIncludeFontPadding(false);
        delPriceView.setText("499阅饼/千字");
        priceLayout.addView(delPriceView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private UnSupportVipLayout vipView;
    private void initVipView(Context context)
    {
        vipView = new UnSupportVipLayout(context);
        addView(vipView);
    }

    public BookInfoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookInfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AdCommonUtils.dipToPixel(PluginRely.getAppContext(),20);
        initChildViews(context);
    }

    /**
     * Child order matters: onThemeChanged walks getChildCount in this order, and the padding must
     * be set before measurement uses it.
     */
    private void initChildViews(Context context)
    {
        setPadding(sidePadding,topPadding,sidePadding,bottomPadding);
        initBookView(context);
        initTitleView(context);
        initAuthorView(context);
        initLimitView(context);
        initPriceLayout(context);
        initVipView(context);
    }

    /**
     * The cover key is set as the view's tag before any async load, so a later response can be
     * matched against the book currently shown.
     */
    private void setBookCover(final BookDetail bookDetail){
        // Rebuilt from the bound book's tag colour whenever that book has a tag.
        if(coverBackground == null || bookDetail.icon != null){
            coverBackground = AdCommonUtils.getShapeRoundBg(0,
                    getContext().getResources().getColor(android.R.color.transparent),
                    AdCommonUtils.dipToPixel(getContext(),1.33f),getTagColor(bookDetail.icon));
        }
        bookView.bindTag(true,bookDetail.icon,coverBackground);
        final String key = PluginRely.getDownloadFullIconPathHashCode(bookDetail.picUrl);
        bookView.setTag(key);
        // A cached bitmap that has not been recycled is shown at once; otherwise a load is started
        // on the UI thread.
        Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(key);
        if (!AdImageLoader.isRecycle(bitmap)) {
            bookView.setImageBitmap(bitmap, false);
        } else {
            PluginRely.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // With an empty picUrl no request is made and the cover stays as it was.
                    if (!TextUtils.isEmpty(bookDetail.picUrl)) {
                        VolleyLoader.getInstance().get(bookDetail.picUrl, key, new ImageListener() {
                            @Override
                            public void onErrorResponse(ErrorVolley error) {
                            }

                            @Override
                            public void onResponse(ImageContainer response, boolean isCache) {
                                Object bookViewTag = bookView.getTag();
                                // The tag is checked again because the view may have been bound to
                                // another book before this response arrived.
                                if(bookViewTag != null && bookViewTag instanceof String && bookViewTag.equals(key)){
                                    // Also requires that the response's own cache key matches, so
                                    // a bitmap for a different URL is not shown.
                                    if (!AdImageLoader.isRecycle(response.mBitmap) && response.mCacheKey.equals(key)) {
                                        // At version codes below 79000, every response is applied
                                        // with isCache true rather than the flag the loader
                                        // reports.
                                        if(AdCommonUtils.getVersionCode() >= 79000) {
                                            bookView.setImageBitmap(response.mBitmap, isCache);
                                        } else {
                                            bookView.setImageBitmap(response.mBitmap, true);
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Night mode uses one translucent light colour for every text; day mode restores the colours
     * the init methods set.
     */
    @Override
    public void onThemeChanged(boolean isNight) {
        if(isNight) {
            // 夜间
            if (readCountView != null) {
                readCountView.setTextColor(0x80FCFCFC);
            }
            if (delPriceView != null) {
                delPriceView.setTextColor(0x80FCFCFC);
            }
            if (titleView != null) {
                titleView.setTextColor(0x80FCFCFC);
            }
            if (limitTimeView != null) {
                limitTimeView.setTextColor(0x80FCFCFC);
            }
        } else {
            if (readCountView != null) {
                readCountView.setTextColor(0xA63A342B);
            }
            if (delPriceView != null) {
                delPriceView.setTextColor(0xFF001600);
            }
            if (titleView != null) {
                titleView.setTextColor(0xFF3A342B);
            }
            if (limitTimeView != null) {
                limitTimeView.setTextColor(0xA63A342B);
            }
        }
        // Only direct children are visited, so the TextViews inside priceLayout are recoloured
        // explicitly above.
        for(int i = 0;i<getChildCount();i++){
            if( getChildAt(i) instanceof  ThemeAware){
                ((ThemeAware) getChildAt(i)).onThemeChanged(isNight);
            }
        }
    }

    /**
     * Books without limit entries fall back to priceInfo.priceTip as static text and hide the line
     * when that is empty; otherwise only the first LimitInfo drives a countdown.
     */
    private void setLimitData(final BookDetail bookDetail){
        List<LimitInfo> limitList = bookDetail.limitInfoList;
        if (limitList == null || limitList.isEmpty()){
            PriceInfo priceInfo = bookDetail.priceInfo;
            if (priceInfo == null
                    || TextUtils.isEmpty(priceInfo.priceTip)) {
                limitTimeView.setVisibility(GONE);
            } else {
                limitTimeView.setVisibility(VISIBLE);
                limitTimeView.setText(bookDetail.priceInfo.priceTip);
            }
        } else {
            LimitInfo limitInfo = bookDetail.limitInfoList.get(0);
            String text = limitInfo.type;
            // The limit type picks a fixed text prefix for the remaining time; any other type gets
            // an empty prefix.
            if ("promote".equals(text)){
                text = "限时优惠：剩余";
            } else if ("free".equals(text)){
                text = "限时免费：剩余";
            } else {
                text = "";
            }
            limitTimeView.setVisibility(VISIBLE);
            // The timer is added under voteNum before the listener is attached for the same key,
            // so the timer, the listener and the later removal all share one key.
            startCountDownTimer(bookDetail.limitInfoList, bookDetail.voteNum);
            CountDownManager.getInstance().getLeftTime(bookDetail.voteNum,createCountDownListener(limitTimeView, limitInfo, bookDetail.voteNum,bookDetail.currentTime,text));
        }
    }

    /**
     * Only the first entry's expireTime is registered; a null or empty list adds no timer.
     */
    public void startCountDownTimer(List<LimitInfo> limitList, String voteNum) {
        if (limitList != null && !limitList.isEmpty()){
            LimitInfo limitInfo = limitList.get(0);
            long expireTime = limitInfo.expireTime;
            CountDownManager.getInstance().addTimer(voteNum,expireTime);
        }
    }

    private CountDownHelper.CountDownListener createCountDownListener(final TextView limitView, final LimitInfo limitInfo, final String voteNum,final long currentTime,final String text) {
        // Each call builds a new listener holding the view, limit info, time and prefix passed in.
        {
            countDownListener = new CountDownHelper.CountDownListener() {
                @Override
                public void onTick(long millisUntilFinished) {
                    long expireTime = limitInfo.expireTime;
                    long startTime = limitInfo.startTime;
                    // The promotion counts as over when its window is empty, when it expired
                    // before the server's currentTime, or when it has no limit type; the line is
                    // then hidden and the listener removed.
                    if (expireTime <= startTime || expireTime <= currentTime || TextUtils.isEmpty(limitInfo.getLimitType())) {
                        // 结束
                        limitView.setVisibility(View.GONE);
                        CountDownManager.getInstance().removeListener(voteNum);
                    } else {
                        // The remaining time is formatted from the gap between expireTime and
                        // expireTime minus millisUntilFinished, which equals millisUntilFinished;
                        // at 90,000 ms left, the gap is 90 seconds.
                        String remaining = AdCommonUtils.parseDifferenceTime(limitInfo.expireTime, limitInfo.expireTime - millisUntilFinished);
                        // Text is set only when it changes, so a tick that yields the same
                        // formatted string does not relayout the view.
                        if(TextUtils.isEmpty(limitView.getText()) || !TextUtils.equals(limitView.getText(),text + remaining)){
                            limitView.setText(text + remaining);
                            limitView.invalidate();
                        }
                    }
                }

                @Override
                public void onFinish() {
                    limitView.setVisibility(View.GONE);
                    CountDownManager.getInstance().removeListener(voteNum);
                }
            };
        }
        return countDownListener;
    }

    /**
     * A null detail leaves the previous content in place; data is not read here.
     */
    public void bindData(BookDetail bookDetail, Object data){
        if(bookDetail == null){
            return;
        }
        setBookCover(bookDetail);
        // bookId is stored after the cover is set but before setLimitData registers the countdown
        // under the same key.
        bookId = bookDetail.voteNum;
        titleView.setText(bookDetail.bookName);
        if (authorView != null) {
            authorView.setBookDetailBean(bookDetail);
        }
        setLimitData(bookDetail);
        // readCountView receives the active price, and delPriceView receives the struck-through
        // original price.
        bindPrice(delPriceView,readCountView,bookDetail);
        if(vipView != null)
        {
            vipView.bindData(bookDetail);
        }
    }

    /**
     * With no price the whole row is GONE, so sumVisibleHeight skips it; without a deleted price
     * only the strike-through text is hidden.
     */
    protected void bindPrice(TextView deletePriceView, TextView priceView, BookDetail bookDetail) {
        PriceInfo priceInfo = bookDetail.priceInfo;
        if (priceInfo == null || TextUtils.isEmpty(priceInfo.price)) {
            priceLayout.setVisibility(GONE);
        } else {
            priceLayout.setVisibility(VISIBLE);
            if (AdCommonUtils.isEmpty(bookDetail.priceInfo.getDelPrice())) {
                deletePriceView.setVisibility(GONE);
            } else {
                deletePriceView.setVisibility(VISIBLE);
                deletePriceView.setText(bookDetail.priceInfo.getDelPrice());
            }

            priceView.setText(bookDetail.priceInfo.getActivePrice());
        }
    }

    @Override
    public void onDestroy(){
        CountDownManager.getInstance().removeListener(bookId);
        if(bookView != null){
            bookView.resetCover();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if(bookView != null){
            // The cover is centered on the full measured width; for example, a width of 360 and a
            // cover width of 276 put its left edge at 42.
            int coverLeft = (getMeasuredWidth() - bookView.getMeasuredWidth())/2;
            int coverBottom = getPaddingTop() + bookView.getMeasuredHeight();
            bookView.layout(coverLeft,getPaddingTop(),coverLeft + bookView.getMeasuredWidth(),coverBottom);
            // The stack starts right under the cover, with no gap beyond each child's own top
            // padding.
            layoutViewsVertically(coverBottom,titleView,authorView,limitTimeView,priceLayout,vipView);
        } else {
            layoutViewsVertically(getPaddingTop() ,titleView,authorView,limitTimeView,priceLayout,vipView);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        measureChild(bookView,widthMeasureSpec,heightMeasureSpec);
        // AT_MOST lets each text wrap to its own width, while measureChild subtracts this view's
        // side padding.
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        measureChild(titleView,childWidthMeasureSpec,heightMeasureSpec);
        measureChild(authorView,childWidthMeasureSpec,heightMeasureSpec);
        measureChild(limitTimeView,childWidthMeasureSpec,heightMeasureSpec);
        measureChild(priceLayout,childWidthMeasureSpec,heightMeasureSpec);
        measureChild(vipView,childWidthMeasureSpec,heightMeasureSpec);
        int contentHeight = sumVisibleHeight(titleView,authorView,limitTimeView,priceLayout,vipView);
        setMeasuredDimension(width,getPaddingTop() + bookView.getMeasuredHeight() + contentHeight +getPaddingBottom());
    }

    /**
     * Null and GONE views add nothing, but INVISIBLE views still count; for example, heights 50,
     * 20, a GONE line and 18 sum to 88.
     */
    private int sumVisibleHeight(View... views) {
        int height = 0;
        if (views != null && views.length != 0) {
            for (int i = 0; i < views.length; ++i) {
                if (views[i] != null && views[i].getVisibility() != View.GONE) {
                    height += views[i].getMeasuredHeight();
                }
            }
            return height;
        } else {
            return height;
        }
    }

    // Stacks the visible views top to bottom, each centered horizontally.
    private void layoutViewsVertically(int top,View... views) {
        if (views != null && views.length != 0) {
            for (int i = 0; i < views.length; ++i) {
                if (views[i] != null && views[i].getVisibility() != View.GONE) {
                    int childBottom = top + views[i].getMeasuredHeight();
                    // Centering uses the full measured width, and each laid-out view moves top
                    // down by its height; GONE views take no space.
                    int horizontalLeft = (getMeasuredWidth() - views[i].getMeasuredWidth())/2;
                    views[i].layout(horizontalLeft,top,horizontalLeft + views[i].getMeasuredWidth(),childBottom);
                    top = childBottom;
                }
            }
        }
    }

    /**
     * Matching ignores case, and every colour shares the 0xCC alpha; VIP and any tag not listed
     * get the same gold colour.
     */
    private int getTagColor(String tag) {
        if (tag.equalsIgnoreCase("包月") || tag.equalsIgnoreCase("免费") || tag.equalsIgnoreCase("特权") || tag.equalsIgnoreCase("限免") || tag.equalsIgnoreCase("折扣")) {
            return Color.parseColor("#CC6EC282");
        } else if (tag.equalsIgnoreCase("畅销") || tag.equalsIgnoreCase("独家") || tag.equalsIgnoreCase("火热") || tag.equalsIgnoreCase("热卖") || tag.equalsIgnoreCase("首发")) {
            return Color.parseColor("#CCE8554D");
        } else if (tag.equalsIgnoreCase("公版") || tag.equalsIgnoreCase("精装") || tag.equalsIgnoreCase("漫画") || tag.equalsIgnoreCase("强推") || tag.equalsIgnoreCase("特价")) {
            return Color.parseColor("#CCEF8F5B");
        } else if (tag.equalsIgnoreCase("名家") || tag.equalsIgnoreCase("义卖") || tag.equalsIgnoreCase("优质")) {
            return Color.parseColor("#CC60A6F8");
        } else if (tag.equalsIgnoreCase("VIP")) {
            return Color.parseColor("#CCEEBB45");
        } else {
            return Color.parseColor("#CCEEBB45");
        }
    }
}
