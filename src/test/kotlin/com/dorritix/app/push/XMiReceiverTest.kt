/*
 * Calls XMiReceiver's callbacks directly, as the push service would, and checks what reaches
 * Flutter. It reads each JSON event sent through XMPlugin.events, decoded back to a map, and the
 * intent that a click uses to restart MainActivity. A register result is also checked in
 * XMiPushUtils and in shared preferences.
 */
package com.dorritix.app.push

import android.os.Looper
import com.dorritix.app.MainActivity
import com.google.gson.Gson
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import io.flutter.plugin.common.EventChannel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class XMiReceiverTest {
    private val app = RuntimeEnvironment.getApplication()
    private val receiver = XMiReceiver()
    private val events = ArrayList<Map<*, *>>()
    private val message = MiPushMessage().apply {
        title = "Hi"
        content = "Body"
        extra = mapOf("room" to "7")
    }

    init {
        XMPlugin.events = object : EventChannel.EventSink {
            // Gson reads each event back as a map, so the checks compare content rather than key
            // order in the JSON.
            override fun success(event: Any?) { events += Gson().fromJson(event as String, Map::class.java) }
        }
    }

    @After
    fun stopListening() {
        XMPlugin.events = null
    }

    /**
     * Runs the tasks posted to the main looper, which each event check does first.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun registerResultSavesTheIdAndSendsIt() {
        receiver.onReceiveRegisterResult(app, MiPushCommandMessage().apply { commandArguments = listOf("reg-1") })
        idle()
        assertEquals("reg-1", XMiPushUtils.getRegisterId(app))
        assertEquals("reg-1", app.getSharedPreferences("MI_REGISTER_DATA", 0).getString("MI_REGISTER_ID", null))
        assertEquals(listOf(mapOf("method" to "registerId", "registerId" to "reg-1")), events)
    }

    @Test
    fun passThroughAndArrivalAreSentAsJson() {
        receiver.onReceivePassThroughMessage(app, message)
        receiver.onNotificationMessageArrived(app, message)
        idle()
        assertEquals(
            listOf("onReceivePassThroughMessage", "onNotificationMessageArrived").map {
                mapOf("method" to it, "title" to "Hi", "content" to "Body", "extra" to mapOf("room" to "7"))
            },
            events
        )
    }

    @Test
    fun clickRelaunchesTheAppWithThePayload() {
        receiver.onNotificationMessageClicked(app, message)
        // Robolectric records the intent given to startActivity. The payload travels in it as a
        // JSON string extra under MI_PUSH_DATA.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component?.className)
        assertEquals(
            mapOf("method" to "onNotificationMessageClicked", "title" to "Hi", "content" to "Body", "extra" to mapOf("room" to "7")),
            Gson().fromJson(started.getStringExtra(XMiPushUtils.MI_PUSH_DATA), Map::class.java)
        )
    }
}
