/*
 * Holds one ad returned by the ad server and fills its public fields from the response JSON.
 * initFromJson checks the envelope's code before handing the body to parseBodyJson, while
 * initFromJsonBody re-parses a bare body string such as a stored bodyJson. parseBodyJson reads the
 * scalar fields, then parseJsonArray uses the paired key and type tables to build the tracking-URL
 * lists. When the templates block marks an eye-open screen, the creative type, cover and material
 * list are rewritten from the templates and an EyesOpenNativeAd is attached to them. The predicate
 * methods read the parsed string flags, and filterAdInfo later swaps the landing links for the
 * card the user picked.
 */
package com.torbedor.ireader.zyadsdk.ads.model;

import android.text.TextUtils;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.ireader.zyadsdk.ads.video.cache.MetaMaterial;
import com.torbedor.ireader.zyadsdk.comm.pi.BI;
import com.torbedor.ireader.zyadsdk.comm.util.AdLogger;
import com.torbedor.ireader.zyadsdk.comm.util.AdUtils;
import com.torbedor.ireader.zyadsdk.comm.util.AppUtils;
import com.torbedor.ireader.zyadsdk.comm.util.DeviceUtils;
import com.torbedor.ireader.zyadsdk.comm.util.StringUtils;
import com.torbedor.we.valueadded.ssp.core.engine.ZYSDKHolder;
import com.torbedor.we.valueadded.ssp.core.engine.selectcard.model.CardItem;
import com.torbedor.we.valueadded.ssp.core.engine.selectcard.model.OneDragTwo;
import com.torbedor.we.valueadded.ssp.core.engine.selectcard.model.SixGrid;
import com.torbedor.we.valueadded.ssp.core.util.SdkDebug;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdInfo implements Serializable {

    /**
     * Fixed so that instances serialized earlier still deserialize; changing it makes those stored
     * instances unreadable.
     */
    private static final long serialVersionUID = -5342972174859089246L;

    /**
     * Selector codes for parseJsonArray's switch, one per URL list. They must stay distinct, and
     * the key and type tables further down pair them with JSON keys by position, not by value.
     */
    public static final int ARR_TYPE_MONITOR = 0;
    public static final int ARR_TYPE_CLICK = 1;
    public static final int ARR_TYPE_DOWN_STAR = 2;
    public static final int ARR_TYPE_DOWN_SUCC = 3;
    public static final int ARR_TYPE_INSTALL_STAR = 4;
    public static final int ARR_TYPE_INSTALL_SUCC = 5;
    public static final int ARR_TYPE_INSTALL_ACTIVE = 6;
    public static final int ARR_TYPE_VIDEO_STAR = 7;
    public static final int ARR_TYPE_VIDEO_QUARTER = 8;
    public static final int ARR_TYPE_VIDEO_HALF = 9;
    public static final int ARR_TYPE_VIDEO_3QUARTER = 10;
    public static final int ARR_TYPE_VIDEO_COMPLETE = 11;
    public static final int ARR_TYPE_VIDEO_PAUSE = 12; //视频播放暂停
    public static final int ARR_TYPE_VIDEO_RESUME = 13; //视频播放恢复
    public static final int ARR_TYPE_VIDEO_SKIP = 14;      //视频跳过
    public static final int ARR_TYPE_VIDEO_MUTE = 15;
    public static final int ARR_TYPE_VIDEO_UNMUTE = 16;
    public static final int ARR_TYPE_VIDEO_REPLAY = 17;
    public static final int ARR_TYPE_VIDEO_CLOSE = 18;      //视频关闭
    public static final int ARR_TYPE_VIDEO_FULL = 19;
    public static final int ARR_TYPE_VIDEO_EXIT_FULL = 20;  //退出全屏
    public static final int ARR_TYPE_SRC_MATERIAL = 21; //素材
    public static final int ARR_TYPE_DEST_ADDR = 22; //目标地址
    public static final int ARR_TYPE_MZ_MURLS = 23;
    public static final int ARR_TYPE_MZ_CURLS = 24;
    public static final int ARR_TYPE_DEEP_LINK_ACTION = 25; // 深度唤醒链接

    /**
     * Both are built by their own parser methods from the body's "miniProgram" and "templates"
     * objects, and both are replaced on every body parse.
     */
    public MiniProgram miniProgram;
    public Templates templates;

    public String pid;
    public String pidPos;
    public String cid;
    public String ader_id;
    public String height;
    public String width;
    public String target_type;      //0网页 1下载类
    public String down_url;
    public String deep_link;
    public String video_cover;
    public String video_duration;
    public String app_name;
    public String package_name;
    public String float_title;         //浮标标题
    public String full_screen;           //是否全屏/半屏
    public String title;
    public String content;
    public String icon;             //icon
    public String icon_title;       //icon 和 title
    public String from_logo;          //from logo图标
    public String from;             //来源
    public String is_show_logo;
    public String is_sound;
    public String is_sound_logo;
    public double price;
    public String gdt_conversion_link;
    public String gdt_video_view_link;
    public String play_duration;
    public String ext_data;
    public String usr;
    public String code;
    public String msg;

    /**
     * Filled only from the body's "monitorUrl" array by parseJsonArray; it stays null when that
     * array is missing or empty.
     */
    public ArrayList<String> monitorUrl;        //包含有所有除点击外的上报连接。包含曝光，视频播放跟下载相关。
    public ArrayList<String> clickUrl;
    public ArrayList<String> dn_start;
    public ArrayList<String> dn_succ;
    public ArrayList<String> dn_inst_start;
    public ArrayList<String> dn_inst_succ;
    public ArrayList<String> dn_active;
    public ArrayList<String> video_start;
    public ArrayList<String> video_one_quarter;
    public ArrayList<String> video_one_half;
    public ArrayList<String> video_three_quarter;
    public ArrayList<String> video_complete;
    public ArrayList<String> video_pause;
    public ArrayList<String> video_resume;
    public ArrayList<String> video_skip;
    public ArrayList<String> video_mute;
    public ArrayList<String> video_unmute;
    public ArrayList<String> video_replay;
    public ArrayList<String> video_close;
    public ArrayList<String> video_full;
    public ArrayList<String> video_exit_full;
    public ArrayList<String> srcUrls;                    //素材
    public ArrayList<String> dUrl;                    //目标地址
    /**
     * Filled from dUrl at the end of parsing and replaced again in filterAdInfo, so it keeps the
     * parsed landing addresses after dUrl has been replaced by a selected card's link.
     */
    public ArrayList<String> originDurl;                  //保留原始目标地址
    public ArrayList<String> mzCurl;
    public ArrayList<String> mzMurl;
    public ArrayList<String> deep_link_action;           // 深度唤醒链接

    public String req_id;
    public String bodyJson;
    public String dlink_type; //跳转方式，2-优先打开落地页
    public String has_ad_logo;
    public String creative_type; // 素材类型 1 - 图片，2 - 视频
    /**
     * isSplashVideoMetaMaterialList only tests this list for null; nothing in this class fills it.
     */
    public ArrayList<MetaMaterial> mSplashVl;
    public String count;
    public String mark;
    public String page_style;//页面样式
    public String scheduleId;
    public String downloadFileKey;
    public byte[] twoLevelPic;

    public int place;//广告位
    public int jumpADActivityFromSource;
    public int delay_rate;
    public int sid;

    /**
     * Each flag starts false on a new instance; parsing leaves them untouched, so any caller that
     * sets them owns resetting them.
     */
    public boolean isVideoOneQuarterReport;           //是否已经上报过 1/4
    public boolean isVideoOneHalfReport;        //是否已经上报过 1/2
    public boolean isVideoThreeQuarterReport;   //是否已经上报过3/4

    public boolean isVideoDetailShow;           //详情页是否显示
    public boolean isDiffScreen;

    /**
     * Touch coordinates start as the text "-999" and keep it until a caller assigns a real value;
     * parsing never writes them.
     */
    public String __DOWN_X__ = "-999";
    public String __DOWN_Y__ = "-999";
    public String __UP_X__ = "-999";
    public String __UP_Y__ = "-999";

    /**
     * 是否支持拖拽seek
     */
    public boolean supportSeek = true;

    public String appId;

    /**
     * PackageName
     */
    public String packageName;

    /**
     * AppName
     */
    public String appName;

    /**
     * AppVersion
     */
    public String appVersion;

    /**
     * DeviceBrand
     */
    public String deviceBrand;

    /**
     * DeviceModel
     */
    public String deviceModel;

    /**
     * DeviceNetwork
     */
    public String deviceNetwork;

    /**
     * DeviceOs
     */
    public String deviceOs;

    /**
     * DeviceUa
     */
    public String deviceUa;

    /**
     * Set only by parseBodyJson from templates.isBeautyScreen(). It stays false when the body has
     * no templates object, and every eye-open predicate below checks it first.
     */
    private boolean isEyesOpen;

    /**
     * Fills the app and device fields from the plugin's application context. Parsing never calls
     * it, so callers that need these fields must call it on their own; deviceOs is always the
     * literal "Android".
     */
    public void initCommonParam() {
        packageName = AppUtils.getPackageName(PluginRely.getAppContext());
        appName = AppUtils.getApkName(PluginRely.getAppContext());
        appVersion = String.valueOf(AppUtils.getApkVersionName(PluginRely.getAppContext()));

        deviceBrand = DeviceUtils.geManufacturer();
        deviceModel = DeviceUtils.getModel();
        deviceNetwork = String.valueOf(DeviceUtils.getNetType(PluginRely.getAppContext()));
        deviceOs = "Android";
        deviceUa = DeviceUtils.getDeviceUA(PluginRely.getAppContext());
    }

    /**
     * Returns true only when the text is valid JSON, code is the string "0" and the body parses.
     * code and msg are stored even when the code is not "0". A JSONException from the envelope or
     * from body parsing is caught and gives false.
     */
    public boolean initFromJson(String json, BI adM) {
        try {
            JSONObject object = new JSONObject(json);
            code = object.optString("code");
            msg = object.optString("msg");
            // A missing "body" object gives null here, which makes parseBodyJson return false.
            if ("0".equals(code)) {
                JSONObject body = object.optJSONObject("body");
                return parseBodyJson(body, adM);
            }
        } catch (JSONException e) {
            if (SdkDebug.isDebug()) {
                AdLogger.e("initFromJson: " + e.getMessage());
            }
        }

        return false;
    }

    /**
     * Parses a bare body with no code/msg envelope and passes no BI, so an eye-open ad built this
     * way has a null mAdM on its EyesOpenNativeAd.
     */
    public boolean initFromJsonBody(String json) {
        return parseBodyJson(json);
    }

    /**
     * Paired by index with the type array below; both hold 26 entries. The pair at one index
     * decides which list a JSON key fills.
     */
    private final String[] key = {//keyArr
            "monitorUrl", "clickUrl", "dn_start", "dn_succ", "dn_inst_start", "dn_inst_succ", "dn_active",
            "video_start", "video_one_quarter", "video_one_half", "video_three_quarter",
            "video_complete", "video_pause", "video_resume", "video_skip", "video_mute",
            "video_unmute", "video_replay", "video_close", "video_full", "video_exit_full", "srcUrls", "dUrl"
            , "mzCurl", "mzMurl", "deep_link_action"
    };

    /**
     * Positions 23 and 24 hold ARR_TYPE_MZ_CURLS then ARR_TYPE_MZ_MURLS, the reverse of their
     * numeric order, to match "mzCurl" and "mzMurl" in the key table.
     */
    private final int[] type = {//typeArr
            ARR_TYPE_MONITOR, ARR_TYPE_CLICK, ARR_TYPE_DOWN_STAR, ARR_TYPE_DOWN_SUCC, ARR_TYPE_INSTALL_STAR
            , ARR_TYPE_INSTALL_SUCC, ARR_TYPE_INSTALL_ACTIVE, ARR_TYPE_VIDEO_STAR, ARR_TYPE_VIDEO_QUARTER, ARR_TYPE_VIDEO_HALF, ARR_TYPE_VIDEO_3QUARTER
            , ARR_TYPE_VIDEO_COMPLETE, ARR_TYPE_VIDEO_PAUSE, ARR_TYPE_VIDEO_RESUME, ARR_TYPE_VIDEO_SKIP, ARR_TYPE_VIDEO_MUTE
            , ARR_TYPE_VIDEO_UNMUTE, ARR_TYPE_VIDEO_REPLAY, ARR_TYPE_VIDEO_CLOSE, ARR_TYPE_VIDEO_FULL, ARR_TYPE_VIDEO_EXIT_FULL
            , ARR_TYPE_SRC_MATERIAL, ARR_TYPE_DEST_ADDR, ARR_TYPE_MZ_CURLS, ARR_TYPE_MZ_MURLS, ARR_TYPE_DEEP_LINK_ACTION
    };

    /**
     * 按 key 与类型一一对应解析多个链接数组
     */
    public void parseJsonArray(JSONObject json, String[] keys, int[] types) throws JSONException {
        // When either array is null or the lengths differ, nothing is parsed and no error is
        // raised, so every URL list keeps its old value.
        if (keys != null && types != null && keys.length == types.length) {
            for (int i = 0; i < keys.length; i++) {
                parseJsonArray(json, keys[i], types[i]);
            }
        }
    }

    /**
     * 解析指定 key 的链接数组到对应类型的列表
     *
     * @param json json
     * @param key     key
     * @param type    type
     * @throws JSONException JSONException
     */
    public void parseJsonArray(JSONObject json, String key, int type) throws JSONException {
        // Lists are appended to, never cleared. Parsing twice into the same instance repeats
        // entries. A missing or empty array leaves the field untouched, so it can stay null.
        JSONArray array = json.optJSONArray(key);
        if (array != null) {
            // urls is declared outside the loop, but one call handles a single type, so it ends up
            // pointing at the same list on every pass. A type with no case leaves it null, and
            // addUrl then drops every entry.
            ArrayList<String> urls = null;
            for (int i = 0; i < array.length(); ++i) {
                // array.get throws JSONException when the index is out of range. Inside the loop
                // the index is always in range, so here it only returns the element for the cast.
                String body = (String) array.get(i);
                switch (type) {
                    case ARR_TYPE_MONITOR:
                        if (monitorUrl == null) {
                            monitorUrl = new ArrayList<String>();
                        }
                        urls = monitorUrl;
                        break;
                    case ARR_TYPE_CLICK:
                        if (clickUrl == null) {
                            clickUrl = new ArrayList<String>();
                        }
                        urls = clickUrl;
                        break;
                    case ARR_TYPE_DOWN_STAR:
                        if (dn_start == null) {
                            dn_start = new ArrayList<String>();
                        }
                        urls = dn_start;
                        break;
                    case ARR_TYPE_DOWN_SUCC:
                        if (dn_succ == null) {
                            dn_succ = new ArrayList<String>();
                        }
                        urls = dn_succ;
                        break;
                    case ARR_TYPE_INSTALL_STAR:
                        if (dn_inst_start == null) {
                            dn_inst_start = new ArrayList<String>();
                        }
                        urls = dn_inst_start;
                        break;
                    case ARR_TYPE_INSTALL_SUCC:
                        if (dn_inst_succ == null) {
                            dn_inst_succ = new ArrayList<String>();
                        }
                        urls = dn_inst_succ;
                        break;
                    case ARR_TYPE_INSTALL_ACTIVE:
                        if (dn_active == null) {
                            dn_active = new ArrayList<String>();
                        }
                        urls = dn_active;
                        break;
                    case ARR_TYPE_VIDEO_STAR:
                        if (video_start == null) {
                            video_start = new ArrayList<String>();
                        }
                        urls = video_start;
                        break;
                    case ARR_TYPE_VIDEO_QUARTER:
                        if (video_one_quarter == null) {
                            video_one_quarter = new ArrayList<String>();
                        }
                        urls = video_one_quarter;
                        break;
                    case ARR_TYPE_VIDEO_HALF:
                        if (video_one_half == null) {
                            video_one_half = new ArrayList<String>();
                        }
                        urls = video_one_half;
                        break;
                    case ARR_TYPE_VIDEO_3QUARTER:
                        if (video_three_quarter == null) {
                            video_three_quarter = new ArrayList<String>();
                        }
                        urls = video_three_quarter;
                        break;
                    case ARR_TYPE_VIDEO_COMPLETE:
                        if (video_complete == null) {
                            video_complete = new ArrayList<String>();
                        }
                        urls = video_complete;
                        break;
                    case ARR_TYPE_VIDEO_PAUSE:
                        if (video_pause == null) {
                            video_pause = new ArrayList<String>();
                        }
                        urls = video_pause;
                        break;
                    case ARR_TYPE_VIDEO_RESUME:
                        if (video_resume == null) {
                            video_resume = new ArrayList<String>();
                        }
                        urls = video_resume;
                        break;
                    case ARR_TYPE_VIDEO_SKIP:
                        if (video_skip == null) {
                            video_skip = new ArrayList<String>();
                        }
                        urls = video_skip;
                        break;
                    case ARR_TYPE_VIDEO_MUTE:
                        if (video_mute == null) {
                            video_mute = new ArrayList<String>();
                        }
                        urls = video_mute;
                        break;
                    case ARR_TYPE_VIDEO_UNMUTE:
                        if (video_unmute == null) {
                            video_unmute = new ArrayList<String>();
                        }
                        urls = video_unmute;
                        break;
                    case ARR_TYPE_VIDEO_REPLAY:
                        if (video_replay == null) {
                            video_replay = new ArrayList<String>();
                        }
                        urls = video_replay;
                        break;
                    case ARR_TYPE_VIDEO_CLOSE:
                        if (video_close == null) {
                            video_close = new ArrayList<String>();
                        }
                        urls = video_close;
                        break;
                    case ARR_TYPE_VIDEO_FULL:
                        if (video_full == null) {
                            video_full = new ArrayList<String>();
                        }
                        urls = video_full;
                        break;
                    case ARR_TYPE_VIDEO_EXIT_FULL:
                        if (video_exit_full == null) {
                            video_exit_full = new ArrayList<String>();
                        }
                        urls = video_exit_full;
                        break;
                    case ARR_TYPE_SRC_MATERIAL:
                        if (srcUrls == null) {
                            srcUrls = new ArrayList<String>();
                        }
                        urls = srcUrls;
                        break;
                    case ARR_TYPE_DEST_ADDR:
                        if (dUrl == null) {
                            dUrl = new ArrayList<String>();
                        }
                        urls = dUrl;
                        break;
                    case ARR_TYPE_MZ_MURLS:
                        if (mzMurl == null) {
                            mzMurl = new ArrayList<String>();
                        }
                        urls = mzMurl;
                        break;
                    case ARR_TYPE_MZ_CURLS:
                        if (mzCurl == null) {
                            mzCurl = new ArrayList<String>();
                        }
                        urls = mzCurl;
                        break;
                    case ARR_TYPE_DEEP_LINK_ACTION:
                        if (deep_link_action == null) {
                            deep_link_action = new ArrayList<String>();
                        }
                        urls = deep_link_action;
                        break;
                }
                // The list is created on the first element, so an array of only empty entries
                // still leaves an empty, non-null list.
                addUrl(body, urls);
            }
        }
    }

    /**
     * Drops strings rejected by StringUtils.isEmptyNull and does nothing when no list was chosen.
     */
    private void addUrl(String url, ArrayList<String> urls) {
        if (!StringUtils.isEmptyNull(url) && urls != null) {
            urls.add(url);
        }
    }

    /**
     * Returns false only for a null body; otherwise every field is overwritten and true is
     * returned. Missing string keys become "" through optString, so the string fields are never
     * null after this runs. A JSONException can come only from parseJsonArray.
     */
    private boolean parseBodyJson(JSONObject object, BI adM) throws JSONException {

        if (object == null) {
            return false;
        }

        // req_id is read first because handleForOuter, called further down, copies it into the
        // eye-open params and the EyesOpenNativeAd.
        req_id = object.optString("req_id");

        pid = object.optString("pid");         //广告位id。
        cid = object.optString("cid");
        ader_id = object.optString("ader_id");
        height = object.optString("height");
        width = object.optString("width");

        target_type = object.optString("target_type");    //0网页 1下载类
        down_url = object.optString("down_url");       //下载地址
        deep_link = object.optString("deep_link");
        video_duration = object.optString("video_duration");
        video_cover = object.optString("video_cover");
        app_name = object.optString("app_name");       //应用名
        package_name = object.optString("package_name");    //包名

        float_title = object.optString("float_title");      //浮标标题
        full_screen = object.optString("full_screen");      //是否全屏/半屏
        title = object.optString("title");
        content = object.optString("content");
        icon = object.optString("icon");             //icon
        icon_title = object.optString("icon_title");       //icon 和 title
        from_logo = object.optString("from_logo");        //from logo图标
        from = object.optString("from");             //来源

        // optDouble gives NaN, not 0, when "price" is absent, so callers comparing price should
        // expect NaN.
        price = object.optDouble("price");
        gdt_conversion_link = object.optString("gdt_conversion_link");
        gdt_video_view_link = object.optString("gdt_video_view_link");
        play_duration = object.optString("play_duration");
        ext_data = object.optString("ext_data");
        creative_type = object.optString("creative_type");

        page_style = object.optString("page_style");//页面样式
        is_sound = object.optString("is_sound");//是否静音
        is_show_logo = object.optString("is_show_logo");
        is_sound_logo = object.optString("is_sound_logo");  //声音按钮
        dlink_type = object.optString("dlink_type");
        has_ad_logo = object.optString("has_ad_logo");
        // These optInt fields become 0 when the key is missing or not numeric.
        place = object.optInt("place");
        mark = object.optString("mark");
        JSONObject template = object.optJSONObject("templates");
        templates = Templates.parser(template);
        JSONObject miniPro = object.optJSONObject("miniProgram");
        miniProgram = MiniProgram.parser(miniPro);
        delay_rate = object.optInt("delay_rate");
        sid = object.optInt("sid");

        // Captured before the eye-open rewrite, so it keeps the server's creative_type,
        // video_cover and srcUrls rather than the values changed below.
        bodyJson = object.toString();

        // Must run before the originDurl copy and the eye-open branch, which read dUrl and
        // srcUrls.
        parseJsonArray(object, key, type);

        // Appends rather than replaces, so a second parse into the same instance duplicates the
        // saved addresses.
        if (dUrl != null && !dUrl.isEmpty()) {
            if (originDurl == null){
                originDurl = new ArrayList<>();
            }
            originDurl.addAll(dUrl);
        }

        // Eye-open handling overrides the server's creative type, cover and material list with
        // values taken from the templates.
        if (this.templates != null) {
            isEyesOpen = templates.isBeautyScreen();
            if (isEyesOpen) {
                // Runs before creative_type is rewritten and needs req_id and templates to be
                // already set.
                handleForOuter(adM);
                boolean video = templates.isVideo();

                // Example: a video template whose video URL is empty still sets creative_type to
                // "2", so isVideoCreative() is true while srcUrls holds only the picture URL.
                creative_type = video ? "2" : "1";
                String openScreenVideoUrl;
                // video_cover becomes the template picture URL in both branches; only the material
                // URL depends on the video flag.
                if (video) {
                    video_cover = templates.getOpenScreenPicUrl();
                    openScreenVideoUrl = templates.getOpenScreenVideoUrl();
                    if (TextUtils.isEmpty(openScreenVideoUrl)) {// 视频地址为空时降级为展示图片
                        openScreenVideoUrl = templates.getOpenScreenPicUrl();
                    }
                } else {
                    video_cover = templates.getOpenScreenPicUrl();
                    openScreenVideoUrl = templates.getOpenScreenPicUrl();
                }
                // srcUrls always ends with exactly one entry, the chosen template URL, replacing
                // whatever the "srcUrls" array held.
                if (srcUrls != null) {
                    srcUrls.clear();
                } else {
                    srcUrls = new ArrayList<>();
                }
                srcUrls.add(openScreenVideoUrl);
                // from and from_logo were parsed above, so the templates get the values from this
                // same response before the two-level image is pre-cached.
                if (ZYSDKHolder.getAdConfig().isSupportEyeOpen()) {
                    // 填充来源信息，供本地模板ui使用
                    this.templates.setFrom(from);
                    this.templates.setFromLogo(from_logo);
                    this.templates.preCacheEyeOpenTwoLevel();
                }
            }
        }
        if (SdkDebug.isDebug()) {
            AdLogger.e("Ad fetch response part"
                    + "\n  ================  fetch ad core data  ================  "
                    + "\n play_duration: " + play_duration
                    + "\n creative_type: " + creative_type
                    + "\nisEyesOpen: " + isEyesOpen
                    + "\nhas_ad_logo: " + has_ad_logo
                    + "\nminiProgram: " + (miniProgram == null ? "小程序信息为空" : miniProgram.toString())
                    + "\ntemplates: " + (templates == null ? null : templates.toString())
                    + "\nfull_screen: " + full_screen
                    + " is_sound: " + is_sound
                    + " is_show_logo: " + is_show_logo
                    + " is_sound_logo: " + is_sound_logo
                    + "\npid: " + pid
                    + "\ntarget_type: " + target_type
                    + "\nicon: " + icon
                    + "\ndlink_type: " + dlink_type
                    + "\ndeep_link: " + deep_link
                    + "\nvideo_cover: " + video_cover
                    + "\nfrom_logo: " + from_logo
                    + "\nfrom: " + from
                    + "\nprice: " + price
                    + "\nmonitorUrl: " + AdUtils.getLog(monitorUrl)
                    + "\nclickUrl: " + AdUtils.getLog(clickUrl)
                    + "\nsrcUrls: " + AdUtils.getLog(srcUrls)
                    + "\ndUrl: " + AdUtils.getLog(dUrl)
                    + "\nmzMurl: " + AdUtils.getLog(mzMurl)
                    + "\nmzCurl: " + AdUtils.getLog(mzCurl)
                    + "\ndelay_rate: " + delay_rate
                    + "\nsid: " + sid
                    + "\n  ================  fetch ad core data  ================  "
            );
        }

        return true;
    }

    /**
     * Called only when templates is non-null and marked eye-open. It stamps the server req_id as
     * the params' uuid when params exist, and always attaches a fresh EyesOpenNativeAd carrying
     * the given BI, which may be null.
     */
    private void handleForOuter(BI adM) {
        if (templates.getEyeOpenParams() != null) {
            templates.getEyeOpenParams().uuid = req_id;
        }
        EyesOpenNativeAd openNativeAd = new EyesOpenNativeAd();
        openNativeAd.mAdM = adM;
        openNativeAd.reqId = req_id;// 服务端的req_id
        templates.setAd(openNativeAd);
    }

    /**
     * Returns false for an empty string or invalid JSON and otherwise returns the object parser's
     * result, with no BI.
     */
    private boolean parseBodyJson(String bodyStr) {
        try {
            if (!TextUtils.isEmpty(bodyStr)) {
                JSONObject object = new JSONObject(bodyStr);
                return parseBodyJson(object, null);
            }
        } catch (JSONException e) {
            return false;
        }
        return false;
    }

    /**
     * Checks only the first entry, so ["", "x"] counts as invalid while ["x", ""] counts as valid.
     */
    public boolean isSrcValid() {
        return srcUrls != null && !srcUrls.isEmpty() && !StringUtils.isEmptyNull(srcUrls.get(0));
    }

    /**
     * Not the negation of isSrcValid: a null list gives false here and from isSrcValid too.
     */
    public boolean isSrcEmpty() {
        return srcUrls != null && srcUrls.isEmpty();
    }

    /**
     * 素材是否为视频
     *
     * @return true is video
     */
    public boolean isVideoCreative() {
        return "2".equalsIgnoreCase(creative_type);
    }

    /**
     * is Full Screen 广告类型是否是全屏
     *
     * @return true if is full screen
     */
    public boolean isFullScreen() {
        return "1".equals(full_screen);
    }

    /**
     * 是否显示logo, 全屏&&is_show_logo为1。
     *
     * @return boolean
     */

    public boolean isShowLogo() {
        // Both flags must be the string "1"; is_show_logo "1" on a non-full-screen ad still gives
        // false.
        return isFullScreen() && "1".equals(is_show_logo);
    }

    /**
     * is WebPage First
     *
     * @return boolean: 如果dlinkType == 2 真
     */
    public boolean isWebPageFirst() {
        return "2".equals(dlink_type);
    }

    /**
     * 是否是打开落地页。
     *
     * @return : targetType == 0
     */
    public boolean isWebAdType() {
        return "0".equals(target_type);
    }

    /**
     * 是否是下载广告
     *
     * @return : targetType == 1
     */
    public boolean isDownloadAdType() {
        return "1".equals(target_type);
    }

    /**
     * True only when is_sound is the string "1"; an absent key parses to "", which gives false.
     */
    public boolean isSoundOff() {
        return "1".equals(is_sound);
    }

    public boolean hasVideoHead() {
        return "2".equalsIgnoreCase(page_style);
    }

    public boolean isShowSound() {
        return "1".equals(is_sound_logo);
    }

    public boolean isSplashVideoMetaMaterialList() {
        return mSplashVl != null;
    }


    /**
     * A null list counts as zero, which is how a missing JSON array shows up.
     */
    public int getMonitorUrlCount() {
        return monitorUrl != null ? monitorUrl.size() : 0;
    }

    public int getClickUrlCount() {
        return clickUrl != null ? clickUrl.size() : 0;
    }

    public boolean isEyesOpen() {
        return isEyesOpen;
    }

    /**
     * All eye-open subtype checks require isEyesOpen, so they are false for an ad parsed without
     * an eye-open template.
     */
    public boolean isPotentScreen() {
        return isEyesOpen && templates != null && templates.isPotentScreen();
    }

    /**
     * Unlike the checks around it, this one does not test isEyesOpen. It needs base-screen data
     * plus both a video URL and a local video path in the eye-open params.
     */
    public boolean isPotentScreenValid() {
        return templates != null && templates.getBaseScreen() != null && templates.getEyeOpenParams() != null
                && !TextUtils.isEmpty(templates.getEyeOpenParams().videoUrl) && !TextUtils.isEmpty(templates.getEyeOpenParams().potentVideoPath);
    }

    /**
     * isPotentScreen() runs first and proves templates is non-null before getEyeOpenParams is
     * called.
     */
    public boolean hasPotentPic() {
        return isPotentScreen() && templates.getEyeOpenParams() != null && !TextUtils.isEmpty(templates.getEyeOpenParams().picUrl);
    }

    /**
     * isPolyEye() runs first and guards templates the same way.
     */
    public boolean hasPolyTwoLevel() {
        return isPolyEye() && templates.getEyeOpenParams() != null && !TextUtils.isEmpty(templates.getEyeOpenParams().secFloorPicUrl);
    }

    public boolean isPolyEye() {
        return isEyesOpen && templates != null && templates.isPolyEyeScreen();
    }

    public boolean isDelayed() {
        return isEyesOpen && templates != null && templates.isDelayScreen();
    }

    /**
     * Does nothing when no templates were parsed.
     */
    public void setScreenTimeOut(boolean isTimeOut) {
        if (templates != null) {
            templates.setScreenTimeOut(isTimeOut);
        }
    }

    /**
     * Points deep_link and dUrl at the card chosen by select. Only marks "1-8" (six-grid) and
     * "1-9" (one-drag-two) are handled; any other mark, or missing templates or items, leaves the
     * ad unchanged.
     */
    public static void filterAdInfo(AdInfo adInfo, int select) {
        if (adInfo == null) {
            return;
        }
        Templates templates = adInfo.templates;
        if("1-8".equals(adInfo.mark)) {
            if (templates == null){
                return;
            }
            SixGrid sixGrid = templates.getSixGrid();
            if (sixGrid == null){
                return;
            }
            List<CardItem> items = sixGrid.getItems();
            if (items == null || items.isEmpty()) {
                return;
            }
            // An index past the end falls back to the grid-level link. Example: with 6 items,
            // select 5 picks the last card and select 6 picks the grid's own deep_link and dUrl.
            if (select < items.size()) {
                CardItem cardItem = items.get(select);
                adInfo.deep_link = cardItem.getDeep_link();
                adInfo.dUrl = new ArrayList<>();
                adInfo.dUrl.add(cardItem.getdUrl());
            } else {
                adInfo.deep_link = sixGrid.getDeep_link();
                adInfo.dUrl = new ArrayList<>();
                adInfo.dUrl.add(sixGrid.getdUrl());
            }
            // Here originDurl is replaced, not appended to, so it ends up holding only the
            // selected address.
            adInfo.originDurl = new ArrayList<>();
            adInfo.originDurl.addAll(adInfo.dUrl);
        } else if ("1-9".equals(adInfo.mark)){
            if (templates == null){
                return;
            }
            OneDragTwo oneDragTwo = templates.getOneDragTwo();
            if (oneDragTwo == null){
                return;
            }
            List<CardItem> items = oneDragTwo.getItems();
            if (items == null || items.isEmpty()){
                return;
            }
            // dUrl and originDurl are rebuilt together here, so both hold the selected card's
            // single address.
            if (select < items.size()){
                CardItem cardItem = items.get(select);
                adInfo.deep_link = cardItem.getDeep_link();
                adInfo.dUrl = new ArrayList<>();
                adInfo.dUrl.add(cardItem.getdUrl());
                adInfo.originDurl = new ArrayList<>();
                adInfo.originDurl.addAll(adInfo.dUrl);
            }
        }
    }

}
