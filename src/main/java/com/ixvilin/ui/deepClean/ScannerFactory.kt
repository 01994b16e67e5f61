/*
 * Private function object that builds a new FileScanner each time it is invoked.
 */
package com.ixvilin.ui.deepClean

import scanner.FileScanner

private object ScannerFactory : () -> FileScanner {
    override fun invoke() = FileScanner()
}
