// Stand-in for ApkUtils of the maker's own framework library, which no registry serves: a small
// working replacement with the two members that the app calls.
package a.b.dc.w.framework.utils

import java.io.File
import java.security.MessageDigest
import java.util.zip.ZipFile

object ApkUtils {
    /** The CRC-32 of classes.dex inside the APK (a zip) at [path]. */
    fun getDexCrc(path: String): Long = ZipFile(path).use { it.getEntry("classes.dex").crc }

    /** The MD5 of the whole file at [path], as lowercase hex. */
    fun getApkMD5(path: String): String =
        MessageDigest.getInstance("MD5").digest(File(path).readBytes()).joinToString("") { "%02x".format(it) }
}
