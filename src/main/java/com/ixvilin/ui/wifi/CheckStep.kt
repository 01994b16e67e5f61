/*
 * Declaration order matters: the Wi-Fi page compares steps by it to decide which are finished.
 */
package com.ixvilin.ui.wifi

/** The steps of the Wi-Fi security check, in the order they run. */
enum class CheckStep {
    idle, access, encryption, sslStrip, sslSplit, done
}
