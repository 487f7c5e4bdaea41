package com.example.dc_flutter_app_util

import android.content.Intent
import android.os.Looper
import com.dorritix.app.MainActivity
import com.dorritix.app.StartApp
import com.tencent.mmkv.MMKV
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.Reply
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.security.MessageDigest
import java.util.zip.CRC32
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class DrateTecAppUtilPluginTest {
    private val app = RuntimeEnvironment.getApplication()
    private val controller = Robolectric.buildActivity(MainActivity::class.java)
    /**
     * Lazy, so a test can point the APK path or prepare the app before setup runs onCreate.
     */
    private val dart by lazy { controller.setup().get().flutterEngine.dartExecutor }

    private fun call(method: String, arguments: Any? = null) = dart.invokeMethod("dc_flutter_app_util", method, arguments)

    private fun gismLog() = ShadowLog.getLogsForTag("Gism").map { it.msg }

    @Test
    fun gismEventsAreSentOnlyAfterInit() {
        call("getRegisterGism")
        call("getLoginGism")
        assertEquals(emptyList<String>(), gismLog())
        // Init logs its config and then onLaunchApp, which is why both come ahead of the two
        // events in the expected list.
        call("getInitGism", hashMapOf("appId" to "1001", "appName" to "Demo", "appChannel" to "store"))
        call("getRegisterGism")
        call("getLoginGism")
        assertEquals(
            listOf(
                "init appID=1001 appName=Demo appChannel=store", "onLaunchApp",
                "onEvent register {isRegisterSuccess=true, registerType=App神马注册成功}",
                "onEvent custom {action=App神马登录事件}"
            ),
            gismLog()
        )
    }

    @Test
    fun tencentLogSendsAllFourteenFields() {
        // Only three fields are passed. The other eleven reach CLS as empty strings, and the call
        // replies with a value reply that carries no value.
        assertEquals(Reply("value"), call("tencentLog", hashMapOf("brand" to "Pixel", "httpCode" to "504", "channelCode" to "c9")))
        val record = ShadowLog.getLogsForTag("CLS").single().msg.substringAfter("{")
        assertEquals(
            "brand=Pixel, msg=, path=, requestBody=, responseBody=, header=, code=, httpCode=504, uid=, " +
                "timestamp=, userName=, phone=, serviceIp=, channelCode=c9}",
            record
        )
    }

    @Test
    fun apkChecksumsFollowTheAttachedActivity() {
        // Any bytes serve here: the expected values come from the stored CRC of the classes.dex
        // entry and the MD5 of the whole zip file.
        val dex = "dex\n035\u0000classes".toByteArray()
        val apk = File(app.cacheDir, "app.apk")
        ZipOutputStream(apk.outputStream()).use { it.putNextEntry(ZipEntry("classes.dex")); it.write(dex) }
        // Robolectric's own APK path has no classes.dex, so it is pointed at this zip.
        StartApp.pointApkAt(app, apk.path)
        val crc = CRC32().apply { update(dex) }.value.toString()
        val md5 = MessageDigest.getInstance("MD5").digest(apk.readBytes()).joinToString("") { "%02x".format(it) }
        assertEquals(Reply("value", crc), call("getApkCRC"))
        assertEquals(Reply("value", md5), call("getApkMD5"))

        val plugin = DrateTecAppUtilPlugin()
        // Adding a second plugin replaces the channel's handler, so the calls below reach this
        // instance. Once detached for a configuration change, it answers both checksum methods
        // with null.
        controller.get().flutterEngine.plugins.add(plugin)
        plugin.onDetachedFromActivityForConfigChanges()
        assertEquals(Reply("value", null), call("getApkCRC"))
        assertEquals(Reply("value", null), call("getApkMD5"))
        // Reattaching with a fresh binding gives it the activity again, and the checksum returns.
        plugin.onReattachedToActivityForConfigChanges(ActivityPluginBinding(controller.get()))
        assertEquals(Reply("value", crc), call("getApkCRC"))
    }

    @Test
    fun deviceIdIsMadeOnceAndKeptInMmkv() {
        // A second call returns the stored id rather than a new one, and MMKV's default file holds
        // the same value.
        val id = (call("getDeviceId") as Reply).value as String
        assertTrue(id.endsWith("_robolectric_robolectric_robolectric"))
        assertEquals(Reply("value", id), call("getDeviceId"))
        assertEquals(id, MMKV.defaultMMKV().decodeString("dfn.dat"))
    }

    @Test
    fun assetPath() {
        assertEquals(Reply("value", "/android_asset/flutter_assets"), call("getAssetPath"))
    }

    @Test
    fun notifyClickInvokesNotificationSwitchForItsActionOnly() {
        dart.received.clear()
        // A direct onReceive with another action must send nothing. Only the package broadcast of
        // com.enter.notify reaches Dart, once and with no arguments.
        DrateTecAppUtilPlugin.NotifyClickReceiver().onReceive(app, Intent("com.enter.other"))
        app.sendBroadcast(Intent("com.enter.notify").setPackage(app.packageName))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("dc_flutter_app_util invokeMethod notification_switch "), dart.received)
    }
}
