/*
 * Provides a metadata handler that accepts every picture format and reports only the file's name,
 * size and change time; it never removes anything.
 */
package handlers

import fileformat.FileFormat
import metadata.Metadata
import metadata.MetadataAttribute
import metadata.MetadataHandler
import java.io.File
import java.text.DateFormat
import java.util.Date

/** The file's own attributes (name, size, last change), for pictures of every format. */
object FileAttributes {

    val handler: MetadataHandler = object : MetadataHandler {
        override val loadFormats: Set<FileFormat> = FileFormat.entries.toSet()
        override val removeFormats: Set<FileFormat> = emptySet()

        override suspend fun loadMetadata(format: FileFormat, file: File): Metadata? {
            // A missing path or a directory yields null.
            if (!file.isFile) return null
            // Size is the raw byte count as text, e.g. "2048". The time is formatted in the
            // device's default locale and time zone at the moment of loading.
            return Metadata(
                formats = setOf(format),
                tags = emptyMap(),
                entries = linkedMapOf(
                    MetadataAttribute.FileName to file.name,
                    MetadataAttribute.FileSize to file.length().toString(),
                    MetadataAttribute.FileModified to DateFormat.getDateTimeInstance().format(Date(file.lastModified())),
                ),
            )
        }

        override suspend fun removeMetadata(format: FileFormat, file: File, tempFile: File): Boolean = false
    }
}
