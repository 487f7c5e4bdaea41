/*
 * Checks UrlAESEncodeUtils with a fixed 16-character key and IV and a fixed timestamp. The
 * encrypted path decrypts to the timestamp followed by the path in both Base64 forms, and the
 * query stays in clear. A plain path comes back as it is, and a short key or a bad ciphertext
 * fails.
 */
package com.dratetec.net.dc_flutter_net.encryption.urlaes

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class UrlAESEncodeUtilsTest {
    private val key = "0123456789abcdef"
    private val iv = "fedcba9876543210"

    /**
     * isSafeBase64 is shared state on the object, so it is set back to true after every test.
     */
    @After
    fun restoreSafeBase64() {
        UrlAESEncodeUtils.isSafeBase64 = true
    }

    @Test
    fun roundTripInBothBase64Forms() {
        for (safe in listOf(true, false)) {
            UrlAESEncodeUtils.isSafeBase64 = safe
            // Its base64 holds "/" and "=", which the safe form swaps for "_" and drops.
            val encoded = UrlAESEncodeUtils.encodePath("/api/user", key, iv, 1700000000)
            assertTrue(encoded.startsWith("RoaVGWBm"))
            assertEquals(safe, encoded.contains("_") && !encoded.contains("="))
            assertEquals("1700000000/api/user", UrlAESEncodeUtils.decryptPath(encoded, key, iv))
            // decryptPath gives the same result with or without a leading slash.
            assertEquals("1700000000/api/user", UrlAESEncodeUtils.decryptPath("/$encoded", key, iv))
        }
    }

    @Test
    fun queryStaysInClear() {
        val encoded = UrlAESEncodeUtils.encodePath("/user/info?id=7&x=1", key, iv, 1700000000)
        assertTrue(encoded.endsWith("?id=7&x=1"))
        assertFalse(encoded.contains("user"))
        assertEquals("1700000000/user/info?id=7&x=1", UrlAESEncodeUtils.decryptPath(encoded, key, iv))
    }

    @Test
    fun unprefixedPathComesBackUnchanged() {
        assertEquals("/user/info?id=7", UrlAESEncodeUtils.decryptPath("/user/info?id=7", key, iv))
    }

    @Test
    fun badKeyOrInputFails() {
        // encodePath reports a 5-character key with an empty string, while decryptPath throws on a
        // bad ciphertext.
        assertEquals("", UrlAESEncodeUtils.encodePath("/user/info", "short", iv, 1700000000))
        assertThrows(Exception::class.java) { UrlAESEncodeUtils.decryptPath("RoaVGWBmAAAA", key, iv) }
    }
}
