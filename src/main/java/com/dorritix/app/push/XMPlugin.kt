/*
 * Bridges push data from native code to Dart over a method channel and an event channel, and sets
 * them up only when XMiPushUtils.isXiaomiPush() is true. register must run first. It answers the
 * "init" and "getRegId" calls, and when Dart starts listening it stores the sink in the shared
 * events field. handleMessage and XMiReceiver both send through that field, so anything they emit
 * while no Dart listener is attached is dropped.
 */
package com.dorritix.app.push

import android.app.Activity
import android.content.Intent

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel

object XMPlugin {
    private const val METHOD_NAME = "com.dc.mi.push.method"
    private const val EVENT_NAME = "com.dc.mi.push.event"

    /**
     * Shared sink set in onListen and cleared in onCancel; null means nobody is listening, and
     * every sender reaches it with ?. so the send is skipped.
     */
    var events: EventChannel.EventSink? = null

    fun register(engine: FlutterEngine, activity: Activity) {
        if (!XMiPushUtils.isXiaomiPush()) {
            return
        }
        val binaryMessenger = engine.dartExecutor.binaryMessenger
        val methods = MethodChannel(binaryMessenger, METHOD_NAME)
        methods.setMethodCallHandler { call, result ->
            when(call.method){
                "init" -> {
                    XMiPushUtils.init(activity.application)
                    result.success("callInit")
                } "getRegId" -> {
                    result.success(XMiPushUtils.getRegisterId(activity))
                } else -> result.notImplemented()
            }
        }
        val eventChannel = EventChannel(binaryMessenger, EVENT_NAME)
        eventChannel.setStreamHandler(object : EventChannel.StreamHandler {

            override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
                this@XMPlugin.events = events
                XMiPushUtils.init(activity.application)
                // Replays push data carried by the activity's current intent, so a notification
                // click that launched the app reaches Dart once the stream opens.
                handleMessage(activity, activity.intent)
            }

            override fun onCancel(arguments: Any?) {
                this@XMPlugin.events = null
            }
        })
    }

    fun handleMessage(activity: Activity, intent: Intent?) {
        if (intent == null) {
            return
        }
        if (!XMiPushUtils.isXiaomiPush()) {
            return
        }
        // Only intents built by XMiReceiver's click handler carry this extra; any other intent
        // returns here without sending.
        val data = intent.getStringExtra(XMiPushUtils.MI_PUSH_DATA) ?: return
        val root = activity.window.decorView
        // Posting to the decor view defers the send to the main thread's queue, where EventSink
        // calls belong.
        root.post {
            events?.success(data)
        }
    }
}
