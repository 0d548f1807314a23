/*
 * Holds the int ids of string resources, each resolved to text for the current locale by
 * Resources.getString(int) or Context.getString(int). The values share the upper half 0x6f08 and,
 * unlike the other resource classes here, run without a break from 0x00 to 0x10.
 */
package plugin.torbedor.com.ad_sdk;

public final class R$string {
    public static final int app_name = 0x6f080000;
    public static final int book_detail_chapter_info_total_chapter = 0x6f080001;
    public static final int book_detail_circle_bottom_text = 0x6f080002;
    public static final int book_detail_cp_content = 0x6f080003;
    public static final int book_detail_cp_hint = 0x6f080004;
    public static final int cancel = 0x6f080005;
    public static final int detail_loading = 0x6f080006;
    public static final int first_page_text = 0x6f080007;
    /**
     * This first_page_title is text, at 0x6f080008; the view with the same name is
     * R$id.first_page_title at 0x6f060013.
     */
    public static final int first_page_title = 0x6f080008;
    public static final int online_net_error_tip = 0x6f080009;
    public static final int reward_video_net_error = 0x6f08000a;
    public static final int reward_video_no_verify = 0x6f08000b;
    public static final int svip_buy_tip = 0x6f08000c;
    public static final int svip_buy_title = 0x6f08000d;
    public static final int vip_buy_tip = 0x6f08000e;
    public static final int vip_buy_title = 0x6f08000f;
    public static final int vip_buy_yes = 0x6f080010;

    private R$string() {
    }
}
