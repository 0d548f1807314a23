/*
 * Provides default ad images by copying bundled asset files into the ad defaults directory and
 * recording a version string in SPHelperTemp, so that later runs only reload the name list.
 * initGenerate must run before generateImgs, because it fills imgNames, which copyDefaultAssets
 * iterates. The stored value has the form "version@ClassName". hasGenarated accepts any positive
 * version, and getDefaultInsertPagesHtml resets the version to 0 when the copied file is missing,
 * which forces a fresh copy later. Close rectangles, default data and the other HTML getters
 * return null here.
 */
package com.torbedor.we.ad.Utils;

import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.module.ad.Utils.AdDebugUtils;
import com.torbedor.module.ad.AdFreeMode;
import com.torbedor.module.ad.Utils.AdResourceUtils;

public class GenerateDefaultADImg713 implements DefaultADImgGenerator {
    String[] imgNames;
    String[] defaultImgNames;
    boolean destroyed;

    protected void copyDefaultAssets() {
        // checked starts false, so an empty imgNames records no version. The loop stops at the
        // first failed copy and then writes nothing, so the next generateImgs retries.
        boolean checked = false;
        for (String imgName : imgNames) {
            String sub = AdResourceUtils.getAdDefaultsDirPath();
            checked = BitmapUtils.copyFromAssets(sub, imgName);
            if (!checked) {
                break;
            }
        }
        if (checked) {
            // Writes "11@" plus the runtime class's simple name, so a subclass instance stores its
            // own name.
            setADDefaultVersion(11);
            initDefaultADImages();
        }
    }

    @Override
    public void generateImgs() {
        if (hasGenarated()) {
            initDefaultADImages();
            return;
        }
        copyDefaultAssets();
    }

    @NonNull
    @Override
    public String getADDefaultVersionName() {
        return "default_ad_source_version";
    }

    @Override
    public String getADDefaultVersion() {
        return SPHelperTemp.getInstance().getString(getADDefaultVersionName(), null);
    }

    @Override
    public RectF getCloseRFPageBottom(RectF rf) {
        return null;
    }

    @Override
    public RectF getCloseRFPageTop(RectF rf) {
        return null;
    }

    @Override
    public RectF getCloseRFPages(RectF rf) {
        return null;
    }

    @Override
    public RectF getCloseRFParagraphs(RectF rf) {
        return null;
    }

    @Override
    public DefaultADImgGenerator.DefaultData getDefaultData() {
        return null;
    }

    @Override
    public String getDefaultInsertPagesHtml() {
        // Returns "" until generation is recorded and initDefaultADImages has run. Only the first
        // name is used.
        if (!hasGenarated() || defaultImgNames == null) {
            return "";
        }
        String localfilePath = AdResourceUtils.getAdDefaultsDirPath() + defaultImgNames[0];
        if (!BitmapUtils.isExist(localfilePath)) {
            // Writing 0 makes hasGenarated false, so the next generateImgs copies again.
            setADDefaultVersion(0);
            return "";
        }
        return AdResourceUtils.getAdInsertHtml("iReaderAdInsert://", localfilePath, AdFreeMode.getInsertAdHeightPercent(PluginRely.getAppContext()));
    }

    @Override
    public String getDefaultInsertParagraphsHtml() {
        return null;
    }

    @Override
    public String getDefaultPageBottomHtml() {
        return null;
    }

    @Override
    public String getDefaultPageTopHtml() {
        return null;
    }

    @Override
    public boolean hasGenarated() {
        try {
            String adDefaultVersion = getADDefaultVersion();
            if (!TextUtils.isEmpty(adDefaultVersion)) {
                // Example: "11@GenerateDefaultADImg713" gives "11", and 11 > 0 yields true, while
                // "0@..." yields false. A non-numeric prefix throws, is logged only in debug
                // builds, and the method returns false.
                String[] split = adDefaultVersion.split("@");
                return 0 < Integer.parseInt(split[0]);
            }

        } catch (Throwable e) {
            if (AdDebugUtils.isDebug()) {
                LOG.E("GenerateDefaultADImg713", e.getMessage());
            }
        }
        return false;

    }

    @Override
    public void initDefaultADImages() {
        // Takes effect once: later calls keep the first array even if imgNames is replaced.
        if (defaultImgNames != null) {
            return;
        }
        defaultImgNames = imgNames;
    }

    @Override
    public void initGenerate() {
        // Clearing destroyed lets an instance be reused after onDestory. The subclass's posted
        // steps read this flag.
        destroyed = false;
        setGenerateImgNames();
    }

    @Override
    public void onDestory() {
        destroyed = true;
    }

    @Override
    public void setADDefaultVersion(int version) {
        String versionName = getADDefaultVersionName();
        String value = version + "@" + getClass().getSimpleName();
        SPHelperTemp.getInstance().setString(versionName, value);
    }

    @Override
    public void setGenerateImgNames() {
        imgNames = new String[]{"ad_df1.png"};
    }

}
