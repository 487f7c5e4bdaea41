package com.dorritix.app

import android.app.Application
import android.content.Intent
import android.os.Looper
import com.google.gson.Gson
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers
import java.io.File

/**
 * The app's start under Robolectric, its host here; the normal test command does not run it. It
 * launches MainActivity and plays the Dart side with the calls in the file named by -Dcalls, one a
 * line: "CHANNEL METHOD [JSON arguments]", "listen CHANNEL", "cancel CHANNEL" or
 * "broadcast ACTION". It prints each reply, each event and invokeMethod call that reaches Dart, and
 * each line that the SDK stand-ins log. -Dapk=FILE points the app's APK path at FILE.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    companion object {
        private val TAGS = setOf(
            "MiPush", "Gism", "AppLog", "BDConvert", "GameReportHelper", "HumeSDK", "TurboAgent",
            "CLS", "TAGS"
        )

        /** Robolectric's APK path is the resource apk that aapt makes, which has no classes.dex. */
        fun pointApkAt(app: Application, path: String) {
            ReflectionHelpers.setField(ReflectionHelpers.getField<Any>(app.baseContext, "mPackageInfo"), "mAppDir", path)
        }
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        System.getProperty("apk")?.let { pointApkAt(app, File(it).absolutePath) }
        val dart = Robolectric.buildActivity(MainActivity::class.java).setup().get().flutterEngine.dartExecutor
        for (line in File(System.getProperty("calls")).readLines().map { it.trim() }.filter { it.isNotEmpty() }) {
            println("> $line")
            val words = line.split(Regex("\\s+"), 3)
            val reply = when (words[0]) {
                "listen" -> dart.listen(words[1])
                "cancel" -> dart.cancel(words[1])
                "broadcast" -> null.also { app.sendBroadcast(Intent(words[1]).setPackage(app.packageName)) }
                else -> dart.invokeMethod(words[0], words[1], words.getOrNull(2)?.let { json ->
                    Gson().fromJson(json, Any::class.java).let { if (it is Map<*, *>) HashMap(it) else it }
                })
            }
            shadowOf(Looper.getMainLooper()).idle()
            reply?.let { println("< $it") }
            dart.received.forEach { println("dart: $it") }
            dart.received.clear()
            ShadowLog.getLogs().filter { it.tag in TAGS }.forEach { println("log ${it.tag}: ${it.msg}") }
            ShadowLog.clear()
        }
    }
}
