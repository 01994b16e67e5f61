/*
 * Combines several metadata handlers into one: loading runs each handler whose load formats
 * include the file's format and folds their results into one Metadata. Removal tries those same
 * handlers in queue order and stops at the first that succeeds.
 */
package handlers

import metadata.Metadata
import metadata.MetadataHandler
import fileformat.FileFormat
import util.asQueue
import java.io.File
import java.util.LinkedList
import java.util.Queue

class ApplyAllMetadataHandler(
	private val handlers: Queue<MetadataHandler>
) : MetadataHandler {

	override val loadFormats: Set<FileFormat> = handlers.flatMapTo(LinkedHashSet()) { it.loadFormats }
	override val removeFormats: Set<FileFormat> = handlers.flatMapTo(LinkedHashSet()) { it.removeFormats }

	constructor(vararg handlers: MetadataHandler) : this(handlers.asQueue())

	/**
	 * When no handler matches, reduceOrNull yields null.
	 */
	override suspend fun loadMetadata(
		format: FileFormat, file: File
	): Metadata? = handlersFor(format).map {
		it.loadMetadata(format, file)
	}.reduceOrNull { lhs, rhs ->
		mergeMetadata(lhs, rhs)
	}

	override suspend fun removeMetadata(
		format: FileFormat, file: File, tempFile: File
	): Boolean {
		val handlersFor = handlersFor(format)
		if (handlersFor.isEmpty()) {
			return false
		}
		for (handler in handlersFor) {
			if (handler.removeMetadata(format, file, tempFile)) {
				return true
			}
		}
		return false
	}

	private fun handlersFor(format: FileFormat): Queue<MetadataHandler> = handlers.filterTo(LinkedList()) {
		format in it.loadFormats
	}

	/**
	 * Null results are skipped. Otherwise formats come from the left unless null, tags come only
	 * from the left, and entries are joined left first, so across the fold the earliest handler's
	 * values lead.
	 */
	private fun mergeMetadata(lhs: Metadata?, rhs: Metadata?): Metadata? = when {
		lhs == null -> rhs
		rhs == null -> lhs
		else -> Metadata(
			formats = lhs.formats ?: rhs.formats, tags = lhs.tags, entries = lhs.entries + rhs.entries
		)
	}
}
