/*
 * Hands each call to the first handler in queue order whose load formats include the given format.
 * Later handlers are never consulted, and with no match loading returns null and removal returns
 * false.
 */
package handlers

import metadata.Metadata
import metadata.MetadataHandler
import fileformat.FileFormat
import util.asQueue
import java.io.File
import java.util.Queue

class FirstMatchMetadataHandler(
	private val handlers: Queue<MetadataHandler>
) : MetadataHandler {

	override val loadFormats: Set<FileFormat> = handlers.flatMapTo(LinkedHashSet()) { it.loadFormats }
	override val removeFormats: Set<FileFormat> = handlers.flatMapTo(LinkedHashSet()) { it.removeFormats }

	constructor(vararg handlers: MetadataHandler) : this(handlers.asQueue())

	override suspend fun loadMetadata(
		format: FileFormat, file: File
	): Metadata? = firstHandlerFor(format)?.loadMetadata(
		format, file
	)

	override suspend fun removeMetadata(
		format: FileFormat, file: File, tempFile: File
	): Boolean = firstHandlerFor(format)?.removeMetadata(
		format, file, tempFile
	) ?: false

	/**
	 * Both operations match on load formats, so removeFormats plays no part in choosing the
	 * handler.
	 */
	private fun firstHandlerFor(format: FileFormat) = handlers.firstOrNull { format in it.loadFormats }
}
