package com.torbedor.module.ad.constant;

import com.torbedor.iReader.module.proxy.NetProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;

/**
 * Addresses of the ad service that the plug-in calls itself.
 */
public class AdUrlConstants {

    /**
     * 激励视频领取奖励
     */
    public static final String DRAW_REWARD_URL = "http://ads-server.example:8080/ad/reward";

    /**
     * 用户的阅读时长
     */
    public static final String READ_TIME_URL = "http://ads-server.example:8080/ad/read_time";

    /**
     * 书籍对用户是否免费
     */
    public static final String BOOK_STATUS_URL = "http://ads-server.example:8080/ad/book_status";

    /**
     * The URL with the host's common parameters (user, version, channel ...) appended, unsigned.
     */
    public static String appendURLParamNoSign(String url) {
        NetProxy proxy = ProxyFactory.createProxy(NetProxy.class);
        return proxy != null ? proxy.appendURLParamNoSign(url) : url;
    }
}
