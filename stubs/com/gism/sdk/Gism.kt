// Stand-in for the Gism ad-attribution SDK, an ad service that is not served here and is not
// rebuilt: it writes what it is given to android.util.Log under the tag "Gism" and sends nothing.
package com.gism.sdk

import android.content.Context
import android.util.Log
import com.gism.sdk.event.IGismEvent

private const val TAG = "Gism"

class GismConfig(val appID: String?, val appName: String?, val appChannel: String?) {
    class Builder {
        private var appID: String? = null
        private var appName: String? = null
        private var appChannel: String? = null
        fun appID(value: String) = apply { appID = value }
        fun appName(value: String) = apply { appName = value }
        fun appChannel(value: String) = apply { appChannel = value }
        fun build() = GismConfig(appID, appName, appChannel)
    }

    companion object {
        fun newBuilder(context: Context) = Builder()
    }
}

object GismSDK {
    fun init(config: GismConfig) {
        Log.i(TAG, "init appID=${config.appID} appName=${config.appName} appChannel=${config.appChannel}")
    }

    fun onLaunchApp() {
        Log.i(TAG, "onLaunchApp")
    }

    fun onEvent(event: IGismEvent) {
        Log.i(TAG, "onEvent $event")
    }
}

/** Builds an event from its named fields; toString shows them all. */
class GismEventBuilder private constructor(private val type: String) {
    private val fields = LinkedHashMap<String, Any>()
    fun isRegisterSuccess(value: Boolean) = apply { fields["isRegisterSuccess"] = value }
    fun registerType(value: String) = apply { fields["registerType"] = value }
    fun action(value: String) = apply { fields["action"] = value }
    fun build(): Any = object : IGismEvent {
        override fun toString() = "$type $fields"
    }

    companion object {
        fun onRegisterEvent() = GismEventBuilder("register")
        fun onCustomEvent() = GismEventBuilder("custom")
    }
}
