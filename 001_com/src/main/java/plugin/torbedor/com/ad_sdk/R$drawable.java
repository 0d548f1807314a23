/*
 * Maps drawable resource names to the int ids Android assigns them, so code can load an image,
 * shape or gradient with a call such as ContextCompat.getDrawable(context, id), or set it on a
 * view by id. Every constant shares the upper half 0x6f05, and only the low 16 bits differ between
 * entries. The fields are read-only constants with no shared state, and nothing has to run before
 * they are used.
 */
package plugin.torbedor.com.ad_sdk;

/**
 * Being final and having a private constructor, the class can be neither subclassed nor created,
 * and it serves only as a namespace for its constants. Each field is a constant variable in Java
 * terms, so its value is copied into any class that reads it, and a changed id reaches that class
 * only when it is compiled again.
 */
public final class R$drawable {
    /**
     * Android packs an id as one package byte, one type byte and a 16-bit entry index. For
     * example, 0x6f050000 gives package 0x6f, type 0x05 and entry 0, which is 1862598656 as a
     * decimal int. The package byte is below 0x80, so every id here is a positive int.
     */
    public static final int ad_area_borders = 0x6f050000;
    /**
     * Light and dark variants are separate entries with their own ids, 0x6f050000 here and
     * 0x6f050001 for the dark one. Nothing in this class switches between them, so the caller
     * picks the variant for the current theme.
     */
    public static final int ad_area_borders_dark = 0x6f050001;
    public static final int ad_df1_torbedor = 0x6f050002;
    /**
     * ad_pages_bottom_gradient_bg and ad_pages_buttom_gradient_bg differ by one letter but are
     * distinct resources, 0x6f050003 and 0x6f050004. The spelling must match exactly to get the
     * intended one.
     */
    public static final int ad_pages_bottom_gradient_bg = 0x6f050003;
    public static final int ad_pages_buttom_gradient_bg = 0x6f050004;
    public static final int ad_read_bottom_bg = 0x6f050005;
    public static final int ad_read_bottom_bg_dark = 0x6f050006;
    /**
     * ad_reward_entrance_bg through ad_reward_entrance_bg4 are four separate drawables whose ids
     * run from 0x07 to 0x0a. A numeric suffix in a name says nothing about how the ids relate, so
     * select each by name rather than by arithmetic on the id.
     */
    public static final int ad_reward_entrance_bg = 0x6f050007;
    public static final int ad_reward_entrance_bg2 = 0x6f050008;
    public static final int ad_reward_entrance_bg3 = 0x6f050009;
    public static final int ad_reward_entrance_bg4 = 0x6f05000a;
    public static final int ad_reward_entrance_finger2 = 0x6f05000b;
    public static final int ad_reward_entrance_finger_bg = 0x6f05000c;
    public static final int ad_reward_entrance_gs_bg = 0x6f05000d;
    public static final int ad_reward_entrance_tip_bg = 0x6f05000e;
    public static final int ad_reward_play_icon = 0x6f05000f;
    public static final int ad_row = 0x6f050010;
    public static final int ad_small_bg = 0x6f050011;
    public static final int base_shadow_bg = 0x6f050012;
    public static final int bg_ad_read_csj_creative_alpha = 0x6f050013;
    public static final int book_detail_rating_half = 0x6f050014;
    public static final int book_detail_rating_half_dark = 0x6f050015;
    public static final int book_detail_rating_press = 0x6f050016;
    public static final int book_detail_rating_press_dark = 0x6f050017;
    public static final int book_detail_rating_unpress = 0x6f050018;
    public static final int book_detail_rating_unpress_dark = 0x6f050019;
    public static final int book_left_shadow = 0x6f05001a;
    public static final int chap_end_coin = 0x6f05001b;
    public static final int chap_end_no_coin = 0x6f05001c;
    public static final int close_vip_dialog = 0x6f05001d;
    public static final int cover_default = 0x6f05001e;
    public static final int dialog_video_bt_bg = 0x6f05001f;
    public static final int full_logo = 0x6f050020;
    public static final int gdt_ic_express_close = 0x6f050021;
    public static final int ic_ad_close_circle = 0x6f050022;
    public static final int ic_ad_close_text = 0x6f050023;
    public static final int ic_ad_logo_small = 0x6f050024;
    /**
     * Small logo drawables come in several families with overlapping suffixes: ic_ad_logo_small_*
     * here, and zy_union_ad_logo_* and zy_union_ic_union_logo_small_* further down. A suffix that
     * appears in two families still names two different ids.
     */
    public static final int ic_ad_logo_small_baidu = 0x6f050025;
    public static final int ic_ad_logo_small_csj = 0x6f050026;
    public static final int ic_ad_logo_small_gdt = 0x6f050027;
    public static final int ic_ad_logo_small_inmobi = 0x6f050028;
    public static final int ic_ad_logo_small_shenhua = 0x6f050029;
    public static final int ic_ad_logo_small_xunfei = 0x6f05002a;
    public static final int ic_ad_no_close_round = 0x6f05002b;
    public static final int ic_ad_place_holder = 0x6f05002c;
    public static final int ic_big_ad_close = 0x6f05002d;
    public static final int ic_close_ad = 0x6f05002e;
    public static final int ic_continue_read = 0x6f05002f;
    public static final int ic_detail_item_right = 0x6f050030;
    public static final int ic_detail_item_right_dark = 0x6f050031;
    public static final int ic_detail_nav_back = 0x6f050032;
    public static final int ic_detail_nav_back_dark = 0x6f050033;
    public static final int ic_detail_nav_back_write = 0x6f050034;
    public static final int ic_reward_video_arrow = 0x6f050035;
    public static final int ic_small_img_bg = 0x6f050036;
    public static final int ic_video_play = 0x6f050037;
    /**
     * The _1 and _2 variants of each vip icon sit in adjacent pairs, for example 0x6f050038 and
     * 0x6f050039, yet each is its own resource.
     */
    public static final int ic_vip_download_1 = 0x6f050038;
    public static final int ic_vip_download_2 = 0x6f050039;
    public static final int ic_vip_more_1 = 0x6f05003a;
    public static final int ic_vip_more_2 = 0x6f05003b;
    public static final int ic_vip_no_ad_1 = 0x6f05003c;
    public static final int ic_vip_no_ad_2 = 0x6f05003d;
    public static final int ic_vip_symbol_1 = 0x6f05003e;
    public static final int ic_vip_symbol_2 = 0x6f05003f;
    public static final int ic_vip_tts_1 = 0x6f050040;
    public static final int ic_vip_tts_2 = 0x6f050041;
    public static final int ic_vip_turn_1 = 0x6f050042;
    public static final int ic_vip_turn_2 = 0x6f050043;
    public static final int icon_book_pay_for = 0x6f050044;
    public static final int icon_bubble = 0x6f050045;
    public static final int icon_close = 0x6f050046;
    /**
     * Entry indices are not contiguous: icon_close is 0x6f050046 and icon_dujia is 0x6f050048, so
     * an id can never be found by adding one to a neighbour.
     */
    public static final int icon_dujia = 0x6f050048;
    public static final int icon_read_bottom_close = 0x6f050049;
    public static final int image_rank_blaze = 0x6f05004a;
    public static final int img_red_bag_dialog = 0x6f05004b;
    public static final int oppo_full_logo = 0x6f05004c;
    public static final int pic_read_bottom_default = 0x6f05004d;
    public static final int plugin_ad_skip_background = 0x6f05004e;
    public static final int reward_gdt_close = 0x6f05004f;
    public static final int shadow_bottom = 0x6f050050;
    public static final int shadow_left = 0x6f050051;
    public static final int shadow_right = 0x6f050052;
    public static final int shadow_top = 0x6f050053;
    public static final int shape_ad_bubble = 0x6f050054;
    public static final int shape_bg_ad_btn = 0x6f050056;
    public static final int shape_bg_ad_btn_dark = 0x6f050057;
    public static final int shape_loading_bg = 0x6f050058;
    public static final int shape_rest_btn = 0x6f050059;
    public static final int shape_reward_tip = 0x6f05005a;
    public static final int shape_vip_btn_gold = 0x6f05005b;
    public static final int shape_vip_btn_orige = 0x6f05005c;
    public static final int shape_vip_btn_white = 0x6f05005d;
    public static final int shape_vip_container_gold = 0x6f05005e;
    public static final int shape_vip_container_white = 0x6f05005f;
    public static final int shape_vip_dialog_bg = 0x6f050060;
    public static final int shape_vip_dialog_mask = 0x6f050061;
    public static final int slogen_backgroud_1 = 0x6f050064;
    public static final int tt_ad_logo_small = 0x6f050065;
    public static final int tt_video_close = 0x6f050066;
    public static final int vip_gold_star_left = 0x6f050067;
    public static final int vip_gold_star_right = 0x6f050068;
    public static final int vip_star_left = 0x6f050069;
    public static final int vip_star_right = 0x6f05006a;
    public static final int vivo_full_logo = 0x6f05006b;
    /**
     * zy_union__ic_mute, with a double underscore, is 0x6f05006c, while zy_union_ic_mute is
     * 0x6f05007f. They are two different resources, and the underscores are part of each name.
     */
    public static final int zy_union__ic_mute = 0x6f05006c;
    public static final int zy_union_ad_logo_bd = 0x6f05006d;
    public static final int zy_union_ad_logo_csj = 0x6f05006e;
    public static final int zy_union_ad_logo_dsp = 0x6f05006f;
    public static final int zy_union_ad_logo_gdt = 0x6f050070;
    public static final int zy_union_ad_logo_inmobi = 0x6f050071;
    public static final int zy_union_ad_logo_ms = 0x6f050072;
    public static final int zy_union_ad_logo_sg = 0x6f050073;
    public static final int zy_union_ad_logo_xunfei = 0x6f050074;
    public static final int zy_union_ad_progress = 0x6f050075;
    public static final int zy_union_bottom_gradient = 0x6f050076;
    public static final int zy_union_btn_blue_round_background = 0x6f050077;
    public static final int zy_union_dialog_bg_default = 0x6f050078;
    public static final int zy_union_dialog_bt_bg_default = 0x6f050079;
    public static final int zy_union_download = 0x6f05007a;
    public static final int zy_union_ic_download = 0x6f05007b;
    public static final int zy_union_ic_full_screen_back = 0x6f05007c;
    public static final int zy_union_ic_logo_huawei = 0x6f05007d;
    public static final int zy_union_ic_logo_kuaishou = 0x6f05007e;
    public static final int zy_union_ic_mute = 0x6f05007f;
    public static final int zy_union_ic_no_mute = 0x6f050080;
    public static final int zy_union_ic_union_logo_small_baidu = 0x6f050081;
    public static final int zy_union_ic_union_logo_small_csj = 0x6f050082;
    public static final int zy_union_ic_union_logo_small_dsp = 0x6f050083;
    public static final int zy_union_ic_union_logo_small_gdt = 0x6f050084;
    public static final int zy_union_ic_union_logo_small_inmobi = 0x6f050085;
    public static final int zy_union_ic_union_logo_small_kuaiyou = 0x6f050086;
    public static final int zy_union_ic_union_logo_small_oppo = 0x6f050087;
    public static final int zy_union_ic_union_logo_small_shenhua = 0x6f050088;
    public static final int zy_union_ic_union_logo_small_transparent = 0x6f050089;
    public static final int zy_union_ic_union_logo_small_xunfei = 0x6f05008a;
    public static final int zy_union_native_view_jump_background = 0x6f05008b;
    public static final int zy_union_sdk_icon_ad_logo = 0x6f05008c;
    public static final int zy_union_seek_progress = 0x6f05008d;
    public static final int zy_union_seek_progress_new = 0x6f05008e;
    public static final int zy_union_seek_thumb = 0x6f05008f;
    public static final int zy_union_seek_thumb_normal = 0x6f050090;
    public static final int zy_union_seek_thumb_pressed = 0x6f050091;
    public static final int zy_union_skip_background = 0x6f050092;
    public static final int zy_union_stroke_round_rectangle = 0x6f050093;
    public static final int zy_union_top_gradient = 0x6f050094;
    public static final int zy_union_video_back = 0x6f050095;
    public static final int zy_union_video_close = 0x6f050096;
    public static final int zy_union_video_exit_full_screen = 0x6f050097;
    public static final int zy_union_video_exit_full_screen_new = 0x6f050098;
    public static final int zy_union_video_full_screen = 0x6f050099;
    public static final int zy_union_video_full_screen_new = 0x6f05009a;
    /**
     * The three loading frames sit at consecutive ids 0x9b to 0x9d. Ids are assigned when
     * resources are packaged and can shift when entries are added, so code that steps through the
     * frames should list the three names rather than count from the first id.
     */
    public static final int zy_union_video_loading_frame1 = 0x6f05009b;
    public static final int zy_union_video_loading_frame2 = 0x6f05009c;
    public static final int zy_union_video_loading_frame3 = 0x6f05009d;
    public static final int zy_union_video_logo = 0x6f05009e;
    /**
     * Entries with a _new suffix, such as zy_union_video_play_start_new at 0x6f0500a0, are
     * separate drawables from their plain-named counterparts, such as this one at 0x6f05009f.
     * Choosing one over the other is left to the caller.
     */
    public static final int zy_union_video_play_start = 0x6f05009f;
    public static final int zy_union_video_play_start_new = 0x6f0500a0;
    public static final int zy_union_video_play_stop = 0x6f0500a1;
    public static final int zy_union_video_play_stop_new = 0x6f0500a2;
    public static final int zy_union_video_replay_bg = 0x6f0500a3;
    public static final int zy_union_video_replay_big = 0x6f0500a4;
    public static final int zy_union_video_retry = 0x6f0500a5;
    public static final int zy_union_video_wifi_loaded = 0x6f0500a6;
    public static final int zy_union_voice_close = 0x6f0500a7;
    /**
     * This is the highest id in the class: entry 0xa8, decimal 168, is the largest entry index
     * among the constants above.
     */
    public static final int zy_union_voice_open = 0x6f0500a8;

    /**
     * Private and empty, so no instance can be made and all access goes through the static fields.
     */
    private R$drawable() {
    }
}
