package com.torbedor.ireader.zyadsdk.ads.nativ;

import static com.torbedor.module.ad.ad_pos.ReaderAds.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.ireader.zyadsdk.comm.util.AdEnvironment;
import com.torbedor.module.ad.ad_pos.ReaderAds;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import plugin.zhangyue.com.ad_core.R;
import standin.adservice.AdService;
import standin.adservice.Inventory;

/**
 * The own SDK's template ad: fetched from the ad service into the container, filled with its
 * picture and title once the picture has loaded, received and exposed; the picture's height
 * follows the creative's ratio, also before the first layout, and a creative without a size keeps
 * the starting height.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeExpressADTest {

    @After
    public void tearDown() {
        AdService.stop();
        Inventory.use(null);
        AdEnvironment.serverMode = 0;
    }

    /** Loads a 600 x 300 template ad into the container and returns its picture once filled. */
    private static ImageView loadInto(Activity activity, FrameLayout container, NativeExpressADListener listener) throws Exception {
        AdService.start();
        AdEnvironment.serverMode = 1;
        new NativeExpressAD(activity, container, new ADSize(600, 300), NativeExpressAD.NativeType.STYLE_TWZ, "app", "native", listener).loadAD();
        runUntil(() -> container.findViewById(R.id.jump_logo) != null && container.findViewById(R.id.jump_logo).getVisibility() == View.VISIBLE);
        return (ImageView) ((ViewGroup) container.findViewById(R.id.jump_logo).getParent().getParent()).getChildAt(1);
    }

    @Test
    public void templateAdFillsTheContainer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        final List<String> events = new ArrayList<>();
        NativeExpressADListener listener = (NativeExpressADListener) Proxy.newProxyInstance(NativeExpressADListener.class.getClassLoader(),
                new Class[]{NativeExpressADListener.class}, (proxy, method, args) -> events.add(method.getName()) ? null : null);

        loadInto(activity, container, listener);
        TextView detail = container.findViewById(R.id.jump_logo);
        assertEquals(View.VISIBLE, detail.getVisibility());
        TextView title = (TextView) ((ViewGroup) detail.getParent()).getChildAt(1);
        assertEquals("Ad title", title.getText().toString());
        assertEquals("[onADReceiv, onADExposure]", events.toString());
    }

    @Test
    public void pictureFilledBeforeTheFirstLayoutTakesTheCreativesRatio() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // a container that no window has laid out yet
        ImageView picture = loadInto(activity, new FrameLayout(activity), null);
        // 600 px less 10 dp padding on each side, at the creative's 1920 / 1080
        assertEquals(1031, picture.getLayoutParams().height);
    }

    @Test
    public void creativeWithoutSizeStillShowsItsPicture() throws Exception {
        JSONObject inventory = ReaderAds.inventory();
        JSONObject body = inventory.getJSONArray("fetch").getJSONObject(0).getJSONObject("body");
        body.remove("width");
        body.remove("height");
        Inventory.use(inventory.toString());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        ImageView picture = loadInto(activity, container, null);
        assertNotNull(picture.getDrawable());
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, picture.getLayoutParams().height);
    }
}
