/*
 * Keeps a cache directory of downloaded video files in step with a list of materials, downloading
 * missing ones one at a time on a background thread and only over Wi-Fi. The constructor starts a
 * looper thread and a one-shot init thread. initialize matches files named in the v3 pattern
 * against the list saved in preferences and the content index, deletes the rest, copies kept
 * files' state onto the server list, saves that list and queues a download. sendDownloadMsg posts
 * a check that sends message 1001 on Wi-Fi. downloadVideo then starts the next incomplete
 * material, and the DownloadCallback methods find it through mDownloadMap and queue the next
 * round. initialize and downloadVideo both hold the instance lock, since the init thread, the
 * handler thread and callers share this state.
 */
package com.torbedor.ireader.zyadsdk.ads.video.cache;

import android.content.Context;
import android.net.Uri;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.ContentMetadataMutations;
import com.torbedor.ireader.zyadsdk.ads.video.monitor.NetworkWatcher;
import com.torbedor.ireader.zyadsdk.comm.download.DownloadCallback;
import com.torbedor.ireader.zyadsdk.comm.download.ContentLoader;
import com.torbedor.ireader.zyadsdk.comm.managers.ZyAdManager;
import com.torbedor.ireader.zyadsdk.comm.util.AdVideoReporter;
import com.torbedor.ireader.zyadsdk.comm.util.PrefsHelper;
import com.torbedor.ireader.zyadsdk.comm.util.AdUtils;
import com.torbedor.ireader.zyadsdk.comm.util.AdLogger;
import com.torbedor.we.valueadded.ssp.core.util.SdkDebug;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*********************************
 * 功能 : 视频缓存管理
 *********************************/
public class ContentCacheManager implements DownloadCallback, NetworkWatcher.OnNetworkChangeListener {

    /**
     * Name of the index file in the cache directory; initialize treats its absence, or its being
     * the only file, as a sign that the saved material list cannot be trusted.
     */
    public static final String FILE_NAME = "cached_content_index.exi";

    /**
     * The working list of materials to cache. compareMaterial, the download callbacks and
     * downloadVideo update its entries in place, and it is the list serialized under
     * "meta.material.cache.key".
     */
    private ArrayList<MetaMaterial> mServiceMaterial;
    /*
     当前已下载的总大小
     */
    private long mTotalSpace;
    private static final int MB                               = 1 << 20;
    /**
     * Minimum gap in milliseconds between the start of a failed download and its retry;
     * onDownloadFail waits only for what is left of it.
     */
    private static final long DOWN_FAIL_MIN_INTERVAL          = 5000L;
    /**
     * A material that has failed this many times is skipped by downloadVideo and put in
     * mFailMaterial until setUpdateMaterial resets its counter.
     */
    private static final int SINGLE_FILE_MAX_RETRY_COUNTS     = 3;
    // 下载开关接口 只在wifi下面才能下载   下载失败时间间隔一次
    private static final String SUFFIX                        = ".v3.exo";

    /**
     * Matches the names getCacheFile builds: three digit groups (id, length, timestamp) then
     * ".v3.exo". For example, "7.0.12345.v3.exo" gives id 7 from group 1.
     */
    private static final Pattern CACHE_FILE_PATTERN_V3        =
            Pattern.compile("^(\\d+)\\.(\\d+)\\.(\\d+)\\.v3\\.exo$", Pattern.DOTALL);

    /**
     * mLocalMaterialCache holds the list loaded from preferences during initialize,
     * mUpdateMaterial a pending replacement list for the next downloadVideo, and mFailMaterial the
     * materials that hit the retry limit.
     */
    private ArrayList<MetaMaterial> mLocalMaterialCache, mUpdateMaterial, mFailMaterial;
    private Context                                 mAppContext;
    private HandlerThread                           mHandlerThread;
    private Handler                                 mHandler;
    private ContentLoader                           mLoader;
    /**
     * Maps a local cache file name, which is also the download key, to its material so the
     * callbacks can find it; this class adds entries but never removes them.
     */
    private HashMap<String, MetaMaterial>           mDownloadMap;
    /**
     * Set at the end of initialize; onNetWorkChanged ignores events until then.
     */
    private boolean  initFinish;
    /**
     * Maps content keys (material URLs) to the integer ids used in file names; it is loaded and
     * stored in initialize and stored again after each successful download.
     */
    private FakeCachedContentIndex mIndex;
    private final File mCacheDir;

