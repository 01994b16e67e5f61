/*
 * Holds integer ids of string resources as compile-time constants, resolved to text through
 * Context.getString or Resources.getString. Ids are plain ints, so a string id passed where
 * another resource type is expected compiles but fails or returns the wrong resource at run time.
 * The values rise in declaration order.
 */
package com.ixvilin.phone.cleaner;

public final class R$string {
    /**
     * The private constructor keeps this constant holder from being instantiated.
     */
    private R$string() {}

    /**
     * Field values are inlined into calling classes because they are constant variables. If an id
     * changes, every caller must be recompiled to see the new value.
     */
    public static final int _30_days_unused = 2131886080;

    public static final int about = 2131886108;

    public static final int about_us = 2131886109;

    /**
     * Many permission-related entries come as a name and a _desc partner one value apart, for
     * example accept_handover 2131886110 and accept_handover_desc 2131886111. This holds in the
     * table, but code should use each field by name.
     */
    public static final int accept_handover = 2131886110;

    public static final int accept_handover_desc = 2131886111;

    public static final int access_background_location = 2131886112;

    public static final int access_background_location_desc = 2131886113;

    public static final int access_coarse_location = 2131886114;

    public static final int access_coarse_location_desc = 2131886115;

    public static final int access_fine_location = 2131886116;

    public static final int access_fine_location_desc = 2131886117;

    public static final int access_media_location = 2131886118;

    public static final int access_media_location_desc = 2131886119;

    public static final int activity_recognition = 2131886120;

    public static final int activity_recognition_desc = 2131886121;

    public static final int ad_cache = 2131886122;

    public static final int add_a_shortcut_for_easy_use_next_time = 2131886123;

    public static final int add_shortcut = 2131886124;

    public static final int add_voicemail = 2131886125;

    public static final int add_voicemail_desc = 2131886126;

    public static final int after = 2131886127;

    public static final int analyzing_battery = 2131886182;

    public static final int analyzing_images = 2131886183;

    public static final int answer_phone_calls = 2131886185;

    public static final int answer_phone_calls_desc = 2131886186;

    public static final int antivirus = 2131886187;

    public static final int app = 2131886188;

    public static final int app_allowed_to_send_notifications = 2131886189;

    public static final int app_bar_home = 2131886190;

    public static final int app_bar_me = 2131886191;

    public static final int app_bar_more = 2131886192;

    public static final int app_cache = 2131886193;

    public static final int app_cache_check_tips = 2131886194;

    public static final int app_hidez_name = 2131886195;

    public static final int app_info = 2131886196;

    public static final int app_list = 2131886197;

    /**
     * Reading app_name through getString returns text chosen by the device locale from the
     * resource tables, not anything held in this class.
     */
    public static final int app_name = 2131886198;

    public static final int app_not_allowed_to_send_notifications = 2131886199;

    public static final int app_uninstalled = 2131886200;

    public static final int appmanager = 2131886235;

    public static final int apps = 2131886236;

    public static final int ask_confirm_clean = 2131886237;

    public static final int ask_delete_sel_apk = 2131886238;

    public static final int ask_delete_sel_apks = 2131886239;

    /**
     * auth_name and auth_name1, auth_provider and auth_provider1, and auth_type and auth_type1 are
     * separate consecutive ids, each resolving to its own resource.
     */
    public static final int auth_name = 2131886240;

    public static final int auth_name1 = 2131886241;

    public static final int auth_provider = 2131886242;

    public static final int auth_provider1 = 2131886243;

    public static final int auth_type = 2131886244;

    public static final int auth_type1 = 2131886245;

    public static final int auto_select = 2131886246;

    public static final int basic_battery_information = 2131886247;

    public static final int battery = 2131886248;

    public static final int battery_capacity = 2131886249;

    public static final int battery_dialog_desc = 2131886250;

    public static final int battery_drains_quickly = 2131886251;

    public static final int battery_health = 2131886252;

    public static final int battery_health_split = 2131886253;

    public static final int battery_info = 2131886254;

    public static final int battery_level = 2131886255;

    public static final int battery_scan_title = 2131886256;

