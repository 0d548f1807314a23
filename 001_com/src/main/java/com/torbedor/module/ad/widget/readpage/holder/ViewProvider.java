/*
 * Exposes a single View to callers through getView.
 */
package com.torbedor.module.ad.widget.readpage.holder;

import android.view.View;

public interface ViewProvider {
    View getView();
}
