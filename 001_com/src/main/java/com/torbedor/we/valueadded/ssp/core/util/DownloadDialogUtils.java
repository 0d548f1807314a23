package com.torbedor.we.valueadded.ssp.core.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.torbedor.we.valueadded.ssp.core.engine.model.AppInfo;

/**
 * 下载类广告点击前的应用信息弹窗，确认后才执行下载
 */
public class DownloadDialogUtils {

    public static void showDownloadDialog(Context context, AppInfo appInfo, final Runnable onConfirm) {
        String message = "版本：" + appInfo.ver + "\n开发者：" + appInfo.developer
                + "\n权限：" + appInfo.detail_url + "\n隐私：" + appInfo.privacy_url;
        new AlertDialog.Builder(context)
                .setTitle(appInfo.name)
                .setMessage(message)
                .setNegativeButton("取消", null)
                .setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onConfirm.run();
                    }
                })
                .show();
    }
}
