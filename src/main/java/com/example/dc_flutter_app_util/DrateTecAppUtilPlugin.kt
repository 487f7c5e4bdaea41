/*
 * Exposes app utilities to Flutter over the "dc_flutter_app_util" method channel. onMethodCall
 * routes each call name to the analytics SDK, a log push, APK checksum helpers, the device id or
 * fixed platform values, and each branch replies through result. The channel lives in the
 * companion object so that NotifyClickReceiver, which Android creates outside the plugin, can send
 * events back to Dart. The current Activity is tracked through the ActivityAware callbacks and is
 * needed for the APK checks. The gismInit flag keeps the register and login events idle until
 * getInitGism has run with arguments.
 */
package com.example.dc_flutter_app_util

import a.b.dc.w.framework.utils.ApkUtils
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.Utils
import com.gism.sdk.GismConfig
import com.gism.sdk.GismEventBuilder
import com.gism.sdk.GismSDK
import com.gism.sdk.event.IGismEvent
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

/** DrateTecAppUtilPlugin */
class DrateTecAppUtilPlugin : FlutterPlugin, ActivityAware, MethodCallHandler {


    companion object {
        /**
         * Set again on each engine attach, so the latest attach wins. It stays non-null after
         * detach, with only its handler cleared.
         */
        var channel: MethodChannel? = null
    }


    /**
     * False until getInitGism receives a non-null argument map; only then do the register and
     * login branches send events.
     */
    private var gismInit = false

    private var activity: Activity? = null

    override fun onAttachedToEngine(
        flutterPluginBinding: FlutterPlugin.FlutterPluginBinding
    ) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "dc_flutter_app_util")
        channel?.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        // Read on every call but used only by the register and login branches; getInitGism shadows
        // it with the name sent from Dart.
        val appName = AppUtils.getAppName()
        when (call.method) {
            "getInitGism" -> {
                val params = call.arguments<HashMap<String, Any>?>()
                if (params != null) {
                    val appId = params["appId"]
                    val appName = params["appName"]
                    val appChannel = params["appChannel"]
                    // A missing map entry is interpolated as the text "null", since a string
                    // template turns a null value into that word.
                    GismSDK.init(
                        GismConfig.newBuilder(Utils.getApp())
                            .appID("${appId}")
                            .appName("${appName}")
                            .appChannel("${appChannel}")
                            .build()
                    )
                    gismInit = true
                    GismSDK.onLaunchApp()
                }
                // Replies with success even when no arguments arrived and the SDK was not
                // initialised.
                result.success(null)
            }
            "getRegisterGism" -> {
                if (gismInit) {
                    GismSDK.onEvent(
                        GismEventBuilder
                            .onRegisterEvent()
                            .isRegisterSuccess(true)
                            .registerType("${appName}神马注册成功")
                            .build() as IGismEvent
                    )
                }
                result.success(null)
            }
            "getLoginGism" -> {
                if (gismInit) {
                    GismSDK.onEvent(
                        GismEventBuilder
                            .onCustomEvent()
                            .action("${appName}神马登录事件")
                            .build() as IGismEvent
                    )
                }
                result.success(null)
            }
            "tencentLog" -> {
                // Each argument defaults to an empty string, so the push call always gets fourteen
                // non-null strings in this order.
                val brand = call.argument<String>("brand") ?: ""
                val msg = call.argument<String>("msg") ?: ""
                val path = call.argument<String>("path") ?: ""
                val requestBody = call.argument<String>("requestBody") ?: ""
                val responseBody = call.argument<String>("responseBody") ?: ""
                val header = call.argument<String>("header") ?: ""
                val code = call.argument<String>("code") ?: ""
                val httpCode = call.argument<String>("httpCode") ?: ""
                val uid = call.argument<String>("uid") ?: ""
                val timestamp = call.argument<String>("timestamp") ?: ""
                val userName = call.argument<String>("userName") ?: ""
                val phone = call.argument<String>("phone") ?: ""
                val serviceIp = call.argument<String>("serviceIp") ?: ""
                val channelCode = call.argument<String>("channelCode") ?: ""
                TencentLog.instance.push(
                    brand, msg, path, requestBody, responseBody,
                    header, code, httpCode, uid, timestamp,
                    userName, phone, serviceIp, channelCode
                )
                result.success(null)
            }
            "getApkCRC" -> {
                // Needs an attached Activity for its packageCodePath; between detach and reattach
                // the reply is null.
                val path = activity?.packageCodePath
                path?.let {
                    result.success(ApkUtils.getDexCrc(it).toString())
                } ?: result.success(null)
            }
            "getApkMD5" -> {
                val path = activity?.packageCodePath
                path?.let {
                    result.success(ApkUtils.getApkMD5(it))
                } ?: result.success(null)
            }
            "getDeviceId" -> {
                result.success(DeviceHelper.instance.getDeviceId())
            }
            "getAssetPath" -> {
                // The fixed location where Flutter packages its asset bundle inside the APK's
                // assets.
                result.success("/android_asset/flutter_assets")
            }
            "getPlatformVersion" -> {
                result.success("Android ${Build.VERSION.RELEASE}")
            }
            else -> {
                result.notImplemented()
            }
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Only the handler is removed; the companion channel reference remains set.
        channel?.setMethodCallHandler(null)
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    /**
     * A configuration change clears the Activity and then restores it through the same two methods
     * used for a full detach and attach.
     */
    override fun onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity()
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        onAttachedToActivity(binding)
    }

    override fun onDetachedFromActivity() {
        activity = null
    }

    class NotifyClickReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Forwards only this action to Dart, as "notification_switch" with an empty string
            // argument. Does nothing if no engine has attached yet.
            if (intent?.action == "com.enter.notify") {
                DrateTecAppUtilPlugin.channel?.invokeMethod(
                    "notification_switch",
                    ""
                )
            }
        }
    }
}
