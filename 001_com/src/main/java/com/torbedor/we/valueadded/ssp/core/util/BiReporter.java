package com.torbedor.we.valueadded.ssp.core.util;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;

import java.util.HashMap;

/**
 * SSP 埋点：事件交给宿主的统计（EventMapData），动作名作为 cli_res_type
 */
public class BiReporter {

    public static void reportEvent(String source, String adId, String pos, String action,
                                   String errorCode, String errorMsg, String downTime) {
        reportEvent(source, adId, pos, action, "", errorCode, "", errorMsg, downTime, "");
    }

    public static void reportEvent(String source, String adId, String pos, String action, String pid,
                                   String code, String scheduleId, String msg, String time, String extra) {
        send("ssp_ad", action, "ad_source", source, "ad_id", adId, "position", pos, "pid", pid,
                "code", code, "schedule_id", scheduleId, "msg", msg, "time", time, "extra", extra);
    }

    public static void reportRewardEvent(String adSource, String adId, String position, String bookId, String bookName,
                                         String event, String code, String message, String time, String msg) {
        send("ssp_reward_video", event, "ad_source", adSource, "ad_id", adId, "position", position, "book_id", bookId,
                "book_name", bookName, "code", code, "message", message, "time", time, "msg", msg);
    }

    private static void send(String pageType, String action, String... keyValues) {
        EventMapData data = new EventMapData();
        data.page_type = pageType;
        data.cli_res_type = action;
        HashMap<String, String> ext = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            ext.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
        }
        data.ext = ext;
        PluginRely.showEvent(data);
    }
}
