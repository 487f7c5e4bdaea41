/*
 * Receives callbacks from the push SDK's PushMessageReceiver and turns each one into a JSON string
 * for Dart. Registration, pass-through and arrived messages are posted on the main looper to
 * XMPlugin.events, and are dropped if no Dart listener exists at that moment. A clicked
 * notification instead relaunches the app with the JSON in an intent extra, which
 * XMPlugin.handleMessage later forwards. Every payload is a map whose "method" key tells Dart
 * which callback produced it.
 */
package com.dorritix.app.push

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper

import androidx.collection.ArrayMap

import com.google.gson.Gson
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver

class XMiReceiver : PushMessageReceiver() {
    private val gson = Gson()
    /**
     * Main-looper handler, so EventSink calls run on the main thread whichever thread the SDK uses
     * for these callbacks.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun onReceiveRegisterResult(context: Context?, message: MiPushCommandMessage?) {
        if (context == null || message == null) {
            return
        }
        // The first command argument is taken as the registration id; a null or empty list means
        // there is no id to report.
        val arguments: List<*>? = message.commandArguments
        if (arguments == null || arguments.isEmpty()) {
            return
        }
        val id = arguments[0] as String?
        if (id != null) {
            val value: MutableMap<String, Any?> = ArrayMap()
            value["method"] = "registerId"
            value["registerId"] = id
            // Dart receives {"method":"registerId","registerId":id}; the id is also saved, so
            // getRegId can answer later even if no listener is attached now.
            handler.post {
                XMPlugin.events?.success(gson.toJson(value))
            }
            XMiPushUtils.saveRegisterId(context, id)
        }
    }

    override fun onReceivePassThroughMessage(context: Context?, message: MiPushMessage?) {
        if (message == null) {
            return
        }
        val content = getMessage("onReceivePassThroughMessage", message)
        handler.post {
            XMPlugin.events?.success(content)
        }
    }

    override fun onNotificationMessageArrived(context: Context?, message: MiPushMessage?) {
        if (message == null) {
            return
        }
        val content = getMessage("onNotificationMessageArrived", message)
        handler.post {
            XMPlugin.events?.success(content)
        }
    }

    override fun onNotificationMessageClicked(context: Context?, message: MiPushMessage?) {
        if (context == null || message == null) {
            return
        }
        try {
            // The launch intent can be null; the ?. calls then do nothing, and any exception from
            // starting the activity is swallowed, so a failed click opens nothing.
            val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)
            // NEW_TASK is needed because the receiver's context is not an activity.
            launcher?.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            val content = getMessage("onNotificationMessageClicked", message)
            launcher?.putExtra(XMiPushUtils.MI_PUSH_DATA, content)
            context.startActivity(launcher)
        } catch (ignored: Throwable) {
        }
    }

    /**
     * Builds {method, title, content, extra}, where extra is the message's extra map serialized as
     * a nested JSON object.
     */
    private fun getMessage(method: String, message: MiPushMessage?): String {
        val value: MutableMap<String, Any?> = ArrayMap()
        value["method"] = method
        value["title"] = message?.title
        value["content"] = message?.content
        value["extra"] = message?.extra
        return gson.toJson(value)
    }
}
