/*
 * Supplies a stable device identifier through a lazily created, synchronized singleton.
 * getDeviceId returns the in-memory value first, then one stored in MMKV, and only otherwise
 * builds a new one from the Android ID and build fields and stores it, so later calls and restarts
 * see the same id. A second path writes a checksummed id to a shared file under the external
 * Android directory. When that file is read back, the checksum is checked and a mismatch is
 * recorded in deviceIdError.
 */
package com.example.dc_flutter_app_util

import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.Utils
import com.tencent.mmkv.MMKV
import java.io.File
import java.util.Locale
import java.util.UUID
import kotlin.random.Random

class DeviceHelper private constructor() {

    companion object {
        val instance: DeviceHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            DeviceHelper()
        }
    }

    private var deviceIdError = false


    /**
     * Lazy so that MMKV.defaultMMKV runs only after the init block has called MMKV.initialize.
     */
    private val mmkv: MMKV by lazy { MMKV.defaultMMKV() }

    private var fileDeviceId: String? = null


    init {
        MMKV.initialize(Utils.getApp())
    }

    /**
     * 生成设备id
     */
    private fun loadDeviceId(): String {
        val androidId = DeviceUtils.getAndroidID()
        // Uses a random UUID when the Android ID is empty. Example: "abc" with fields Maker, Brand
        // and Prod gives "abc_maker_brand_prod" after lowercasing.
        val deviceId =
            (if (androidId.isEmpty()) UUID.randomUUID().toString() else androidId) +
                "_" + Build.MANUFACTURER +
                "_" + Build.BRAND +
                "_" + Build.PRODUCT
        return deviceId.lowercase(Locale.ROOT)
    }

    private fun readLocalFile(context: Context?): String {
        try {
            // Walks three levels up from the app's external cache dir to reach the shared Android
            // folder; with no external cache dir the method returns an empty string.
            val androidDir = context?.externalCacheDir
                ?.parentFile // {package}
                ?.parentFile // data
                ?.parentFile // Android
                ?: return ""
            val folder = File(androidDir, "com.android.device")
            if (!folder.exists()) {
                folder.mkdirs()
            }
            val file = File(folder, DEVICE_FILE_NAME)
            val deviceId = FileIOUtils.readFile2String(file)
            return if (TextUtils.isEmpty(deviceId)) {
                var uniqueId = DeviceUtils.getUniqueDeviceId(true)
                if (uniqueId.isNullOrEmpty()) {
                    uniqueId = "null"
                }
                val time = System.currentTimeMillis()
                val random = Integer.toHexString(Random.nextInt())
                uniqueId = "$uniqueId-$time-$random"
                // The checksum is the sum of all character codes: "ab" gives 97+98=195 and is
                // stored as "ab-195". isFullDeviceId recomputes this sum when the file is read.
                val sum = uniqueId.sumOf { c: Char ->
                    c.code
                }
                uniqueId = "$uniqueId-$sum"
                // A failed write returns an empty string and leaves deviceIdError as it was.
                if (FileIOUtils.writeFileFromString(file, uniqueId)) {
                    deviceIdError = false
                    uniqueId
                } else {
                    ""
                }
            } else {
                isFullDeviceId(deviceId)
                deviceId
            }
        } catch (_: Exception) {
        }

        return ""
    }

    fun getDeviceId(): String {
        // An empty value in MMKV is cached but skipped, so a fresh id is generated and overwrites
        // it.
        return (fileDeviceId?.takeIf { it.isNotEmpty() }
            ?: mmkv.decodeString(DEVICE_FILE_NAME)
                ?.also { fileDeviceId = it }
                ?.takeIf { it.isNotEmpty() }
            ?: loadDeviceId().also { fileDeviceId = it }.apply {
                mmkv.encode(DEVICE_FILE_NAME, this)
            }).orEmpty()
    }

    /**
     * 判断当前的设备id是否正规的
     * @param deviceId String
     */
    private fun isFullDeviceId(deviceId: String) {
        try {
            //1.分离校验和
            val lastIndexOf = deviceId.lastIndexOf("-")
            // With no '-', lastIndexOf gives -1 and substring throws; a non-numeric tail makes
            // toInt throw. Both count as an error, as does a sum that does not match.
            val uniqueId = deviceId.substring(0, lastIndexOf)
            val sum = deviceId.substring(lastIndexOf + 1)
            val intSum = sum.toInt()
            val result = uniqueId.sumOf { c: Char -> c.code }
            //2.判断是否吻合
            deviceIdError = result != intSum
        } catch (e: Exception) {
            deviceIdError = true
        }
    }

    fun deviceIdError(): Boolean {
        return deviceIdError
    }

    private val DEVICE_FILE_NAME = "dfn.dat"
}
