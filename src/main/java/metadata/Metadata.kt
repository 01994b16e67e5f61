/*
 * Describes a picture's read metadata and the attributes shown for it. It also defines the
 * contract of a format-specific handler that reads and strips metadata. A handler lists the
 * formats each of its two suspend methods supports. removeMetadata writes its result to a separate
 * temporary file rather than to the source.
 */
package metadata

import android.content.Context
import androidx.annotation.StringRes
import cef.bhl.imageExif.R
import fileformat.FileFormat
import java.io.File

/**
 * What a picture's metadata tells: the [formats] it was read as, the raw [tags] (EXIF tag name to
 * value) and the [entries] a person reads, by attribute.
 */
data class Metadata(
    val formats: Set<FileFormat>?,
    val tags: Map<String, String>,
    val entries: Map<MetadataAttribute, String>,
)

/** An attribute of a picture, named in the user's language by [describe]. */
enum class MetadataAttribute(@StringRes private val label: Int) {
    FileName(R.string.label_attribute_file_name),
    FileSize(R.string.label_attribute_file_size),
    FileModified(R.string.label_attribute_file_modified),
    CreationTime(R.string.label_attribute_file_creation_time),
    CreationLocation(R.string.label_attribute_file_creation_location),
    Camera(R.string.label_attribute_camera);

    /**
     * The label is resolved through the given context, so it follows that context's locale, for
     * example after AppLanguage.applyLanguage.
     */
    fun describe(context: Context): CharSequence = context.getString(label)
}

/** Reads and removes the metadata of pictures of some formats. */
interface MetadataHandler {
    /** The formats [loadMetadata] reads. */
    val loadFormats: Set<FileFormat>

    /** The formats [removeMetadata] can strip. */
    val removeFormats: Set<FileFormat>

    /** The metadata of [file] read as [format]; null when it has none this handler reads. */
    suspend fun loadMetadata(format: FileFormat, file: File): Metadata?

    /** Writes [file] without its private metadata to [tempFile]; false when it could not. */
    suspend fun removeMetadata(format: FileFormat, file: File, tempFile: File): Boolean
}
