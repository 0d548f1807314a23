package com.torbedor.we.ad.Utils;

import android.graphics.Bitmap;
import android.view.View;
import com.torbedor.module.ad.Utils.AdResourceUtils;

/**
 * Writes one snapshot on a worker thread, then hands control back to the UI thread through
 * view.post.
 */
class SaveBitmapTask implements Runnable {
    final GenerateDefaultADImg714 img;
    final Bitmap bitmap;
    final String[] names;
    final int index;
    final View view;
    final int[] drawableIds;
    final String[][] texts;

    SaveBitmapTask(GenerateDefaultADImg714 img, Bitmap bitmap, String[] names, int index, View view, int[] drawableIds, String[][] texts) {
        this.img = img;
        this.bitmap = bitmap;
        this.names = names;
        this.index = index;
        this.view = view;
        this.drawableIds = drawableIds;
        this.texts = texts;
    }


    @Override
    public void run() {
        if (img.destroyed) {
            view.post(new RemoveViewTask(this));
            return;
        }
        boolean saved = BitmapUtils.saveBitmapFile(bitmap, AdResourceUtils.getAdDefaultsDirPath() + names[index]);
        // A failed save ends the chain here. No version is recorded, so generation runs again
        // later. A destroy hands the window to RemoveViewTask to take down.
        if (saved || img.destroyed) {
            view.post(new RemoveViewTask(this));
        }
    }
}
