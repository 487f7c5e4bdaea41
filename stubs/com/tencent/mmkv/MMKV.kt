// Stand-in for Tencent's MMKV. MMKV is served, but its native library is built for Android devices
// and can't load on the JVM. This small replacement really keeps the values: in a properties file
// under the app's files dir, read again on the next start.
package com.tencent.mmkv

import android.content.Context
import java.io.File
import java.util.Properties

class MMKV private constructor(private val file: File) {
    private val values = Properties().apply { if (file.exists()) file.inputStream().use { load(it) } }

    fun decodeString(key: String): String? = values.getProperty(key)

    fun encode(key: String, value: String): Boolean {
        values.setProperty(key, value)
        file.outputStream().use { values.store(it, null) }
        return true
    }

    companion object {
        private var rootDir: File? = null

        fun initialize(context: Context): String {
            rootDir = File(context.filesDir, "mmkv").apply { mkdirs() }
            return rootDir!!.path
        }

        fun defaultMMKV() = MMKV(File(rootDir ?: error("MMKV.initialize was not called"), "mmkv.default"))
    }
}
