package com.torbedor.we.valueadded.ssp.core.engine.manager;

import android.text.TextUtils;

import com.torbedor.we.valueadded.ssp.core.engine.fetcher.BaiduSelfRenderFetcher;
import com.torbedor.we.valueadded.ssp.core.engine.fetcher.BaseFetcher;
import com.torbedor.we.valueadded.ssp.core.engine.fetcher.ChannelCardFetcher;
import com.torbedor.we.valueadded.ssp.core.engine.fetcher.GdtBannerFetcher;
import com.torbedor.we.valueadded.ssp.core.engine.fetcher.HuaweiSelfRenderFetcher;
import com.torbedor.we.valueadded.ssp.core.engine.fetcher.KsSelfRenderFetcher;
import com.torbedor.we.valueadded.ssp.core.engine.fetcher.OppoSelfRenderFetcher;
import com.torbedor.we.valueadded.ssp.core.engine.fetcher.ZySelfRenderFetcher;
import com.torbedor.we.valueadded.ssp.core.engine.fetcher.ZySplashFetcher;
import com.torbedor.we.valueadded.ssp.core.engine.fetcheragent.FetcherAgent;
import com.torbedor.we.valueadded.ssp.core.engine.fetcheragent.SplashFetcherAgent;
import com.torbedor.we.valueadded.ssp.core.engine.model.AdPosRule;
import com.torbedor.we.valueadded.ssp.core.engine.model.AdPosRuleData;

import java.util.ArrayList;
import java.util.List;

/**
 * 为广告位生成拉取代理：按优先级取其可投放的策略，每个策略按广告源与广告形式对应一个 Fetcher；
 * 没有可用策略时返回 null
 */
public class FetcherAgentManager {

    private static final int SPLASH = 0;
    private static final int NATIVE = 1;
    private static final int BANNER = 2;
    private static final int CHANNEL_CARD = 3;

    private static final FetcherAgentManager instance = new FetcherAgentManager();

    public static FetcherAgentManager getInstance() {
        return instance;
    }

    /**
     * Serial unless the position's first rule has bidType "parallel".
     */
    public SplashFetcherAgent generateSplashFetcherAgent(String pos) {
        List<BaseFetcher> fetchers = createFetchers(pos, SPLASH);
        if (fetchers.isEmpty()) {
            return null;
        }
        List<AdPosRule> rules = AdManager.getInstance().getSchedule(pos);
        return new SplashFetcherAgent(pos, fetchers, !"parallel".equals(rules.get(0).bidType));
    }

    public FetcherAgent generateConcurrentFetcherAgent(String pos) {
        List<BaseFetcher> fetchers = createFetchers(pos, NATIVE);
        return fetchers.isEmpty() ? null : new FetcherAgent(pos, fetchers, false);
    }

    public FetcherAgent generateBannerFetcherAgent(String pos) {
        List<BaseFetcher> fetchers = createFetchers(pos, BANNER);
        return fetchers.isEmpty() ? null : new FetcherAgent(pos, fetchers, true);
    }

    public FetcherAgent generateChannelCardFetcherAgent(String pos) {
        List<BaseFetcher> fetchers = createFetchers(pos, CHANNEL_CARD);
        return fetchers.isEmpty() ? null : new FetcherAgent(pos, fetchers, true);
    }

    private List<BaseFetcher> createFetchers(String pos, int kind) {
        AdManager adManager = AdManager.getInstance();
        // Brings in the local copy when nothing has been loaded for the position yet.
        adManager.getSchedule(pos);
        List<BaseFetcher> fetchers = new ArrayList<>();
        for (AdPosRuleData strategy : adManager.getTotalValidStrategies(pos)) {
            if (TextUtils.isEmpty(strategy.pos)) {
                strategy.pos = pos;
            }
            BaseFetcher fetcher = createFetcher(kind, strategy.getAdSourceCodeId(), strategy);
            if (fetcher != null) {
                fetchers.add(fetcher);
            }
        }
        return fetchers;
    }

    /**
     * Null for a source that has no fetcher of that kind.
     */
    private static BaseFetcher createFetcher(int kind, String codeId, AdPosRuleData strategy) {
        String source = strategy.source;
        if (kind == SPLASH) {
            return strategy.isSSP() ? new ZySplashFetcher(codeId, strategy) : null;
        } else if (kind == BANNER) {
            return strategy.isGDT() ? new GdtBannerFetcher(codeId, strategy) : null;
        } else if (kind == CHANNEL_CARD) {
            return strategy.isSSP() ? new ChannelCardFetcher(codeId, strategy) : null;
        } else if (strategy.isSSP()) {
            return new ZySelfRenderFetcher(codeId, strategy);
        } else if ("kuaishou".equals(source)) {
            return new KsSelfRenderFetcher(codeId, strategy);
        } else if ("baidu".equals(source)) {
            return new BaiduSelfRenderFetcher(codeId, strategy);
        } else if ("pps".equals(source)) {
            return new HuaweiSelfRenderFetcher(codeId, strategy);
        } else if ("oppounion".equals(source)) {
            return new OppoSelfRenderFetcher(codeId, strategy);
        }
        return null;
    }
}
