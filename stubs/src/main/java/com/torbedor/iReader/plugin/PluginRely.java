package com.torbedor.iReader.plugin;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.glide.GlideLoadListener;
import com.torbedor.iReader.cache.glide.ZyImageLoaderListener;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the host app's API to its plug-ins (the host is not in this repository).
 * <p>
 * The context is the running Application; the current Activity is the last one resumed, tracked
 * through activity lifecycle callbacks from the first call on (a host calls this before it starts
 * its activities). Settings, read at call time: the Java system properties {@code host.apiVersion}
 * (getAPIVersion, default 7410300, the newest host version that the plug-in checks),
 * {@code host.packageName} (getPackageName, default the Application's package) and
 * {@code host.mode} (getCurrentMode, default 1). The user is not
 * logged in, not a member and has no free-ad or reward time, unless a test sets it with
 * {@link #setLogin} or {@link #setFreeAd}; these states start over with each new Application.
 */
public class PluginRely {

    /** The host's base URL of its PHP services (the ad service stand-in plays it). */
    public static String URL_BASE_PHP = "http://ads-server.example:8080/ad";

    /** Answers of the host's HTTP calls: event 5 with the response body, 0 on failure. */
    public interface IPluginHttpListener {
        <T> void onHttpEvent(int event, Object data, Object... objects);
    }

    public interface IPluginHttpCacheListener {
        <T> boolean isCacheAvailable(String filePath, Object... objects);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService WORKER = Executors.newCachedThreadPool();

    private static Application trackedApp;
    private static WeakReference<Activity> currActivity = new WeakReference<>(null);
    private static WeakReference<Activity> welcomeActivity = new WeakReference<>(null);
    private static boolean welcomeStopped;
    private static String userName;
    private static String userSSID;
    private static boolean freeAd;
    private static long lastClickTime;
    private static final Set<Integer> BOOKSHELF = new HashSet<>();
    private static RenderConfig renderConfig = new RenderConfig();
    private static ProgressDialog progressDialog;

    /** The running Application; a new one gets the activity tracking and fresh host states. */
    public static Context getAppContext() {
        Application app = ActivityThread.currentApplication();
        synchronized (PluginRely.class) {
            if (app != null && app != trackedApp) {
                trackedApp = app;
                currActivity = new WeakReference<>(null);
                welcomeActivity = new WeakReference<>(null);
                welcomeStopped = false;
                userName = null;
                userSSID = null;
                freeAd = false;
                lastClickTime = 0;
                BOOKSHELF.clear();
                renderConfig = new RenderConfig();
                app.registerActivityLifecycleCallbacks(new Tracker(app));
                initGlide(app);
            }
        }
        return app;
    }

    private static class Tracker implements Application.ActivityLifecycleCallbacks {
        private final Application app;

        Tracker(Application app) {
            this.app = app;
        }

        private boolean live() {
            return app == trackedApp;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (!live()) return;
            currActivity = new WeakReference<>(activity);
            if (welcomeActivity.get() == null) {
                welcomeActivity = new WeakReference<>(activity);
            }
            ActionManager.sendBroadcast(new Intent("startActivity"));
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (live() && activity == welcomeActivity.get()) welcomeStopped = false;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (live()) currActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (live() && activity == welcomeActivity.get()) welcomeStopped = true;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (live() && activity == currActivity.get()) currActivity = new WeakReference<>(null);
        }
    }

    public static Activity getCurrActivity() {
        getAppContext();
        return currActivity.get();
    }

    /** Whether the host's welcome screen (the app's first activity) has been stopped; for MainProxy. */
    public static boolean isWelcomeStop() {
        getAppContext();
        return welcomeStopped;
    }

    public static int getAPIVersion() {
        return Integer.parseInt(System.getProperty("host.apiVersion", "7410300"));
    }

    public static String getPackageName() {
        return System.getProperty("host.packageName", getAppContext().getPackageName());
    }

    /** The host's run mode: the system property host.mode, default 1, its normal mode. */
    public static int getCurrentMode() {
        return Integer.parseInt(System.getProperty("host.mode", "1"));
    }

    // ---- user, membership and bookshelf states

    /** For tests: logs a user in (null logs out). */
    public static void setLogin(String name, String ssid) {
        getAppContext();
        userName = name;
        userSSID = ssid;
    }

    /** For tests: sets the free-ad (member) state. */
    public static void setFreeAd(boolean value) {
        getAppContext();
        freeAd = value;
    }

    public static boolean isLoginSuccess() {
        getAppContext();
        return !TextUtils.isEmpty(userName);
    }

    public static String getUserName() {
        getAppContext();
        return userName == null ? "" : userName;
    }

    public static String getUserSSID() {
        getAppContext();
        return userSSID == null ? "" : userSSID;
    }

    public static boolean isFreeAd() {
        getAppContext();
        return freeAd;
    }

    /** Whether reward time (ad-free time earned by videos) is running: never in the stand-in. */
    public static boolean isRewardTimeValid() {
        return false;
    }

    /** No accounts here: the request is logged and the user stays logged out. */
    public static void login(Activity activity) {
        LOG.I("PluginRely", "login requested from " + activity);
    }

    public static void VipPrivilegeAddTryUseTime(String type, int seconds) {
        LOG.I("PluginRely", "VipPrivilegeAddTryUseTime " + type + " " + seconds + "s");
    }

    public static void addLimitFree(String bookId, long endTime) {
        LOG.I("PluginRely", "addLimitFree " + bookId + " until " + endTime);
    }

    public static void removeAD() {
        LOG.I("PluginRely", "removeAD");
    }

    public static void removeADFullScreen() {
        LOG.I("PluginRely", "removeADFullScreen");
    }

    public static void showPrivacyDialog() {
        LOG.I("PluginRely", "showPrivacyDialog");
    }

    public static void invokeJavascriptActionDoCommend(String command) {
        LOG.I("PluginRely", "invokeJavascriptActionDoCommend " + command);
    }

    public static void addToBookShelf(int bookId) {
        getAppContext();
        BOOKSHELF.add(bookId);
    }

    public static boolean isExistInBookshelf(int bookId) {
        getAppContext();
        return BOOKSHELF.contains(bookId);
    }

    /** Whether the bookshelf screen is in front. */
    public static boolean isInBookShelf() {
        Activity activity = getCurrActivity();
        return activity != null && "ActivityBookShelf".equals(activity.getClass().getSimpleName());
    }

    public static boolean getAddShelfButtonIsShow(Activity activity) {
        return true;
    }

    public static String getFreeAdUrl() {
        return URL_BASE_PHP + "/free_ad";
    }

    public static void setSPHelpServerString(String key, String value) {
        getAppContext().getSharedPreferences("com.torbedor.iReader.SharedPreferences", Context.MODE_PRIVATE)
                .edit().putString(key, value).apply();
    }

    // ---- events

    public static void showEvent(EventMapData data) {
        LOG.I("event", "showEvent " + data);
    }

    public static void clickEvent(EventMapData data) {
        LOG.I("event", "clickEvent " + data);
    }

    // ---- threads, UI

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static void submitTaskOnWorkThread(Runnable runnable) {
        WORKER.execute(runnable);
    }

    /** True for a second click within 500 ms of the last. */
    public static synchronized boolean inQuickClick() {
        long now = SystemClock.elapsedRealtime();
        boolean quick = lastClickTime != 0 && now - lastClickTime < 500;
        lastClickTime = now;
        return quick;
    }

    public static void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getAppContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showToast(int resId) {
        showToast(getAppContext().getString(resId));
    }

    public static void showProgressDialog(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = getCurrActivity();
                if (activity == null) return;
                hideProgressDialog();
                progressDialog = ProgressDialog.show(activity, null, msg);
            }
        });
    }

    public static void hideProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        });
    }

    /** A dialog with the buttons of the string array; button i answers 11 + i with the param. */
    public static void showDialog(String title, String msg, int buttonsArrayId, IDefaultFooterListener listener, Object param) {
        dialog(title, msg, getAppContext().getResources().getStringArray(buttonsArrayId), listener, param);
    }

    /** A message with one button. */
    public static void showDialog(String msg, String buttonText, IDefaultFooterListener listener, Object param) {
        dialog(null, msg, new String[]{buttonText}, listener, param);
    }

    private static void dialog(final String title, final String msg, final String[] buttons,
                               final IDefaultFooterListener listener, final Object param) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = getCurrActivity();
                if (activity == null) return;
                DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onEvent(which == DialogInterface.BUTTON_POSITIVE ? 11 : 12, param);
                        }
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(msg);
                builder.setPositiveButton(buttons[0], click);
                if (buttons.length > 1) {
                    builder.setNegativeButton(buttons[1], click);
                }
                builder.show();
            }
        });
    }

    /** Opens the URL in a browser activity. */
    public static void startActivityOrFragmentForResult(Activity activity, String url, Bundle extras,
                                                        int requestCode, boolean animate) {
        if (activity == null || TextUtils.isEmpty(url)) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (extras != null) {
            intent.putExtras(extras);
        }
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            LOG.E("PluginRely", "no activity for " + url);
        }
    }

    // ---- resources, display, night

    public static boolean getEnableNight() {
        return (getAppContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    public static RenderConfig getRenderConfig() {
        getAppContext();
        return renderConfig;
    }

    public static int getDisplayWidth() {
        return getAppContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight() {
        return getAppContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static int getDimen(int resId) {
        return getAppContext().getResources().getDimensionPixelSize(resId);
    }

    public static int getColor(int resId) {
        return getAppContext().getColor(resId);
    }

    public static Drawable getDrawable(int resId) {
        return getAppContext().getDrawable(resId);
    }

    /** The bitmap shrunk by {@code scale} and box-blurred with {@code radius} (in source pixels). */
    public static Bitmap getBlurBitmap(Bitmap source, int radius, int scale) {
        int w = Math.max(1, source.getWidth() / scale), h = Math.max(1, source.getHeight() / scale);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int r = Math.max(1, radius / scale);
        int[] in = new int[w * h], out = new int[w * h];
        small.getPixels(in, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int yy = Math.max(0, y - r); yy <= Math.min(h - 1, y + r); yy++) {
                    for (int xx = Math.max(0, x - r); xx <= Math.min(w - 1, x + r); xx++) {
                        int c = in[yy * w + xx];
                        a += c >>> 24;
                        red += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        b += c & 0xff;
                        n++;
                    }
                }
                out[y * w + x] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        small.setPixels(out, 0, w, 0, 0, w, h);
        return small;
    }

    // ---- network

    /** -1 without a connected network, else the type of the active one. */
    public static int getNetTypeImmediately() {
        ConnectivityManager cm = (ConnectivityManager) getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? -1 : info.getType();
    }

    public static long getServerTimeOrPhoneTime() {
        return System.currentTimeMillis();
    }

    /** Adds the host's common parameters: p2 (channel) and p3 (API version). */
    public static String appendURLParam(String url) {
        if (TextUtils.isEmpty(url)) return url;
        return url + (url.contains("?") ? "&" : "?") + "p2=100000&p3=" + getAPIVersion();
    }

    /** Adds a timestamp and a sign: the MD5 of the sorted key=value pairs. */
    public static void addSignParam(Map<String, String> params) {
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            params.put("sign", hex.toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * POSTs the form body on a worker thread; the listener hears 5 with the response text, or 0
     * with the error. The first flag and the cache listener are not used here.
     */
    public static void postUrlString(boolean flag, final String url, final IPluginHttpListener listener,
                                     IPluginHttpCacheListener cacheListener, String body) throws UnsupportedEncodingException {
        final byte[] data = body == null ? new byte[0] : body.getBytes("UTF-8");
        submitTaskOnWorkThread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                    c.setConnectTimeout(15000);
                    c.setReadTimeout(15000);
                    c.setDoOutput(true);
                    c.setRequestMethod("POST");
                    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream os = c.getOutputStream();
                    os.write(data);
                    os.close();
                    if (c.getResponseCode() / 100 != 2) {
                        throw new java.io.IOException("HTTP " + c.getResponseCode() + " " + url);
                    }
                    InputStream is = c.getInputStream();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    for (int n; (n = is.read(buf)) > 0; ) {
                        bytes.write(buf, 0, n);
                    }
                    is.close();
                    if (listener != null) listener.onHttpEvent(5, bytes.toString("UTF-8"));
                } catch (Exception e) {
                    LOG.E("PluginRely", "postUrlString " + url, e);
                    if (listener != null) listener.onHttpEvent(0, e);
                }
            }
        });
    }

    // ---- local broadcasts

    public static void sendLocalBroadCast(Intent intent) {
        LocalBroadcastManager.getInstance(getAppContext()).sendBroadcast(intent);
    }

    public static void registerReceiverLocalBroadCast(BroadcastReceiver receiver, IntentFilter filter) {
        LocalBroadcastManager.getInstance(getAppContext()).registerReceiver(receiver, filter);
    }

    public static void unregisterReceiverLocalBroadCast(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(getAppContext()).unregisterReceiver(receiver);
    }

    // ---- images (Glide 4 and the host's image cache)

    /**
     * The host's image library starts with the app: Glide keeps the files of its loads in the
     * disk cache that the host's DiskLruCacheWrapper.get hands out, where callers look them up.
     */
    private static void initGlide(final Application app) {
        Glide.init(app, new GlideBuilder().setDiskCache(new DiskCache.Factory() {
            @Override
            public DiskCache build() {
                return DiskLruCacheWrapper.get(Glide.getPhotoCacheDir(app), DEFAULT_DISK_CACHE_SIZE);
            }
        }));
    }

    /** Runs the request into a target that only holds it (so what the listener gets stays its own). */
    private static <T> void load(RequestBuilder<T> request, RequestListener<T> listener) {
        request.listener(listener).into(new SimpleTarget<T>() {
            @Override
            public void onResourceReady(T resource, Transition<? super T> transition) {
            }
        });
    }

    /** The host's cache key (a path) of an image URL. */
    public static String getDownloadFullIconPathHashCode(String url) {
        return new File(getAppContext().getCacheDir(), "icon/" + (url == null ? 0 : url.hashCode())).getPath();
    }

    public static void volleyGetWh(ImageListener listener, String url, String key, int maxWidth, int maxHeight) {
        VolleyLoader.getInstance().get(url, key, listener, maxWidth, maxHeight, null);
    }

    public static void volleyGetWh(ImageListener listener, String url, String key, int maxWidth, int maxHeight, Bitmap.Config config) {
        VolleyLoader.getInstance().get(url, key, listener, maxWidth, maxHeight, config);
    }

    /** Decoded as the host's Glide 3 did: scaled down to at least the size, never up. */
    private static RequestBuilder<Bitmap> bitmapRequest(String url, int width, int height, Bitmap.Config config) {
        RequestBuilder<Bitmap> request = Glide.with(getAppContext()).asBitmap().load(url).downsample(DownsampleStrategy.AT_LEAST);
        if (config != null) {
            request = request.format(config == Bitmap.Config.RGB_565 ? DecodeFormat.PREFER_RGB_565 : DecodeFormat.PREFER_ARGB_8888);
        }
        if (width > 0 && height > 0) {
            request = request.override(width, height);
        }
        return request;
    }

    public static void loadImage(final String url, final ZyImageLoaderListener listener, final int width,
                                 final int height, final Bitmap.Config config) {
        downloadImage(url, url, listener, width, height, config);
    }

    public static void loadImage(final Target<Bitmap> target, final String url, final int width, final int height,
                                 final Bitmap.Config config) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bitmapRequest(url, width, height, config).into(target);
            }
        });
    }

    public static void loadImage(ImageView imageView, String url, int width, int height, Bitmap.Config config) {
        loadImage(imageView, url, width, height, 0, config, null);
    }

    public static void loadImage(final ImageView imageView, final String url, final int width, final int height,
                                 final int placeholderId, final Bitmap.Config config, final ZyImageLoaderListener listener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RequestBuilder<Bitmap> request = bitmapRequest(url, width, height, config);
                if (placeholderId != 0) {
                    request = request.placeholder(placeholderId).error(placeholderId);
                }
                if (listener != null) {
                    request = request.listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            listener.onError(e, (String) model, null);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                                                       DataSource dataSource, boolean isFirstResource) {
                            listener.onResponse(resource, (String) model, dataSource == DataSource.MEMORY_CACHE);
                            return false;
                        }
                    });
                }
                request.into(imageView);
            }
        });
    }

    /** Loads the image; the listener hears the tag. */
    public static void downloadImage(final String url, final String tag, final ZyImageLoaderListener listener,
                                     final int width, final int height, final Bitmap.Config config) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                load(bitmapRequest(url, width, height, config), new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        if (listener != null) listener.onError(e, tag, null);
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        if (listener != null) listener.onResponse(bitmap, tag, false);
                        return true;
                    }
                });
            }
        });
    }

    /** Downloads the image to Glide's disk cache; the listener hears the file and the tag. */
    public static void downloadImage(final String url, final String tag, final GlideLoadListener<File> listener,
                                     int width, int height, Bitmap.Config config) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                load(Glide.with(getAppContext()).downloadOnly().load(url), new RequestListener<File>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                        if (listener != null) listener.onError(e, tag);
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(File file, Object model, Target<File> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        if (listener != null) listener.onResponse(file, tag, false);
                        return true;
                    }
                });
            }
        });
    }
}
