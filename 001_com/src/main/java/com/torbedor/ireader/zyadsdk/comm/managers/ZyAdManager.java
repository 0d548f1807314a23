/*
 * Keeps a list of preloaded video materials fresh by posting a URL-encoded request to a preload
 * endpoint, at most once per 12 hours unless forced, and hands a successfully parsed ads list to
 * ApkDownloadService. preLoadVideoMaterial starts a background handler thread and the first load;
 * that thread then repeats loads on message 1000 every 12 hours and on message 1002 for retries.
 * State that must survive restarts lives in prefs: the last load time, a force flag that bypasses
 * the interval, and a retry counter, the last two cleared by a non-empty 200 response. The same
 * singleton receives the network callbacks and reads the locally cached material JSON for cache
 * lookups.
 */
package com.torbedor.ireader.zyadsdk.comm.managers;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.ireader.zyadsdk.ads.model.AdInfo;
import com.torbedor.ireader.zyadsdk.ads.model.CacheMetaMaterial;
import com.torbedor.ireader.zyadsdk.ads.video.cache.MetaMaterial;
import com.torbedor.ireader.zyadsdk.comm.ApkDownloadService;
import com.torbedor.ireader.zyadsdk.comm.net.HttpRequest;
import com.torbedor.ireader.zyadsdk.comm.net.NetCallback;
import com.torbedor.ireader.zyadsdk.comm.net.NetManager;
import com.torbedor.ireader.zyadsdk.comm.net.NetResponse;
import com.torbedor.ireader.zyadsdk.comm.net.Request;
import com.torbedor.ireader.zyadsdk.comm.util.AdEnvironment;
import com.torbedor.ireader.zyadsdk.comm.util.AdLogger;
import com.torbedor.ireader.zyadsdk.comm.util.AdUtils;
import com.torbedor.ireader.zyadsdk.comm.util.AdCommonParams;
import com.torbedor.ireader.zyadsdk.comm.util.PrefsHelper;
import com.torbedor.we.valueadded.ssp.core.engine.ZYSDKHolder;
import com.torbedor.we.valueadded.ssp.core.engine.manager.AdManager;
import com.torbedor.we.valueadded.ssp.core.util.DebugConfig;

