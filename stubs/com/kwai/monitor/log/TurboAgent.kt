// Stand-in for Kuaishou's TurboAgent ad-attribution SDK, not served here and not rebuilt: it
// writes what it is given to android.util.Log under the tag "TurboAgent" and sends nothing.
package com.kwai.monitor.log

import android.content.Context
import android.util.Log

class TurboConfig(val appId: String?, val appName: String?, val appChannel: String?, val debug: Boolean) {
    class TurboConfigBuilder private constructor() {
        private var appId: String? = null
        private var appName: String? = null
        private var appChannel: String? = null
        private var debug = false
        fun setAppId(value: String?) = apply { appId = value }
        fun setAppName(value: String?) = apply { appName = value }
        fun setAppChannel(value: String?) = apply { appChannel = value }
        fun setEnableDebug(value: Boolean) = apply { debug = value }
        fun build() = TurboConfig(appId, appName, appChannel, debug)

        companion object {
            fun create(context: Context) = TurboConfigBuilder()
        }
    }
}

object TurboAgent {
    private fun log(text: String) = Log.i("TurboAgent", text)

    fun init(config: TurboConfig) =
        log("init appId=${config.appId} appName=${config.appName} appChannel=${config.appChannel} debug=${config.debug}")

    fun onRegister() = log("onRegister")
    fun onNextDayStay() = log("onNextDayStay")
    fun onWeekStay() = log("onWeekStay")
    fun on2dayStay() = log("on2dayStay")
    fun on3dayStay() = log("on3dayStay")
    fun on4dayStay() = log("on4dayStay")
    fun on5dayStay() = log("on5dayStay")
    fun on6dayStay() = log("on6dayStay")
}