    public static final int battery_state = 2131886257;

    public static final int battery_status = 2131886258;

    public static final int battery_type = 2131886259;

    public static final int before = 2131886260;

    public static final int best = 2131886261;

    public static final int big_file = 2131886262;

    public static final int big_file_cleaner = 2131886263;

    public static final int big_files_are_taking_up_space = 2131886264;

    public static final int big_files_detected = 2131886265;

    public static final int bluetooth_advertise = 2131886266;

    public static final int bluetooth_advertise_desc = 2131886267;

    public static final int bluetooth_connect = 2131886268;

    public static final int bluetooth_connect_desc = 2131886269;

    public static final int bluetooth_scan = 2131886270;

    public static final int bluetooth_scan_desc = 2131886271;

    public static final int body_sensors = 2131886272;

    public static final int body_sensors_background = 2131886273;

    public static final int body_sensors_background_desc = 2131886274;

    public static final int body_sensors_desc = 2131886275;

    public static final int boost_notify_desc = 2131886276;

    public static final int boost_notify_title = 2131886277;

    public static final int brand_split = 2131886279;

    public static final int browsing = 2131886280;

    public static final int by_app = 2131886285;

    public static final int by_permission = 2131886286;

    public static final int call = 2131886287;

    public static final int call_phone = 2131886295;

    public static final int call_phone_desc = 2131886296;

    public static final int camera = 2131886297;

    public static final int camera_desc = 2131886298;

    public static final int cancel = 2131886302;

    public static final int charging_duration = 2131886305;

    public static final int charinging = 2131886306;

    public static final int check_application_security = 2131886307;

    public static final int check_battery_health = 2131886308;

    public static final int check_the_battery = 2131886309;

    public static final int check_virus_info = 2131886310;

    public static final int clean = 2131886311;

    public static final int clean_apk = 2131886312;

    public static final int clean_app = 2131886313;

    public static final int clean_big_file_save = 2131886314;

    public static final int clean_detail = 2131886315;

    public static final int clean_dialog_content = 2131886316;

    public static final int clean_dialog_title = 2131886317;

    public static final int clean_empty_exit_dialog_content = 2131886318;

    public static final int clean_empty_folder_on_phone = 2131886319;

    public static final int clean_exit_dialog_content = 2131886320;

    public static final int clean_folder_dialog_content = 2131886321;

    public static final int clean_now = 2131886322;

    public static final int clean_photos_dialog_content = 2131886323;

    public static final int clean_similar = 2131886324;

    public static final int clean_up_junk_files = 2131886325;

    public static final int clean_up_your_phone_easily = 2131886326;

    public static final int clear = 2131886327;

    public static final int click_force_stop_to_pause = 2131886328;

    public static final int click_free_more = 2131886329;

    public static final int click_to_free_up = 2131886330;

    public static final int close_background_apps = 2131886331;

    public static final int cold = 2131886334;

    /**
     * Entries such as this one and the google_, facebook_ and gcm_ fields near it are read like
     * any other string id. The text they resolve to lives in the resource tables, not here.
     */
    public static final int com_google_firebase_crashlytics_mapping_file_id = 2131886335;

    public static final int completed = 2131886354;

    public static final int completed_ = 2131886355;

    public static final int compress_notify_tips = 2131886356;

    public static final int compression_settings = 2131886357;

    public static final int confirm = 2131886358;

    public static final int confirm_clean = 2131886359;

    public static final int confirm_delete = 2131886360;

    public static final int continue_x = 2131886361;

    public static final int continue_xx = 2131886362;

    public static final int continuous = 2131886363;

    public static final int cool_down = 2131886364;

    /**
     * Entries whose names end in _format or contain x are read with getString(id, args...).
     * Whether arguments are needed depends on the resource text, which is not shown here.
     */
    public static final int count_items_format = 2131886366;

    public static final int cpu_temperature_is_too_high = 2131886367;

    public static final int cpu_temperature_reaches = 2131886368;

    public static final int cumulative_trash_removal = 2131886369;

    public static final int current_capacity = 2131886370;

