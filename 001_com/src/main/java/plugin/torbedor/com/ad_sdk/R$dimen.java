/*
 * Holds the int ids of dimension resources, each read at run time with a call such as
 * Resources.getDimensionPixelSize(int), which converts the stored size to pixels for the current
 * screen density. All values share the upper half 0x6f04, and the class keeps no state.
 */
package plugin.torbedor.com.ad_sdk;

public final class R$dimen {
    public static final int ad_pages_btn_h = 0x6f040002;
    public static final int ad_pages_btn_w = 0x6f040003;
    public static final int ad_pages_vertical_btn_h = 0x6f040004;
    /**
     * Ids are not contiguous: ad_pages_vertical_btn_h is 0x6f040004 and this width is 0x6f040006.
     * Read each size through its own name, never by adding to another id.
     */
    public static final int ad_pages_vertical_btn_w = 0x6f040006;
    public static final int ad_read_bottom_btn_h = 0x6f040008;
    public static final int ad_read_bottom_btn_w = 0x6f040009;
    public static final int ad_read_bottom_height = 0x6f04000a;
    public static final int alert_center_padding_bottom = 0x6f04000b;
    public static final int alert_center_padding_left = 0x6f04000c;
    public static final int alert_center_padding_top = 0x6f04000d;
    public static final int chap_end_gif_h = 0x6f04000e;
    public static final int chap_end_gif_w = 0x6f04000f;
    public static final int item_book_horizontal_iv_rank_height = 0x6f040010;
    public static final int item_book_horizontal_iv_rank_right_margin = 0x6f040011;
    public static final int item_book_horizontal_iv_rank_width = 0x6f040012;
    public static final int item_book_shadow_bottom = 0x6f040013;
    public static final int item_book_shadow_lr = 0x6f040014;
    public static final int item_book_shadow_r = 0x6f040015;
    public static final int item_book_shadow_top = 0x6f040016;
    public static final int rest_page_img_h = 0x6f040017;
    public static final int rest_page_img_w = 0x6f040018;

    private R$dimen() {
    }
}
