package com.torbedor.module.ad.Utils;

import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.module.proxy.MainProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.module.ad.model.bookdetail.BookDetail;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Behaviour events of the reward videos, the ad positions and the book detail page, sent through
 * the host.
 */
public class RewardVideoReporter {

    private static final Set<String> exposedIds = Collections.synchronizedSet(new HashSet<String>());

    public static boolean areadyExpose(String uuid) {
        return exposedIds.contains(uuid);
    }

    public static void addExposeId(String uuid) {
        exposedIds.add(uuid);
    }

    private static EventMapData event(String pageType, String pageKey, String pageName, String cliResType,
                                      String cliResName, String blockType) {
        EventMapData data = new EventMapData();
        data.page_type = pageType;
        data.page_key = pageKey;
        data.page_name = pageName;
        data.cli_res_type = cliResType;
        data.cli_res_name = cliResName;
        data.block_type = blockType;
        data.ext = new HashMap<>();
        return data;
    }

    /**
     * A reward-video entrance seen (action "1") or tapped (action "2").
     */
    public static void reportRewardVideoMonitor(String action, String source, String position, String bookId) {
        EventMapData data = event("reward_video_monitor", bookId, "激励视频入口", "1".equals(action) ? "expose" : "click", position, "ad");
        data.ext.put("ad_pos", position);
        data.ext.put("ad_source", source);
        send("1".equals(action), data);
    }

    public static void reportRewardEntranceEvent(String action, String adSource, String position, String bookId) {
        reportRewardVideoMonitor(action, adSource, position, bookId);
    }

    public static void clickChapEndRewardVideoButton(String bookName, String bookId, String position, String source) {
        EventMapData data = event("reading", bookId, bookName, "button", "章末激励视频按钮", "ad");
        data.ext.put("ad_pos", position);
        data.ext.put("source", source);
        PluginRely.clickEvent(data);
    }

    /**
     * The privilege dialog's reward video: shown, and tapped.
     */
    public static void reportRewardVideo(String title) {
        PluginRely.showEvent(event("welfare", "", title, "expose", "看视频", "window"));
    }

    public static void clickRewardVideo(String title) {
        PluginRely.clickEvent(event("welfare", "", title, "video", "看视频", "window"));
    }

    public static void showBookDetailElementEvent(BookDetail detail, String stationUid) {
        EventMapData data = event("bookdetail", detail == null ? "" : detail.bookId, detail == null ? "" : detail.bookName, "show", "", "ad");
        data.station_uid = stationUid;
        PluginRely.showEvent(data);
    }

    public static void clickBookDetailElementEvent(BookDetail detail, String stationUid) {
        clickBookDetailElementEvent(detail, stationUid, "");
    }

    public static void clickBookDetailElementEvent(BookDetail detail, String stationUid, String name) {
        EventMapData data = event("bookdetail", detail == null ? "" : detail.bookId, detail == null ? "" : detail.bookName, "button", name, "");
        data.station_uid = stationUid;
        PluginRely.clickEvent(data);
    }

    /**
     * realTime events are sent at once, the others with the host's next batch.
     */
    public static void showEvent(boolean realTime, EventMapData data) {
        send(realTime, data);
    }

    public static void onAdShowEvent(String pageType, String pageKey, String pageName, String cliResType, String blockType,
                                     String blockId, String blockName, String position, String stationUid, boolean realTime) {
        EventMapData data = event(pageType, pageKey, pageName, cliResType, blockName, blockType);
        data.station_uid = stationUid;
        data.ext.put("block_id", blockId);
        data.ext.put("ad_pos", position);
        send(realTime, data);
    }

    public static void onAdClickEvent(String source, String pageType, String pageKey, String pageName, String cliResType,
                                      String cliResName, String cliResDesc, String cliResId, String blockType, String blockId,
                                      String blockName, String adSource, String position, String loadType, String adId,
                                      String ruleId, String extra, boolean realTime, String stationUid) {
        EventMapData data = event(pageType, pageKey, pageName, cliResType, cliResDesc, blockType);
        data.station_uid = stationUid;
        data.ext.put("source", source);
        data.ext.put("block_name", blockName);
        data.ext.put("ad_pos", position);
        send(realTime, data);
    }

    /**
     * The 14-value click event; further values (ad id, request id, fail code, ...) go into its
     * extra.
     */
    public static void onAdClickEvent(String source, String pageType, String pageKey, String pageName, String cliResType,
                                      String cliResName, String cliResId, String blockId, String blockType, String blockName,
                                      String adSource, String position, String loadType, String extra, String... more) {
        StringBuilder sb = new StringBuilder(extra);
        for (String value : more) {
            sb.append(',').append(value);
        }
        EventMapData data = event(pageType, pageKey, pageName, cliResType, cliResName, blockType);
        Map<String, String> ext = data.ext;
        ext.put("source", source);
        ext.put("res_id", cliResId);
        ext.put("block_id", blockId);
        ext.put("block_name", blockName);
        ext.put("ad_source", adSource);
        ext.put("ad_pos", position);
        ext.put("load_type", loadType);
        ext.put("extra", sb.toString());
        PluginRely.clickEvent(data);
    }

    /**
     * An ad shown at an ad position, with the same values as the click event.
     */
    public static void onAdShowEvent(String source, String pageType, String pageKey, String pageName, String cliResType,
                                     String cliResName, String cliResId, String blockName, String blockId, String blockType,
                                     String adSource, String stationUid, String position, String loadType, String... extras) {
        EventMapData data = event(pageType, pageKey, pageName, cliResType, blockName, blockType);
        data.station_uid = stationUid;
        data.ext.put("source", source);
        data.ext.put("block_id", blockId);
        data.ext.put("ad_source", adSource);
        data.ext.put("ad_pos", position);
        data.ext.put("load_type", loadType);
        data.ext.put("res_id", cliResId);
        StringBuilder sb = new StringBuilder();
        for (String value : extras) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(value);
        }
        data.ext.put("extra", sb.toString());
        send(false, data);
    }

    private static void send(boolean realTime, EventMapData data) {
        MainProxy proxy = ProxyFactory.createProxy(MainProxy.class);
        if (proxy != null) {
            proxy.bEventExt(realTime, data);
        } else {
            PluginRely.showEvent(data);
        }
    }
}
