/*
 * Builds an author row for a book detail page from two child TextViews: a colored, tappable line
 * of author or publisher names, and a meta line of catalog name, ISBN and completion state.
 * setAuthorName writes both texts from a BookDetail, then lays color and click spans over the
 * author text using offsets worked out from how that text was assembled. LinkTouchHandler maps
 * touches to those spans, switches their pressed color, and passes the release to
 * LinkMovementMethod. onMeasure puts both children on one row when they fit and stacks them
 * otherwise; onLayout repeats the same width test against availableWidth, so measure must run
 * before layout.
 */
package com.torbedor.module.ad.widget.detailpage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.module.ad.Utils.DisplayUtil;
import com.torbedor.module.ad.model.bookdetail.AuthorInfo;
import com.torbedor.module.ad.model.bookdetail.BookAttribute;
import com.torbedor.module.ad.model.bookdetail.BookDetail;

import java.util.List;

import plugin.torbedor.com.ad_sdk.R;

public class AuthorLayout extends ViewGroup implements ThemeAware {

    private TextView authorNameView;
    private TextView metaView;

    /**
     * Pixel sizes are converted from dp once per instance, using the plugin's app context rather
     * than the view's context.
     */
    private int topPadding = DisplayUtil.dipToPixel(PluginRely.getAppContext(), 9);
    private int horizontalGap = DisplayUtil.dipToPixel(PluginRely.getAppContext(), 6);
    private int verticalGap = DisplayUtil.dipToPixel(PluginRely.getAppContext(), 4);
    /**
     * Written by onMeasure from the incoming width spec and read by onLayout, so the row-or-stack
     * choice is the same in both passes.
     */
    private int availableWidth;

    public AuthorLayout(Context context) {
        this(context, null);
    }

