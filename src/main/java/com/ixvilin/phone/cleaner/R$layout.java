/*
 * Holds integer ids of layout resources as compile-time constants, for inflation through
 * LayoutInflater or for building RemoteViews. Several names come in _big and _normal pairs that
 * sit next to each other in value, each pair a separate layout.
 */
package com.ixvilin.phone.cleaner;

public final class R$layout {
    /**
     * The private constructor keeps this constant holder from being instantiated.
     */
    private R$layout() {}

    public static final int activity_ad_break = 2131558428;

    public static final int activity_open_ad = 2131558430;

    /**
     * Most _big and _normal pairs differ by exactly 1 in value, for example 2131558433 and
     * 2131558434. That spacing is a property of this table only, and code should name the layouts
     * rather than derive one from the other.
     */
    public static final int app_permission_notificaiton_big = 2131558433;

    public static final int app_permission_notificaiton_normal = 2131558434;

    public static final int battery_info_notificaiton_big = 2131558454;

    public static final int battery_info_notificaiton_normal = 2131558455;

    public static final int charge_finish_notificaiton_big = 2131558459;

    public static final int charge_finish_notificaiton_normal = 2131558460;

    public static final int clean_notificaiton_big = 2131558461;

    public static final int clean_notificaiton_normal = 2131558462;

    public static final int daily_report_notificaiton_big = 2131558465;

    public static final int daily_report_notificaiton_normal = 2131558466;

    public static final int image_compress_notificaiton_big = 2131558482;

    public static final int image_compress_notificaiton_normal = 2131558483;

    public static final int image_metadata_notificaiton_big = 2131558484;

    public static final int image_metadata_notificaiton_normal = 2131558485;

    /**
     * keep_alive_notificaiton_big has no _normal partner in this table.
     */
    public static final int keep_alive_notificaiton_big = 2131558487;

    public static final int layout_clear_result_ad = 2131558488;

    public static final int layout_exit_ad = 2131558489;

    public static final int layout_tip_native_ad = 2131558490;

    public static final int low_battery_notificaiton_big = 2131558492;

    public static final int low_battery_notificaiton_normal = 2131558493;

    /**
     * notify_manager_notificaiton is the highest layout id here, at 2131558568.
     */
    public static final int notify_manager_notificaiton = 2131558568;
}
