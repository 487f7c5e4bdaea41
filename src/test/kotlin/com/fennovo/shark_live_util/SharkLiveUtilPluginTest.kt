package com.fennovo.shark_live_util

import com.dorritix.app.MainActivity
import io.flutter.plugin.common.Reply
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class SharkLiveUtilPluginTest {
    /**
     * Built in a field initializer, so each test instance gets a fresh activity and engine.
     */
    private val dart = Robolectric.buildActivity(MainActivity::class.java).setup().get().flutterEngine.dartExecutor

    private fun call(method: String, arguments: Any? = null) = dart.invokeMethod("shark_live_util", method, arguments)

    /**
     * The value reply with no value that the report calls give whether or not the SDK was set up.
     */
    private val done = Reply("value")

    private fun log(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    @Test
    fun douyinEventsAreSentOnlyAfterDyInitOnChannel20() {
        assertEquals(listOf(done, done), listOf(call("registerSuccess"), call("dyPay")))
        assertEquals(emptyList<String>(), log("GameReportHelper"))
        assertEquals(Reply("value", true), call("dyInit", hashMapOf("appId" to "424242")))
        // dyInit fixes the channel at 20 and the AppLog settings; only the appId comes from the
        // arguments.
        assertEquals(
            "init aid=424242 channel=20 {uriConfig=0, imeiEnable=false, autoTrackEnabled=false, logEnable=false, enablePlay=true}",
            log("AppLog").last()
        )
        assertEquals(listOf(done, done), listOf(call("registerSuccess"), call("dyPay")))
        assertEquals(
            listOf("onEventRegister method=20 isSuccess=true", "onEventPurchase gift flower 008 1 wechat ¥ true 1"),
            log("GameReportHelper")
        )
    }

    @Test
    fun kuaishouEventsAreSentOnlyAfterKsInit() {
        // Eight calls: the register event, the next-day and week stays, and the day 2 to day 6
        // stays.
        val events = listOf("ksRegisterSuccess", "ksonNextDayStay", "ksonWeekStay") + (2..6).map { "kson${it}dayStay" }
        assertEquals(events.map { done }, events.map { call(it) })
        assertEquals(emptyList<String>(), log("TurboAgent"))
        assertEquals(Reply("value", true), call("ksInit", hashMapOf("appId" to "77", "appName" to "Demo", "appChannel" to "store")))
        assertEquals(events.map { done }, events.map { call(it) })
        assertEquals(
            listOf("init appId=77 appName=Demo appChannel=store debug=true", "onRegister", "onNextDayStay", "onWeekStay") +
                (2..6).map { "on${it}dayStay" },
            log("TurboAgent")
        )
    }
}
