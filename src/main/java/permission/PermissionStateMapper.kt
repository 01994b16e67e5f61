/*
 * Maps Android permission names to display string resources and decides which permissions count as
 * sensitive. One fixed map serves as both the text table and the sensitivity list. Adding an entry
 * therefore gives a permission its own title and also makes PermissionRepository count it as
 * sensitive; removing one moves it to an app's other permissions. Lookups fall back to generic
 * texts for unknown names and for null. PermissionText carries the two resource ids, and map and
 * titleResIds flatten them into a (title, description) pair.
 */
package permission

import androidx.annotation.StringRes
import com.ixvilin.R

/** The title and description strings of a permission. */
class PermissionText(@StringRes val title: Int, @StringRes val desc: Int) {
    /**
     * The method form of title, for callers that use a call instead of the property. desc has no
     * such method.
     */
    fun titleRes(): Int = title
}

/**
 * The sensitive (runtime) permissions the permission pages name, each with its title and `_desc`
 * string. A permission not listed here counts as one of an app's other permissions.
 */
object PermissionStateMapper {

    /** Title and description for a permission this table does not know, or none at all. */
    private val unknown = PermissionText(R.string.sensitive_permission, R.string.manage_sensitive_permissions)

    /**
     * Keyed by the full permission string as PackageManager reports it in requestedPermissions, so
     * a name must match exactly, including the one entry whose prefix is not android.permission.
     * Each entry pairs a title string with its matching _desc string. linkedMapOf keeps insertion
     * order, but the code here only uses containment and get, so the order does not affect
     * results. A permission missing from this map is not sensitive and shows the generic texts.
     */
    private val texts: Map<String, PermissionText> = linkedMapOf(
        "android.permission.ACCEPT_HANDOVER" to PermissionText(R.string.accept_handover, R.string.accept_handover_desc),
        "android.permission.ACCESS_BACKGROUND_LOCATION" to PermissionText(R.string.access_background_location, R.string.access_background_location_desc),
        "android.permission.ACCESS_COARSE_LOCATION" to PermissionText(R.string.access_coarse_location, R.string.access_coarse_location_desc),
        "android.permission.ACCESS_FINE_LOCATION" to PermissionText(R.string.access_fine_location, R.string.access_fine_location_desc),
        "android.permission.ACCESS_MEDIA_LOCATION" to PermissionText(R.string.access_media_location, R.string.access_media_location_desc),
        "android.permission.ACTIVITY_RECOGNITION" to PermissionText(R.string.activity_recognition, R.string.activity_recognition_desc),
        "com.android.voicemail.permission.ADD_VOICEMAIL" to PermissionText(R.string.add_voicemail, R.string.add_voicemail_desc),
        "android.permission.ANSWER_PHONE_CALLS" to PermissionText(R.string.answer_phone_calls, R.string.answer_phone_calls_desc),
        "android.permission.BLUETOOTH_ADVERTISE" to PermissionText(R.string.bluetooth_advertise, R.string.bluetooth_advertise_desc),
        "android.permission.BLUETOOTH_CONNECT" to PermissionText(R.string.bluetooth_connect, R.string.bluetooth_connect_desc),
        "android.permission.BLUETOOTH_SCAN" to PermissionText(R.string.bluetooth_scan, R.string.bluetooth_scan_desc),
        "android.permission.BODY_SENSORS" to PermissionText(R.string.body_sensors, R.string.body_sensors_desc),
        "android.permission.BODY_SENSORS_BACKGROUND" to PermissionText(R.string.body_sensors_background, R.string.body_sensors_background_desc),
        "android.permission.CALL_PHONE" to PermissionText(R.string.call_phone, R.string.call_phone_desc),
        "android.permission.CAMERA" to PermissionText(R.string.camera, R.string.camera_desc),
        "android.permission.GET_ACCOUNTS" to PermissionText(R.string.get_accounts, R.string.get_accounts_desc),
        "android.permission.NEARBY_WIFI_DEVICES" to PermissionText(R.string.nearby_wifi_devices, R.string.nearby_wifi_devices_desc),
        "android.permission.POST_NOTIFICATIONS" to PermissionText(R.string.post_notifications, R.string.post_notifications_desc),
        "android.permission.PROCESS_OUTGOING_CALLS" to PermissionText(R.string.process_outgoing_calls, R.string.process_outgoing_calls_desc),
        "android.permission.READ_CALENDAR" to PermissionText(R.string.read_calendar, R.string.read_calendar_desc),
        "android.permission.READ_CALL_LOG" to PermissionText(R.string.read_call_log, R.string.read_call_log_desc),
        "android.permission.READ_CONTACTS" to PermissionText(R.string.read_contacts, R.string.read_contacts_desc),
        "android.permission.READ_EXTERNAL_STORAGE" to PermissionText(R.string.read_external_storage, R.string.read_external_storage_desc),
        "android.permission.READ_MEDIA_AUDIO" to PermissionText(R.string.read_media_audio, R.string.read_media_audio_desc),
        "android.permission.READ_MEDIA_IMAGES" to PermissionText(R.string.read_media_images, R.string.read_media_images_desc),
        "android.permission.READ_MEDIA_VIDEO" to PermissionText(R.string.read_media_video, R.string.read_media_video_desc),
        "android.permission.READ_MEDIA_VISUAL_USER_SELECTED" to PermissionText(R.string.read_media_visual_user_selected, R.string.read_media_visual_user_selected_desc),
        "android.permission.READ_PHONE_NUMBERS" to PermissionText(R.string.read_phone_numbers, R.string.read_phone_numbers_desc),
        "android.permission.READ_PHONE_STATE" to PermissionText(R.string.read_phone_state, R.string.read_phone_state_desc),
        "android.permission.READ_SMS" to PermissionText(R.string.read_sms_messages, R.string.read_sms_messages_desc),
        "android.permission.RECEIVE_MMS" to PermissionText(R.string.receive_mms_messages, R.string.receive_mms_messages_desc),
        "android.permission.RECEIVE_SMS" to PermissionText(R.string.receive_sms_messages, R.string.receive_sms_messages_desc),
        "android.permission.RECEIVE_WAP_PUSH" to PermissionText(R.string.receive_wap_messages, R.string.receive_wap_messages_desc),
        "android.permission.RECORD_AUDIO" to PermissionText(R.string.record_audio, R.string.record_audio_desc),
        "android.permission.SEND_SMS" to PermissionText(R.string.send_sms_messages, R.string.send_sms_messages_desc),
        "android.permission.USE_SIP" to PermissionText(R.string.use_sip_service, R.string.use_sip_service_desc),
        "android.permission.UWB_RANGING" to PermissionText(R.string.uwb_ranging, R.string.uwb_ranging_desc),
        "android.permission.WRITE_CALENDAR" to PermissionText(R.string.write_calendar, R.string.write_calendar_desc),
        "android.permission.WRITE_CALL_LOG" to PermissionText(R.string.write_call_log, R.string.write_call_log_desc),
        "android.permission.WRITE_CONTACTS" to PermissionText(R.string.write_contacts, R.string.write_contacts_desc),
        "android.permission.WRITE_EXTERNAL_STORAGE" to PermissionText(R.string.write_external_storage, R.string.write_external_storage_desc),
    )

    /** Whether [permission] is one of the sensitive permissions. */
    fun isSensitive(permission: String): Boolean = permission in texts

    /**
     * Null and unknown names both get the shared fallback, since no key here matches them. For
     * example, of("android.permission.INTERNET") gives the sensitive_permission and
     * manage_sensitive_permissions ids, while isSensitive for the same name is false.
     */
    fun of(permission: String?): PermissionText = texts[permission] ?: unknown

    /** The (title, description) strings of [permission]. */
    fun map(permission: String?): Pair<Int, Int> = of(permission).let { it.title to it.desc }

    /** Same as [map]. */
    fun titleResIds(permission: String?): Pair<Int, Int> = map(permission)
}
