/*
 * Maps view id names to the int ids that layouts assign to widgets and that code passes to view
 * lookups such as findViewById. Each static final int literal is inlined into callers at compile
 * time, so callers keep the old number until they are rebuilt.
 */
package plugin.torbedor.com.sk;

public final class R$id {
    /**
     * The ten dialog_app_ ids run consecutively from 1862664200 to 1862664209.
     */
    public static final int dialog_app_detail_tv = 1862664200;
    public static final int dialog_app_develop_tv = 1862664201;
    public static final int dialog_app_down_iv = 1862664202;
    public static final int dialog_app_down_tv = 1862664203;
    public static final int dialog_app_download_rl = 1862664204;
    public static final int dialog_app_icon_iv = 1862664205;
    public static final int dialog_app_name_tv = 1862664206;
    public static final int dialog_app_negative_tv = 1862664207;
    public static final int dialog_app_protocol_tv = 1862664208;
    public static final int dialog_app_version_tv = 1862664209;
    public static final int fl_video = 1862664217;
    public static final int id_video_loading = 1862664229;
    public static final int id_zy_union_iv_retry_play = 1862664230;
    public static final int id_zy_union_skip_click = 1862664231;
    public static final int id_zy_union_video_volume = 1862664232;
    public static final int img_logo = 1862664233;
    /**
     * invisible and visible are view ids, not visibility flags; these ints are not the values
     * View.setVisibility expects.
     */
    public static final int invisible = 1862664234;
    public static final int iv_apk_icon = 1862664241;
    public static final int iv_back = 1862664242;
    public static final int iv_close = 1862664243;
    public static final int jump_logo = 1862664251;
    public static final int rl_title_bar = 1862664276;
    public static final int rl_tool_bar = 1862664277;
    public static final int splash_jump = 1862664278;
    public static final int tv_apk_name = 1862664283;
    public static final int tv_download = 1862664291;
    public static final int tv_out_download = 1862664292;
    public static final int tv_title = 1862664303;
    public static final int two_level_top_view = 1862664305;
    public static final int two_level_video_view = 1862664306;
    public static final int video_voice = 1862664312;
    public static final int video_wifi_load = 1862664313;
    public static final int video_zy_logo = 1862664314;
    public static final int visible = 1862664317;
    public static final int wv_load_ad = 1862664318;

    /**
     * Private constructor; the class only holds constants.
     */
    private R$id() {
    }
}
