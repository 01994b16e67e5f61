/*
 * Holds integer ids of drawable resources as compile-time constants, one per image, shape or icon
 * name. Callers pass them to Android drawable lookups or to view setters such as setImageResource.
 * Within this table the values rise in declaration order, and no two fields share a value.
 */
package com.ixvilin.phone.cleaner;

public final class R$drawable {
    /**
     * The private constructor keeps this constant holder from being instantiated.
     */
    private R$drawable() {}

    /**
     * These are constant variables, so their values are inlined into any class that uses them.
     * Editing a value here without recompiling those classes leaves them with the old number.
     */
    public static final int ad_action_round_bg = 2131230815;

    public static final int ad_white_action_round_bg = 2131230816;

    public static final int apk_ic = 2131230863;

    public static final int bg_ad_break = 2131230963;

    public static final int bg_launch = 2131230965;

    public static final int bg_tip_native = 2131230966;

    /**
     * bnt_00000 through bnt_00023 form a numbered series of 24 entries whose values are
     * consecutive, 2131230967 up to 2131230990. In this table, bnt_00000 + n therefore equals the
     * field bnt_000nn for n from 0 to 23, for example 2131230967 + 5 = 2131230972 = bnt_00005.
     */
    public static final int bnt_00000 = 2131230967;

    public static final int bnt_00001 = 2131230968;

    public static final int bnt_00002 = 2131230969;

    public static final int bnt_00003 = 2131230970;

    public static final int bnt_00004 = 2131230971;

    public static final int bnt_00005 = 2131230972;

    public static final int bnt_00006 = 2131230973;

    public static final int bnt_00007 = 2131230974;

    public static final int bnt_00008 = 2131230975;

    public static final int bnt_00009 = 2131230976;

    public static final int bnt_00010 = 2131230977;

    public static final int bnt_00011 = 2131230978;

    public static final int bnt_00012 = 2131230979;

    public static final int bnt_00013 = 2131230980;

    public static final int bnt_00014 = 2131230981;

    public static final int bnt_00015 = 2131230982;

    public static final int bnt_00016 = 2131230983;

    public static final int bnt_00017 = 2131230984;

    public static final int bnt_00018 = 2131230985;

    public static final int bnt_00019 = 2131230986;

    public static final int bnt_00020 = 2131230987;

    public static final int bnt_00021 = 2131230988;

    public static final int bnt_00022 = 2131230989;

    /**
     * This is the last member of the consecutive series. The next field, empty, jumps to
     * 2131231027, so arithmetic past bnt_00023 does not reach another series entry.
     */
    public static final int bnt_00023 = 2131230990;

    public static final int empty = 2131231027;

    public static final int file_ic = 2131231028;

    public static final int folder_ic = 2131231029;

    public static final int home_icon_wifi = 2131231032;

    public static final int ic_ad = 2131231033;

    public static final int ic_capacity = 2131231046;

    public static final int ic_clear_result_boost = 2131231047;

    public static final int ic_clear_result_suc = 2131231048;

    public static final int ic_close_dialog = 2131231050;

    public static final int ic_conn_failed = 2131231052;

    public static final int ic_current_cap = 2131231054;

    public static final int ic_folder_info_24 = 2131231057;

    public static final int ic_home_more = 2131231060;

    public static final int ic_home_more_selected = 2131231061;

    public static final int ic_home_nav = 2131231062;

    public static final int ic_home_nav_selected = 2131231063;

    /**
     * This drawable id has the same field name as a color id and a mipmap id. The values differ,
     * and each is reached only through its own class, so the three never collide.
     */
    public static final int ic_launcher_background = 2131231065;

    /**
     * This name also appears in the mipmap table with a different value. A lookup must use the id
     * from the class that matches the resource type it asks for.
     */
    public static final int ic_launcher_foreground = 2131231066;

    public static final int ic_me_nav = 2131231070;

    public static final int ic_me_nav_selected = 2131231071;

    public static final int ic_phone_cleaned = 2131231076;

    public static final int ic_phone_is_clean = 2131231077;

    public static final int ic_selected_circle = 2131231078;

    public static final int ic_stars = 2131231079;

    public static final int ic_stars_unselect = 2131231080;

    public static final int ic_tempture = 2131231082;

    public static final int ic_trangle = 2131231084;

    public static final int icon_ad_black = 2131231086;

    public static final int icon_antivirus = 2131231087;

    public static final int icon_antivirus_no_risk = 2131231088;

