// Stand-in for the Huawei ad SDK's download button: a plain button that downloads the ad's app
// when clicked and reports each status change.
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.huawei.openalliance.ad.download.app.AppStatus;

import org.json.JSONObject;

import java.io.File;

import standin.adservice.SdkAds;

public class AppDownloadButton extends Button {

    public interface OnDownloadStatusChangedListener {
        void onStatusChanged(AppStatus status);
    }

    private OnDownloadStatusChangedListener listener;
    private AppStatus status = AppStatus.DOWNLOAD;

    public AppDownloadButton(Context context) {
        super(context);
    }

    void bind(final JSONObject ad) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                status(AppStatus.DOWNLOADING);
                SdkAds.download(getContext(), ad.optString("apk"), new SdkAds.Download() {
                    @Override
                    public void progress(int percent) {
                    }

                    @Override
                    public void done(File file) {
                        status(file != null ? AppStatus.DOWNLOADED : AppStatus.DOWNLOADFAILED);
                    }
                });
            }
        });
    }

    private void status(AppStatus status) {
        this.status = status;
        if (listener != null) {
            listener.onStatusChanged(status);
        }
    }

    public void setOnDownloadStatusChangedListener(OnDownloadStatusChangedListener listener) {
        this.listener = listener;
    }

    public AppStatus getStatus() {
        return status;
    }
}
