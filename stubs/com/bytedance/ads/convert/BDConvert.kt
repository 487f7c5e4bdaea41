// Stand-in for ByteDance's BDConvert ad-conversion SDK, not served here and not rebuilt: it logs
// its init under the tag "BDConvert" and sends nothing.
package com.bytedance.ads.convert

import android.content.Context
import android.util.Log

object BDConvert {
    fun getInstance() = this

    fun init(context: Context, appLog: Any) {
        Log.i("BDConvert", "init $appLog")
    }
}
