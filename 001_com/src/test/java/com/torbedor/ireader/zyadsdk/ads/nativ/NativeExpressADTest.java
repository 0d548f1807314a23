package com.torbedor.ireader.zyadsdk.ads.nativ;

import static com.torbedor.module.ad.ad_pos.ReaderAds.runUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torbedor.ireader.zyadsdk.comm.util.AdEnvironment;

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

/**
 * The own SDK's template ad: fetched from the ad service into the container, filled with its
 * picture and title once the picture has loaded, received and exposed.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeExpressADTest {

    @After
    public void tearDown() {
        AdService.stop();
        AdEnvironment.serverMode = 0;
    }

    @Test
    public void templateAdFillsTheContainer() throws Exception {
        AdService.start();
        AdEnvironment.serverMode = 1;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        final List<String> events = new ArrayList<>();
        NativeExpressADListener listener = (NativeExpressADListener) Proxy.newProxyInstance(NativeExpressADListener.class.getClassLoader(),
                new Class[]{NativeExpressADListener.class}, (proxy, method, args) -> events.add(method.getName()) ? null : null);

        new NativeExpressAD(activity, container, new ADSize(600, 300), NativeExpressAD.NativeType.STYLE_TWZ, "app", "native", listener).loadAD();
        runUntil(() -> container.findViewById(R.id.jump_logo) != null && container.findViewById(R.id.jump_logo).getVisibility() == View.VISIBLE);
        TextView detail = container.findViewById(R.id.jump_logo);
        assertEquals(View.VISIBLE, detail.getVisibility());
        TextView title = (TextView) ((android.view.ViewGroup) detail.getParent()).getChildAt(1);
        assertEquals("Ad title", title.getText().toString());
        assertEquals("[onADReceiv, onADExposure]", events.toString());
    }
}
