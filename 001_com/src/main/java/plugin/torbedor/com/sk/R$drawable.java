/*
 * Maps drawable resource names to the int ids that Android resource lookups take, so code can name
 * images, shapes and selectors instead of bare numbers. Each field is a static final int set from
 * a literal, which makes it a constant that javac copies into every class compiled against it.
 * Changing a value here therefore has no effect on those classes until they are rebuilt. Each
 * value must equal the id the packaged resource table gives that name, or a lookup returns the
 * wrong resource or fails.
 */
package plugin.torbedor.com.sk;

public final class R$drawable {
    /**
     * Sits apart from the rest: the next value is twenty higher, while every value from there to
     * the end of the class rises by exactly one per field.
     */
    public static final int shape_loading_bg = 1862598744;
    /**
     * Note the double underscore; this name is distinct from zy_union_ic_mute further down and has
     * its own id, so a caller must use the exact spelling.
     */
    public static final int zy_union__ic_mute = 1862598764;
    public static final int zy_union_ad_logo_bd = 1862598765;
    public static final int zy_union_ad_logo_csj = 1862598766;
    public static final int zy_union_ad_logo_dsp = 1862598767;
    public static final int zy_union_ad_logo_gdt = 1862598768;
    public static final int zy_union_ad_logo_inmobi = 1862598769;
    public static final int zy_union_ad_logo_ms = 1862598770;
    public static final int zy_union_ad_logo_sg = 1862598771;
    public static final int zy_union_ad_logo_xunfei = 1862598772;
    public static final int zy_union_ad_progress = 1862598773;
    public static final int zy_union_bottom_gradient = 1862598774;
    public static final int zy_union_btn_blue_round_background = 1862598775;
    public static final int zy_union_dialog_bg_default = 1862598776;
    public static final int zy_union_dialog_bt_bg_default = 1862598777;
    public static final int zy_union_download = 1862598778;
    public static final int zy_union_ic_download = 1862598779;
    public static final int zy_union_ic_full_screen_back = 1862598780;
    public static final int zy_union_ic_logo_huawei = 1862598781;
    public static final int zy_union_ic_logo_kuaishou = 1862598782;
    public static final int zy_union_ic_mute = 1862598783;
    public static final int zy_union_ic_no_mute = 1862598784;
    public static final int zy_union_ic_union_logo_small_baidu = 1862598785;
    public static final int zy_union_ic_union_logo_small_csj = 1862598786;
    public static final int zy_union_ic_union_logo_small_dsp = 1862598787;
    public static final int zy_union_ic_union_logo_small_gdt = 1862598788;
    public static final int zy_union_ic_union_logo_small_inmobi = 1862598789;
    public static final int zy_union_ic_union_logo_small_kuaiyou = 1862598790;
    public static final int zy_union_ic_union_logo_small_oppo = 1862598791;
    public static final int zy_union_ic_union_logo_small_shenhua = 1862598792;
    public static final int zy_union_ic_union_logo_small_transparent = 1862598793;
    public static final int zy_union_ic_union_logo_small_xunfei = 1862598794;
    public static final int zy_union_native_view_jump_background = 1862598795;
    public static final int zy_union_sdk_icon_ad_logo = 1862598796;
    public static final int zy_union_seek_progress = 1862598797;
    public static final int zy_union_seek_progress_new = 1862598798;
    /**
     * The base thumb name is followed by _normal and _pressed variants, each with its own id, so
     * picking a state-specific image means naming the suffixed constant directly.
     */
    public static final int zy_union_seek_thumb = 1862598799;
    public static final int zy_union_seek_thumb_normal = 1862598800;
    public static final int zy_union_seek_thumb_pressed = 1862598801;
    public static final int zy_union_skip_background = 1862598802;
    public static final int zy_union_stroke_round_rectangle = 1862598803;
    public static final int zy_union_top_gradient = 1862598804;
    public static final int zy_union_video_back = 1862598805;
    public static final int zy_union_video_close = 1862598806;
    public static final int zy_union_video_exit_full_screen = 1862598807;
    public static final int zy_union_video_exit_full_screen_new = 1862598808;
    public static final int zy_union_video_full_screen = 1862598809;
    public static final int zy_union_video_full_screen_new = 1862598810;
    /**
     * The three numbered frames have consecutive ids (1862598811, 1862598812, 1862598813), yet
     * arithmetic on them would break if any id were reassigned, so each frame is best named
     * explicitly.
     */
    public static final int zy_union_video_loading_frame1 = 1862598811;
    public static final int zy_union_video_loading_frame2 = 1862598812;
    public static final int zy_union_video_loading_frame3 = 1862598813;
    public static final int zy_union_video_logo = 1862598814;
    public static final int zy_union_video_play_start = 1862598815;
    public static final int zy_union_video_play_start_new = 1862598816;
    public static final int zy_union_video_play_stop = 1862598817;
    public static final int zy_union_video_play_stop_new = 1862598818;
    public static final int zy_union_video_replay_bg = 1862598819;
    public static final int zy_union_video_replay_big = 1862598820;
    public static final int zy_union_video_retry = 1862598821;
    public static final int zy_union_video_wifi_loaded = 1862598822;
    public static final int zy_union_voice_close = 1862598823;
    public static final int zy_union_voice_open = 1862598824;

    /**
     * Private so the class is never instantiated; it only holds constants.
     */
    private R$drawable() {
    }
}