    public static final int dead = 2131886373;

    public static final int debug = 2131886374;

    public static final int deep_clean = 2131886375;

    public static final int deep_scan = 2131886376;

    public static final int default_web_client_id = 2131886379;

    public static final int delete = 2131886381;

    public static final int delete_apk_files_desc = 2131886382;

    public static final int delete_location_info = 2131886383;

    public static final int delete_sensitive = 2131886384;

    public static final int delete_sensitive_info = 2131886385;

    public static final int delete_the_location_information_tips = 2131886386;

    public static final int delete_the_selected_images = 2131886387;

    public static final int delete_x_photos_save_x = 2131886388;

    public static final int deselect_all = 2131886421;

    public static final int dev_info_available = 2131886422;

    public static final int dev_info_battery_capacity = 2131886423;

    public static final int dev_info_battery_current_capacity = 2131886424;

    public static final int dev_info_battery_temperature = 2131886425;

    public static final int dev_info_battery_voltage = 2131886426;

    public static final int dev_info_clock_range = 2131886427;

    public static final int dev_info_cores = 2131886428;

    public static final int dev_info_cpu = 2131886429;

    public static final int dev_info_cur_range = 2131886430;

    public static final int dev_info_mem = 2131886431;

    public static final int dev_info_model = 2131886432;

    public static final int dev_info_name = 2131886433;

    public static final int dev_info_resolution = 2131886434;

    public static final int dev_info_sd_card = 2131886435;

    public static final int dev_info_storage = 2131886436;

    public static final int dev_info_temp = 2131886437;

    public static final int dev_info_total = 2131886438;

    public static final int dev_info_type_android_v = 2131886439;

    public static final int dev_info_type_overview = 2131886440;

    public static final int dev_info_type_ram = 2131886441;

    public static final int dev_info_type_status = 2131886442;

    public static final int done_upcase = 2131886443;

    public static final int duplicate_file = 2131886445;

    public static final int duplicate_file_found = 2131886446;

    public static final int duplicate_files_detected = 2131886447;

    public static final int duplicate_images = 2131886448;

    public static final int duplicate_images_up_first = 2131886449;

    public static final int empty_folder = 2131886467;

    public static final int empty_folders_cleaning = 2131886468;

    public static final int empty_folders_found = 2131886469;

    public static final int enable = 2131886470;

    public static final int enable_file_permission_desc = 2131886471;

    public static final int enable_now = 2131886472;

    public static final int enable_permission_to_scan_more = 2131886473;

    public static final int estimate = 2131886474;

    public static final int estimated_time_of_use = 2131886475;

    public static final int exit = 2131886476;

    /**
     * The value is only the id. Calling getString on it is what yields the configured text.
     */
    public static final int facebook_app_id = 2131886479;

    public static final int facebook_client_token = 2131886480;

    public static final int failed_to_enable_permissions = 2131886481;

    public static final int failed_to_enable_permissions_tips = 2131886482;

    public static final int feature_recommendation = 2131886486;

    public static final int feedback = 2131886487;

    public static final int fetch_info = 2131886488;

    public static final int filter_size = 2131886489;

    public static final int filter_type = 2131886490;

    public static final int filter_type_all = 2131886491;

    public static final int filter_type_apk = 2131886492;

    public static final int filter_type_dir = 2131886493;

    public static final int filter_type_doc = 2131886494;

    public static final int filter_type_log = 2131886495;

    public static final int filter_type_media = 2131886496;

    public static final int filter_type_pic = 2131886497;

    public static final int filter_type_unknown = 2131886498;

    public static final int flashlight = 2131886499;

    public static final int for_faster_charging = 2131886500;

    public static final int found = 2131886501;

    public static final int found_d_virus_apps = 2131886502;

    public static final int found_the_location_information = 2131886503;

    public static final int free_up_x = 2131886504;

    public static final int garbage_cleanup = 2131886505;

    public static final int garbage_on_the_phone_desc = 2131886506;

    public static final int gcm_defaultSenderId = 2131886507;

    public static final int get_accounts = 2131886508;

    public static final int get_accounts_desc = 2131886509;

