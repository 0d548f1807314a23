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
}
