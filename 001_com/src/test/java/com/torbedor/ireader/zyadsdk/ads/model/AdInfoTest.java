package com.torbedor.ireader.zyadsdk.ads.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * How an ad answer is read: only code "0" with a body counts, the link arrays land in their
 * lists (mzCurl and mzMurl too), an eye-open template overrides creative and source; and how a
 * card choice picks the links of a six-grid or one-drag-two ad.
 */
@RunWith(RobolectricTestRunner.class)
public class AdInfoTest {

    @Test
    public void parsesOnlyCodeZeroAndFillsLinkLists() {
        AdInfo failed = new AdInfo();
        assertFalse(failed.initFromJson("{\"code\":\"1\",\"msg\":\"no fill\",\"body\":{\"pid\":\"p\"}}", null));
        assertEquals("no fill", failed.msg);
        assertEquals(null, failed.pid);

        AdInfo info = new AdInfo();
        assertTrue(info.initFromJson("{\"code\":\"0\",\"body\":{\"pid\":\"p\",\"target_type\":\"1\",\"creative_type\":\"2\","
                + "\"srcUrls\":[\"s\",\"\"],\"dUrl\":[\"d\"],\"mzCurl\":[\"c\"],\"mzMurl\":[\"m\"],\"clickUrl\":[]}}", null));
        assertTrue(info.isDownloadAdType());
        assertTrue(info.isVideoCreative());
        assertEquals(Arrays.asList("s"), info.srcUrls);
        assertEquals(Arrays.asList("d"), info.originDurl);
        assertEquals(Arrays.asList("c"), info.mzCurl);
        assertEquals(Arrays.asList("m"), info.mzMurl);
        assertEquals(null, info.clickUrl);
    }

    @Test
    public void eyeOpenTemplateOverridesCreativeAndSource() {
        AdInfo info = new AdInfo();
        assertTrue(info.initFromJsonBody("{\"req_id\":\"r\",\"creative_type\":\"1\",\"srcUrls\":[\"a\",\"b\"],"
                + "\"templates\":{\"screen\":{\"mark\":\"5-7\",\"type\":\"potent\",\"pic_url\":\"pic\",\"video_url\":\"vid\"}}}"));
        assertTrue(info.isEyesOpen());
        assertTrue(info.isPotentScreen());
        assertEquals("2", info.creative_type);
        assertEquals(Arrays.asList("vid"), info.srcUrls);
        assertEquals("pic", info.video_cover);
        assertEquals("r", info.templates.getEyeOpenParams().uuid);
        // no preloaded copy of the video: the potent screen cannot play it
        assertFalse(info.isPotentScreenValid());
    }

    @Test
    public void cardChoicePicksItsLinks() {
        String grid = "{\"deep_link\":\"g://grid\",\"dUrl\":\"http://grid\",\"items\":[{\"deep_link\":\"g://0\",\"dUrl\":\"http://0\"}]}";
        AdInfo six = new AdInfo();
        six.initFromJsonBody("{\"mark\":\"1-8\",\"dUrl\":[\"http://ad\"],\"templates\":{\"six_grid\":" + grid + "}}");
        AdInfo.filterAdInfo(six, 0);
        assertEquals("g://0", six.deep_link);
        assertEquals(Arrays.asList("http://0"), six.originDurl);
        AdInfo.filterAdInfo(six, 5);
        assertEquals("g://grid", six.deep_link);
        assertEquals(Arrays.asList("http://grid"), six.dUrl);

        AdInfo two = new AdInfo();
        two.initFromJsonBody("{\"mark\":\"1-9\",\"dUrl\":[\"http://ad\"],\"templates\":{\"one_drag_two\":" + grid + "}}");
        AdInfo.filterAdInfo(two, 5);
        assertEquals(Arrays.asList("http://ad"), two.dUrl);
    }
}
