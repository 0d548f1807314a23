package com.torbedor.module.ad.widget;

import static com.torbedor.module.ad.ad_pos.ReaderAds.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.torbedor.iReader.module.driver.ad.AdModule;
import com.torbedor.iReader.module.idriver.ad.IAdBinder;
import com.torbedor.iReader.module.proxy.MainProxy;
import com.torbedor.ireader.zyadsdk.comm.util.AdEnvironment;
import com.torbedor.module.ad.R;
import com.torbedor.module.ad.ad_pos.ReaderAds;
import com.torbedor.we.valueadded.ssp.core.engine.ZYSDKHolder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.adservice.AdService;
import standin.adservice.Inventory;

/**
 * The host's command to try a privilege opens the privilege dialog; a reward video watched from it
 * replies {param_result: true} and closes the dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivilegeDialogTest {

    @After
    public void tearDown() {
        AdService.stop();
        AdEnvironment.serverMode = 0;
        Inventory.use(null);
    }

    @Test
    public void rewardVideoGrantsThePrivilege() throws Exception {
        // the schedule offers the page-turn privilege, its reward video one second long
        JSONObject inventory = ReaderAds.inventory();
        inventory.getJSONArray("sdk_kuaishou").getJSONObject(0).put("duration", 1);
        Inventory.use(inventory.toString());
        AdService.start();
        AdEnvironment.serverMode = 1;
        IAdBinder binder = new AdModule().getBinder();
        new MainProxy().setSpBoolean("com.torbedor.iReader.SharedPreferences", "net_warn_key", true);
        Robolectric.buildActivity(Activity.class).setup();
        // past the reward video's one-second guard against repeated taps
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        binder.loadAdStrategy("POS_ALL", "");
        runUntil(() -> ZYSDKHolder.isHaveAdStrategy("VIDEO_FLIP"));

        final List<Bundle> replies = new ArrayList<>();
        Bundle command = new Bundle();
        command.putString("transact_command", "command_try_use_privilege");
        command.putString("param_type", "type_flip");
        binder.transact(command, (reply, objects) -> replies.add(reply));
        assertTrue(PrivilegeDialog.isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("看视频  免费试用30分钟", String.valueOf(((android.widget.TextView) dialog.findViewById(R.id.tv_reward_video)).getText()));

        dialog.findViewById(R.id.tv_reward_video).performClick();
        runUntil(() -> !replies.isEmpty());
        assertTrue(replies.get(0).getBoolean("param_result"));
        assertFalse(PrivilegeDialog.isShowing());
    }
}
