package com.torbedor.iReader.ui.view.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Stand-in for the host app's dialog (the host is not in this repository): a Dialog built from a
 * root view.
 */
public class ZYDialog extends Dialog {

    private ZYDialog(Context context) {
        super(context);
    }

    public static Builder newDialog(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private View rootView;
        private Integer gravity;
        private Integer windowWidth;
        private Integer windowFormat;
        private Float dimAmount;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setRootView(View rootView) {
            this.rootView = rootView;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setWindowWidth(int windowWidth) {
            this.windowWidth = windowWidth;
            return this;
        }

        public Builder setWindowFormat(int windowFormat) {
            this.windowFormat = windowFormat;
            return this;
        }

        public Builder setDimAmount(float dimAmount) {
            this.dimAmount = dimAmount;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public ZYDialog create() {
            ZYDialog dialog = new ZYDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (rootView != null) {
                dialog.setContentView(rootView);
            }
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(0));
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = windowWidth != null ? windowWidth : WindowManager.LayoutParams.MATCH_PARENT;
                if (gravity != null) {
                    lp.gravity = gravity;
                }
                if (windowFormat != null) {
                    lp.format = windowFormat;
                }
                if (dimAmount != null) {
                    lp.dimAmount = dimAmount;
                    window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
                window.setAttributes(lp);
            }
            return dialog;
        }
    }
}
