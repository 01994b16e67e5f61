package filetype

/** Where junk rows that are not files come from; [label] stands in their path. */
enum class FileTypeSource(val label: String) {
    /** The apps a boost stops; the same marker the scan page files the boost under. */
    AppBoost("appboost"),
}