    /**
     * Constructs an instance to maintain the cache directory specified by {@code cacheDir}.
     *
     * @param cacheDir A dedicated cache directory.
     */
    public ContentCacheManager(Context context,@NonNull File cacheDir, ArrayList<MetaMaterial> serviceMaterialList) {
        // The public constructor builds a new index over the same directory.
        this(context, cacheDir, serviceMaterialList, new FakeCachedContentIndex(cacheDir));
    }

    private ContentCacheManager(Context context,@NonNull File cacheDir, ArrayList<MetaMaterial> serviceMaterialList, FakeCachedContentIndex fakeCachedContentIndex) {
        mAppContext = context.getApplicationContext();
        mCacheDir = cacheDir;
        mIndex = fakeCachedContentIndex;
        this.mServiceMaterial = serviceMaterialList;
        // One background looper, so download checks run strictly one after another.
        mHandlerThread = new HandlerThread("downloadVideo", Process.THREAD_PRIORITY_BACKGROUND);
        mHandlerThread.start();
        /*
         下载、下载失败用一个Looper
         */
        mHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only message 1001 is handled; each one runs a single download step.
                switch (msg.what) {
                    case 1001: {
                        downloadVideo();
                        break;
                    }
                }
            }
        };
        mDownloadMap = new HashMap<>();
        // The loader reports back through this instance's DownloadCallback methods.
        mLoader = new ContentLoader(this);
        NetworkWatcher.instance(mAppContext).startWatch();
        // Registered under the class's simple name, the same key downloadVideo uses to remove the
        // listener.
        NetworkWatcher.instance(mAppContext).addListener(ContentCacheManager.class.getSimpleName(),this);
        initFinish = false;
        // The constructor waits until the init thread holds the instance lock. Any synchronized
        // method called after construction therefore waits until initialize has finished.
        final ConditionVariable conditionVariable = new ConditionVariable();
        new Thread("ContentCacheManager.initialize()") {
            @Override
            public void run() {
                synchronized (ContentCacheManager.this){
                    conditionVariable.open();
                    initialize(mAppContext);
                }
            }
        }.start();
        conditionVariable.block();
    }

    /**
     * For each server material, looks for saved entries whose file still exists under their path
     * and that are equal to it, and copies length, file name, path and completion flag onto the
     * server entry so downloadVideo skips finished files. If several saved entries match, the last
     * one wins. Nothing changes when either list is null or empty.
     */
    private void compareMaterial(ArrayList<MetaMaterial> sourceMaterial, ArrayList<MetaMaterial> serviceMaterial) {
        if (sourceMaterial != null && !sourceMaterial.isEmpty() && serviceMaterial != null && !serviceMaterial.isEmpty()) {
            for (int i = 0; i < serviceMaterial.size(); i++) {
                MetaMaterial serviceMetaMaterial = serviceMaterial.get(i);
                for (int j = 0; j < sourceMaterial.size(); j++) {
                    MetaMaterial sourceMaterialBean = sourceMaterial.get(j);
                    if (!TextUtils.isEmpty(sourceMaterialBean.getUrl()) && !TextUtils.isEmpty(sourceMaterialBean.getLocalCacheFileName()) &&
                            !TextUtils.isEmpty(sourceMaterialBean.getAbsolutePath()) && new File(sourceMaterialBean.getAbsolutePath() + File.separator + sourceMaterialBean.getLocalCacheFileName()).exists()) {
                        if (sourceMaterialBean.equals(serviceMetaMaterial)) {
                            serviceMetaMaterial.setLength(sourceMaterialBean.getLength());
                            serviceMetaMaterial.setLocalCacheFileName(sourceMaterialBean.getLocalCacheFileName());
                            serviceMetaMaterial.setAbsolutePath(sourceMaterialBean.getAbsolutePath());
                            serviceMetaMaterial.setDownloadComplete(sourceMaterialBean.isDownloadComplete());
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs once on the init thread while holding the instance lock. It decides which cached files
     * to keep, updates the index, merges the result into the server list, saves that list and
     * starts the download loop.
     */
    private void initialize(Context context) {
        // 1 cacheDir 里面存放了多个 内容id   甚至这个里面还有个exi 的文件  格式化 content name
        boolean SPExistsValues = false;
        boolean exiFie = false;
        boolean justIndexFile = false;
        if (!mCacheDir.exists()) {
            mCacheDir.mkdirs();
        }
        //1.根据 List<MetaMaterial> 里面的所有信息 进行文件的校对 得到最终的 以本地为真的 数据源 配合sp 保存 数据

        // 判断文件夹 里面的  文件  如果 是  exi 保存 内容id 和文件映射关系
        File[] files = mCacheDir.listFiles();
        // listFiles gives null when the directory cannot be read; then no matching is done, the
        // server list is saved unchanged and downloading starts.
        if (files == null) {
            if (SdkDebug.isDebug()){
                AdLogger.e("ssp_preload_report video cache manager files null ");
            }
            PrefsHelper.getInstance(context).setString("meta.material.cache.key", getServiceMaterialJson(mServiceMaterial));

            sendDownloadMsg();
            initFinish = true;
            return;
        }
        // 有没有 sp 里面的 数据
        if (mLocalMaterialCache == null) {
            mLocalMaterialCache = new ArrayList<>();
        } else {
            mLocalMaterialCache.clear();
        }
        // Its result, SPExistsValues, decides below whether the index is loaded, whether any file
        // can be kept and whether the index is written back.
        SPExistsValues = ZyAdManager.loadLocalMetarialCache(mLocalMaterialCache);
        if (SdkDebug.isDebug()){
            AdLogger.e("ssp_preload_report video cache manager exists localCacheSP ? " + SPExistsValues + " sp:: -->> " + getServiceMaterialJson(mLocalMaterialCache));
        }

        exiFie = containExiFile(files);

        // True only when the index file is the sole entry in the directory.
        if (files.length == 1 && FILE_NAME.equals(files[0].getName())) {
            justIndexFile = true;
        }

        /*
          1 当前缓存目录下无 exi 文件
          2 当前缓存目录下只有 exi 文件
          这两种情况都清除下 缓存数据
         */
        boolean needClearLocalCache = (!exiFie || justIndexFile);
        // Emptying the saved list here means no file can find a matching entry below, so every
        // file in the v3 pattern is deleted.
        if (SPExistsValues && needClearLocalCache) {
            if (justIndexFile) {
                if (SdkDebug.isDebug()){
                    AdLogger.e("ssp_preload_report video cache manager files only one file .exi ");
                }
            } else if (!exiFie) {
                if (SdkDebug.isDebug()){
                    AdLogger.e("ssp_preload_report video cache manager files no contain file .exi ");
                }
            }
            mLocalMaterialCache.clear();
        }
        if (SPExistsValues) {
            mIndex.load(); //从保存在flash中的索引加载 缓存元数据
        }

        //进行数据的校对 然后进行清理
        for (File file : files) {
            String name = file.getName();
            Matcher matcher = CACHE_FILE_PATTERN_V3.matcher(name);
            // Names outside the pattern, such as the index file and ".webp" companions, are
            // skipped and left on disk.
            if (!matcher.matches()) {
                if (SdkDebug.isDebug()){
                    AdLogger.d("ssp_preload_report video cache no matcher & name == " + name);
                }
                continue;
            }
            int id = Integer.parseInt(matcher.group(1));
            long length = file.length();
            String key = mIndex.getKeyForId(id);
            if (SdkDebug.isDebug()){
                AdLogger.d("ssp_preload_report video cache manager id -->> " + id + " key " + key);
            }
            // A file is deleted when there is no server list or the index has no key for its id.
            if (isMaterialListNull(mServiceMaterial) || TextUtils.isEmpty(key)) {
                delete(file);
                continue;
            }
            // true 表示包含有素材
            boolean needContinue = false;
            // Walks the saved list from the end so that remove(i) cannot shift entries not yet
            // visited. The first entry whose file name starts with this id decides; for example,
            // "7.0.12345.v3.exo" splits to "7" and matches id 7.
            if (SPExistsValues) {
                int i = 0;
                int lastIndex = mLocalMaterialCache.size() - 1;
                for (i = lastIndex; i >= 0; i--) {
                    if (mLocalMaterialCache.get(i)!= null && !TextUtils.isEmpty(mLocalMaterialCache.get(i).getLocalCacheFileName())) {
                        if (SdkDebug.isDebug()){
                            AdLogger.e("ssp_preload_report video cache manager curFileName -->> " + name + " localCacheFileName " + mLocalMaterialCache.get(i).getLocalCacheFileName());
                        }
                        String[] splitVideoFileIds = mLocalMaterialCache.get(i).getLocalCacheFileName().split("\\.");
                        if (splitVideoFileIds.length > 0){
                            int materialCacheId = Integer.parseInt(splitVideoFileIds[0]);
                            if (materialCacheId == id) {
                                // 最大占用内存 50M
                                if (mTotalSpace <= 1024 * 50 * 1024 && mLocalMaterialCache.get(i).isDownloadComplete() && mLocalMaterialCache.get(i).getLength() == length && mLocalMaterialCache.get(i).cache != null) {
                                    // Reached only when the running total (checked before this
                                    // file is added) is within 50 MiB (52,428,800 bytes), the
                                    // entry is complete, its saved length equals the file size and
                                    // its cache field is set. Otherwise the entry is removed, so
                                    // compareMaterial cannot copy it and the material is
                                    // downloaded again.
                                    needContinue = true;
                                    mTotalSpace += length;
                                    // 绑定 exo 的 cache
                                    mLocalMaterialCache.get(i).setLocalCacheFileName(name);
                                    break;
                                } else {
                                    mLocalMaterialCache.remove(i);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            // The file stays only when a saved entry passed every check above.
            if (SPExistsValues && needContinue) {
                // 本地缓存中有此文件对应的有效素材 保留文件
            } else {
                delete(file);
            }
            // 文件指定了 content id 建立两者关系  sp 里面绑定了 文件关系 添加 index 里面
            if (SPExistsValues) {
                // Records the key in the index and marks the entry empty when the file was just
                // deleted.
                if ( SdkDebug.isDebug()){
                    AdLogger.e("ssp_preload_report video cache manager key " + key + " <-------> file  " + file.getName() + " exists ? " + file.exists());
                }
                // 将 key 和 id 绑定 exi 文件
                mIndex.getOrAdd(key).setEmptyFile(!file.exists());
            }
        }
        if (SdkDebug.isDebug()){
            AdLogger.e("ssp_preload_report video cache manager exists localCacheSP ? " + SPExistsValues + " after change -- >> sp:: -->> " + getServiceMaterialJson(mLocalMaterialCache));
        }
        if (SPExistsValues) {
            // If storing the index fails, that is logged in debug builds only and initialization
            // goes on.
            mIndex.removeEmpty();
            try {
                mIndex.store();  //提交缓存元数据 到flash
            } catch (Cache.CacheException e) {
                //ignore
                if (SdkDebug.isDebug()){
                    AdLogger.e("ssp_preload_report cache: Storing index file failed");
                }
            }
        }
        // 获取需要下载的material  需要的话 会触发 下载
        if (SdkDebug.isDebug()){
            AdLogger.d("ssp_preload_report video cache manager ------ 和service返回的素材列表进行比对 ----- ");
            AdLogger.e("ssp_preload_report video cache manager serviceMaterial change before -->> " + getServiceMaterialJson(mServiceMaterial));
        }
        // Server entries take on the state of kept files before the server list is saved and
        // downloading starts.
        compareMaterial(mLocalMaterialCache, mServiceMaterial);
        if (SdkDebug.isDebug()){
            AdLogger.e("ssp_preload_report video cache manager serviceMaterial change after -->> " + getServiceMaterialJson(mServiceMaterial));
        }

        PrefsHelper.getInstance(context).setString("meta.material.cache.key", getServiceMaterialJson(mServiceMaterial));

        sendDownloadMsg();
        // Set only after the first download check is queued, so network events before this point
        // do not queue extra checks.
        initFinish = true;
    }

    private boolean isMaterialListNull(ArrayList<MetaMaterial> metaMaterialList) {
        return AdUtils.isMaterialListNull(metaMaterialList);
    }

    @Override
    public void onDownloadFail(String downloadFileKey, int errorCode) {
        if (SdkDebug.isDebug()){
            AdLogger.e("ssp_preload_report video cache  onDownloadFail downloadFileKey -->> " + downloadFileKey + " errorCode " + errorCode);
        }
        if (mDownloadMap != null) {
            MetaMaterial metaMaterial = mDownloadMap.get(downloadFileKey);
            if (metaMaterial != null) {
                metaMaterial.setDownloadState(4);
                long start = metaMaterial.getDownloadStartTime();
                long delay = DOWN_FAIL_MIN_INTERVAL - (System.currentTimeMillis() - start);
                metaMaterial.setRetryCounts(metaMaterial.getRetryCounts() + 1);
                sendDownloadMsg(delay);
            }
        }
    }

    @Override
    public void onDownloadSize(String downloadFileKey, long size) {
        if (SdkDebug.isDebug()){
            AdLogger.e("ssp_preload_report video cache  onDownloadSize downloadFileKey -->> " + downloadFileKey + " size " + size);
        }
    }

    @Override
    public void onDownloadStart(String downloadFileKey, long fileSize) {
        if (SdkDebug.isDebug()){
            AdLogger.e("ssp_preload_report video cache  onDownloadStart downloadFileKey -->> " + downloadFileKey + " fileSize -->> " + fileSize);
        }
        if (mDownloadMap != null) {
            MetaMaterial metaMaterial = mDownloadMap.get(downloadFileKey);
            metaMaterial.setDownloadState(1);
            metaMaterial.setLength(fileSize);
        }
    }

    @Override
    public void onDownloadSuccess(String downloadFileKey, String downloadPath) {
        if (SdkDebug.isDebug()){
            AdLogger.e("ssp_preload_report video cache  onDownloadSuccess downloadFileKey -->> " + downloadFileKey + " downloadPath " + downloadPath);
        }
        if (mDownloadMap != null) {
            MetaMaterial metaMaterial = mDownloadMap.get(downloadFileKey);
            metaMaterial.setDownloadState(3);
            metaMaterial.setDownloadComplete(true);
            File file = new File(downloadPath);
            if (file.exists() && file.length() != metaMaterial.getLength()) {
                metaMaterial.setLength(file.length());
            }
            try {
                updateCachedContentIndex(metaMaterial.getUrl(),metaMaterial.getLength());
                if (SdkDebug.isDebug()){
                    AdLogger.e("ssp_preload_report video cache " + " -->> save serviceMaterialJson -->> " + getServiceMaterialJson(mServiceMaterial));
                }
                PrefsHelper.getInstance(mAppContext).setString("meta.material.cache.key", getServiceMaterialJson(mServiceMaterial));
                AdVideoReporter.reportPreLoad(metaMaterial.getMurl());
            } catch (Cache.CacheException e) {
                // ignore it
                if (SdkDebug.isDebug()){
                    AdLogger.e("ssp_preload_report video cache updateCachedContentIndex Exception ");
                }
            }
            sendDownloadMsg();
        }
    }

    private void sendDownloadMsg(){
        sendDownloadMsg(0);
    }

    /**
     * Wi-Fi is checked when the check is queued, not when it runs. The delayed runnable sends 1001
     * only if the network is then available and that earlier check saw Wi-Fi; otherwise it drops
     * pending 1001 messages. Negative delays become 0.
     */
    private void sendDownloadMsg(final long delay) {
        if (mHandler != null) {
            final boolean isWIFI = AdUtils.isWiFi(mAppContext);
            if (SdkDebug.isDebug()){
                AdLogger.d("ssp_preload_report video cache: ContentCacheManager-->> sendDownloadMsg " + " isWIFI ? " + isWIFI + " delay " + delay);
            }
            long innerDelay = delay < 0 ? 0 : delay;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    /*
                    如果当前 网络可用
                     */
                    if (AdUtils.isNetworkAvailable(mAppContext)) {
                        if (!isWIFI) {
                            mHandler.removeMessages(1001);
                        } else {
                            mHandler.sendEmptyMessage(1001);
                        }
                    } else {
                        // remove handler msg
                        mHandler.removeMessages(1001);
                    }
                }
            }, innerDelay);
        }
    }

    /**
     * Returns true as soon as any entry is named FILE_NAME; returns false for a null or empty
     * array.
     */
    private boolean containExiFile(File[] files) {
        if (files == null || files.length == 0) {
            return false;
        }
        for (File file : files) {
            if (FILE_NAME.equals(file.getName())) {
                return true;
            }
        }
        return false;
    }

    // 下载视频  判断 mUpdateMaterial 如果 mUpdateMaterial如果不为空，就会改变
    private synchronized void downloadVideo() {

        if (!isMaterialListNull(mUpdateMaterial)) {
            if (SdkDebug.isDebug()){
                AdLogger.e("ssp_preload_report video cache downloadVideo -->> mUpdateMaterial " + getServiceMaterialJson(mUpdateMaterial) + " mServiceMaterial " + getServiceMaterialJson(mServiceMaterial));
            }
            if (mServiceMaterial != null) {
                mServiceMaterial.clear();
                mServiceMaterial.addAll(mUpdateMaterial);
            } else {
                mServiceMaterial = mUpdateMaterial;
            }
            mUpdateMaterial = null;
        }
        if (mServiceMaterial == null || mServiceMaterial.isEmpty() || mIndex == null){
            NetworkWatcher.instance(mAppContext).removeListener(ContentCacheManager.class.getSimpleName());
            return;
        }
        boolean existNoComplete = false;
        for (int i = 0; i < mServiceMaterial.size(); i++) {
            MetaMaterial metaMaterial = mServiceMaterial.get(i);
            if (!metaMaterial.isDownloadComplete()) {
                if (metaMaterial.getRetryCounts() < SINGLE_FILE_MAX_RETRY_COUNTS) {
                    metaMaterial.setDownloadStartTime(System.currentTimeMillis());
                    String cacheFileName = metaMaterial.getLocalCacheFileName();
                    // A material without a file name gets an index id for its URL and a name built
                    // with length 0 and the current time; for example, id 7 gives
                    // "7.0.<millis>.v3.exo".
                    if (TextUtils.isEmpty(cacheFileName)){
                        // 获取了内容id
                        int id = mIndex.getOrAdd(metaMaterial.getUrl()).id;
                        // 创建 本地文件
                        cacheFileName =  getCacheFile(mCacheDir, id, 0L, System.currentTimeMillis()).getName();
                        metaMaterial.setLocalCacheFileName(cacheFileName);
                        metaMaterial.setAbsolutePath(mCacheDir.getAbsolutePath());
                    }
                    // A first attempt registers the material under its file name. Later attempts
                    // restart only from failed state 4, so a download still in progress is not
                    // started twice; the method returns in every case.
                    if (mDownloadMap.get(cacheFileName) == null) {
                        if (SdkDebug.isDebug()){
                            AdLogger.e("ssp_preload_report video cache 开始下载 fileName -->> " + cacheFileName);
                        }
                        metaMaterial.setDownloadState(0);
                        mDownloadMap.put(cacheFileName, metaMaterial);
                        mLoader.download(metaMaterial.getUrl(), mCacheDir, cacheFileName);
                    }else {
                        if (metaMaterial.getDownloadState() == 4){
                            metaMaterial.setDownloadState(0);
                            mLoader.download(metaMaterial.getUrl(), mCacheDir, cacheFileName);
                        }
                    }
                    return;
                } else {
                    if (SdkDebug.isDebug()){
                        AdLogger.e("ssp_preload_report video cache 下载 fileUrl -->> " + metaMaterial.getUrl() + "fileName -->> " + metaMaterial.getLocalCacheFileName() + " 失败超过3次 ");
                    }
                    if (mFailMaterial == null) {
                        mFailMaterial = new ArrayList<>();
                    }
                    mFailMaterial.add(metaMaterial);
                    existNoComplete = true;
                }
            }
        }
        if ( SdkDebug.isDebug()){
            AdLogger.e("ssp_preload_report video cache downloadVideo -->>  existNoComplete " + existNoComplete );
        }
        if (!existNoComplete) {
            NetworkWatcher.instance(mAppContext).removeListener(ContentCacheManager.class.getSimpleName());
        }
    }

    /**
     * A list that differs element by element from the server list becomes pending and is used by
     * the next downloadVideo. An equal list instead clears the retry counter and start time of
     * materials that hit the limit, so they are tried again. A null or empty list is ignored.
     */
    public void setUpdateMaterial(ArrayList<MetaMaterial> updateMaterial) {
        if (!isMaterialListNull(updateMaterial)) {
            if (mServiceMaterial == null || !equals(updateMaterial.toArray(), mServiceMaterial.toArray())) {
                mUpdateMaterial = updateMaterial;
                sendDownloadMsg();
            } else {
                if (!isMaterialListNull(mFailMaterial)) {
                    for (int i = 0; i < mFailMaterial.size(); i++) {
                        mFailMaterial.get(i).setRetryCounts(0);
                        mFailMaterial.get(i).setDownloadStartTime(0);
                    }
                    mFailMaterial.clear();
                    sendDownloadMsg();
                }
            }
        }
    }

    /**
     * Unlike Arrays.equals, this calls a[i].equals directly, so the first array must hold no null
     * elements.
     */
    private boolean equals(Object[] a, Object[] a2) {
        if (a == a2)
            return true;
        if (a == null || a2 == null)
            return false;

        int length = a.length;
        if (a2.length != length)
            return false;

        for (int i = 0; i < length; i++) {
            if (!a[i].equals(a2[i]))
                return false;
        }

        return true;
    }

    private void delete(File file) {
        if (file != null) {
            delete(file, file.getName());
        }
    }

    /**
     * Deletes nothing unless the file exists and the name is non-empty; the companion image is
     * removed with it.
     */
    private void delete(File file, String fileName) {
        if (file != null && file.exists() && !TextUtils.isEmpty(fileName)) {
            file.delete();
            deleteCascadeFile(fileName);
        }
    }

    private void deleteCascadeFile(String fileName) {
        if (mCacheDir == null || !mCacheDir.exists() || TextUtils.isEmpty(fileName)) {
            return;
        }
        // The companion name replaces every dot with an underscore and adds ".webp"; for example,
        // "7.0.12345.v3.exo" becomes "7_0_12345_v3_exo.webp".
        String cascadeFileName = mCacheDir.getAbsolutePath() + File.separator + fileName.replaceAll("\\.", "_") + ".webp";
        File cascadeFile = new File(cascadeFileName);
        if (SdkDebug.isDebug()){
            AdLogger.d("ssp_preload_report deleteCascadeFile fileName  " + fileName + " cascadeFile " + cascadeFileName + " file.exists() " + cascadeFile.exists());
        }
        if (cascadeFile.exists()) {
            cascadeFile.delete();
        }
    }

    /**
     * Stores the URL as the redirected URI and the length as the content length for that key, then
     * saves the index. An empty key throws CacheException, which onDownloadSuccess catches.
     */
    public synchronized void updateCachedContentIndex(String contentId, long redirectedUriLength) throws Cache.CacheException {
        if (TextUtils.isEmpty(contentId)) {
            throw (new Cache.CacheException("key 为 空 or Null"));
        } else {
            ContentMetadataMutations mutations = new ContentMetadataMutations();
            ContentMetadataMutations.setContentLength(mutations, redirectedUriLength);
            ContentMetadataMutations.setRedirectedUri(mutations, Uri.parse(contentId));
            applyContentMetadataMutations(contentId, mutations);
        }
    }

    public String getServiceMaterialJson(ArrayList<MetaMaterial> materials) {
        return AdUtils.getServiceMaterialJson(materials);
    }
    private synchronized void applyContentMetadataMutations(String key, ContentMetadataMutations mutations) throws Cache.CacheException {
        mIndex.applyContentMetadataMutations(key, mutations);
        mIndex.store();
    }
    /**
     * Builds the names that CACHE_FILE_PATTERN_V3 matches; for example, id 7, length 0 and
     * timestamp 12345 give "7.0.12345.v3.exo".
     */
    public static File getCacheFile(File cacheDir, int id, long length, long lastModifiedTimestamp) {
        return new File(cacheDir, id + "." + length + "." + lastModifiedTimestamp + SUFFIX);
    }

    @Override
    public void onNetWorkChanged() {
        if (initFinish) {
            if (SdkDebug.isDebug()){
                AdLogger.d("ssp_preload_report video cache: ContentCacheManager-->> onNetWorkChanged ");
            }
            sendDownloadMsg();
        }
    }


}
