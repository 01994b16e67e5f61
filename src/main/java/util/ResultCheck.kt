package util

/** True when the operation succeeded. */
fun <T> Result<T>.check(): Boolean = isSuccess
