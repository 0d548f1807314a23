package com.torbedor.we.valueadded.ssp.core.engine.concurrent.splash;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torbedor.we.valueadded.ssp.core.engine.IAdSplashListener;
import com.torbedor.we.valueadded.ssp.core.engine.fetcher.BaseFetcher;
import com.torbedor.we.valueadded.ssp.core.engine.fetcheragent.SplashFetcherAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 并行拉取开屏：每个策略在容器内有自己的一层，最先展示的广告胜出，其余的层移除、拉取销毁；
 * 全部失败时回调最后一个失败
 */
public class ConcurrentSplashLoader {

    private final Activity activity;
    private final ViewGroup container;
    private final IAdSplashListener listener;
    private final SplashFetcherAgent agent;
    private final List<FrameLayout> layers = new ArrayList<>();
    private BaseFetcher winner;
    private int failed;

    public ConcurrentSplashLoader(Activity activity, ViewGroup container, IAdSplashListener listener, SplashFetcherAgent agent) {
        this.activity = activity;
        this.container = container;
        this.listener = listener;
        this.agent = agent;
    }

    public void loadAds() {
        for (BaseFetcher fetcher : agent.getFetchers()) {
            FrameLayout layer = new FrameLayout(activity);
            container.addView(layer, new ViewGroup.LayoutParams(-1, -1));
            layers.add(layer);
            load(fetcher, layer);
        }
    }

    private void load(final BaseFetcher fetcher, final FrameLayout layer) {
        agent.start(fetcher, activity, new IAdSplashListener() {
            @Override
            public void onAdShow(String source) {
                if (winner == null) {
                    winner = fetcher;
                    agent.win(fetcher);
                    for (FrameLayout other : layers) {
                        if (other != layer) {
                            container.removeView(other);
                        }
                    }
                    for (BaseFetcher other : agent.getFetchers()) {
                        if (other != fetcher) {
                            other.destroy();
                        }
                    }
                    listener.onAdShow(source);
                }
            }

            @Override
            public void onAdClick(String source) {
                if (winner == fetcher) {
                    listener.onAdClick(source);
                }
            }

            @Override
            public void onAdTick(String source, long millisUntilFinished) {
                if (winner == fetcher) {
                    listener.onAdTick(source, millisUntilFinished);
                }
            }

            @Override
            public void onAdDismissed(String source) {
                if (winner == fetcher) {
                    listener.onAdDismissed(source);
                }
            }

            @Override
            public void onAdFailed(String source, int code, String msg, String adSourceId) {
                if (winner != null) {
                    return;
                }
                container.removeView(layer);
                if (++failed == agent.getFetchers().size()) {
                    listener.onAdFailed(source, code, msg, adSourceId);
                }
            }
        }, layer);
    }
}
