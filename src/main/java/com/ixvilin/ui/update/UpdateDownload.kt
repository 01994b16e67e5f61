/*
 * Downloads an update APK and exposes its progress as Compose state for the whole process. start
 * launches a coroutine on a process-wide IO scope. download streams the body into a .part file
 * beside the target and moves it into place only after every byte has arrived. publish moves each
 * state change onto the main thread. A new start cancels the running job first. A failure ends in
 * Failed and keeps the last progress.
 */
package com.ixvilin.ui.update

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.AppContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/** Where the update's download is. */
enum class DownloadStatus { Idle, Downloading, Done, Failed }

/** The download's [status], its [progress] (0 to 1; -1 while the size is not known) and its [url]. */
data class DownloadState(
    val url: String = "",
    val status: DownloadStatus = DownloadStatus.Idle,
    val progress: Float = 0f,
)

/**
 * The download of the new version's APK, kept for the whole process so it goes on while the
 * update page comes and goes. The file lands in the app's cache (update/update.apk).
 */
internal object UpdateDownload {
    /**
     * With a SupervisorJob, a failed download does not cancel the scope, so later start calls can
     * still launch.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * The current download, which start cancels before launching another.
     */
    private var job: Job? = null

    /**
     * Written only through publish, and so only on the main thread.
     */
    var state by mutableStateOf(DownloadState())
        private set

    /**
     * A fixed path under cacheDir, so each finished download replaces the previous file.
     */
    val file: File
        get() = File(AppContext.context.cacheDir, "update/update.apk")

    /** The url of the download started last. */
    private var startedUrl: String? = null

    /**
     * Starts downloading [url] unless it is being or has been downloaded; [again] starts over. The
     * state changes on the main thread, never while the page that called this is composing.
     */
    fun start(url: String, again: Boolean = false) {
        // A repeat of the same url is skipped while it runs or after it is Done, so start(u)
        // called twice during a download launches only once. A failed url, a new url or again =
        // true starts over.
        if (!again && url == startedUrl && (job?.isActive == true || state.status == DownloadStatus.Done)) return
        job?.cancel()
        startedUrl = url
        job = scope.launch {
            // Published before the first byte arrives, so the page shows Downloading at 0 at once.
            publish(DownloadState(url, DownloadStatus.Downloading, 0f))
            // Declared outside the try so the Failed state can report how far the download got.
            var progress = 0f
            val end = try {
                download(url) {
                    progress = it
                    publish(DownloadState(url, DownloadStatus.Downloading, it))
                }
                DownloadState(url, DownloadStatus.Done, 1f)
            } catch (e: Exception) {
                // Any Exception ends as Failed: a non-2xx status, a short body or an I/O error.
                DownloadState(url, DownloadStatus.Failed, progress)
            }
            publish(end)
        }
    }

    /**
     * Every state write happens on the main thread, in the order each coroutine publishes.
     */
    private suspend fun publish(value: DownloadState) = withContext(Dispatchers.Main) {
        state = value
    }

    /** Downloads [url] to [file]; [onProgress] hears each whole percent (-1 while the size is unknown). */
    private suspend fun download(url: String, onProgress: suspend (Float) -> Unit) {
        val target = file
        // The result of mkdirs is not checked. If the folder is missing, opening the .part file
        // fails and the download ends as Failed.
        target.parentFile?.mkdirs()
        // Bytes go to the .part file first, so an interrupted download never touches update.apk.
        val part = File(target.path + ".part")
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            // Timeouts are in milliseconds: 15 s to connect and 30 s between reads.
            connection.connectTimeout = 15_000
            connection.readTimeout = 30_000
            // Reading responseCode sends the request. Any status outside 200 to 299 throws.
            if (connection.responseCode !in 200..299) error("HTTP ${connection.responseCode} for $url")
            // This is -1 when the server sends no length, and progress is then reported as -1.
            val total = connection.contentLengthLong
            var read = 0L
            // -2 matches no value the loop can compute, so the first chunk always reports.
            var percent = -2
            connection.inputStream.use { input ->
                part.outputStream().use { output ->
                    val buffer = ByteArray(16 * 1024)
                    while (true) {
                        // ensureActive throws once the job is cancelled, which stops the loop
                        // between chunks.
                        currentCoroutineContext().ensureActive()
                        val n = input.read(buffer)
                        if (n < 0) break
                        output.write(buffer, 0, n)
                        read += n
                        // Whole percent in Long arithmetic, multiplying before dividing. For
                        // example, 5,000,000 of 20,000,000 bytes gives 25.
                        val now = if (total > 0) (read * 100 / total).toInt() else -1
                        // Reports only when the whole percent changes, so a known size gives at
                        // most about 101 calls instead of one per 16 KiB chunk.
                        if (now != percent) {
                            percent = now
                            onProgress(if (now < 0) -1f else now / 100f)
                        }
                    }
                }
            }
            // If the byte count does not match Content-Length, the download throws and the target
            // is left untouched.
            if (total > 0 && read != total) error("got $read of $total bytes")
            // When renameTo reports failure, the .part file is copied over the target and then
            // deleted.
            if (!part.renameTo(target)) {
                part.copyTo(target, overwrite = true)
                part.delete()
            }
        } finally {
            // Runs on every path, whether the download succeeds, fails or is cancelled.
            connection.disconnect()
        }
    }
}
