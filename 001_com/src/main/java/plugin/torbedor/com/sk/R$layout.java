/*
 * Maps two layout names to the ids used when inflating those layouts.
 */
package plugin.torbedor.com.sk;

public final class R$layout {
    public static final int activity_ad = 1862729728;
    public static final int zy_union_download_dialog_layout = 1862729753;

    private R$layout() {
    }
}
