package cef.bhl.exif

import handlers.ApplyAllMetadataHandler
import handlers.ContextExifHandler
import handlers.FirstMatchMetadataHandler
import handlers.FileAttributes
import metadata.Metadata
import fileformat.FileFormat
import android.content.Context
import android.net.Uri
import android.os.Build
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import cef.bhl.imageExif.R
import java.io.File

class ExifTool(val context: Context) {
	/**
	 * FirstMatch wraps a single ApplyAll, so every format the wrapped handlers can load reaches
	 * ApplyAll, which merges the results of all matching handlers.
	 */
	private val handler = FirstMatchMetadataHandler(
		ApplyAllMetadataHandler(
			ContextExifHandler(context.applicationContext), FileAttributes.handler
		)
	)

	/** The formats whose location [removeMetadata] can clear. */
	val removeFormats: Set<FileFormat>
		get() = handler.removeFormats

	/**
	 * Returns whether the given [metadata] contains location attribute, infer from the metadata
	 * entries.
	 */
	public fun hasCreationLocation(metadata: Metadata?): Boolean {
		return if (metadata == null) {
			false
		} else {
			metadata.entries.any {
				// Matching is by localized label text, so describe() must produce exactly the
				// string of this resource in the current locale.
				it.key.describe(context).toString() == context.getString(R.string.label_attribute_file_creation_location)
			}
		}
	}

	/**
	 * Get [Metadata] from given image file path.
	 *
	 * @param file Path of the image file.
	 * @return [Metadata] read, null if no proper metadata found.
	 */
	public suspend fun getMetadata(file: String): Metadata? {
		val fileTarget = File(file)
		var mimeType =
			MimeTypeMap.getFileExtensionFromUrl(file).let { extension ->
				MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
			}
		return try {
			// The extension gave no MIME type, so the content resolver is asked instead. On N and
			// later a file URI is built through FileProvider with authority packageName +
			// ".fileprovider".
			if (mimeType.isNullOrEmpty()) {
				val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					FileProvider.getUriForFile(
						context, context.packageName + ".fileprovider", fileTarget
					)
				} else {
					Uri.fromFile(fileTarget)
				}
				mimeType = context.contentResolver.getType(uri)
			}
			// An unknown MIME type or unsupported format yields null rather than an exception.
			val resolvedMimeType = mimeType ?: return null
			val format = FileFormat.fromMimeType(resolvedMimeType) ?: return null
			handler.loadMetadata(format, fileTarget)
		} catch (throwable: Throwable) {
			throwable.printStackTrace()
			null
		}
	}

	/**
	 * Remove metadata from the image at the given path, the source file gets replaced.
	 *
	 * @param file Path of the image file.
	 * @return `true` if the metadata is removed successfully, `false` otherwise.
	 */
	public suspend fun removeMetadata(file: String): Boolean {
		val fileTarget = File(file)
		if (!fileTarget.exists()) {
			return false
		}
		val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			FileProvider.getUriForFile(
				context, context.packageName + ".fileprovider", fileTarget
			)
		} else {
			Uri.fromFile(fileTarget)
		}
		val mimeType = context.contentResolver.getType(uri) ?: return false

		val format = FileFormat.fromMimeType(mimeType) ?: return false
		// The temp file sits beside the source, e.g. "a.jpg" becomes "a.jpg_temp".
		val tmp = File("${file}_temp")
		return try {
			// The cleaned temp file takes the source's place in one rename, so the source stays whole
			// when the handler cleans nothing or the temp file can't replace it.
			handler.removeMetadata(format, fileTarget, tmp) && tmp.renameTo(fileTarget)
		} catch (throwable: Throwable) {
			throwable.printStackTrace()
			false
		}
	}
}