    public static final int get_check = 2131886510;

    public static final int get_scan = 2131886511;

    public static final int go_to_settings = 2131886512;

    public static final int good = 2131886513;

    public static final int google_api_key = 2131886514;

    public static final int google_app_id = 2131886515;

    public static final int google_crash_reporting_api_key = 2131886516;

    public static final int google_storage_bucket = 2131886517;

    public static final int got_it = 2131886518;

    public static final int high = 2131886520;

    public static final int home_func_antivirus = 2131886521;

    public static final int home_func_app_manager = 2131886522;

    public static final int home_func_clean_apks = 2131886523;

    public static final int home_func_duplicate_file_cleaner = 2131886524;

    public static final int home_func_empty_file_cleaner = 2131886525;

    public static final int home_func_large_file_cleaner = 2131886526;

    public static final int home_func_runnings_apps = 2131886527;

    public static final int home_func_similar_photos = 2131886528;

    public static final int home_func_wifi_security = 2131886529;

    public static final int home_junk_files = 2131886530;

    public static final int home_junk_found = 2131886531;

    public static final int home_recommended = 2131886532;

    public static final int image_compress = 2131886535;

    public static final int images = 2131886536;

    public static final int images_clean = 2131886537;

    public static final int improve_stability = 2131886538;

    public static final int in_progress = 2131886539;

    public static final int increase_the_speed_of_mobile = 2131886540;

    public static final int infrequently_used_apps_detected = 2131886542;

    public static final int installation_is_successful_check = 2131886543;

    public static final int installed_format = 2131886544;

    public static final int installed_successfully = 2131886545;

    public static final int junk_clean = 2131886547;

    public static final int junk_clean_desc = 2131886548;

    public static final int junk_detail_clean_btn = 2131886549;

    public static final int junk_detail_clean_btn_all = 2131886550;

    public static final int junk_empty_folder_detail_clean_btn = 2131886551;

    public static final int junk_empty_folder_detail_clean_btn_all = 2131886552;

    public static final int junk_error = 2131886553;

    public static final int junk_not_clean_for = 2131886554;

    public static final int junk_scanning = 2131886555;

    public static final int just_now = 2131886556;

    public static final int keep_original_image = 2131886557;

    public static final int language = 2131886573;

    public static final int last_used = 2131886574;

    public static final int launch_app = 2131886575;

    public static final int launch_app_desc = 2131886576;

    public static final int launch_bottom_privacy = 2131886577;

    public static final int launch_bottom_service = 2131886578;

    public static final int launch_bottom_tip = 2131886579;

    public static final int launch_start = 2131886580;

    public static final int let_s_do_big_file_cleanup = 2131886581;

    public static final int let_s_do_photo_cleanup = 2131886582;

    public static final int let_s_do_the_first_cleanup = 2131886583;

    public static final int loading_resources = 2131886587;

    public static final int low = 2131886588;

    public static final int low_battery_please_switch_battery_mode = 2131886589;

    public static final int malware = 2131886596;

    public static final int manage_apps = 2131886597;

    public static final int manage_sensitive_permissions = 2131886598;

    public static final int may_be_at_risk = 2131886599;

    public static final int medium = 2131886622;

    public static final int memory = 2131886623;

    public static final int memory_usage = 2131886624;

    public static final int memory_usage_reaches = 2131886625;

    public static final int metadata_notify_tips = 2131886626;

    public static final int model_split = 2131886629;

    public static final int monitoring_charging_process = 2131886630;

    public static final int more_clean_more = 2131886633;

    public static final int nearby_wifi_devices = 2131886639;

    public static final int nearby_wifi_devices_desc = 2131886640;

    public static final int new_custom_notification = 2131886641;

    public static final int new_notification = 2131886642;

    public static final int no_akp_file_found = 2131886643;

    public static final int no_app_opt = 2131886644;

    public static final int no_clean_12h = 2131886645;

    public static final int no_clean_24h = 2131886646;

    public static final int no_duplicate_files_found = 2131886647;

    public static final int no_empty_folder_found = 2131886648;

