// Stand-in for the Baidu ad SDK's native video listener.
package com.baidu.mobads.component;

public interface INativeVideoListener {
    void onCompletion();

    void onRenderingStart();

    void onPause();

    void onResume();

    void onError();
}
