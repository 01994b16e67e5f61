/*
 * Computes MD5 digests as lower-case hex strings, from a byte array or by streaming a file.
 */
package crypto

import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest

object Md5Helper {
    /** Returns the MD5 digest of [data] as 32 lower-case hex characters. */
    @JvmStatic
    fun getMd5String(data: ByteArray): String =
        MessageDigest.getInstance("MD5").digest(data).joinToString("") { "%02x".format(it) }

    /** Returns the MD5 digest of [file]'s bytes, read in chunks, as hex; null when it can't be read. */
    @JvmStatic
    fun getFileMd5String(file: File): String? = try {
        val digest = MessageDigest.getInstance("MD5")
        FileInputStream(file).use { input ->
            val buffer = ByteArray(64 * 1024)
            // Reads 64 KiB at a time, so a large file is never held whole; read returns -1 at the
            // end.
            while (true) {
                val read = input.read(buffer)
                if (read < 0) break
                digest.update(buffer, 0, read)
            }
        }
        // %02x pads each byte to two digits and prints negative bytes unsigned, so byte -1 gives
        // "ff".
        digest.digest().joinToString("") { "%02x".format(it) }
    } catch (e: Exception) {
        // Any failure, such as a missing file, gives null.
        null
    }
}
