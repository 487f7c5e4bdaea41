// Stand-in for ByteDance's HumeSDK, which reads the ad channel that ByteDance's packaging writes
// into an APK. No APK built here carries one, so it finds none, and logs that under "HumeSDK".
package com.bytedance.hume.readapk

import android.content.Context
import android.util.Log

object HumeSDK {
    fun getChannel(context: Context): String? {
        Log.i("HumeSDK", "getChannel: none in ${context.packageCodePath}")
        return null
    }
}
