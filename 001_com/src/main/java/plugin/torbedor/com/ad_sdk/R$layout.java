/*
 * Names the int ids of layout resources, the value LayoutInflater.inflate(int, ViewGroup) or
 * Activity.setContentView(int) takes to build a view tree from XML. Every value shares the upper
 * half 0x6f07, and the class holds only constants.
 */
package plugin.torbedor.com.ad_sdk;

public final class R$layout {
    public static final int activity_ad = 0x6f070000;
    public static final int ad_pattern_chap_end = 0x6f070001;
    public static final int ad_pattern_chapter_start_single_img = 0x6f070002;
    public static final int ad_pattern_first_pages_single_img = 0x6f070003;
    public static final int ad_pattern_pages_single_img = 0x6f070004;
    public static final int ad_pattern_pages_vertical_img = 0x6f070005;
    public static final int ad_pattern_read_bottom = 0x6f070006;
    public static final int ad_pattern_rest_page = 0x6f070007;
    /**
     * Shares its name with the view id R$id.alert_vip_buy at 0x6f060003. This layout id is
     * 0x6f070008, and the two cannot stand in for each other.
     */
    public static final int alert_vip_buy = 0x6f070008;
    public static final int csj_logo = 0x6f070009;
    public static final int dialog_newcomer_privilege = 0x6f07000a;
    public static final int dialog_reward_video = 0x6f07000b;
    public static final int dialog_vip_privilege = 0x6f07000c;
    public static final int layout_ad_insert_book_detail_union = 0x6f07000d;
    public static final int layout_ad_insert_search_result_union = 0x6f07000e;
    public static final int layout_ad_search_bottom_banner_union = 0x6f07000f;
    public static final int rewardvideo_cover_csj = 0x6f070010;
    public static final int rewardvideo_cover_gdt = 0x6f070011;
    /**
     * Entry indices jump from 0x10 to 0x18 here, so layouts must be referenced by name and never
     * by offset.
     */
    public static final int view_read_bottom = 0x6f070018;
    public static final int zy_union_download_dialog_layout = 0x6f070019;

    private R$layout() {
    }
}
