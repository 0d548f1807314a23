/*
 * Answers string commands sent in a Bundle under "transact_command" for the ad module, by passing
 * each one to a manager or utility. parseCommand is the single entry point. It returns a reply
 * Bundle for the query commands, and each reply carries its answer under "param_return_boolean" or
 * "param_click_random". Other commands either work through side effects or answer through the
 * Callback. Opening a book starts a chained status check: the ad book status result decides the
 * flag passed to the VIP book status check. CPS expose and click events are first reported to
 * their tracking links and then handed to the SDK holder.
 */
package com.torbedor.module.ad.business;

import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.module.ad.Utils.AdDebugUtils;
import com.torbedor.module.ad.Utils.AdReportUtils;
import com.torbedor.module.ad.Utils.AdResourceUtils;
import com.torbedor.module.ad.Utils.AdUtils;
import com.torbedor.module.ad.loader.ReadingRewardManager;
import com.torbedor.module.ad.manager.AdBookManager;
import com.torbedor.module.ad.manager.AdBookStatusManager;
import com.torbedor.module.ad.manager.AdConfigManager;
import com.torbedor.module.ad.manager.VipBookStatusManager;
import com.torbedor.module.ad.manager.VipPrivilegeManager;
import com.torbedor.module.ad.model.BookFreeInfo;
import com.torbedor.we.valueadded.ssp.core.engine.ZYSDKHolder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdCommandHandler implements AdCommandListener
{

    /**
     * Ignores its argument and always answers true, so the caller treats book status as already
     * fetched.
     */
    private Bundle returnTrueBundle(Bundle bundle) {
        Bundle reply = new Bundle();
        reply.putBoolean("param_return_boolean", true);
        return reply;
    }

    /**
     * True for null, for blank text and for the literal "null" in any case; for example " ",
     * "NULL" and null all give true, while "a" gives false.
     */
    private boolean isNullOrLiteralNull(String str) {
        return !isBlankString(str) ? str.equalsIgnoreCase("null") : true;
    }

    /**
     * A null request gives a null reply. A book counts as free only if its info exists, free is
     * not disabled, and it is either a free book or a free-channel book. For example,
     * isFreeBook=true with isFreeDisabled=true gives false.
     */
    private Bundle getBookFreeStatus(Bundle bundle) {
        Bundle reply = null;
        if (bundle != null) {
            String bookId = bundle.getString("book_id");
            BookFreeInfo bookFreeInfo = AdBookManager.getInstance().getBookFreeInfo(bookId);
            boolean isFree = bookFreeInfo != null && !bookFreeInfo.isFreeDisabled && (bookFreeInfo.isFreeBook || bookFreeInfo.isFreeChannel);
            reply = new Bundle();
            reply.putBoolean("param_return_boolean", isFree);
        }
        return reply;
    }

    /**
     * Missing keys fall back to Bundle defaults (0 and false), so a request without chapter_index
     * asks about chapter 0.
     */
    private Bundle shouldShowAd(Bundle bundle) {
        Bundle reply = null;
        if (bundle != null) {
            String bookId = bundle.getString("book_id");
            int chapterIndex = bundle.getInt("chapter_index");
            boolean isFineBook = bundle.getBoolean("is_finebook");
            boolean tokenExpired = bundle.getBoolean("is_tokenExpireTime");
            boolean rejectAdSettingsClose = bundle.getBoolean("is_RejectADSettingsClose");
            boolean show = AdConfigManager.getInstance().getReadAdPosConfig().isShowAd(null, bookId, isFineBook, chapterIndex, tokenExpired, rejectAdSettingsClose, "阅读页需要判断");
            reply = new Bundle();
            reply.putBoolean("param_return_boolean", show);
        }
        return reply;
    }

    /**
     * The request bundle must be non-null, because the command is read from it before any check.
     * An empty or missing command falls through to the final null return.
     */
    @Override
    public Bundle parseCommand(Bundle bundle, Callback callback) {
        String command = bundle.getString("transact_command");
        if (!TextUtils.isEmpty(command)) {
            if (command.equals("open_book")) {
                handleOpenBook(bundle, callback);
            } else if (command.equals("init_ad_imgs")) {
                initAdImages(bundle);
            } else {
                if (command.equals("shouldShowAD_InFee")) {
                    return shouldShowAd(bundle);
                }
                if (command.equals("hasGet_BookStatus")) {
                    return returnTrueBundle(bundle);
                }
                if (command.equals("isFreeChannelBook")) {
                    return getBookFreeStatus(bundle);
                }
                // The report branches below ignore the callback and return null, so the caller
                // gets no confirmation that a report was sent.
                if (command.equals("command_get_click_random")) {
                    return buildClickRandomBundle();
                } else if (command.equals("command_report_expose") || command.equals("command_report_click")) {
                    String reportUrl = bundle.getString("command_report_url");
                    AdReportUtils.reportApiUrl(PluginRely.getCurrActivity(), reportUrl);
                } else if (!command.equals("response_mini_program")) {
                    // This answer goes only through the callback, with an interval of 0; without a
                    // callback it is dropped.
                    if (command.equals("get_warm_interval_time")) {
                        Bundle reply = new Bundle();
                        reply.putInt("get_warm_interval_time", 0);
                        if (callback != null) {
                            callback.onReply(reply, new Object[0]);
                        }
                    } else if (command.equals("click_u_plus_magazine")) {
                        String jumpUrl = bundle.getString("jump_u_plus_magazine");
                        // Both U-plus jumps and CPS handling only happen when the "iReaderAD"
                        // source is supported.
                        if (AdUtils.isSupportAdSource("iReaderAD")) {
                            ZYSDKHolder.handleUPlusJump(jumpUrl);
                        }
                    } else if (command.equals("style_ad17_expose") || command.equals("style_ad17_click")) {
                        String json = bundle.getString("style_ad17_data");
                        // -1 marks "neither expose nor click"; the guard below refuses to act on
                        // it.
                        int operation = -1;
                        if (command.equals("style_ad17_expose")) {
                            operation = 0;
                        } else if (command.equals("style_ad17_click")) {
                            operation = 1;
                        }
                        if (AdDebugUtils.isDebug()) {
                            LOG.E("ssp_cps", "parseCommand   operation  " + operation + "  json  " + json);
                        }
                        if (!TextUtils.isEmpty(json) && operation != -1 && AdUtils.isSupportAdSource("iReaderAD")) {
                            // The tracking links are reported before the SDK handles the event.
                            // Malformed JSON is swallowed inside reportCpsAd, so the SDK call
                            // still runs.
                            reportCpsAd(operation, json);
                            ZYSDKHolder.handleCpsAd(operation, json);
                        }
                    } else if (command.equals("command_try_use_privilege")) {
                        String paramType = bundle.getString("param_type");
                        VipPrivilegeManager.getInstance().tryUseVipPrivilege(paramType, callback);
                    }
                }
            }
        }
        // Only the four query commands above return a bundle; every other command returns null.
        return null;
    }


    /**
     * Book id "0" or a missing id skips both the status check and AdConfigManager.openBook.
     */
    private void handleOpenBook(Bundle bundle, final Callback callback) {
        if (bundle == null)
            return;
        String bookId = bundle.getString("book_id");
        boolean isVipBook = bundle.getBoolean("is_finebook");
        if (bookId != null && !bookId.equals("0")) {

            // In the listener, the caller is told of success first. The free result (free book or
            // free channel) is then passed to the VIP status check, whose completion is ignored.
            AdBookStatusManager.getInstance().checkUserAndBookStatus(bookId, new AdBookStatusManager.BookStatusListener() {
                @Override
                public void onLoaded(BookFreeInfo info) {
                    if (callback != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("transact_command", "checkUserAndBookStatus_Success");
                        callback.onReply(bundle);
                    }
                    boolean next = info.isFreeBook || info.isFreeChannel;
                    VipBookStatusManager.getInstance().checkUserAndBookStatus(bookId, next, new VipBookStatusManager.BookStatusLoadListener() {
                        @Override
                        public void onLoad() {
                            //现在不需要回调
                        }
                    });
                }
            });
            // Runs right after the status check is started and does not depend on its listener.
            AdConfigManager.getInstance().openBook(bookId, isVipBook);
        }
    }

    /**
     * Ignores the request data and always returns null; parseCommand does not use the result.
     */
    private Bundle initAdImages(Bundle data) {
        AdResourceUtils.initAdSourceImages(null);
        return null;
    }

    private boolean isBlankString(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * Returns null when the key is absent, which differs from an empty list when the key holds no
     * usable entries. Non-string items become null and are skipped, as are blank or "null"
     * strings. For example, ["a", 3, "null", " "] gives ["a"].
     */
    private ArrayList<String> parseStringList(JSONObject json, String key) throws JSONException {
        ArrayList<String> list;
        JSONArray array;
        list = null;
        array = json.optJSONArray(key);
        if (array != null) {
            list = new ArrayList<String>();
            for (int i = 0; i < array.length(); i++) {
                String entry = array.opt(i) instanceof String ? (String) array.opt(i) : null;
                if (!isNullOrLiteralNull(entry)) {
                    list.add(entry);
                }
            }
        }
        return list;
    }

    /**
     * Operation 0 sends the "exposeLink" URLs as exposures; 1 sends the "clickLink" URLs as
     * clicks. Any other value and any JSON parse error do nothing.
     */
    private void reportCpsAd(int operation, String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (operation == 0) {
                ArrayList<String> configList = parseStringList(jsonObject, "exposeLink");
                AdUtils.adMzExposure(configList, null);
            } else if (operation == 1) {
                ArrayList<String> configList = parseStringList(jsonObject, "clickLink");
                AdUtils.adMzClick(configList);
            }
        } catch (JSONException e) {
        }
    }

    /**
     * The value comes from ReadingRewardManager and is returned under "param_click_random".
     */
    private Bundle buildClickRandomBundle() {
        Bundle bundle = new Bundle();
        bundle.putFloat("param_click_random", ReadingRewardManager.getInstance().getPageClickRandom());
        return bundle;
    }
}