    public static final int no_images_can_compressed = 2131886649;

    public static final int no_network_available = 2131886651;

    public static final int no_permission = 2131886652;

    public static final int no_photos_containing_sensitive = 2131886653;

    public static final int no_similar_images_found = 2131886654;

    public static final int no_similar_photo_found = 2131886655;

    public static final int no_unimportant_notifications = 2131886656;

    public static final int no_virus_found = 2131886657;

    public static final int normal_charging = 2131886658;

    public static final int normal_permission = 2131886659;

    public static final int normal_scan = 2131886660;

    public static final int not_connected_to_wifi = 2131886661;

    public static final int not_installed_format = 2131886662;

    public static final int not_now = 2131886663;

    public static final int notification_cleaner = 2131886667;

    public static final int notification_setting = 2131886668;

    public static final int notification_toggle = 2131886669;

    public static final int notifications_collapsed = 2131886670;

    public static final int obsolete_apk = 2131886674;

    public static final int occupies = 2131886675;

    public static final int occupies_x = 2131886676;

    public static final int official_web = 2131886678;

    public static final int open_apk_desc = 2131886687;

    public static final int open_apk_file = 2131886688;

    public static final int open_app_setting = 2131886689;

    public static final int open_app_setting_desc = 2131886690;

    public static final int optimizing_images_ = 2131886691;

    public static final int organize_notifications_tips = 2131886692;

    public static final int other_apps_uninstall_files = 2131886693;

    public static final int others = 2131886694;

    public static final int out_of_storage_space = 2131886695;

    public static final int over_heat = 2131886696;

    public static final int over_voltage = 2131886697;

    public static final int permission_required = 2131886703;

    public static final int phone_always_lagging = 2131886704;

    public static final int phone_freezes_speed_up_immediately = 2131886705;

    public static final int phone_is_clean = 2131886706;

    public static final int phone_storage_split = 2131886707;

    public static final int photo_compression = 2131886708;

    public static final int photo_error = 2131886709;

    public static final int photo_scanning = 2131886710;

    public static final int please_cool_down_immediately = 2131886711;

    public static final int post_notifications = 2131886712;

    public static final int post_notifications_desc = 2131886713;

    public static final int power_mode = 2131886714;

    /**
     * The power_mode_ group interleaves entries with _sec and _precent suffixes. Their values run
     * consecutively from 2131886714 through 2131886741.
     */
    public static final int power_mode_10_sec = 2131886715;

    public static final int power_mode_20_precent = 2131886716;

    public static final int power_mode_20_sec = 2131886717;

    public static final int power_mode_30_precent = 2131886718;

    public static final int power_mode_30_sec = 2131886719;

    public static final int power_mode_50_precent = 2131886720;

    public static final int power_mode_auto_sync = 2131886721;

    public static final int power_mode_bluetooth = 2131886722;

    public static final int power_mode_brightness = 2131886723;

    public static final int power_mode_default_mode = 2131886724;

    public static final int power_mode_maximum_standby_time = 2131886725;

    public static final int power_mode_no_change = 2131886726;

    public static final int power_mode_off = 2131886727;

    public static final int power_mode_on = 2131886728;

    public static final int power_mode_recommended_when_battery_is_low = 2131886729;

    public static final int power_mode_recommended_when_sleeping = 2131886730;

    public static final int power_mode_restore_original_settings = 2131886731;

    public static final int power_mode_screen_time_out = 2131886732;

    public static final int power_mode_sleep_mode = 2131886733;

    public static final int power_mode_smart_power_saving = 2131886734;

    public static final int power_mode_sound = 2131886735;

    public static final int power_mode_switch_to_maximum_standby_time_mode_when_battery_is_low = 2131886736;

    public static final int power_mode_touch_sounds = 2131886737;

    public static final int power_mode_touch_vibration = 2131886738;

    public static final int power_mode_use_this_mode = 2131886739;

    public static final int power_mode_vibration = 2131886740;

    public static final int power_mode_wifi = 2131886741;

    public static final int power_saving_mode = 2131886742;

    public static final int power_saving_mode_desc = 2131886743;

