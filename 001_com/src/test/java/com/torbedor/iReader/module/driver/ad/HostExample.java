package com.torbedor.iReader.module.driver.ad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.module.idriver.IModule;
import com.torbedor.iReader.module.idriver.ad.IAdBinder;
import com.torbedor.iReader.module.idriver.ad.IAdPosManager;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.module.proxy.MainProxy;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.ireader.zyadsdk.comm.util.AdEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.adservice.AdService;

/**
 * The host's part, under Robolectric: creates the Application and an Activity, loads AdModule as
 * the host does (through IModule), gets the binder and calls the jobs named by the system property
 * "jobs" (see README, "Start"), printing what comes back. Not a test: run it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    private IAdBinder binder;
    private Activity activity;
    private Handler handler;
    private View shown;
    private WebView page;
    private int replies;
    private Dialog dialog;

    @Test
    public void run() throws Exception {
        PluginRely.getAppContext(); // the host tracks its activities from the start
        // a host app that the channel config knows (it has app ids for the ad sources)
        System.setProperty("host.packageName", System.getProperty("host.packageName", "com.syhzx.qbFree"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdEnvironment.serverMode = 1; // the ad services' plain-HTTP (test) addresses
        // the user has agreed to the host's privacy dialog
        new MainProxy().setSpBoolean("com.torbedor.iReader.SharedPreferences", "net_warn_key", true);
        AdService.start();
        try {
            IModule<IAdBinder> module = (IModule<IAdBinder>) Class.forName("com.torbedor.iReader.module.driver.ad.AdModule").newInstance();
            binder = module.getBinder();
            SPHelperTemp prefs = SPHelperTemp.getInstance();
            System.out.println("module loaded: app ids csj=" + prefs.getString("sp_key_csj_appid", "") + " ks=" + prefs.getString("sp_key_ks_appid", "")
                    + ", first start " + prefs.getLong("sp_key_first_start_app_time", 0));
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    System.out.println("  host handler: what=" + msg.what + " arg1=" + msg.arg1 + " obj=" + msg.obj + " data=" + text(msg.peekData()));
                }
            };
            for (String job : System.getProperty("jobs", "strategy:POS_ALL|isShowAd:SCREEN|switch").split("\\|")) {
                String[] nameAndArg = job.split(":", 2);
                System.out.println("> " + job);
                shown = null;
                page = null;
                int before = replies;
                System.out.println("  = " + call(nameAndArg[0], nameAndArg.length > 1 ? nameAndArg[1] : ""));
                // a reply may come later: a reward video plays for 15 s of the app's time
                idle("transact".equals(nameAndArg[0]) ? 30000 : 3000, "transact".equals(nameAndArg[0]) ? before : Integer.MAX_VALUE);
                if (shown != null) {
                    System.out.println("  shows: " + texts(shown, new ArrayList<>()));
                }
                if (page != null) {
                    System.out.println("  page: " + shadowOf(page).getLastLoadedUrl());
                }
                Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
                if (started != null) {
                    System.out.println("  starts: " + started);
                }
                if (ShadowDialog.getLatestDialog() != dialog && (dialog = ShadowDialog.getLatestDialog()).isShowing()) {
                    System.out.println("  dialog: " + texts(dialog.getWindow().getDecorView(), new ArrayList<>()));
                }
            }
        } finally {
            AdService.stop();
        }
    }

    private Object call(String name, String arg) {
        String[] args = arg.split(":", 2); // position:key=value,...
        switch (name) {
            case "strategy":
                binder.loadAdStrategy(arg, "example");
                return "loading";
            case "isShowAd":
                Bundle bundle = new Bundle();
                bundle.putString("param_position", arg);
                return binder.isShowAd(bundle);
            case "switch":
                return binder.isSwitchOn();
            case "adSource":
                return Arrays.toString(binder.getAdSource(arg)) + " play: " + binder.getPlayAdSource(arg);
            case "splash":
                return show(binder.getSplashView(activity, handler));
            case "adView":
                IAdView adView = binder.getAdView(args[0], activity, handler);
                if (adView == null) {
                    return null;
                }
                show(adView);
                Bundle extras = bundle(args.length > 1 ? args[1] : "");
                adView.setExtras(extras);
                return adView + " loadAd: " + adView.loadAd() + (extras.isEmpty() ? "" : " transact: " + text(adView.transact(extras, this::reply)));
            case "posManager":
                Bundle state = bundle(args.length > 1 ? args[1] : "");
                IAdPosManager manager = binder.getAdPosManager(activity, args[0], state, handler);
                if (manager == null) {
                    return null;
                }
                manager.setExtras(state);
                Bundle resume = new Bundle();
                resume.putString("transact_command", "on_resume");
                manager.transact(resume, this::reply);
                idle(3000, Integer.MAX_VALUE); // its ads load
                Bundle answer = manager.needShowAd(state);
                if (answer != null && answer.getIntegerArrayList("param_ad_id") != null) {
                    Bundle ad = new Bundle();
                    ad.putInt("param_ad_id", answer.getIntegerArrayList("param_ad_id").get(0));
                    show(manager.getAdView(activity, ad));
                    manager.onAdShow(activity, ad);
                }
                return manager + " needShowAd: " + text(answer) + " view: " + shown;
            case "transact":
                return text(binder.transact(bundle(arg), this::reply));
            case "command":
                page = new WebView(activity);
                binder.doCommand(activity, page, arg);
                return "sent";
            case "rewardState":
                if (!arg.isEmpty()) {
                    binder.updateShowRewardVideoInterval(Integer.parseInt(arg));
                }
                return "rewardTimeValid=" + binder.isRewardTimeValid() + " chapterEndRewardVideo=" + binder.hasChapterEndRewardVideo();
            case "exitWindow":
                return text(binder.getExitWindowParams()) + " pop: " + text(binder.getPopExitWindowParams());
            case "rewardButton":
                String[] book = arg.split(","); // bookId,chapter,buttonType
                String html = null;
                for (int i = 0; i < 2; i++) { // the first call starts the download of the button's images
                    html = binder.getRewardViewButtonHtml(Integer.parseInt(book[0]), "book", Integer.parseInt(book[1]), "chapter", false, false, Integer.parseInt(book[2]), 0, 0);
                    idle(3000, Integer.MAX_VALUE);
                }
                return html;
            case "eventMsg":
                binder.onEventMsg(Integer.parseInt(arg), "example");
                return "ad show time " + new MainProxy().getSpString("com.torbedor.iReader.SharedPreferences.temp", "7.7thirdAdShowTime", "");
            default:
                return "unknown job " + name;
        }
    }

    private Object show(Object view) {
        if (view instanceof View) {
            activity.setContentView((View) view);
            shown = (View) view;
        }
        return view;
    }

    private void reply(Bundle reply, Object... objects) {
        replies++;
        System.out.println("  reply: " + text(reply));
    }

    /** "key=value,key=value": whole numbers and true/false keep their type, "..." stays text. */
    private static Bundle bundle(String arg) {
        Bundle bundle = new Bundle();
        for (String pair : arg.isEmpty() ? new String[0] : arg.split(",(?=\\w+=)")) {
            String key = pair.substring(0, pair.indexOf('=')), value = pair.substring(pair.indexOf('=') + 1);
            if (value.matches("-?\\d+")) {
                bundle.putInt(key, Integer.parseInt(value));
            } else if (value.equals("true") || value.equals("false")) {
                bundle.putBoolean(key, Boolean.parseBoolean(value));
            } else {
                bundle.putString(key, value.matches("\".*\"") ? value.substring(1, value.length() - 1) : value);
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
            Object value = bundle.get(key);
            text.append(text.length() > 1 ? ", " : "").append(key).append('=').append(value instanceof Object[] ? Arrays.toString((Object[]) value) : value);
        }
        return text.append('}').toString();
    }

    /** The texts that the view shows. */
    private static List<String> texts(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), texts);
        }
        return texts;
    }

    /** Runs the app for the given time, or until there are more replies than the given count. */
    private void idle(long millis, int replied) {
        for (long waited = 0; waited < millis && replies <= replied; waited += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
