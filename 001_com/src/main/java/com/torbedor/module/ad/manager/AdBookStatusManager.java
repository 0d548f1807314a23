package com.torbedor.module.ad.manager;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.module.ad.Utils.AdHttpClient;
import com.torbedor.module.ad.Utils.AdUtils;
import com.torbedor.module.ad.constant.AdUrlConstants;
import com.torbedor.module.ad.model.BookFreeInfo;

import org.json.JSONObject;

/**
 * Asks the book status service whether a book is free for the user, and keeps the answer in
 * AdBookManager.
 */
public class AdBookStatusManager {

    public interface BookStatusListener {
        void onLoaded(BookFreeInfo info);
    }

    private static final AdBookStatusManager instance = new AdBookStatusManager();

    public static AdBookStatusManager getInstance() {
        return instance;
    }

    /**
     * The listener hears the answer on the main thread; a failed request or code other than 0 is
     * not answered.
     */
    public void checkUserAndBookStatus(final String bookId, final BookStatusListener listener) {
        String url = AdUtils.replaceUrlParam(AdUrlConstants.BOOK_STATUS_URL, "bookId", bookId);
        url = AdUtils.replaceUrlParam(url, "usr", PluginRely.getUserName());
        AdHttpClient.getInstance().get(false, url, new PluginRely.IPluginHttpListener() {
            @Override
            public <T> void onHttpEvent(int action, Object data, Object... objects) {
                if (action != 5 || data == null) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(data.toString());
                    JSONObject body = json.optJSONObject("body");
                    if (json.optInt("code", -1) != 0 || body == null) {
                        return;
                    }
                    final BookFreeInfo info = new BookFreeInfo();
                    info.bookId = bookId;
                    info.isFreeBook = body.optBoolean("isFreeBook");
                    info.isFreeChannel = body.optBoolean("isFreeChannel");
                    info.isFreeDisabled = body.optBoolean("isFreeDisabled");
                    AdBookManager.getInstance().putBookFreeInfo(info);
                    if (listener != null) {
                        PluginRely.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onLoaded(info);
                            }
                        });
                    }
                } catch (Exception ignored) {
                }
            }
        }, null);
    }
}
