package com.torbedor.we.valueadded.ssp.core.engine.fetcher;

import android.app.Activity;
import android.view.ViewGroup;

import com.torbedor.ireader.zyadsdk.ads.model.ZyNativeAd;
import com.torbedor.ireader.zyadsdk.comm.adevent.AdEvent;
import com.torbedor.ireader.zyadsdk.comm.adevent.AdEventListener;
import com.torbedor.we.valueadded.ssp.core.engine.IAdFetchListener;
import com.torbedor.we.valueadded.ssp.core.engine.ZYSDKHolder;
import com.torbedor.we.valueadded.ssp.core.engine.model.AdPosRuleData;
import com.torbedor.we.valueadded.ssp.core.engine.render.SelfRenderAd;
import com.torbedor.we.valueadded.ssp.core.engine.render.ZyNativeSelfRenderAd;
import com.torbedor.we.valueadded.ssp.core.engine.selectcard.ChannelCardAdM;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道卡片广告：ChannelCardAdM 请求卡片接口，每张卡片交回为一个 ZyNativeSelfRenderAd
 */
public class ChannelCardFetcher extends BaseFetcher {

    public ChannelCardFetcher(String codeId, AdPosRuleData rule) {
        super(codeId, rule);
    }

    @Override
    protected void doLoadAd(Activity activity, ViewGroup container) {
        ChannelCardAdM cardAdM = new ChannelCardAdM().getChannelCardAD(activity, "", getCodeId());
        cardAdM.setAdPos(rule.pos);
        cardAdM.setScheduleId(rule.id);
        cardAdM.setPidSign(rule.pidSign);
        cardAdM.setUsr(ZYSDKHolder.getAdConfig().getUsr());
        cardAdM.setOaid(ZYSDKHolder.getAdConfig().getOaid());
        if (param != null) {
            cardAdM.setChKey(param.getString("pageKey"));
            cardAdM.setPageNum(param.getInt("page_number"));
        }
        cardAdM.setAdListener(new AdEventListener() {
            @Override
            public void onADEvent(final AdEvent event) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (event.getType() == 12) {
                            List<SelfRenderAd> cards = new ArrayList<>();
                            for (Object ad : event.getParas()) {
                                cards.add(new ZyNativeSelfRenderAd((ZyNativeAd) ad));
                            }
                            ((IAdFetchListener) listener).onAdFetched(cards);
                        } else if (event.getType() == 2) {
                            onFail((Integer) event.getParas()[0], "无广告");
                        }
                    }
                });
            }
        });
        cardAdM.fetchAd();
    }
}
