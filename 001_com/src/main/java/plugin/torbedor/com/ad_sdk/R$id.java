/*
 * Gives each view id a named int constant, the form findViewById(int) takes to locate a view
 * inside an inflated hierarchy. That lookup returns null when no view in the hierarchy carries the
 * id. All values share the upper half 0x6f06, which marks the id type, and the class holds nothing
 * but these constants.
 */
package plugin.torbedor.com.ad_sdk;

/**
 * The private constructor and final modifier keep this a pure holder of constants. Since these are
 * compile-time constants, readers elsewhere keep the value they were compiled against until they
 * are rebuilt.
 */
public final class R$id {
    /**
     * The three ad_reward_enter_* ids are consecutive, 0x6f060000 to 0x6f060002, and the first has
     * entry index 0. The type byte 0x06 tells them apart from a drawable or layout with the same
     * low bits.
     */
    public static final int ad_reward_enter_arrow_iv = 0x6f060000;
    public static final int ad_reward_enter_rl = 0x6f060001;
    public static final int ad_reward_enter_tv = 0x6f060002;
    /**
     * alert_vip_buy also names a layout, but that one is 0x6f070008. The view id here is
     * 0x6f060003, and passing one where the other is expected finds nothing or the wrong resource.
     */
    public static final int alert_vip_buy = 0x6f060003;
    public static final int bar_tv = 0x6f060004;
    public static final int circle = 0x6f060005;
    public static final int delete_source_id = 0x6f060006;
    public static final int detail_page_item_show = 0x6f060007;
    public static final int dialog_app_detail_tv = 0x6f060008;
    public static final int dialog_app_develop_tv = 0x6f060009;
    public static final int dialog_app_down_iv = 0x6f06000a;
    public static final int dialog_app_down_tv = 0x6f06000b;
    public static final int dialog_app_download_rl = 0x6f06000c;
    public static final int dialog_app_icon_iv = 0x6f06000d;
    public static final int dialog_app_name_tv = 0x6f06000e;
    public static final int dialog_app_negative_tv = 0x6f06000f;
    public static final int dialog_app_protocol_tv = 0x6f060010;
    public static final int dialog_app_version_tv = 0x6f060011;
    public static final int first_page_desc = 0x6f060012;
    /**
     * first_page_title is also a string resource, at 0x6f080008. This id, 0x6f060013, refers to a
     * view and cannot be used to fetch text.
     */
    public static final int first_page_title = 0x6f060013;
    public static final int fl_ad = 0x6f060014;
    public static final int fl_ad_container = 0x6f060015;
    /**
     * Indices skip here, from fl_ad_container at 0x15 to fl_img_container at 0x17, so ids must
     * never be derived by offset from a neighbour.
     */
    public static final int fl_img_container = 0x6f060017;
    public static final int fl_reward_entrance = 0x6f060018;
    public static final int fl_video = 0x6f060019;
    public static final int id_ad_close_icon = 0x6f06001a;
    public static final int id_ad_iv_welcome = 0x6f06001b;
    public static final int id_book_detail_star_rating_bar = 0x6f06001c;
    public static final int id_book_detail_star_score = 0x6f06001d;
    public static final int id_book_detail_star_scorer = 0x6f06001e;
    public static final int id_bookshelf_top_ad_banner = 0x6f06001f;
    public static final int id_bookshelf_top_ad_banner_frame_layout = 0x6f060020;
    public static final int id_bookshelf_top_ad_dash = 0x6f060021;
    public static final int id_bookshelf_top_ad_gold = 0x6f060022;
    public static final int id_insert_book_detail_union = 0x6f060023;
    public static final int id_search_bottom_banner_inner_union = 0x6f060024;
    public static final int id_video_loading = 0x6f060025;
    public static final int id_zy_union_iv_retry_play = 0x6f060026;
    public static final int id_zy_union_skip_click = 0x6f060027;
    public static final int id_zy_union_video_volume = 0x6f060028;
    public static final int img_logo = 0x6f060029;
    /**
     * Despite its name, invisible is a view id, not one of the flags View.setVisibility accepts;
     * the same holds for visible further down.
     */
    public static final int invisible = 0x6f06002a;
    public static final int iv_ad = 0x6f06002b;
    /**
     * iv_ad_1 to iv_ad_3 run from 0x2c to 0x2e with one id per view, so code that handles three
     * images needs all three names.
     */
    public static final int iv_ad_1 = 0x6f06002c;
    public static final int iv_ad_2 = 0x6f06002d;
    public static final int iv_ad_3 = 0x6f06002e;
    public static final int iv_ad_image = 0x6f06002f;
    public static final int iv_ad_logo = 0x6f060030;
    public static final int iv_apk_icon = 0x6f060031;
    public static final int iv_back = 0x6f060032;
    public static final int iv_close = 0x6f060033;
    public static final int iv_close_ad = 0x6f060034;
    public static final int iv_img = 0x6f060036;
    public static final int iv_img_shadow = 0x6f060037;
    public static final int iv_pic = 0x6f060038;
    public static final int iv_small_ad_logo = 0x6f060039;
    public static final int iv_small_img = 0x6f06003a;
    public static final int jump_logo = 0x6f06003b;
    public static final int ll_ad_3_img = 0x6f06003c;
    public static final int ll_ad_banner = 0x6f06003d;
    public static final int ll_ad_small = 0x6f06003e;
    public static final int ll_container = 0x6f06003f;
    public static final int ll_main = 0x6f060040;
    public static final int ll_reward_style1 = 0x6f060041;
    public static final int ll_reward_style2 = 0x6f060042;
    public static final int ll_reward_style2_btn_tv = 0x6f060043;
    public static final int ll_reward_style2_tv_tip = 0x6f060044;
    public static final int log_wrap = 0x6f060045;
    /**
     * mask jumps to entry 0x49 after log_wrap at 0x45, another break in the sequence.
     */
    public static final int mask = 0x6f060049;
    public static final int read_insert_page_union_new = 0x6f06004a;
    public static final int rect = 0x6f06004b;
    public static final int reward_ad_countdown = 0x6f06004c;
    public static final int reward_video_btn_anim = 0x6f06004d;
    public static final int reward_video_zoom_anim = 0x6f06004e;
    public static final int right_iv = 0x6f06004f;
    public static final int right_text = 0x6f060050;
    public static final int rl_ad_container = 0x6f060051;
    public static final int rl_ad_text_container = 0x6f060052;
    public static final int rl_content = 0x6f060053;
    public static final int rl_title_bar = 0x6f060054;
    public static final int rl_tool_bar = 0x6f060055;
    public static final int splash_jump = 0x6f060056;
    public static final int title_text = 0x6f060057;
    public static final int top_ad_view_layout = 0x6f060058;
    public static final int top_ad_view_reward_enter = 0x6f060059;
    public static final int top_video_enter_view_layout = 0x6f06005a;
    public static final int tv_apk_name = 0x6f06005b;
    public static final int tv_btn = 0x6f06005c;
    public static final int tv_btn_pages = 0x6f06005d;
    public static final int tv_bubble = 0x6f06005e;
    public static final int tv_buy = 0x6f06005f;
    public static final int tv_chapter_title = 0x6f060060;
    public static final int tv_countdown = 0x6f060061;
    public static final int tv_desc = 0x6f060062;
    public static final int tv_download = 0x6f060063;
    public static final int tv_out_download = 0x6f060064;
    public static final int tv_remain_counts = 0x6f060065;
    public static final int tv_reward = 0x6f060066;
    public static final int tv_reward_video = 0x6f060067;
    public static final int tv_reward_video_limit = 0x6f060068;
    public static final int tv_skip = 0x6f060069;
    public static final int tv_small_btn = 0x6f06006a;
    public static final int tv_small_desc = 0x6f06006b;
    public static final int tv_small_title = 0x6f06006c;
    public static final int tv_tip = 0x6f06006d;
    public static final int tv_tip_desc = 0x6f06006e;
    public static final int tv_title = 0x6f06006f;
    public static final int tv_video_count = 0x6f060070;
    public static final int two_level_top_view = 0x6f060071;
    public static final int two_level_video_view = 0x6f060072;
    public static final int v_divider = 0x6f060073;
    public static final int v_iv_shadow = 0x6f060074;
    public static final int v_tip_left = 0x6f060075;
    public static final int v_tip_right = 0x6f060076;
    public static final int video_close_we = 0x6f060077;
    public static final int video_voice = 0x6f060078;
    public static final int video_wifi_load = 0x6f060079;
    public static final int video_zy_logo = 0x6f06007a;
    public static final int view_ctr = 0x6f06007b;
    public static final int vip_icon = 0x6f06007c;
    public static final int visible = 0x6f06007d;
    public static final int wv_load_ad = 0x6f06007e;
    public static final int zoom_anim = 0x6f06007f;
    public static final int zy_ad_close = 0x6f060080;
    public static final int zy_custom_glide_view_target_tag = 0x6f060081;
    /**
     * zy_img_contain has the largest entry index in the class, 0x82 or decimal 130. Its full
     * value, 0x6f060082, is 1862664322 as a decimal int.
     */
    public static final int zy_img_contain = 0x6f060082;

    /**
     * Empty and private, so the class is never instantiated.
     */
    private R$id() {
    }
}
