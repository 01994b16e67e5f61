/*
 * Each kind of scan a route can name. FcScanViewModel maps each kind to an ad placement and to the
 * category scanners it runs.
 */
package com.ixvilin.ui.scan

/**
 * What a scan page looks for. The route scan/{scanType} names one of these; "System_ignore" is the
 * system scan with the boost left out of the permission question (see [fromRoute]).
 */
enum class ScanType {
    Duplicate,
    BigFile,
    EmptyFolder,
    System,
    Apk,
    LogFile;

    /**
     * valueOf throws IllegalArgumentException when the text before the first underscore names no
     * constant.
     */
    companion object {
        /** The type a scan route argument names: "BigFile", or "System_ignore" for [System]. */
        fun fromRoute(arg: String): ScanType = valueOf(arg.substringBefore('_'))
    }
}
