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
     * Ignores its argument and always answers true under "param_return_boolean".
     */
    private Bundle returnTrueBundle(Bundle bundle) {
        Bundle bundle1 = new Bundle();
        bundle1.putBoolean("param_return_boolean", true);
        return bundle1;
    }

    /**
     * True for null, blank or whitespace-only text, and for the literal "null" in any letter case.
     */
    private boolean isNullOrLiteralNull(String str) {
        return !isBlankString(str) ? str.equalsIgnoreCase("null") : true;
    }

    /**
     * A null request gives a null result, not a false answer.
     */
    private Bundle getBookFreeStatus(Bundle bundle) {
        Bundle bundle1 = null;
        if (bundle != null) {
            String s = bundle.getString("book_id");
            BookFreeInfo bookFreeInfo = AdBookManager.getInstance().getBookFreeInfo(s);
            // A disabled-free flag wins over free book or free channel; a book with no free info
            // counts as not free.
            boolean flag = bookFreeInfo != null && !bookFreeInfo.isFreeDisabled && (bookFreeInfo.isFreeBook || bookFreeInfo.isFreeChannel);
            bundle1 = new Bundle();
            bundle1.putBoolean("param_return_boolean", flag);
        }
        return bundle1;
    }

    /**
     * A null request gives a null result, not a false answer.
     */
    private Bundle shouldShowAd(Bundle bundle) {
        Bundle bundle1 = null;
        if (bundle != null) {
            String s = bundle.getString("book_id");
            int i = bundle.getInt("chapter_index");
            boolean flag = bundle.getBoolean("is_finebook");
            boolean flag1 = bundle.getBoolean("is_tokenExpireTime");
            boolean flag2 = bundle.getBoolean("is_RejectADSettingsClose");
            boolean flag3 = AdConfigManager.getInstance().getReadAdPosConfig().isShowAd(null, s, flag, i, flag1, flag2, "阅读页需要判断");
            bundle1 = new Bundle();
            bundle1.putBoolean("param_return_boolean", flag3);
        }
        return bundle1;
    }

    @Override
    public Bundle parseCommand(Bundle bundle, Callback callback) {
        // The bundle must be non-null; an empty or missing command falls through to a null return.
        String s = bundle.getString("transact_command");
        if (!TextUtils.isEmpty(s)) {
            if (s.equals("open_book")) {
                handleOpenBook(bundle, callback);
            } else if (s.equals("init_ad_imgs")) {
                initAdImages(bundle);
            } else {
                if (s.equals("shouldShowAD_InFee")) {
                    return shouldShowAd(bundle);
                }
                if (s.equals("hasGet_BookStatus")) {
                    return returnTrueBundle(bundle);
                }
                if (s.equals("isFreeChannelBook")) {
                    return getBookFreeStatus(bundle);
                }
                if (s.equals("command_get_click_random")) {
                    return buildClickRandomBundle();
                } else if (s.equals("command_report_expose") || s.equals("command_report_click")) {
                    String s1 = bundle.getString("command_report_url");
                    AdReportUtils.reportApiUrl(PluginRely.getCurrActivity(), s1);
                } else if (!s.equals("response_mini_program")) {
                    if (s.equals("get_warm_interval_time")) {
                        Bundle bundle1 = new Bundle();
                        // The warm interval is always reported as 0, and only through the
                        // callback.
                        bundle1.putInt("get_warm_interval_time", 0);
                        if (callback != null) {
                            callback.onReply(bundle1, new Object[0]);
                        }
                    } else if (s.equals("click_u_plus_magazine")) {
                        String s2 = bundle.getString("jump_u_plus_magazine");
                        // The U-plus jump runs only when the "iReaderAD" source is supported;
                        // otherwise the command is dropped.
                        if (AdUtils.isSupportAdSource("iReaderAD")) {
                            ZYSDKHolder.handleUPlusJump(s2);
                        }
                    } else if (s.equals("style_ad17_expose") || s.equals("style_ad17_click")) {
                        String s3 = bundle.getString("style_ad17_data");
                        // -1 marks an unknown operation; 0 is expose and 1 is click, the same
                        // codes reportCpsAd and handleCpsAd take.
                        int i = -1;
                        if (s.equals("style_ad17_expose")) {
                            i = 0;
                        } else if (s.equals("style_ad17_click")) {
                            i = 1;
                        }
                        if (AdDebugUtils.isDebug()) {
                            LOG.E("ssp_cps", "parseCommand   operation  " + i + "  json  " + s3);
                        }
                        // Our own link reporting runs before the SDK is given the same data.
                        if (!TextUtils.isEmpty(s3) && i != -1 && AdUtils.isSupportAdSource("iReaderAD")) {
                            reportCpsAd(i, s3);
                            ZYSDKHolder.handleCpsAd(i, s3);
                        }
                    } else if (s.equals("command_try_use_privilege")) {
                        String s4 = bundle.getString("param_type");
                        // The callback is handed on; this path returns no bundle.
                        VipPrivilegeManager.getInstance().tryUseVipPrivilege(s4, callback);
                    }
                }
            }
        }
        // Only the four query commands above return a bundle; every other command returns null.
        return null;
    }


    private void handleOpenBook(Bundle bundle, final Callback callback) {
        if (bundle == null)
            return;
        String bookId = bundle.getString("book_id");
        boolean isVipBook = bundle.getBoolean("is_finebook");
        // An id of "0" is treated like a missing id, and nothing is loaded.
        if (bookId != null && !bookId.equals("0")) {

            AdBookStatusManager.getInstance().checkUserAndBookStatus(bookId, new AdBookStatusManager.BookStatusListener() {
                @Override
                public void onLoaded(BookFreeInfo info) {
                    if (callback != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("transact_command", "checkUserAndBookStatus_Success");
                        // The success reply goes out before the VIP status check starts.
                        callback.onReply(bundle);
                    }
                    // Unlike getBookFreeStatus, the disabled-free flag is not applied here.
                    boolean next = info.isFreeBook || info.isFreeChannel;
                    VipBookStatusManager.getInstance().checkUserAndBookStatus(bookId, next, new VipBookStatusManager.BookStatusLoadListener() {
                        @Override
                        public void onLoad() {
                            //现在不需要回调
                        }
                    });
                }
            });
            // Runs at once and does not wait for the status check above.
            AdConfigManager.getInstance().openBook(bookId, isVipBook);
        }
    }

    private Bundle initAdImages(Bundle data) {
        AdResourceUtils.initAdSourceImages(null);
        return null;
    }

    private boolean isBlankString(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * Returns null when the key is absent, and an empty list when every entry is filtered out.
     */
    private ArrayList<String> parseStringList(JSONObject jsonobject, String key) throws JSONException {
        ArrayList<String> arraylist;
        JSONArray jsonarray;
        arraylist = null;
        jsonarray = jsonobject.optJSONArray(key);
        if (jsonarray != null) {
            arraylist = new ArrayList<String>();
            for (int i = 0; i < jsonarray.length(); i++) {
                // Entries are expected to be strings; null, blank and "null" entries are skipped.
                String s = jsonarray.opt(i) instanceof String ? (String) jsonarray.opt(i) : null;
                if (!isNullOrLiteralNull(s)) {
                    arraylist.add(s);
                }
            }
        }
        return arraylist;
    }

    /**
     * Malformed JSON is ignored and nothing is reported.
     */
    private void reportCpsAd(int operation, String json) {
        try {
            JSONObject jsonobject = new JSONObject(json);
            if (operation == 0) {
                ArrayList<String> configList = parseStringList(jsonobject, "exposeLink");
                // A null list is passed on when "exposeLink" is absent.
                AdUtils.adMzExposure(configList, null);
            } else if (operation == 1) {
                ArrayList<String> configList = parseStringList(jsonobject, "clickLink");
                AdUtils.adMzClick(configList);
            }
        } catch (JSONException e) {
        }
    }

    private Bundle buildClickRandomBundle() {
        Bundle bundle = new Bundle();
        bundle.putFloat("param_click_random", ReadingRewardManager.getInstance().getPageClickRandom());
        return bundle;
    }
}
