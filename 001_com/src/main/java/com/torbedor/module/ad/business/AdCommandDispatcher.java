package com.torbedor.module.ad.business;

/**
 * Picks the handler of a command: the H5 handler for the native-ad and video-log commands of the
 * H5 pages, the host command handler for the rest.
 */
public class AdCommandDispatcher {

    private static final AdCommandDispatcher instance = new AdCommandDispatcher();

    private final AdH5CommandHandler h5CommandHandler = new AdH5CommandHandler();

    public static AdCommandDispatcher getInstance() {
        return instance;
    }

    public AdCommandListener createHandler(String action) {
        if ("request_native_ad".equals(action) || "on_native_ad_expose".equals(action)
                || "on_native_ad_click".equals(action) || "videoAdLog".equals(action)) {
            return h5CommandHandler;
        }
        return new AdCommandHandler();
    }
}