    public AuthorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AuthorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context);
    }

    private void setupViews(Context context) {
        // Only the top is padded; both measured heights add getPaddingTop, so these 9dp always sit
        // above the text.
        setPadding(0, topPadding, 0, 0);

        initAuthorNameView(context);

        initMetaView(context);
    }

    private void initAuthorNameView(Context context) {
        authorNameView = new TextView(getContext());
        ViewGroup.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        authorNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        // A transparent highlight stops the Selection that LinkTouchHandler sets on press from
        // painting a background; press feedback comes from the span's pressed color instead.
        authorNameView.setHighlightColor(Color.TRANSPARENT);
        authorNameView.setTextColor(getNameRightColor());
        authorNameView.setLineSpacing(0, 1.2f);
        authorNameView.setIncludeFontPadding(false);
        addView(authorNameView, params);
    }

    private void initMetaView(Context context) {
        metaView = new TextView(getContext());
        ViewGroup.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        metaView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        metaView.setHighlightColor(Color.TRANSPARENT);
        metaView.setTextColor(getNameRightColor());
        metaView.setLineSpacing(0, 1.2f);
        metaView.setIncludeFontPadding(false);
        addView(metaView, params);
    }

    /**
     * Defaults to false, so views built before any theme callback get the light-theme color.
     */
    private boolean darkTheme;

    @Override
    public void onThemeChanged(boolean darkTheme) {
        this.darkTheme = darkTheme;
        // The text is rebuilt because each ForegroundColorSpan keeps the color it was given when
        // setAuthorName ran. Nothing is redrawn until setBookDetailBean has stored a detail.
        if (bookDetail != null) {
            authorNameView.setTextColor(getNameRightColor());
            metaView.setTextColor(getNameRightColor());
            setAuthorName(bookDetail);
        }
    }

    private int getNameRightColor() {
        // ARGB values: a faint light grey for the dark theme and a dark, partly transparent color
        // for the light theme.
        return darkTheme ? 0x59FCFCFC : 0xA6001600;
    }

    private int getNameColor() {
        return 0xFFA97754;
    }

    protected void setAuthorName(BookDetail bean) {
        TextView textView = authorNameView;
        String cpName = TextUtils.isEmpty(bean.cpName) ? "" : bean.cpName;
        List<AuthorInfo> authorList = bean.authorList;
        StringBuilder sb = new StringBuilder();
        // With no author list, the plain author string is used. Otherwise entries are joined with
        // "、", each followed by its type in brackets when it has one: [{Ann, "Ed"}, {Bo, ""}]
        // gives "Ann[Ed]、Bo".
        if (authorList == null || authorList.isEmpty()) {
            if (!TextUtils.isEmpty(bean.author)) {
                sb.append(bean.author);
            }
        } else {
            for (int i = 0; i < authorList.size(); i++) {
                AuthorInfo author = authorList.get(i);
                sb.append(author.getName());
                sb.append(TextUtils.isEmpty(author.getType()) ? "" : "[" + author.getType() + "]");
                if (i < authorList.size() - 1) {
                    sb.append("、");
                }
            }
        }

        // With records the line shows only the cp name followed by the record count
        String authorName = cpName;
        // Without records the cp name follows the authors: author "Ann" and cpName "Press" give
        // "Ann | Press", or just "Ann" when cpName is empty. With recordNum 12 the next step gives
        // "Press | 共12期".
        if (bean.recordNum <= 0) {
            String author = sb.toString();
            if (!TextUtils.isEmpty(bean.cpName)) {
                authorName = author + " | " + cpName;
            } else {
                authorName = author;
            }
        }

        authorName = bean.recordNum > 0 ? authorName + " | 共" + bean.recordNum + "期" : authorName;

        // Each part is added with a leading "·", so any non-empty meta text starts with "·". For
        // example "·Fiction·Complete", with the ISBN in between when present.
        String tag = "";
        if (!TextUtils.isEmpty(bean.firstCatalogName)) {
            tag = tag + "·" + bean.firstCatalogName;
        }
        BookAttribute attribute = bean.attribute;
        if (attribute != null && !TextUtils.isEmpty(attribute.isbn)) {
            tag = tag + "·" + bean.attribute.isbn;
        }
        if (bean.attribute != null && !TextUtils.isEmpty(bean.attribute.completeStateDesc)) {
            tag = tag + "·" + bean.attribute.completeStateDesc;
        }
        metaView.setText(tag);

        SpannableString spannableString = new SpannableString(authorName);
        if (!TextUtils.isEmpty(bean.cpName)) {
            // These offsets start at 0 when recordNum > 0, where cpName leads the text. Otherwise
            // they count back from the end, where cpName sits. For "Ann | Press", the span is 6..11.
            int cpStart = bean.recordNum > 0 ? 0 : authorName.length() - bean.cpName.length();
            int cpEnd = cpStart + bean.cpName.length();
            // A magazine with a record URL links the cp name to that URL. Otherwise the cp URL is
            // used if present. With neither, the name only gets the plain text color and is not
            // clickable.
            if (bean.magazineId > 0 && !TextUtils.isEmpty(bean.recordUrl)) {
                spannableString.setSpan(new ForegroundColorSpan(getNameColor()), cpStart, cpEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AuthorClickableSpan(bean, bean.recordUrl), cpStart, cpEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (!TextUtils.isEmpty(bean.cpUrl)) {
                spannableString.setSpan(new ForegroundColorSpan(getNameColor()), cpStart, cpEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AuthorClickableSpan(bean, bean.cpUrl), cpStart, cpEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spannableString.setSpan(new ForegroundColorSpan(getNameRightColor()), cpStart, cpEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        int lastIndex = 0;
        String authorNameSpan = spannableString.toString();
        String[] authorNames;
        // Only the part before the first "|" is split, so the pieces line up by index with
        // authorList. Each piece keeps its "[type]" suffix, so the whole "Ann[Ed]" becomes the
        // link.
        if (authorNameSpan.contains("|")) {
            authorNames = authorNameSpan.substring(0, authorNameSpan.indexOf("|")).split("、");
        } else {
            authorNames = authorNameSpan.split("、");
        }
        int startIndex = 0;
        // Skipped when records exist, because the author names are then left out of the text.
        if (authorList != null && !authorList.isEmpty() && bean.recordNum <= 0) {
            for (int i = 0; i < authorList.size(); i++) {
                if (i >= authorNames.length || TextUtils.isEmpty(authorNames[i])) {
                    continue;
                }

                // The first piece starts at 0. Each later piece starts one past the previous end,
                // stepping over the single "、" character. For "Ann[Ed]、Bo | Press", piece 0 spans
                // 0..7 and piece 1, "Bo " including the space before "|", spans 8..11.
                if (i == 0 && startIndex == 0) {
                    startIndex = lastIndex;
                    lastIndex = lastIndex + authorNames[i].length();
                } else {
                    startIndex = lastIndex + 1;
                    lastIndex = startIndex + authorNames[i].length();
                }
                // Authors with a URL get the link color and a clickable span carrying that URL.
                // Authors without one only get the plain color.
                if (!TextUtils.isEmpty(authorList.get(i).getUrl())) {
                    spannableString.setSpan(new ForegroundColorSpan(getNameColor()), startIndex, lastIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new AuthorClickableSpan(bean, authorList.get(i).getUrl(), authorList.get(i).getName(), authorList.get(i).getId()), startIndex, lastIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    spannableString.setSpan(new ForegroundColorSpan(getNameRightColor()), startIndex, lastIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        if (bean.recordNum > 0) {
            // The record span runs from just after the last "|" to the end. In "Press | 共12期" it
            // covers " 共12期", from index 7 onward.
            lastIndex = spannableString.toString().lastIndexOf("|") + 1;
            if (!TextUtils.isEmpty(bean.recordUrl)) {
                spannableString.setSpan(new ForegroundColorSpan(getNameColor()), lastIndex, authorName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AuthorClickableSpan(bean, bean.recordUrl), lastIndex, authorName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spannableString.setSpan(new ForegroundColorSpan(getNameRightColor()), lastIndex, authorName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // An empty author line hides the name view. Because measureChildren skips GONE children,
        // the meta view then has the row to itself.
        if (TextUtils.isEmpty(spannableString.toString())) {
            textView.setVisibility(GONE);
        } else {
            textView.setVisibility(VISIBLE);
            textView.setText(spannableString);
            textView.setMovementMethod(new LinkTouchHandler());
        }
    }

    /**
     * Click target for names and record counts. It ignores rapid repeat taps and opens its URL
     * through PluginRely only when the view's context is an Activity. While drawing, it uses the
     * resource color for pressed or normal and turns off the underline.
     */
    class AuthorClickableSpan extends ClickableSpan {
        private BookDetail bookDetail;
        private String url;
        private boolean pressed;
        private int pressedColor;
        private int normalColor;
        private boolean isAuthorLink;

        public AuthorClickableSpan(BookDetail bean, String url) {
            this.bookDetail = bean;
            this.url = url;
            pressedColor = PluginRely.getAppContext().getResources().getColor(R.color.a80_eebb45);
            normalColor = PluginRely.getAppContext().getResources().getColor(R.color.ff_eebb45);
        }

        public AuthorClickableSpan(BookDetail bean, String url, String name, int id) {
            this.bookDetail = bean;
            this.url = url;
            isAuthorLink = true;
            pressedColor = PluginRely.getAppContext().getResources().getColor(R.color.a80_eebb45);
            normalColor = PluginRely.getAppContext().getResources().getColor(R.color.ff_eebb45);
        }

        @Override
        public void onClick(View view) {
            if (PluginRely.inQuickClick()) {
                return;
            }

            if (getContext() instanceof Activity) {
                int magazineId = bookDetail.magazineId;

                PluginRely.startActivityOrFragmentForResult((Activity) getContext(), url, null, -1, true);

            }
        }

        /**
         * Set and cleared only by LinkTouchHandler; updateDrawState reads it the next time the
         * text is drawn.
         */
        public void setPressed(boolean isPressed) {
            this.pressed = isPressed;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(pressed ? pressedColor : normalColor);
            ds.setUnderlineText(false);
        }
    }

    private class LinkTouchHandler extends LinkMovementMethod {
        private AuthorClickableSpan activeSpan;

        private AuthorClickableSpan findTouchedSpan(TextView widget, Spannable buffer, MotionEvent event) {
            final int touchX = (int) event.getX();
            final int touchY = (int) event.getY();
            // Converts view coordinates into text-layout coordinates by removing padding and
            // adding scroll, so the line and character offset match what is on screen.
            final int x = touchX - widget.getTotalPaddingLeft() + widget.getScrollX();
            final int y = touchY - widget.getTotalPaddingTop() + widget.getScrollY();
            final Layout layout = widget.getLayout();
            final int line = layout.getLineForVertical(y);
            final int offset = layout.getOffsetForHorizontal(line, x);
            // Looks up clickable spans at that one character offset and uses the first one found.
            final AuthorClickableSpan[] spans = buffer.getSpans(offset, offset,
                                                                AuthorClickableSpan.class);
            return spans != null && spans.length > 0 ? spans[0] : null;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            // On press, the touched span is remembered, drawn as pressed and selected, which
            // prompts the TextView to redraw.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                activeSpan = findTouchedSpan(widget, buffer, event);
                if (activeSpan != null) {
                    activeSpan.setPressed(true);
                    Selection.setSelection(buffer, buffer.getSpanStart(activeSpan),
                                           buffer.getSpanEnd(activeSpan));
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                AuthorClickableSpan span = findTouchedSpan(widget, buffer, event);
                // Moving off the pressed span cancels the press, so a later release will not click
                // anything.
                if (activeSpan != null && span != activeSpan) {
                    activeSpan.setPressed(false);
                    activeSpan = null;
                    Selection.removeSelection(buffer);
                }
            } else {
                // On release or any other action, the superclass runs only while a span is still
                // active; on ACTION_UP, LinkMovementMethod finds the span under the finger and
                // calls its onClick. The state is reset afterwards in every case.
                if (activeSpan != null) {
                    activeSpan.setPressed(false);
                    super.onTouchEvent(widget, buffer, event);
                }
                activeSpan = null;
                Selection.removeSelection(buffer);
            }
            // Every touch is consumed, including touches that miss all spans.
            return true;
        }
    }

    private BookDetail bookDetail;

    /**
     * Only stored for later theme changes; the text is not redrawn until setAuthorName is called.
     */
    public void setBookDetailBean(BookDetail bean) {
        this.bookDetail = bean;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Same test as onMeasure: when the widths plus the gap reach the available width, the name
        // takes the top and the full inner width.
        if (authorNameView.getMeasuredWidth() + metaView.getMeasuredWidth() + horizontalGap >= availableWidth) {
            // Too wide for one row: name on top, meta info at the bottom
            authorNameView.layout(getPaddingLeft(), getPaddingTop(), getMeasuredWidth() - getPaddingRight(), getPaddingTop() + authorNameView.getMeasuredHeight());

            // The meta view is pinned to the bottom-left. In the stacked case, the measured height
            // leaves verticalGap between the two views.
            metaView.layout(getPaddingLeft(), getMeasuredHeight() - getPaddingBottom() - metaView.getMeasuredHeight(),
                            getPaddingLeft() + metaView.getMeasuredWidth(), getMeasuredHeight() - getPaddingBottom());
        } else {

            // On one row, the shorter child is moved down by half the height difference. For a
            // 20px name and a 16px meta, metaTop is 2 plus the top padding and nameTop is just the
            // padding.
            int nameTop = authorNameView.getMeasuredHeight() > metaView.getMeasuredHeight() ? 0 : (metaView.getMeasuredHeight() - authorNameView.getMeasuredHeight()) / 2;
            nameTop += getPaddingTop();
            int metaTop = authorNameView.getMeasuredHeight() > metaView.getMeasuredHeight() ? (authorNameView.getMeasuredHeight() - metaView.getMeasuredHeight()) / 2 : 0;
            metaTop += getPaddingTop();
            authorNameView.layout(getPaddingLeft(), nameTop, getPaddingLeft() + authorNameView.getMeasuredWidth(), nameTop + authorNameView.getMeasuredHeight());
            metaView.layout(getPaddingLeft() + authorNameView.getMeasuredWidth() + horizontalGap, metaTop, getPaddingLeft() + authorNameView.getMeasuredWidth() + horizontalGap + metaView.getMeasuredWidth(), metaTop + metaView.getMeasuredHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        availableWidth = MeasureSpec.getSize(widthMeasureSpec);
        // A zero-width spec, such as an unmeasured parent, makes the view 0x0 and skips measuring
        // the children.
        if (availableWidth <= 0) {
            setMeasuredDimension(0, 0);
            return;
        }
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        // Children get the width minus side padding, using the parent's mode, while the height
        // spec is passed on unchanged.
        int contentWidthSpec = MeasureSpec.makeMeasureSpec(availableWidth - getPaddingLeft() - getPaddingRight(), mode);
        measureChildren(contentWidthSpec, heightMeasureSpec);
        int measureWidth = authorNameView.getMeasuredWidth() + metaView.getMeasuredWidth() + horizontalGap;
        // Example: with 300px available, a 180px name, a 100px meta and a 6px gap, 286 < 300 gives
        // one row 286px wide. In that case the view wraps its content instead of taking the full
        // width.
        if (measureWidth >= availableWidth) {
            setMeasuredDimension(availableWidth, authorNameView.getMeasuredHeight() + metaView.getMeasuredHeight() + verticalGap + getPaddingTop() + getPaddingBottom());
        } else {
            setMeasuredDimension(measureWidth, Math.max(authorNameView.getMeasuredHeight(), metaView.getMeasuredHeight()) + getPaddingTop() + getPaddingBottom());
        }
    }

    /**
     * Theme-callback hook; nothing is released here.
     */
    @Override
    public void onDestroy() {
    }
}
