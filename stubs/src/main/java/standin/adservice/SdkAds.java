// Stand-in support for the third-party ad SDK stand-ins: loads a source's ads from the inventory
// and does what those SDKs do with an ad (exposure once shown, open the landing page, download
// the app, show an image).
package standin.adservice;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SdkAds {

    /** Progress of an app download, reported on the main thread. */
    public interface Download {
        void progress(int percent);

        /** The downloaded file, or null when the download failed. */
        void done(File file);
    }

    private SdkAds() {
    }

    /**
     * The ads of one source (inventory section "sdk_" + source) for a position: the entries whose
     * "pos_id" is the position or that name none. Empty means no fill.
     */
    public static List<JSONObject> load(String source, String posId) {
        return Inventory.entries("sdk_" + source, Collections.singletonMap("pos_id", posId));
    }

    public static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    /** Runs the exposure once the view is on screen (attached to a window). */
    public static void onShown(View view, final Runnable exposure) {
        if (view.getWindowToken() != null) {
            exposure.run();
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                exposure.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /** A click's action: downloads the ad's app when it has one, else opens its landing page. */
    public static void act(View view, JSONObject ad, Download download) {
        String apk = ad.optString("apk");
        if (!TextUtils.isEmpty(apk)) {
            download(view.getContext(), apk, download);
        } else if (!TextUtils.isEmpty(ad.optString("url"))) {
            try {
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.optString("url")))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    public static void download(Context context, final String url, final Download listener) {
        final File file = new File(context.getCacheDir(), "sdk_" + Math.abs(url.hashCode()) + ".apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                File result = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    int length = conn.getContentLength();
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buf = new byte[8192];
                        long done = 0;
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                            done += n;
                            post(listener, length > 0 ? (int) (done * 99 / length) : 0, null, false);
                        }
                    }
                    result = file;
                } catch (Exception ignored) {
                }
                post(listener, 100, result, true);
            }
        }).start();
    }

    private static void post(final Download listener, final int percent, final File file, final boolean done) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (done) {
                    listener.done(file);
                } else {
                    listener.progress(percent);
                }
            }
        });
    }

    public static void showImage(final ImageView view, final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception ignored) {
                }
            }
        }).start();
    }
}