    public static final int icon_antivirus_risk = 2131231089;

    public static final int icon_antivirus_shortcut = 2131231090;

    public static final int icon_app_manager = 2131231091;

    public static final int icon_app_notify = 2131231092;

    public static final int icon_arrow_next = 2131231093;

    public static final int icon_battery = 2131231094;

    public static final int icon_battery_notify = 2131231095;

    public static final int icon_big_file_cleaner = 2131231096;

    public static final int icon_card_appmanager = 2131231097;

    public static final int icon_card_battery = 2131231098;

    public static final int icon_card_bigfile = 2131231099;

    public static final int icon_card_emptyfile = 2131231100;

    public static final int icon_card_garbage = 2131231101;

    public static final int icon_card_notification = 2131231102;

    public static final int icon_card_similarphoto = 2131231103;

    public static final int icon_check_risk = 2131231104;

    public static final int icon_checked = 2131231105;

    public static final int icon_class_ad = 2131231106;

    public static final int icon_class_apk = 2131231107;

    public static final int icon_class_app_boost = 2131231108;

    public static final int icon_class_app_cache = 2131231109;

    public static final int icon_class_uninstall = 2131231110;

    public static final int icon_clean = 2131231111;

    public static final int icon_default_mode = 2131231112;

    public static final int icon_dialog_check = 2131231113;

    public static final int icon_duplicate_file_cleaner = 2131231114;

    public static final int icon_empty_folder_cleaner = 2131231115;

    public static final int icon_exit_battery = 2131231116;

    public static final int icon_exit_bg = 2131231117;

    public static final int icon_exit_big_file = 2131231118;

    public static final int icon_exit_boost = 2131231119;

    public static final int icon_exit_clean = 2131231120;

    public static final int icon_exit_empty_folder = 2131231121;

    public static final int icon_exit_photo = 2131231122;

    public static final int icon_exit_virus = 2131231123;

    public static final int icon_flash = 2131231124;

    public static final int icon_home_antivirus = 2131231125;

    public static final int icon_home_battery = 2131231126;

    public static final int icon_home_btn_arrow = 2131231127;

    public static final int icon_home_clean = 2131231128;

    public static final int icon_home_deep_clean = 2131231129;

    public static final int icon_home_more = 2131231130;

    public static final int icon_image_compress_after_arrow = 2131231131;

    public static final int icon_image_compress_down_arrow = 2131231132;

    public static final int icon_launcher_notificaiton = 2131231133;

    public static final int icon_maximum_standby_time = 2131231134;

    public static final int icon_me_about = 2131231135;

    public static final int icon_me_arrow = 2131231136;

    public static final int icon_me_feedback = 2131231137;

    public static final int icon_me_garbage = 2131231138;

    public static final int icon_me_setting = 2131231139;

    public static final int icon_more_battery = 2131231140;

    public static final int icon_more_battery_health = 2131231141;

    public static final int icon_more_delete_sensitive = 2131231142;

    public static final int icon_more_image_compress = 2131231143;

    public static final int icon_more_power_mode = 2131231144;

    public static final int icon_more_sensitive_permission = 2131231145;

    public static final int icon_more_wifi_security = 2131231146;

    public static final int icon_notify_app = 2131231147;

    public static final int icon_notify_battery_high = 2131231148;

    public static final int icon_notify_battery_low = 2131231149;

    public static final int icon_notify_battery_low_v = 2131231150;

    public static final int icon_notify_clean = 2131231151;

    public static final int icon_notify_image_compress = 2131231152;

    public static final int icon_notify_metadata_base = 2131231153;

    public static final int icon_notify_metadata_right = 2131231154;

    public static final int icon_notify_permission_right = 2131231155;

    public static final int icon_notify_push_battery = 2131231156;

    public static final int icon_notify_push_big = 2131231157;

    public static final int icon_notify_push_clean = 2131231158;

    public static final int icon_notify_push_empty = 2131231159;

    public static final int icon_notify_push_photo = 2131231160;

    public static final int icon_notify_push_speedup = 2131231161;

    public static final int icon_notify_t = 2131231162;

    public static final int icon_notify_v = 2131231163;

    public static final int icon_power_card_arrow = 2131231164;

    public static final int icon_power_card_battery_cap = 2131231165;

    public static final int icon_power_card_battery_type = 2131231166;

    public static final int icon_power_card_health = 2131231167;

    public static final int icon_power_card_mode = 2131231168;

