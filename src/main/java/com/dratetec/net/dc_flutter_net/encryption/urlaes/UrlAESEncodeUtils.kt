/*
 * Encrypts and decrypts URL paths so that only the part before any query is hidden. encodePath
 * puts a server time in front of the path, encrypts it with AES in CBC mode with PKCS5 padding,
 * Base64-encodes the bytes and adds the fixed prefix. decryptPath recognises that prefix and
 * reverses the steps. Both read the shared isSafeBase64 flag, so it must hold the same value on
 * both sides, and both must get the same key and iv.
 */
package com.dratetec.net.dc_flutter_net.encryption.urlaes

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object UrlAESEncodeUtils {

    /**
     * 是否安全base64，
     * true:使用安全base64算法
     */
    var isSafeBase64 = true

    private const val prefix: String = "RoaVGWBm"

    private const val AES_CBC_PKCS5_PADDING = "AES/CBC/PKCS5Padding"
    private const val AES = "AES"


    /**
     * Example: path "/api/user?id=3" with serverTime 123 encrypts "123/api/user" and returns
     * prefix + Base64 text + "?id=3". Any exception, such as a key of the wrong length, yields an
     * empty string.
     */
    fun encodePath(path: String, key: String, iv: String, serverTime: Long): String {
        var result = ""
        try {
            var str = serverTime.toString()
            str += if (path.contains("?")) {
                path.split("?")[0]
            } else
                path
            val data = encryptStr(str.toByteArray(), key, iv)
            val base64 = if (isSafeBase64) {
                safeBase64(Base64.encodeToString(data, Base64.NO_WRAP))
            } else {
                Base64.encodeToString(data, Base64.NO_WRAP)
            }
            result = prefix + base64
            if (path.contains("?")) {
                //拼接参数
                result += "?" + path.split("?")[1]
            }
        } catch (e: Exception) {
        }
        return result
    }

    /**
     * Makes the text fit in a URL by swapping + and / for - and _ and dropping the = padding, so
     * "ab+/cd==" becomes "ab-_cd".
     */
    private fun safeBase64(str: String): String {
        return str
            .replace("+", "-")
            .replace("/", "_")
            .replace("=", "")
    }

    private fun isEncodePath(url: String): Boolean {
        // Accepts the prefix with or without a leading slash, the two forms that decryptPath
        // strips.
        return url.startsWith("/$prefix") || url.startsWith(prefix)
    }

    /**
     * Returns a path without the prefix unchanged. Otherwise the result still starts with the
     * server-time digits that encodePath put in front, and a clear query is put back after it.
     * Bad base64, key or padding throws.
     */
    @Throws(Exception::class)
    fun decryptPath(path: String, key: String, iv: String): String {
        if (!isEncodePath(path)) {
            return path
        }
        val encodedPath = if (path.startsWith("/$prefix")) {
            path.replace("/$prefix", "")
        } else {
            path.replace(prefix, "")
        }.split("?")[0]
        val encryptPath = if (isSafeBase64) {
            // Undoes the character swaps made by safeBase64; the dropped = padding is not put
            // back.
            val base64 = encodedPath.replace("-", "+").replace("_", "/")
            Base64.decode(base64.toByteArray(), Base64.NO_WRAP)
        } else {
            Base64.decode(encodedPath.toByteArray(), Base64.NO_WRAP)
        }
        val decryptPath = decryptStr(encryptPath, key, iv)
        return String(decryptPath) + if (path.contains("?")) "?" + path.split("?")[1] else ""
    }

    /**
     * AES加密
     */
    @Throws(Exception::class)
    private fun encryptStr(content: ByteArray, encryptKey: String, iv: String): ByteArray {
        val cipher = Cipher.getInstance(AES_CBC_PKCS5_PADDING)
        // For AES in CBC mode the key bytes must be 16, 24 or 32 long and the iv 16 bytes, or init
        // throws.
        val secretKeySpec = SecretKeySpec(encryptKey.toByteArray(), AES)
        val ivParameterSpec = IvParameterSpec(iv.toByteArray())
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec)
        return cipher.doFinal(content)
    }

    /**
     * AES解密
     */
    @Throws(Exception::class)
    private fun decryptStr(contentByte: ByteArray, encryptKey: String, iv: String): ByteArray {
        val cipher = Cipher.getInstance(AES_CBC_PKCS5_PADDING)
        val secretKeySpec = SecretKeySpec(encryptKey.toByteArray(), AES)
        val ivParameterSpec = IvParameterSpec(iv.toByteArray())
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec)
        return cipher.doFinal(contentByte)
    }
}
