/*
 * Runs on the UI thread, posted after a snapshot has been saved, and chooses the next step of the
 * render chain. If the generator is destroyed, it only removes the window. Otherwise it saves the
 * close rectangle when the API version is high enough, then either binds the next index or removes
 * the window and marks the images ready.
 */
package com.torbedor.we.ad.Utils;

import android.content.Context;
import android.view.WindowManager;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.module.ad.Utils.AdDebugUtils;
import com.torbedor.module.ad.Utils.AdUtils;

class RemoveViewTask implements Runnable {
    final SaveBitmapTask task;

    RemoveViewTask(SaveBitmapTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // removeViewImmediate detaches the view synchronously, so nothing is drawn into the
        // torn-down window afterwards.
        if (task.img.destroyed) {
            try {
                ((WindowManager) PluginRely.getAppContext().getSystemService(Context.WINDOW_SERVICE)).removeViewImmediate(task.view);
            } catch (Throwable e) {
                if (AdDebugUtils.isDebug()) {
                    LOG.E("log", e.getMessage());
                }
            }
            return;
        }
        // The close rectangle is saved at API version 7160000 or higher, or from 7150000 under one
        // vendor check.
        if (PluginRely.getAPIVersion() >= 7160000 || (AdUtils.isOPPO() && PluginRely.getAPIVersion() >= 7150000)) {
            task.img.saveCloseRect(task.view, task.names);
        }
        // After the last image, tear down the snapshot window; otherwise render the next one.
        if (task.index == task.names.length - 1) {
            task.img.onAdBound(task.view, task.names);
            WindowManager windowManager = (WindowManager) PluginRely.getAppContext().getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                try {
                    windowManager.removeViewImmediate(task.view);

                } catch (Throwable e) {
                    if (AdDebugUtils.isDebug()) {
                        LOG.E("log", e.getMessage());
                    }
                }
                // Sits inside the null check, so a missing WindowManager also skips recording the
                // version. With one name, index 0 is the last, so the chain ends after a single
                // snapshot.
                task.img.onImagesReady(task.names);

            }
        } else {
            task.img.bindAdView(task.view, task.index + 1, task.names, task.drawableIds, task.texts);
        }
    }
}
