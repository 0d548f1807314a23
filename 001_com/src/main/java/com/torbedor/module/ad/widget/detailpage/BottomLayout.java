/*
 * A two-button bar for a book detail page, with an add-to-shelf button and a batch-buy button,
 * plus the ordering requests that the batch-buy flow leads to. bindData shows or hides each button
 * from the BookDetail and wires the click handlers. Adding to the shelf posts a message to the
 * page Handler held in a WeakReference, then locks the button into its added state. Ordering goes
 * through order, which opens a URL, posts a VIP order task, or calls requestOrder; requestOrder
 * queries the cmd endpoint and passes a non-empty body to the host's JavaScript command runner.
 * Text and divider colours come from nightMode, which onThemeChanged updates.
 */
package com.torbedor.module.ad.widget.detailpage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.module.ad.Utils.AdCommonUtils;
import com.torbedor.module.ad.Utils.AdHttpClient;
import com.torbedor.module.ad.Utils.RewardVideoReporter;
import com.torbedor.module.ad.ad_render.entity.BookDetailAdEntity;
import com.torbedor.module.ad.model.bookdetail.BookDetail;
import com.torbedor.module.ad.model.bookdetail.BookDetailItem;
import com.torbedor.module.ad.model.bookdetail.BookDetailVipInfo;
import com.torbedor.module.ad.model.bookdetail.LimitInfo;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import plugin.torbedor.com.ad_sdk.R;

public class BottomLayout extends LinearLayout implements ThemeAware {
    private TextView  batchBuyButton;
    private TextView  addShelfButton;
    private Paint     dividerPaint;
    /**
     * Read by getButtonColor and dividerPaint updates. It starts false, so colours stay the day
     * palette until onThemeChanged is called.
     */
    private boolean   nightMode;
    /**
     * Base URL for every order request built in requestOrder. It is static, so all instances share
     * it.
     */
    public static String cmdUrl = PluginRely.URL_BASE_PHP + "/webintf/api/cmd";

    public BottomLayout(Context context) {
        this(context, null);
    }

    public BottomLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Both buttons get weight 1, so each takes half the width when both are visible. The add-shelf
     * button fills the bar when batch-buy is GONE. Colours set here use the dim shade because a
     * TextView is not clickable until it gets a listener.
     */
    private void initViews(Context context) {
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(0x33222222);
        dividerPaint.setStrokeWidth(1);

        addShelfButton = new TextView(context);
        addShelfButton.setTextSize(14);
        addShelfButton.getPaint().setFakeBoldText(true);
        addShelfButton.setText("加入书架");
        addShelfButton.setGravity(Gravity.CENTER);
        addShelfButton.setTextColor(getButtonColor(addShelfButton));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        addView(addShelfButton, layoutParams);

        batchBuyButton = new TextView(context);
        batchBuyButton.setTextSize(14);
        batchBuyButton.setTextColor(getButtonColor(batchBuyButton));
        batchBuyButton.getPaint().setFakeBoldText(true);
        batchBuyButton.setText("批量购买");
        batchBuyButton.setGravity(Gravity.CENTER);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        addView(batchBuyButton, layoutParams);
    }