    public static final int icon_power_detail_browsing = 2131231169;

    public static final int icon_power_detail_call = 2131231170;

    public static final int icon_power_detail_video = 2131231171;

    public static final int icon_power_mode_auto_sync = 2131231172;

    public static final int icon_power_mode_blutooth = 2131231173;

    public static final int icon_power_mode_brightness = 2131231174;

    public static final int icon_power_mode_screen_time_out = 2131231175;

    public static final int icon_power_mode_sound = 2131231176;

    public static final int icon_power_mode_touch_sounds = 2131231177;

    public static final int icon_power_mode_touch_vibration = 2131231178;

    public static final int icon_power_mode_vibration = 2131231179;

    public static final int icon_power_mode_wifi = 2131231180;

    public static final int icon_power_step_arrow = 2131231181;

    public static final int icon_progress_bar_end = 2131231182;

    public static final int icon_run_app = 2131231183;

    public static final int icon_run_app_shortcut = 2131231184;

    public static final int icon_selected = 2131231185;

    public static final int icon_sim_photos = 2131231186;

    public static final int icon_speed_up = 2131231187;

    public static final int icon_sys_cache = 2131231188;

    public static final int icon_uncheck = 2131231189;

    public static final int icon_uncheck_photo = 2131231190;

    public static final int icon_wifi = 2131231191;

    public static final int icon_wifi_risk = 2131231192;

    /**
     * The icon_z_ group runs over five consecutive values, 2131231193 to 2131231197.
     */
    public static final int icon_z_battery = 2131231193;

    public static final int icon_z_boost = 2131231194;

    public static final int icon_z_clean = 2131231195;

    public static final int icon_z_tem = 2131231196;

    public static final int icon_z_virus = 2131231197;

    public static final int img_antivirus_shortcut = 2131231198;

    public static final int img_background_layer = 2131231199;

    public static final int img_battery = 2131231200;

    public static final int img_battery_dialog = 2131231201;

    public static final int img_battery_scan = 2131231202;

    public static final int img_cmm_ani_bg = 2131231203;

    public static final int img_deep_scan_ainim = 2131231204;

    public static final int img_flash_light = 2131231205;

    public static final int img_flash_light_light = 2131231206;

    public static final int img_flash_light_off = 2131231207;

    public static final int img_flash_light_on = 2131231208;

    public static final int img_home_btn_anim = 2131231209;

    public static final int img_home_clean = 2131231210;

    public static final int img_home_clean_bg = 2131231211;

    public static final int img_home_clean_fore = 2131231212;

    public static final int img_image_scan_ainim = 2131231213;

    public static final int img_logo_name = 2131231214;

    public static final int img_me_card_bg = 2131231215;

    public static final int img_no_permission = 2131231216;

    public static final int img_no_wifi = 2131231217;

    public static final int img_notify_mgr_unable = 2131231218;

    public static final int img_photo_clean = 2131231219;

    public static final int img_run_app = 2131231220;

    public static final int img_run_app_shortcut = 2131231221;

    public static final int img_scan_ainim_bg = 2131231222;

    public static final int img_scan_dev = 2131231223;

    public static final int img_scan_sensitive = 2131231224;

    public static final int img_shield = 2131231225;

    public static final int img_sleep_mode = 2131231226;

    public static final int img_smart_power_saving = 2131231227;

    public static final int img_sys_clean_header = 2131231228;

    public static final int img_trustlook_logo = 2131231229;

    public static final int img_usage = 2131231230;

    public static final int img_virus = 2131231231;

    public static final int img_wifi_no_risk = 2131231232;

    public static final int img_wifi_permission = 2131231233;

    public static final int img_wifi_sec_scan = 2131231234;

    public static final int img_windmill = 2131231235;

    /**
     * Values jump from img_windmill at 2131231235 to pic_ic at 2131231386. Any offset arithmetic
     * between these ranges would not land on a declared field.
     */
    public static final int pic_ic = 2131231386;

    public static final int shape_battery_value = 2131231388;

    public static final int shape_battery_value_v = 2131231389;

    public static final int shape_radius_18 = 2131231390;

    public static final int shape_radius_2 = 2131231391;

    public static final int splash_logo = 2131231398;

    public static final int start_bg = 2131231399;

    public static final int unknown_ic = 2131231594;

    public static final int video_ic = 2131231595;

    /**
     * window_bg is the highest value in this table.
     */
    public static final int window_bg = 2131231596;
}
