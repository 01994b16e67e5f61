/*
 * Keeps deep-clean results in memory per category, behind the object's own lock.
 */
package cleanup

/**
 * The deep clean's results by category, kept for the life of the process: a scan [begin]s its
 * category (dropping what an earlier scan stored there) and [add]s what it finds; the pages read
 * them back with [query] / [itemsOf].
 */
object CleanReporter {

    /**
     * Linked, so categories come back in the order first stored.
     */
    private val items = linkedMapOf<String, MutableList<CleanItem>>()

    /** The reporter itself, for callers that write `CleanReporter.instance`. */
    val instance: CleanReporter get() = this

    /** Starts [category] anew, empty. */
    @Synchronized
    fun begin(category: String) {
        // A fresh list replaces the old one; lists returned earlier by query are copies and keep
        // their items.
        items[category] = mutableListOf()
    }

    /** Stores [found], each under its own category. */
    @Synchronized
    fun add(found: List<CleanItem>) {
        // No begin is needed: a category not seen before is created on its first add.
        found.forEach { items.getOrPut(it.category) { mutableListOf() }.add(it) }
    }

    /** What the last scan of [category] stored, in the order found. */
    @Synchronized
    fun query(category: String): List<CleanItem> = items[category]?.toList().orEmpty()

    /** Same as [query]. */
    fun itemsOf(category: String): List<CleanItem> = query(category)
}