import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZyAdManager implements NetCallback {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile ZyAdManager adManager;

    private HandlerThread     handlerThread;
    /**
     * Created once by initHandlers on handlerThread's looper; while it is null, loads still go out
     * but nothing schedules the 12-hour reload or retries.
     */
    private Handler           handler;

    private POFactory         poFactory = new DefaultPOFactory();

	// ===============================================================
	// private\protected
	// ===============================================================
    private boolean loadMaterialsFromServer() {
        // Returns true once a request has been handed to NetManager, whatever its outcome. False
        // means nothing was sent, either for lack of a context or because fewer than 12 hours have
        // passed and the force flag is unset.
        if (ZYSDKHolder.getAppContext() == null) {
            return false;
        }
        boolean force = PrefsHelper.getInstance(ZYSDKHolder.getAppContext())
            .getBoolean("meta.material.load.force", false);
        if (!isNeedLoad() && !force) {
            return false;
        }

        HttpRequest request = null;
        // The body is the common params plus app_id, URL-encoded and sent as UTF-8 bytes;
        // serverMode 1 picks the plain-HTTP port 8080 endpoint, any other value the HTTPS one.
        HashMap<String, String> params = AdCommonParams.getNetCommonParams();
        params.put("app_id", AdManager.getInstance().getZYADAppId());
        String urledParams = AdUtils.getUrledParamStr(params, true);
        byte[] data = urledParams.getBytes(Charset.forName("UTF-8"));
        String url = AdEnvironment.serverMode == 1 ? "http://preload-api.example:8080/ad/preload"
            : "https://preload-api.example/ad/preload";
        if (DebugConfig.isDebug()) {
            AdLogger.e("ssp_preload_report" + "ZyAdManager-->>  pre load material list url " + PluginRely.appendURLParam(url));
            AdLogger.e("ssp_preload_report" + "ZyAdManager-->> encode params-->> " + AdUtils.getUrledParamStr(params, true));
        }

        request = new HttpRequest(PluginRely.appendURLParam(url), Request.Method.POST, data);
        NetManager.call(request, this);

        // Stamped before any response arrives, so isNeedLoad measures the 12 hours from this
        // dispatch.
        PrefsHelper.getInstance(ZYSDKHolder.getAppContext()).setLong(
            "meta.material.load.time", System.currentTimeMillis());
        if (handler != null) {
            // Removing the pending message first keeps only one periodic reload queued, 43200000
            // ms (12 hours) after this dispatch, however many times a load runs.
            handler.removeMessages(1000);
            handler.sendEmptyMessageDelayed(1000, 43200000L);
        }
        return true;
    }

    /**
     * The counter persists in prefs and is reset only by a non-empty 200 response. Stored values 0
     * to 3 pass the check, so at most four retries are queued, each 900000 ms (15 minutes) later.
     * A queued retry sets the force flag, since the failed request already stamped the load time.
     */
    private void scheduleRetry() {
        if (handler != null && ZYSDKHolder.getAppContext() != null) {
            int retry = PrefsHelper.getInstance(ZYSDKHolder.getAppContext())
                .getInt("meta.material.load.force.retry", 0);
            if (retry <= 3) {
                PrefsHelper.getInstance(ZYSDKHolder.getAppContext()).setInt(
                    "meta.material.load.force.retry", ++retry);
                PrefsHelper.getInstance(ZYSDKHolder.getAppContext()).setBoolean(
                    "meta.material.load.force", true);
                handler.sendEmptyMessageDelayed(1002, 900000L);
            }
        }
    }

    /**
     * Appends one MetaMaterial per JSON object to materials without clearing it, and returns true
     * when the array parsed, even if it held no entries. fromServer selects the server field names
     * start_time and expire_time instead of the cached startTime and endTime, and only cached
     * entries have a nested cache object copied into metaMaterial.cache. Any exception stops the
     * loop and returns false, but entries added before it stay in the list; a null list or an
     * empty string also returns false.
     */
    private static boolean parseMaterials(boolean fromServer, ArrayList<MetaMaterial> materials, String jsonstr) {
        if (materials != null && !TextUtils.isEmpty(jsonstr)) {
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(jsonstr);
                int length = jsonArray.length();
                JSONObject jsonOb = null;
                MetaMaterial metaMaterial = null;
                CacheMetaMaterial cache = null;
                for (int i = 0; length != 0 && i < length; i++) {
                    jsonOb = jsonArray.getJSONObject(i);
                    if (jsonOb != null) {
                        // 服务端数据与本地缓存的时间字段名不同
                        metaMaterial = new MetaMaterial(jsonOb.optString("id")
                            , jsonOb.optString("type")
                            , jsonOb.optString("murl")
                            , jsonOb.optString("url")
                            , fromServer ? jsonOb.optLong("start_time") : jsonOb
                                .optLong("startTime")
                            , fromServer ? jsonOb.optLong("expire_time") : jsonOb
                                .optLong("endTime")
                            , jsonOb.optLong("length")
                            , jsonOb.optString("localCacheFileName")
                            , jsonOb.optBoolean("downloadComplete")
                            , jsonOb.optString("absolutePath"));
                        if (!fromServer) {
                            JSONObject jsonOb4Cache = jsonOb.optJSONObject("cache");
                            cache = metaMaterial.cache;
                            cache.setFileAbsolutePath(jsonOb4Cache.optString("filePath"));
                            cache.setFileType(jsonOb4Cache.optString("fileType"));
                            cache.setFileName(jsonOb4Cache.optString("fileName"));
                        }
                        materials.add(metaMaterial);
                    }
                }
                return true;
            } catch (Exception e) {
            }
        }
        return false;
    }

	// ===============================================================
	// constructors
	// ===============================================================
    private ZyAdManager() {
        super();
    }

	// ===============================================================
	// getters and setters
	// ===============================================================
    public static ZyAdManager getInstance() {
        // The unsynchronized check skips the lock once the instance exists.
        if (adManager == null) {
            synchronized(ZyAdManager.class) {
                if (adManager == null) {
                    adManager = new ZyAdManager();
                }
            }
        }
        return adManager;
    }
	// ===============================================================
	// methods
	// ===============================================================
    /**
     * 在本地缓存的素材中查找 url 对应且已下载完成的缓存
     */
    public synchronized static CacheMetaMaterial getLocalCache(String url) {
        CacheMetaMaterial cacheMetaMaterial = null;
        if (!TextUtils.isEmpty(url)) {
            // Reparses the whole cached JSON on every call. The first entry whose url equals the
            // argument and that has a cache file name, an absolute path and downloadComplete set
            // wins; null means no match, an empty url or an unreadable cache.
            ArrayList<MetaMaterial> material = new ArrayList<MetaMaterial>();
            loadLocalMetarialCache(material);
            if (material != null) {
                MetaMaterial m = null;
                for (int i = 0; i < material.size(); i++) {
                    m = material.get(i);
                    if (m != null && !TextUtils.isEmpty(m.getUrl())
                        && !TextUtils.isEmpty(m.getLocalCacheFileName())
                        && !TextUtils.isEmpty(m.getAbsolutePath()) && m.isDownloadComplete()
                        && m.getUrl().equals(url)) {
                        cacheMetaMaterial = m.cache;
                        break;
                    }
                }
            }
            material.clear();
        }
        return cacheMetaMaterial;
    }

    public synchronized static String getServiceMaterialJson() {
        // Returns null when there is no app context, and an empty string when nothing is stored
        // under meta.material.cache.key.
        String result = null;
        if (ZYSDKHolder.getAppContext() != null) {
            result = PrefsHelper.getInstance(ZYSDKHolder.getAppContext()).getString(
                "meta.material.cache.key", "");
        }
        return result;
    }

    public static boolean loadLocalMetarialCache(ArrayList<MetaMaterial> materials) {
        if (ZYSDKHolder.getAppContext() != null) {
            String jsonstr = PrefsHelper.getInstance(ZYSDKHolder.getAppContext()).getString(
                "meta.material.cache.key", "");
            // Parses with the cache field names, filling materials; returns false when nothing is
            // stored, because the stored default is an empty string.
            return parseMaterials(false, materials, jsonstr);
        }
        return false;
    }

    public POFactory getPOFactory() {
        return poFactory;
    }

    public boolean isNeedLoad() {
        // A stored time of 0 means no load has been recorded yet, so loading is due. Example:
        // loaded at T and asked at T plus 11 hours gives 39600000 ms, below 43200000, so false; at
        // T plus 12 hours it is true.
        long left = PrefsHelper.getInstance(ZYSDKHolder.getAppContext()).getLong(
            "meta.material.load.time", 0);
        if (left == 0) {
            return true;
        }

        long diff = System.currentTimeMillis() - left;
        return diff >= 43200000L; // 间隔超过12小时
    }

    @Override
    public void onException(Request request, Exception exception) {
        if (DebugConfig.isDebug()) {
            AdLogger.e("ssp_preload_report" + "ZyAdManager-->> fetch onException: ");
        }
        // Any transport failure goes through the same capped retry path.
        scheduleRetry();
    }

    @Override
    public void onResponse(Request request, NetResponse response) {
        // A null response, a missing handler or a missing context all count as failures.
        // scheduleRetry does nothing without the handler or context, so only a null response is
        // actually retried.
        if (response == null || handler == null || ZYSDKHolder.getAppContext() == null) {
            if (DebugConfig.isDebug()) {
                AdLogger.e("ssp_preload_report" + "ZyAdManager-->> fetch response null ");
            }
            scheduleRetry();
        } else if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
            String result = response.getStringContent();
            if (DebugConfig.isDebug()) {
                AdLogger.e("ssp_preload_report" + "ZyAdManager-->> fetch response: " + result);
            }
            if (!TextUtils.isEmpty(result)) {
                // A non-empty 200 body counts as success before it is parsed: the force flag and
                // retry counter reset and queued 1002 retries are dropped. A body with a non-zero
                // code or no ads is therefore not retried.
                PrefsHelper.getInstance(ZYSDKHolder.getAppContext()).setBoolean(
                    "meta.material.load.force", false);
                PrefsHelper.getInstance(ZYSDKHolder.getAppContext()).setInt(
                    "meta.material.load.force.retry", 0);
                handler.removeMessages(1002);
                try {
                    JSONObject jsonOb = new JSONObject(result);
                    int code = jsonOb.optInt("code");
                    // Only code 0 is used; the ads array under body is parsed with the server
                    // field names into an AdInfo splash list.
                    if (code == 0) {
                        JSONObject content = jsonOb.optJSONObject("body");
                        long time = jsonOb.optLong("time");
                        JSONArray jsonArray = content.optJSONArray("ads");
                        if (jsonArray != null) {
                            // 放到启动页缓存中统一管理
                            AdInfo adInfo = new AdInfo();
                            adInfo.mSplashVl = new ArrayList<MetaMaterial>();
                            boolean succ = parseMaterials(true, adInfo.mSplashVl, jsonArray.toString());
                            // The service is started only when parsing succeeded; a partial list
                            // from a failed parse is discarded.
                            if (succ) {
                                Intent intent = new Intent(ZYSDKHolder.getAppContext(), ApkDownloadService.class);
                                intent.putExtra("adinfo", adInfo);
                                ZYSDKHolder.getAppContext().startService(intent);
                            }
                        }
                    }
                } catch (Throwable e) {
                    if (DebugConfig.isDebug()) {
                        AdLogger.e("ssp_preload_report" + "ZyAdManager-->> JSONException: " + e.getMessage());
                    }
                    // Only JSON errors queue a retry. Any other throwable is only logged, and
                    // since the counters were already cleared, nothing stays pending.
                    if (e instanceof JSONException) {
                        scheduleRetry();
                    }
                }
            } else {
                // An empty 200 body and, below, any other status code both retry.
                scheduleRetry();
            }
        } else {
            scheduleRetry();
        }
    }

    /**
     * A non-forced call does nothing within 12 hours of the last load. With force, a refused first
     * attempt persists the force flag and tries again, bypassing the interval. A queued retry sets
     * the flag too. The flag stays set until a non-empty 200 response clears it, so later periodic
     * and retry loads also bypass the interval.
     */
    public synchronized void preLoadVideoMaterial(boolean force) {
        // Nothing happens unless the ad config supports pre-caching video and an app context
        // exists.
        if (ZYSDKHolder.getAdConfig().isSupportPreCacheVideo() && ZYSDKHolder.getAppContext() != null) {
            // The handler must exist before the first load, otherwise loadMaterialsFromServer
            // cannot queue the 12-hour reload.
            initHandlers();

            if (!loadMaterialsFromServer() && force) {
                PrefsHelper.getInstance(ZYSDKHolder.getAppContext()).setBoolean("meta.material.load.force",
                    true);
                loadMaterialsFromServer();
            }
        }
    }

    private void initHandlers() {
        // The thread and handler are created at most once and reused for the life of the
        // singleton; the thread runs at background priority.
        if (handlerThread == null) {
            handlerThread = new HandlerThread("LoadVideoMaterial", Process.THREAD_PRIORITY_BACKGROUND);
            handlerThread.start();
        }
        if (handler == null) {
            try {
                handler = new Handler(handlerThread.getLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        // Both the periodic message 1000 and the retry message 1002 run a load on
                        // this thread. 1000 passes once isNeedLoad sees 12 hours elapsed, and 1002
                        // passes because scheduleRetry set the force flag.
                        switch (msg.what) {
                            case 1000:
                            case 1002:
                                loadMaterialsFromServer();
                                break;       
    
                            default:
                                break;
                        }
                    }
                };
            } catch (Throwable e) {
            }
        }
    }

}
