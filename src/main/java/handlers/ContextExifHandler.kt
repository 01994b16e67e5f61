/*
 * Reads a fixed list of EXIF tags into raw tags plus three readable entries: creation time, camera
 * and location. Removal copies the picture to tempFile and clears every GPS tag in the copy,
 * leaving the original untouched. HEIF is only read: it is in loadFormats but not in
 * removeFormats.
 */
package handlers

import android.content.Context
import androidx.exifinterface.media.ExifInterface
import fileformat.FileFormat
import metadata.Metadata
import metadata.MetadataAttribute
import metadata.MetadataHandler
import java.io.File

/**
 * EXIF of JPEG, PNG, WebP and HEIF pictures through androidx ExifInterface: when and with what it
 * was taken and where (GPS). Removing strips the location (every GPS tag) from JPEG, PNG and WebP.
 */
class ContextExifHandler(private val context: Context) : MetadataHandler {

    override val loadFormats: Set<FileFormat> = setOf(FileFormat.JPEG, FileFormat.PNG, FileFormat.WEBP, FileFormat.HEIF)
    override val removeFormats: Set<FileFormat> = setOf(FileFormat.JPEG, FileFormat.PNG, FileFormat.WEBP)

    override suspend fun loadMetadata(format: FileFormat, file: File): Metadata? {
        // An unreadable file throws from here to the caller.
        val exif = ExifInterface(file)
        val tags = linkedMapOf<String, String>()
        // Only tags that are present are kept, in TAGS order; a picture with none yields null
        // rather than an empty Metadata.
        TAGS.forEach { tag -> exif.getAttribute(tag)?.let { tags[tag] = it } }
        if (tags.isEmpty()) return null
        val entries = linkedMapOf<MetadataAttribute, String>()
        (tags[ExifInterface.TAG_DATETIME_ORIGINAL] ?: tags[ExifInterface.TAG_DATETIME])?.let {
            entries[MetadataAttribute.CreationTime] = it
        }
        // Make and model are joined by a space, or one stands alone when the other is missing.
        listOfNotNull(tags[ExifInterface.TAG_MAKE], tags[ExifInterface.TAG_MODEL]).takeIf { it.isNotEmpty() }?.let {
            entries[MetadataAttribute.Camera] = it.joinToString(" ")
        }
        // latLong is null without a usable position. ROOT keeps the decimal point a dot in every
        // locale, so 12.345678, -4.5 prints as "12.34568, -4.50000".
        exif.latLong?.let { (lat, lon) ->
            entries[MetadataAttribute.CreationLocation] = "%.5f, %.5f".format(java.util.Locale.ROOT, lat, lon)
        }
        return Metadata(setOf(format), tags, entries)
    }

    override suspend fun removeMetadata(format: FileFormat, file: File, tempFile: File): Boolean {
        // A format outside removeFormats returns false before any file is touched.
        if (format !in removeFormats) return false
        file.copyTo(tempFile, overwrite = true)
        val exif = ExifInterface(tempFile)
        // Setting an attribute to null removes it; saveAttributes then rewrites tempFile.
        GPS_TAGS.forEach { exif.setAttribute(it, null) }
        exif.saveAttributes()
        return true
    }

    private companion object {
        val GPS_TAGS = listOf(
            ExifInterface.TAG_GPS_VERSION_ID, ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LATITUDE_REF,
            ExifInterface.TAG_GPS_LONGITUDE, ExifInterface.TAG_GPS_LONGITUDE_REF, ExifInterface.TAG_GPS_ALTITUDE,
            ExifInterface.TAG_GPS_ALTITUDE_REF, ExifInterface.TAG_GPS_TIMESTAMP, ExifInterface.TAG_GPS_DATESTAMP,
            ExifInterface.TAG_GPS_PROCESSING_METHOD, ExifInterface.TAG_GPS_SPEED, ExifInterface.TAG_GPS_SPEED_REF,
            ExifInterface.TAG_GPS_IMG_DIRECTION, ExifInterface.TAG_GPS_IMG_DIRECTION_REF, ExifInterface.TAG_GPS_AREA_INFORMATION,
            ExifInterface.TAG_GPS_MAP_DATUM, ExifInterface.TAG_GPS_SATELLITES, ExifInterface.TAG_GPS_STATUS,
            ExifInterface.TAG_GPS_MEASURE_MODE, ExifInterface.TAG_GPS_DOP, ExifInterface.TAG_GPS_TRACK,
            ExifInterface.TAG_GPS_TRACK_REF, ExifInterface.TAG_GPS_DEST_LATITUDE, ExifInterface.TAG_GPS_DEST_LATITUDE_REF,
            ExifInterface.TAG_GPS_DEST_LONGITUDE, ExifInterface.TAG_GPS_DEST_LONGITUDE_REF, ExifInterface.TAG_GPS_DEST_BEARING,
            ExifInterface.TAG_GPS_DEST_BEARING_REF, ExifInterface.TAG_GPS_DEST_DISTANCE, ExifInterface.TAG_GPS_DEST_DISTANCE_REF,
            ExifInterface.TAG_GPS_DIFFERENTIAL, ExifInterface.TAG_GPS_H_POSITIONING_ERROR,
        )
        /**
         * Built from GPS_TAGS, so it must stay declared after it; otherwise the concatenation
         * would see an uninitialised list. Orientation is read but never cleared.
         */
        val TAGS = listOf(
            ExifInterface.TAG_DATETIME_ORIGINAL, ExifInterface.TAG_DATETIME, ExifInterface.TAG_MAKE, ExifInterface.TAG_MODEL,
            ExifInterface.TAG_ORIENTATION,
        ) + GPS_TAGS
    }
}
