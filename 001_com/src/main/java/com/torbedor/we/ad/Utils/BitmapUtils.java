package com.torbedor.we.ad.Utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.torbedor.iReader.plugin.PluginRely;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 默认广告图片文件：从 assets 复制、保存截图、判断是否存在
 */
public class BitmapUtils {

    /**
     * 把 assets 下的 name 复制为 dir + name，成功返回 true
     */
    public static boolean copyFromAssets(String dir, String name) {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        try (InputStream in = PluginRely.getAppContext().getAssets().open(name);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            file.delete();
            return false;
        }
    }

    /**
     * 以 PNG 写到 path，成功返回 true
     */
    public static boolean saveBitmapFile(Bitmap bitmap, String path) {
        if (bitmap == null || bitmap.isRecycled() || TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            file.delete();
            return false;
        }
    }

    public static boolean isExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }
}
