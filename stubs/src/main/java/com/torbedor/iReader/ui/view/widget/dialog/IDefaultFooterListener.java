package com.torbedor.iReader.ui.view.widget.dialog;

/**
 * Stand-in for the host app's dialog-button listener (the host is not in this repository): which
 * is 11 for the first button, 12 for the second.
 */
public interface IDefaultFooterListener {
    void onEvent(int which, Object param);
}