    /**
     * Returns early on a null bookDetail and keeps the previous state. The view's Context must be
     * an Activity, because it is cast for the host visibility query.
     */
    public void bindData(final BookDetail bookDetail, final @Nullable BookDetailAdEntity adEntity, final WeakReference<Handler> handlerRef) {
        if (bookDetail == null) {
            return;
        }
        final BookDetailItem promoItem = getPromoItem(bookDetail);
        if (promoItem != null) {
            batchBuyButton.setVisibility(View.VISIBLE);
            batchBuyButton.setText(promoItem.btnText);
        } else {
            batchBuyButton.setVisibility(View.GONE);
        }
        boolean isVisible = true;
        // Host API versions below this threshold always show the add-shelf action. From the
        // threshold upward, the host decides.
        if (PluginRely.getAPIVersion() >= 7410300) {
            if (PluginRely.getAddShelfButtonIsShow((Activity) getContext())) {
                isVisible = true;
            } else {
                isVisible = false;
            }
        }
        if (isVisible) {
            addShelfButton.setText("加入书架");
            addShelfButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the Handler is gone, the tap does nothing: no message is sent, no state
                    // changes and nothing is reported.
                    if (handlerRef != null && handlerRef.get() != null) {
                        // tell the detail page handler that the book is being added to the shelf
                        handlerRef.get().sendEmptyMessage(1694003);
                        // Disables the button right after the message goes out, so further taps
                        // cannot resend it.
                        showAddedState();
                        if (bookDetail != null) {
                            RewardVideoReporter.clickBookDetailElementEvent(bookDetail, "19-206-300-400-551-c", "add");
                            RewardVideoReporter.clickBookDetailElementEvent(bookDetail, "S161787546412529");
                        }
                    }
                }
            });
            // setOnClickListener has just made the view clickable, so the colour is recomputed to
            // the full-strength shade.
            addShelfButton.setTextColor(getButtonColor(addShelfButton));
        } else {
            // When the host hides the action, the bar shows the disabled "added" label instead of
            // removing the button.
            showAddedState();
        }

        // promoItem may be null here; the batch button is then GONE and cannot be tapped.
        batchBuyButton.setOnClickListener(new BatchBuyClickListener(adEntity, bookDetail, promoItem, handlerRef));
        batchBuyButton.setTextColor(getButtonColor(batchBuyButton));
    }

    /**
     * Records a limited-free period with the host only when getLimitFreeEndTime returns a positive
     * end time.
     */
    public void addLimitFree(BookDetail bookDetail){
        long endTime = getLimitFreeEndTime(bookDetail);
        if (endTime > 0) {
            PluginRely.addLimitFree(bookDetail.bookId, endTime);
        }
    }

    /**
     * Returns 0 on host version codes below 742, when the list is empty or null, or when the book
     * is not currently limited-free. Only the first LimitInfo is checked.
     */
    public long getLimitFreeEndTime(BookDetail bookDetail){
        if (AdCommonUtils.getVersionCode() >= 742) {
            List<LimitInfo> limitInfoList = bookDetail.limitInfoList;
            if (limitInfoList != null && !limitInfoList.isEmpty()) {
                LimitInfo limitInfo = limitInfoList.get(0);
                String limitType = limitInfo.getLimitType();
                BookDetailVipInfo vipBuyBookInfo = bookDetail.vipBuyBookInfo;
                boolean is_limit_free = TextUtils.equals(limitType, "free");
                // A user who is VIP and reading a VIP book is excluded. A missing vipBuyBookInfo
                // counts as not VIP. The non-short-circuit & evaluates both sides.
                boolean is_limit = (vipBuyBookInfo == null || !vipBuyBookInfo.isVipUser() || !vipBuyBookInfo.isVipBook()) & is_limit_free;
                // The end time is multiplied by 1000 before the comparison, but the raw value is
                // returned. For example, 2000 is compared as 2000000 against the clock and then
                // returned as 2000.
                is_limit &= (limitInfo.getEndTime() * 1000L) > PluginRely.getServerTimeOrPhoneTime();
                if(is_limit){
                    return limitInfo.getEndTime();
                }
            }
        }
        return 0;
    }
    
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        canvas.drawLine(0, 0, getMeasuredWidth(), 0, dividerPaint);
        if (batchBuyButton.getVisibility() == View.VISIBLE) {
            // The vertical divider runs at mid-width from one quarter to three quarters of the
            // height. For a height of 48 it spans y 12 to 36.
            canvas.drawLine(getMeasuredWidth() / 2f, getMeasuredHeight() / 4f, getMeasuredWidth() / 2f, getMeasuredHeight() / 4f * 3, dividerPaint);
        }
    }

    @Override
    public void onThemeChanged(boolean nightMode) {
        // Assigned before the colours are recomputed, because getButtonColor reads this field.
        this.nightMode = nightMode;
        if (batchBuyButton != null) {
            batchBuyButton.setTextColor(getButtonColor(batchBuyButton));
        }
        if (addShelfButton != null) {
            addShelfButton.setTextColor(getButtonColor(addShelfButton));
        }
        if (nightMode) {
            dividerPaint.setColor(0x33FFFFFF);
        } else {
            dividerPaint.setColor(0x33222222);
        }
        invalidate();
    }

    @Override
    public void onDestroy() {

    }

    /**
     * setClickable(false) must come before the colour call so that getButtonColor picks the dim
     * shade.
     */
    private void showAddedState() {
        addShelfButton.setText("已加入书架");
        addShelfButton.setClickable(false);
        addShelfButton.setEnabled(false);
        addShelfButton.setTextColor(getButtonColor(addShelfButton));
    }

    /**
     * Colour depends only on night mode and clickability. The clickable shade is full or near-full
     * alpha, and the non-clickable shade is dimmed. A null view gets the dim day colour.
     */
    private int getButtonColor(View view) {
        if (view == null) {
            return 0x593A342B;
        }
        if (nightMode) {
            return view.isClickable() ? 0x80FCFCFC : 0x59FCFCFC;
        } else {
            return view.isClickable() ? 0xFF3A342B : 0x593A342B;
        }
    }

    @Nullable
    private BookDetailItem getPromoItem(BookDetail bookDetail) {
        List<BookDetailItem> buttonList = bookDetail.buttonList;
        BookDetailItem promoItem = null;
        if (buttonList != null && !buttonList.isEmpty()) {
            if (buttonList.size() == 1) {
                BookDetailItem item = buttonList.get(0);
                // For example, a single item whose actionUrl contains "Action" yields null, which
                // hides the batch button.
                if (AdCommonUtils.isEmptyNull(item.actionUrl) || !item.actionUrl.contains("Action")) {
                    promoItem = item;
                }
            } else if (buttonList.size() > 1) {
                promoItem = buttonList.get(1);
            }
        }
        return promoItem;
    }

    /**
     * Posts the VIP order task to the UI thread rather than running it inline.
     */
    private void postOrder(final BookDetail bookDetail, final BookDetailItem item) {
        PluginRely.runOnUiThread(new VipOrderTask(bookDetail, item));
    }

    /**
     * A "paper" item only opens its URL, and does nothing if the URL is empty. It never reaches
     * the order request.
     */
    public void order(final BookDetail bookDetail, final BookDetailItem item) {
        if (TextUtils.equals(item.getType(), "paper")) {
            if (!AdCommonUtils.isEmptyNull(item.getUrl())) {
                PluginRely.startActivityOrFragmentForResult((Activity) getContext(), item.getUrl(), null, -1, true);
            }
            return;
        }
        // On host version 740 or later, VIP users take the posted VIP task path. Everyone else
        // requests with vBuy=0.
        if (AdCommonUtils.getVersionCode()>= 740 && bookDetail.vipBuyBookInfo != null
        && bookDetail.vipBuyBookInfo.isVip()){
            postOrder(bookDetail,item);
            return;
        }
        requestOrder(bookDetail,item,0);
    }

    /**
     * Shows a progress dialog that both response branches dismiss. vipBuy is sent as the vBuy
     * query value.
     */
    final void requestOrder(final BookDetail bookDetail, final BookDetailItem item, int vipBuy) {
        PluginRely.showProgressDialog(getContext().getString(R.string.detail_loading));
        // The item's encstr is appended as the dk parameter without URL encoding.
        final String url = BottomLayout.cmdUrl + "?dk=" + item.getEncstr() + "&pk=client_buyButton" + "&pca=book.brief" + "&vBuy="+vipBuy;
        PluginRely.IPluginHttpListener iPluginHttpListener = new PluginRely.IPluginHttpListener() {
            @Override
            public <T> void onHttpEvent(int id, Object response, Object... objArray) {
                PluginRely.hideProgressDialog();
                // -1 and 0 are failure events, 5 carries the response
                if (id == -1 || id == 0) {
                    PluginRely.hideProgressDialog();
                    try {
                        JSONObject json = new JSONObject(response.toString());
                        int code = json.optInt("code");
                        String msg = json.optString("msg");
                        // Being logged out, or getting code 50000, leads to the login screen
                        // rather than a toast. Any other failure shows the server msg or a default
                        // text.
                        if (PluginRely.isLoginSuccess() && code != 50000) {
                            if (TextUtils.isEmpty(msg)) {
                                msg = "加载失败，请稍后重试";
                            }
                            PluginRely.showToast(msg);
                        } else {
                            PluginRely.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    PluginRely.login((Activity) getContext());
                                }
                            });
                        }
                    } catch (JSONException e) {
                        PluginRely.showToast("加载失败，请稍后重试");
                    }
                } else if (id == 5) {
                    try {
                        JSONObject json = new JSONObject(response.toString());
                        String body = json.optString("body");
                        int code = json.optInt("code");
                        String msg = json.optString("msg");
                        // An empty body or an empty JSON array counts as failure and goes through
                        // the same login-or-toast rule.
                        if (TextUtils.isEmpty(body) || "[]".equals(body)) {
                            if (PluginRely.isLoginSuccess() && code != 50000) {
                                if (TextUtils.isEmpty(msg)) {
                                    msg = "加载失败，请稍后重试";
                                }
                                PluginRely.showToast(msg);
                            } else {
                                PluginRely.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        PluginRely.login((Activity) getContext());
                                    }
                                });
                            }
                        } else {
                            // The limited-free period is registered before the body is handed to
                            // the JavaScript command runner.
                            addLimitFree(bookDetail);
                            PluginRely.invokeJavascriptActionDoCommend(body);
                        }
                    } catch (JSONException e) {
                        PluginRely.showToast("加载失败，请稍后重试");
                    }
                }

            }
        };

        // Returning false for every cache check makes each order request hit the network.
        PluginRely.IPluginHttpCacheListener cacheListener = new PluginRely.IPluginHttpCacheListener() {

            @Override
            public <T> boolean isCacheAvailable(String filePath, Object... objArray) {
                return false;
            }
        };
        AdHttpClient.getInstance().get(false, url, iPluginHttpListener, cacheListener);
    }

    /**
     * Uses FrameLayout params, so contentView's parent must be a FrameLayout. The left dimension
     * is applied to both the left and right margins.
     */
    public static void applyAlertDialogCenterMargin(View contentView) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        int top = PluginRely.getAppContext().getResources().getDimensionPixelSize(R.dimen.alert_center_padding_top);
        int left = PluginRely.getAppContext().getResources().getDimensionPixelSize(R.dimen.alert_center_padding_left);
        int bottom = PluginRely.getAppContext().getResources().getDimensionPixelSize(R.dimen.alert_center_padding_bottom);
        params.setMargins(left, top, left, bottom);
        contentView.setLayoutParams(params);
    }

}
