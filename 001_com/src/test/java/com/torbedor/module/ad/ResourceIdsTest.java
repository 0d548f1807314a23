package com.torbedor.module.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The generated R must hold the shipped ids (plugin/.../R$*.java), and the ids that the code holds
 * as numbers must find their resources.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void layoutInflatesByShippedIdAndFindsViews() {
        Context context = RuntimeEnvironment.getApplication();
        // RedEnvelopeDialog inflates R.layout.dialog_reward_video and casts tv_reward_video
        assertEquals(0x6f07000b, R.layout.dialog_reward_video);
        assertEquals(0x6f060067, R.id.tv_reward_video);
        View dialogView = LayoutInflater.from(context).inflate(0x6f07000b, null);
        assertTrue(dialogView.findViewById(R.id.tv_reward_video) instanceof TextView);
        // InsertPageViewBuilder: setId(1862664213)
        assertEquals("fl_ad_container", context.getResources().getResourceEntryName(1862664213));
    }
}