    public static final int powered_by = 2131886744;

    public static final int powerful_garbage_cleaner = 2131886745;

    public static final int process_not_complete_tips = 2131886746;

    public static final int process_outgoing_calls = 2131886747;

    public static final int process_outgoing_calls_desc = 2131886748;

    public static final int profile = 2131886749;

    public static final int project_id = 2131886750;

    public static final int ram_split = 2131886751;

    public static final int ram_used = 2131886752;

    public static final int rate_us = 2131886755;

    public static final int rate_us_tip = 2131886756;

    public static final int read_calendar = 2131886757;

    public static final int read_calendar_desc = 2131886758;

    public static final int read_call_log = 2131886759;

    public static final int read_call_log_desc = 2131886760;

    public static final int read_contacts = 2131886761;

    public static final int read_contacts_desc = 2131886762;

    public static final int read_external_storage = 2131886763;

    public static final int read_external_storage_desc = 2131886764;

    public static final int read_media_audio = 2131886765;

    public static final int read_media_audio_desc = 2131886766;

    public static final int read_media_images = 2131886767;

    public static final int read_media_images_desc = 2131886768;

    public static final int read_media_video = 2131886769;

    public static final int read_media_video_desc = 2131886770;

    public static final int read_media_visual_user_selected = 2131886771;

    public static final int read_media_visual_user_selected_desc = 2131886772;

    public static final int read_phone_numbers = 2131886773;

    public static final int read_phone_numbers_desc = 2131886774;

    public static final int read_phone_state = 2131886775;

    public static final int read_phone_state_desc = 2131886776;

    public static final int read_sms_messages = 2131886777;

    public static final int read_sms_messages_desc = 2131886778;

    public static final int receive_mms_messages = 2131886779;

    public static final int receive_mms_messages_desc = 2131886780;

    public static final int receive_sms_messages = 2131886781;

    public static final int receive_sms_messages_desc = 2131886782;

    public static final int receive_wap_messages = 2131886783;

    public static final int receive_wap_messages_desc = 2131886784;

    public static final int recommended_to_clean = 2131886785;

    public static final int recommended_to_scan = 2131886786;

    public static final int record_audio = 2131886787;

    public static final int record_audio_desc = 2131886788;

    public static final int remove_useless_files = 2131886789;

    public static final int removed_empty_folders = 2131886790;

    public static final int request_permission = 2131886791;

    public static final int request_permission_tip = 2131886792;

    public static final int resolution_split = 2131886793;

    public static final int risk_please_scan_now = 2131886794;

    public static final int risk_pua = 2131886795;

    public static final int s_usage_report = 2131886803;

    public static final int safe = 2131886804;

    public static final int scan_phone_junk = 2131886805;

    public static final int scanning = 2131886806;

    public static final int scanning_apps_permissions = 2131886807;

    public static final int scanning_mobile_phone_tips = 2131886808;

    public static final int schema_flag = 2131886809;

    public static final int screenshots = 2131886810;

    public static final int screenshots_up_first = 2131886811;

    public static final int select_all = 2131886815;

    public static final int send_sms_messages = 2131886817;

    public static final int send_sms_messages_desc = 2131886818;

    public static final int sensitive_information_has_been_removed = 2131886819;

    public static final int sensitive_permission = 2131886820;

    public static final int setting_permissions = 2131886821;

    public static final int settings = 2131886822;

    public static final int similar_photos = 2131886823;

    public static final int similar_photos_up_first = 2131886824;

    public static final int size = 2131886825;

    public static final int speed_up = 2131886826;

    public static final int start = 2131886827;

    public static final int stop = 2131886829;

    public static final int stop_running_apps = 2131886830;

    public static final int submit = 2131886831;

    public static final int switch_ = 2131886832;

    public static final int sys_junk_found = 2131886834;

    public static final int system_cache = 2131886835;

    public static final int system_split = 2131886836;

    public static final int temperature = 2131886838;

    public static final int thank_you_for_your_feedback = 2131886840;

    public static final int there_are_x_apps_running = 2131886841;

    public static final int this_might_take_longer = 2131886842;

