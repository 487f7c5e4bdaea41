// Stand-in for ByteDance's AppLog SDK, an ad-attribution service that is not served here and is
// not rebuilt: it writes what it is given to android.util.Log under the tag "AppLog", sends nothing.
package com.bytedance.applog

import android.content.Context
import android.util.Log

class InitConfig(private val aid: String?, private val channel: String) {
    private val settings = LinkedHashMap<String, Any>()
    fun setUriConfig(value: Int) { settings["uriConfig"] = value }
    fun setImeiEnable(value: Boolean) { settings["imeiEnable"] = value }
    fun setAutoTrackEnabled(value: Boolean) { settings["autoTrackEnabled"] = value }
    fun setLogEnable(value: Boolean) { settings["logEnable"] = value }
    fun setEnablePlay(value: Boolean) { settings["enablePlay"] = value }
    override fun toString() = "aid=$aid channel=$channel $settings"
}

object AppLog {
    fun getInstance() = this

    fun setEncryptAndCompress(value: Boolean) {
        Log.i("AppLog", "setEncryptAndCompress $value")
    }

    fun init(context: Context, config: InitConfig) {
        Log.i("AppLog", "init $config")
    }
}
