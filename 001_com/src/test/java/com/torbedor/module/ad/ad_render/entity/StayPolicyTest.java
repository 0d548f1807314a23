package com.torbedor.module.ad.ad_render.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torbedor.module.ad.Utils.RandomUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Random;

/**
 * The reading stay: from its start chapter on, a hit of the show rate holds the page for the stay
 * time, and a dominant stay, due after its interval of stays, for its own time in milliseconds.
 */
@RunWith(RobolectricTestRunner.class)
public class StayPolicyTest {

    @Test
    public void decimalConfigValuesReadAsZero() {
        StayPolicy policy = new StayPolicy("1.5", "2.5", "0.5");
        policy.setCurChapter(3);
        assertFalse(policy.checkNeedStay());
        assertEquals(0, policy.getStayTime(3));
    }

    @Test
    public void stayFromItsStartChapterAndDominantStayInMilliseconds() throws Exception {
        Field random = RandomUtils.class.getDeclaredField("threadLocalRandom");
        random.setAccessible(true);
        ((ThreadLocal<Random>) random.get(null)).set(new Random(7));
        StayPolicy policy = new StayPolicy("3000", "3", "10");
        policy.setCurChapter(1);
        assertFalse(policy.checkNeedStay());
        policy.setCurChapter(2);
        assertTrue(policy.checkNeedStay());
        assertEquals(3000, policy.getStayTime(3));
        assertEquals(0, policy.getStayTime(2));

        policy.setDominantSlowMode(true);
        policy.setDominantInterval(2);
        policy.setCurStayCounts(2);
        policy.setDominantDelayTimeMs(5000);
        assertTrue(policy.checkNeedStay());
        assertTrue(policy.isDominantSlow());
        assertEquals(5000, policy.getStayTime(3));
    }
}
