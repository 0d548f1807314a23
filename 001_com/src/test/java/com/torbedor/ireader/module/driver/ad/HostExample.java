package com.torbedor.iReader.module.driver.ad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.torbedor.iReader.module.idriver.IModule;
import com.torbedor.iReader.module.idriver.ad.IAdBinder;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.module.proxy.MainProxy;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.ireader.zyadsdk.comm.util.AdEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

import standin.adservice.AdService;

/**
 * The host's part, under Robolectric: creates the Application and an Activity, loads AdModule as
 * the host does (through IModule), gets the binder and calls the jobs named by the system property
 * "jobs" (see README, "Start"), printing what comes back. Not a test: run it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        PluginRely.getAppContext(); // the host tracks its activities from the start
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdEnvironment.serverMode = 1; // the ad services' plain-HTTP (test) addresses
        // the user has agreed to the host's privacy dialog
        new MainProxy().setSpBoolean("com.torbedor.iReader.SharedPreferences", "net_warn_key", true);
        AdService.start();
        try {
            IModule<IAdBinder> module = (IModule<IAdBinder>) Class.forName("com.torbedor.iReader.module.driver.ad.AdModule").newInstance();
            IAdBinder binder = module.getBinder();
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    System.out.println("  host handler: what=" + msg.what + " arg1=" + msg.arg1 + " obj=" + msg.obj + " data=" + text(msg.peekData()));
                }
            };
            for (String job : System.getProperty("jobs", "strategy:POS_ALL|isShowAd:SCREEN|switch").split("\\|")) {
                String name = job.contains(":") ? job.substring(0, job.indexOf(':')) : job;
                String arg = job.contains(":") ? job.substring(job.indexOf(':') + 1) : "";
                System.out.println("> " + job);
                System.out.println("  = " + call(binder, activity, handler, name, arg));
                idle(3000);
            }
        } finally {
            AdService.stop();
        }
    }

    private static Object call(IAdBinder binder, Activity activity, Handler handler, String name, String arg) {
        switch (name) {
            case "strategy":
                binder.loadAdStrategy(arg, "example");
                idle(3000);
                return "loaded";
            case "isShowAd":
                Bundle bundle = new Bundle();
                bundle.putString("param_position", arg);
                return binder.isShowAd(bundle);
            case "switch":
                return binder.isSwitchOn();
            case "adSource":
                return Arrays.toString(binder.getAdSource(arg)) + " play: " + binder.getPlayAdSource(arg);
            case "adView":
                IAdView adView = binder.getAdView(arg, activity, handler);
                if (adView instanceof View) {
                    activity.setContentView((View) adView);
                }
                return adView;
            case "posManager":
                return binder.getAdPosManager(activity, arg, new Bundle(), handler);
            case "splash":
                Object splash = binder.getSplashView(activity, handler);
                if (splash instanceof View) {
                    activity.setContentView((View) splash);
                }
                return splash;
            case "transact":
                return text(binder.transact(bundle(arg), (reply, objects) -> System.out.println("  reply: " + text(reply))));
            case "command":
                binder.doCommand(activity, new android.webkit.WebView(activity), arg);
                return "sent";
            default:
                return "unknown job " + name;
        }
    }

    /** "key=value,key=value": whole numbers and true/false keep their type. */
    private static Bundle bundle(String arg) {
        Bundle bundle = new Bundle();
        for (String pair : arg.split(",")) {
            String key = pair.substring(0, pair.indexOf('=')), value = pair.substring(pair.indexOf('=') + 1);
            if (value.matches("-?\\d+")) {
                bundle.putInt(key, Integer.parseInt(value));
            } else if (value.equals("true") || value.equals("false")) {
                bundle.putBoolean(key, Boolean.parseBoolean(value));
            } else {
                bundle.putString(key, value);
            }
        }
        return bundle;
    }

    private static String text(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        StringBuilder text = new StringBuilder("{");
        for (String key : bundle.keySet()) {
            text.append(text.length() > 1 ? ", " : "").append(key).append('=').append(bundle.get(key));
        }
        return text.append('}').toString();
    }

    private static void idle(long millis) {
        for (long waited = 0; waited < millis; waited += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
