/*
 * Holds integer ids that name views inside layouts, as compile-time constants. Callers pass them
 * to findViewById or to RemoteViews setters to reach a specific child view. The values rise in
 * declaration order.
 */
package com.ixvilin.phone.cleaner;

public final class R$id {
    /**
     * The private constructor keeps this constant holder from being instantiated.
     */
    private R$id() {}

    /**
     * The ad_ group is not fully consecutive: ad_choices_container is 2131361868 and ad_headline
     * is 2131361875. Code must refer to each field by name rather than step from one value to the
     * next.
     */
    public static final int ad_app_icon = 2131361865;

    public static final int ad_body = 2131361866;

    public static final int ad_call_to_action = 2131361867;

    public static final int ad_choices_container = 2131361868;

    public static final int ad_headline = 2131361875;

    public static final int ad_icon_container = 2131361877;

    public static final int ad_media = 2131361878;

    public static final int ad_media_parent = 2131361879;

    public static final int ad_native = 2131361880;

    /**
     * The ids are plain ints, so nothing at compile time stops one from being passed where a
     * layout or string id is expected. Such a mix-up only shows up at run time as a failed or
     * wrong lookup.
     */
    public static final int antivirus = 2131361944;

    public static final int antivirus_img = 2131361945;

    public static final int appPercent = 2131361946;

    public static final int battery = 2131361981;

    public static final int bm = 2131361986;

    public static final int btn_txt = 2131361998;

    public static final int clear = 2131362013;

    public static final int cv_icon = 2131362034;

    public static final int d = 2131362035;

    public static final int date = 2131362037;

    public static final int desc = 2131362045;

    public static final int flash = 2131362096;

    public static final int icon = 2131362116;

    /**
     * icon1 through icon4 take consecutive values, 2131362117 to 2131362120.
     */
    public static final int icon1 = 2131362117;

    public static final int icon2 = 2131362118;

    public static final int icon3 = 2131362119;

    public static final int icon4 = 2131362120;

    public static final int imagePercent = 2131362127;

    public static final int imageView = 2131362128;

    /**
     * iv1 through iv6 take consecutive values, 2131362146 to 2131362151, so iv1 + k equals the id
     * of iv(k+1) for k from 0 to 5 in this table.
     */
    public static final int iv1 = 2131362146;

    public static final int iv2 = 2131362147;

    public static final int iv3 = 2131362148;

    public static final int iv4 = 2131362149;

    public static final int iv5 = 2131362150;

    public static final int iv6 = 2131362151;

    public static final int iv_ad_label = 2131362152;

    public static final int layer = 2131362157;

    public static final int more = 2131362343;

    public static final int nv_ad_view = 2131362368;

    public static final int otherPercent = 2131362373;

    public static final int percent = 2131362386;

    public static final int speedup = 2131362456;

    public static final int speedup_img = 2131362457;

    public static final int speedup_txt = 2131362458;

    public static final int t = 2131362484;

    /**
     * title and the two title_color_ fields are close together but not consecutive: 2131362511,
     * then 2131362513 and 2131362514.
     */
    public static final int title = 2131362511;

    public static final int title_color_end = 2131362513;

    public static final int title_color_start = 2131362514;

    public static final int v = 2131362550;

    public static final int vf = 2131362552;

    public static final int videoPercent = 2131362553;
}
