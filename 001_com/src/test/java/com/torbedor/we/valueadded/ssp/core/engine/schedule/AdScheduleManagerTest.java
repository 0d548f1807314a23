package com.torbedor.we.valueadded.ssp.core.engine.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torbedor.we.valueadded.ssp.core.engine.ZYSDKHolder;
import com.torbedor.we.valueadded.ssp.core.engine.config.AdConfig;
import com.torbedor.we.valueadded.ssp.core.engine.config.EngineConfig;
import com.torbedor.we.valueadded.ssp.core.engine.model.AdPosRule;
import com.torbedor.we.valueadded.ssp.core.engine.model.AdPosRuleData;
import com.torbedor.we.valueadded.ssp.core.engine.model.AdRule;
import com.torbedor.we.valueadded.ssp.core.engine.model.AdSchedule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Which strategies of a position may run: time window, source switches and the host's check,
 * priority order, the daily count and the interval between shows, and the local copy.
 */
@RunWith(RobolectricTestRunner.class)
public class AdScheduleManagerTest {

    private final AdScheduleManager store = new AdScheduleManager();
    private final Set<String> off = new HashSet<>();

    @Before
    public void setUp() throws Exception {
        Field config = ZYSDKHolder.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(null, null);
        AdConfig adConfig = (AdConfig) Proxy.newProxyInstance(AdConfig.class.getClassLoader(), new Class[]{AdConfig.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? !off.contains(method.getName()) : null);
        ZYSDKHolder.init(RuntimeEnvironment.getApplication(), new EngineConfig.EngineConfigBuilder().setConfiger(adConfig).build());
    }

    @Test
    public void validStrategiesFollowTimeSourceAndHostInPriorityOrder() {
        store.setSchedule("P", Arrays.asList(
                rule(2, strategy("late", "ssp", "2099-12-31 23:59:59")),
                rule(1, strategy("ks", "kuaishou", "2099-12-31 23:59:59"), strategy("old", "ssp", "2021-01-01 00:00:00"),
                        strategy("gdt", "gdt", "2099-12-31 23:59:59"))));
        off.add("isSupportGDT");
        assertEquals("[ks, late]", ids(store.getTotalValidStrategies("P")));
        assertTrue(store.showAdForPos("P"));

        off.add("isValid");
        assertFalse(store.showAdForPos("P"));
    }

    @Test
    public void dailyCountAndIntervalLimitShows() {
        AdPosRuleData twice = strategy("twice", "ssp", "2099-12-31 23:59:59");
        twice.cast_rate = 2;
        AdPosRuleData hourly = strategy("hourly", "ssp", "2099-12-31 23:59:59");
        hourly.cast_interval = 60;

        store.recordShow(twice);
        store.recordShow(hourly);
        assertTrue(store.isRuleDataValid(twice, "P"));
        assertFalse(store.isRuleDataValid(hourly, "P"));
        store.recordShow(twice);
        assertFalse(store.isRuleDataValid(twice, "P"));
    }

    @Test
    public void localCopyBringsBackAPositionsStrategies() {
        AdSchedule schedule = new AdSchedule();
        schedule.slots = Arrays.asList(new AdRule("P", Arrays.asList(rule(1, strategy("ks", "kuaishou", "2099-12-31 23:59:59")))));
        new AdScheduleLoader(store).onScheduleLoaded(schedule);

        AdScheduleManager restarted = new AdScheduleManager();
        new AdScheduleLoader(restarted).loadScheduleFromLocal("P");
        assertEquals("[ks]", ids(restarted.getTotalValidStrategies("P")));
    }

    private static AdPosRule rule(int priority, AdPosRuleData... strategies) {
        AdPosRule rule = new AdPosRule();
        rule.priority = priority;
        rule.strategies = Arrays.asList(strategies);
        return rule;
    }

    private static AdPosRuleData strategy(String id, String source, String endTime) {
        AdPosRuleData strategy = new AdPosRuleData();
        strategy.id = id;
        strategy.source = source;
        strategy.startTime = "2020-01-01 00:00:00";
        strategy.endTime = endTime;
        return strategy;
    }

    private static String ids(List<AdPosRuleData> strategies) {
        List<String> ids = new ArrayList<>();
        for (AdPosRuleData strategy : strategies) {
            ids.add(strategy.id);
        }
        return ids.toString();
    }
}
