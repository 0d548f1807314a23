// Stand-in for the Baidu ad SDK's native video view: a plain VideoView that plays the ad's video.
package com.baidu.mobads.component;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.VideoView;

import com.baidu.mobad.feeds.NativeResponse;

public class XNativeView extends VideoView {
    private INativeVideoListener listener;
    private NativeResponse item;

    public XNativeView(Context context) {
        super(context);
    }

    public void setNativeVideoListener(INativeVideoListener listener) {
        this.listener = listener;
    }

    public void setNativeItem(NativeResponse item) {
        this.item = item;
    }

    public void render() {
        if (item == null || TextUtils.isEmpty(item.getVideoUrl())) {
            return;
        }
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (listener != null) {
                    listener.onRenderingStart();
                }
            }
        });
        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (listener != null) {
                    listener.onCompletion();
                }
            }
        });
        setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (listener != null) {
                    listener.onError();
                }
                return true;
            }
        });
        setVideoURI(Uri.parse(item.getVideoUrl()));
        start();
    }
}
