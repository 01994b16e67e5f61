package crypto

import java.security.MessageDigest

object Md5Helper {
    /** Returns the MD5 digest of [data] as 32 lower-case hex characters. */
    @JvmStatic
    fun getMd5String(data: ByteArray): String =
        MessageDigest.getInstance("MD5").digest(data).joinToString("") { "%02x".format(it) }
}