    public static final int tips = 2131886843;

    public static final int to_use_notifications_tips = 2131886844;

    public static final int today = 2131886845;

    public static final int today_x = 2131886846;

    public static final int too_many_notifications = 2131886847;

    public static final int too_many_notify_msg = 2131886848;

    public static final int total_capacity = 2131886849;

    public static final int trickle_charging = 2131886850;

    public static final int try_it = 2131886851;

    /**
     * Values jump here from try_it at 2131886851 to 2131887004. Stepping through ids numerically
     * would cross that gap into undeclared values.
     */
    public static final int uac_permission_required = 2131887004;

    public static final int uac_permission_required_tips = 2131887005;

    public static final int uninstall = 2131887006;

    public static final int uninstall_app = 2131887007;

    public static final int uninstall_apps_junk = 2131887008;

    public static final int uninstall_leftovers = 2131887009;

    public static final int uninstall_residue_detected = 2131887010;

    public static final int uninstalled_successfully = 2131887011;

    public static final int unknown = 2131887012;

    public static final int unselect_all = 2131887013;

    public static final int unspecified_failure = 2131887014;

    public static final int updated_successfully = 2131887015;

    public static final int use_sip_service = 2131887016;

    public static final int use_sip_service_desc = 2131887017;

    public static final int used = 2131887018;

    public static final int utilities = 2131887019;

    public static final int uwb_ranging = 2131887020;

    public static final int uwb_ranging_desc = 2131887021;

    public static final int very_high = 2131887022;

    public static final int video = 2131887023;

    public static final int videos = 2131887024;

    public static final int view = 2131887025;

    public static final int view_and_clean = 2131887026;

    public static final int view_and_uninstall = 2131887027;

    public static final int view_apps_running_in_the_background = 2131887028;

    public static final int view_apps_that_generate_the_most_junk = 2131887029;

    public static final int view_empty_folder = 2131887030;

    public static final int view_similar = 2131887031;

    public static final int virus_at_risk = 2131887032;

    public static final int virus_danger = 2131887033;

    public static final int voltage = 2131887034;

    public static final int whether_you_want_to_exit_the_app = 2131887038;

    public static final int wifi_encryption = 2131887039;

    public static final int wifi_internet_access = 2131887040;

    public static final int wifi_is_not_encrypted = 2131887041;

    public static final int wifi_is_split_risk = 2131887042;

    public static final int wifi_is_strip_risk = 2131887043;

    public static final int wifi_is_weak_encrypted = 2131887044;

    public static final int wifi_permission = 2131887045;

    public static final int wifi_permission_continue = 2131887046;

    public static final int wifi_permission_location = 2131887047;

    public static final int wifi_problems_found = 2131887048;

    public static final int wifi_security = 2131887049;

    public static final int wifi_sslsplit_risk = 2131887050;

    public static final int wifi_sslstrip_risk = 2131887051;

    public static final int wifi_unavailable = 2131887052;

    public static final int would_you_like_a_deep_scan = 2131887053;

    public static final int write_calendar = 2131887054;

    public static final int write_calendar_desc = 2131887055;

    public static final int write_call_log = 2131887056;

    public static final int write_call_log_desc = 2131887057;

    public static final int write_contacts = 2131887058;

    public static final int write_contacts_desc = 2131887059;

    public static final int write_external_storage = 2131887060;

    public static final int write_external_storage_desc = 2131887061;

    public static final int write_system_setting_tips = 2131887062;

    public static final int x30_days_unused = 2131887063;

    public static final int x_app_running_background = 2131887064;

    public static final int x_detected_x_sensitive_permissions = 2131887065;

    public static final int x_hours = 2131887066;

    public static final int x_images_select = 2131887067;

    public static final int x_mins_ago = 2131887068;

    public static final int x_of_mobile_phone_junk = 2131887069;

    public static final int x_security_issue_s_found = 2131887070;

    public static final int x_sensitive_permissions = 2131887071;

    /**
     * your_wifi_is_safe is the highest string id in this table, at 2131887074.
     */
    public static final int your_wifi_is_safe = 2131887074;
}
