// Stand-in for the Xiaomi push SDK, a push service that is not served here and is not rebuilt: it
// writes what it is given to android.util.Log under the tag "MiPush" and sends no push. The app's
// receiver is called by whoever plays the push service, as the tests do.
package com.xiaomi.mipush.sdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.xiaomi.channel.commonutils.logger.LoggerInterface

private const val TAG = "MiPush"

class MiPushMessage {
    var title: String? = null
    var content: String? = null
    var extra: Map<String, String>? = null
}

class MiPushCommandMessage {
    var commandArguments: List<String>? = null
}

abstract class PushMessageReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        Log.i(TAG, "onReceive $intent")
    }

    open fun onReceiveRegisterResult(context: Context?, message: MiPushCommandMessage?) {}
    open fun onReceivePassThroughMessage(context: Context?, message: MiPushMessage?) {}
    open fun onNotificationMessageArrived(context: Context?, message: MiPushMessage?) {}
    open fun onNotificationMessageClicked(context: Context?, message: MiPushMessage?) {}
}

object MiPushClient {
    fun registerPush(context: Context, appId: String, appKey: String) {
        Log.i(TAG, "registerPush appId=$appId appKey=$appKey")
    }
}

object Logger {
    fun setLogger(context: Context, logger: LoggerInterface) {
        Log.i(TAG, "setLogger $logger")
    }
}
