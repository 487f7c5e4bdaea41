/*
 * Checks what MainActivity's engine setup leaves behind. Both utility channels report the Android
 * release for getPlatformVersion and mark other methods not implemented. The push channels get no
 * handler, and a push payload in a new intent emits no event.
 */
package com.dorritix.app

import android.content.Intent
import android.os.Build
import android.os.Looper
import com.dorritix.app.push.XMPlugin
import com.dorritix.app.push.XMiPushUtils
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.Reply
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startJoinsBothPluginsAndLeavesPushOff() {
        // setup() runs onCreate, which builds the engine and calls configureFlutterEngine, so the
        // channels exist before the first call.
        val dart = Robolectric.buildActivity(MainActivity::class.java).setup().get().flutterEngine.dartExecutor
        for (channel in listOf("dc_flutter_app_util", "shark_live_util")) {
            assertEquals(Reply("value", "Android ${Build.VERSION.RELEASE}"), dart.invokeMethod(channel, "getPlatformVersion"))
            assertEquals(Reply("notImplemented"), dart.invokeMethod(channel, "noSuchMethod"))
        }
        // APP_ID and APP_KEY are empty as shipped, so XMPlugin.register gives the push channels no handler.
        assertEquals(Reply("noHandler"), dart.invokeMethod("com.dc.mi.push.method", "getRegId"))
        assertEquals(Reply("noHandler"), dart.listen("com.dc.mi.push.event"))
    }

    @Test
    fun newIntentPayloadIsDroppedWhilePushIsOff() {
        val events = ArrayList<Any?>()
        // XMPlugin.events is shared across tests, so the finally block sets it back to null.
        XMPlugin.events = object : EventChannel.EventSink {
            override fun success(event: Any?) { events += event }
        }
        try {
            Robolectric.buildActivity(MainActivity::class.java).setup()
                .newIntent(Intent().putExtra(XMiPushUtils.MI_PUSH_DATA, "{\"method\":\"click\"}"))
            // Runs the work posted to the main looper, so any event that handleMessage queued
            // would already be in the list before the check.
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(events.isEmpty())
        } finally {
            XMPlugin.events = null
        }
    }
}
