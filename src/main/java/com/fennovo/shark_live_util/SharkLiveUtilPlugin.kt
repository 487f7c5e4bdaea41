/*
 * Flutter plugin that drives two SDKs over the "shark_live_util" method channel: AppLog/BDConvert
 * for the "dy" calls and TurboAgent for the "ks" calls. Each SDK must be set up by its init call
 * before its event calls do anything. dyIsInit and ksIsInit gate every report, and event calls
 * made earlier still answer success with null. Setup uses the activity held in activityBinding, so
 * it works only after onAttachedToActivity. Every branch answers the result once, and unknown
 * method names get notImplemented.
 */
package com.fennovo.shark_live_util

import android.util.Log

import com.bytedance.ads.convert.BDConvert
import com.bytedance.applog.AppLog
import com.bytedance.applog.InitConfig
import com.bytedance.applog.game.GameReportHelper
import com.bytedance.hume.readapk.HumeSDK
import com.kwai.monitor.log.TurboAgent
import com.kwai.monitor.log.TurboConfig

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

/** SharkLiveUtilPlugin */
class SharkLiveUtilPlugin: FlutterPlugin, MethodCallHandler, ActivityAware {
    /// The MethodChannel that will the communication between Flutter and native Android
    ///
    /// This local reference serves to register the plugin with the Flutter Engine and unregister it
    /// when the Flutter Engine is detached from the Activity
    private lateinit var channel : MethodChannel
    /**
     * Set only after dyInit returns without an exception, and never cleared, so once true it stays
     * true for the plugin's life.
     */
    private var dyIsInit = false;
    /**
     * Same rule as dyIsInit, set only by a successful ksInit.
     */
    private var ksIsInit = false;
    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "shark_live_util")
        channel.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        if (call.method == "getPlatformVersion") {
            result.success("Android ${android.os.Build.VERSION.RELEASE}")
        } else if (call.method == "registerSuccess") {
            if (dyIsInit) {
                // Reports registration with the channel from getDyChannel and a success flag of
                // true; it also calls getDyChannel, so it needs an attached activity.
                GameReportHelper.onEventRegister(getDyChannel(), true)
            }
            result.success(null)
        } else if (call.method == "dyPay") {
            if (dyIsInit) {
                // 游戏内充值
                GameReportHelper.onEventPurchase(
                    "gift",
                    "flower",
                    "008",
                    1,
                    "wechat",
                    "¥",
                    true,
                    1
                )
            }
            result.success(null)
        } else if (call.method == "dyInit") {
            // A null argument map skips init and only reports the current flag; a missing key
            // becomes the string "null" through toString().
            val params = call.arguments<HashMap<String, Any?>>()
            if (params != null) {
                val appId = params["appId"].toString()
                dyInit(appId)
            }
            // Answers with the flag, so Dart learns whether this attempt or an earlier one
            // succeeded.
            result.success(dyIsInit)
        }else if (call.method == "ksInit") {
            val params = call.arguments<HashMap<String, Any?>>()
            if (params != null) {
                val appId = params["appId"].toString()
                val appName = params["appName"].toString()
                val appChannel = params["appChannel"].toString()
                ksInit(appId,appName,appChannel)
            }
            result.success(ksIsInit)
        } else if (call.method == "ksRegisterSuccess") {
            // This ks branch and each one after it follow the same shape: call the matching
            // TurboAgent method only when ksIsInit, then answer null either way.
            if (ksIsInit) {
                TurboAgent.onRegister()
            }
            result.success(null)
        } else if (call.method == "ksonNextDayStay") {
            if (ksIsInit) {
                TurboAgent.onNextDayStay()
            }
            result.success(null)
        } else if (call.method == "ksonWeekStay") {
            if (ksIsInit) {
                TurboAgent.onWeekStay()
            }
            result.success(null)
        } else if (call.method == "kson2dayStay") {
            if (ksIsInit) {
                TurboAgent.on2dayStay()
            }
            result.success(null)
        } else if (call.method == "kson3dayStay") {
            if (ksIsInit) {
                TurboAgent.on3dayStay()
            }
            result.success(null)
        } else if (call.method == "kson4dayStay") {
            if (ksIsInit) {
                TurboAgent.on4dayStay()
            }
            result.success(null)
        } else if (call.method == "kson5dayStay") {
            if (ksIsInit) {
                TurboAgent.on5dayStay()
            }
            result.success(null)
        } else if (call.method == "kson6dayStay") {
            if (ksIsInit) {
                TurboAgent.on6dayStay()
            }
            result.success(null)
        }
        else {
            result.notImplemented()
        }
    }

    /**
     * Asks HumeSDK for the current activity's channel; null is turned into "" and then "", like an
     * empty result, falls back to "20", so the result is never empty. It throws if no activity is
     * attached.
     */
    private fun getDyChannel(): String {
        var channel = HumeSDK.getChannel(activityBinding!!.activity)
        if (channel == null) channel = ""
        if (channel.isEmpty()) channel = "20"
        return channel
    }

    /**
     * Any exception, including one from a missing activity, is only logged and leaves dyIsInit
     * false, so a later "dyInit" call can try again.
     */
    private fun dyInit(appId:String?){
        try {
            // The channel passed here comes from getDyChannel, so it is never empty.
            val initConfig = InitConfig(appId,getDyChannel())

            initConfig.setUriConfig(0)

            initConfig.setImeiEnable(false)
            //如需关闭自动上报，可执行此代码
            initConfig.setAutoTrackEnabled(false)

            //如需查看 SDK 日志，请打开此功能
            initConfig.setLogEnable(false)

            //加密并压缩数据
            AppLog.setEncryptAndCompress(true)

            //如需打开联调功能，执行此代码
            initConfig.setEnablePlay(true)

            // BDConvert is given the AppLog instance before AppLog.init runs with the config;
            // dyIsInit is set only after both calls return.
            BDConvert.getInstance().init(activityBinding!!.activity,AppLog.getInstance())
            AppLog.init(activityBinding!!.activity, initConfig)
            dyIsInit = true
        } catch (e: java.lang.Exception) {
            Log.e("TAGS","====抖音======= error $e")

        }
    }

    private fun ksInit(appId:String?,appName:String?,appChannel:String?){
        try {
            // The builder takes the current activity, and the three strings are passed as
            // received; from onMethodCall they are never null, though a missing key arrives as
            // "null".
            val turboConfig =
                TurboConfig.TurboConfigBuilder.create(activityBinding!!.activity)
                    .setAppId(appId)
                    .setAppName(appName)
                    .setAppChannel(appChannel)
                    .setEnableDebug(true)
                    .build()

            TurboAgent.init(turboConfig);
            ksIsInit = true
        } catch (e: java.lang.Exception) {
            Log.e("TAGS","====快手======= error $e")
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Detaches the handler so the engine stops routing calls here; both init flags and the SDK
        // state stay as they are.
        channel.setMethodCallHandler(null)
    }


    /**
     * Current activity binding, replaced on attach and on reattach after a configuration change;
     * the detach callbacks leave the previous binding in place.
     */
    private var activityBinding: ActivityPluginBinding? = null

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activityBinding = binding
    }

    override fun onDetachedFromActivityForConfigChanges() {
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activityBinding = binding
    }

    override fun onDetachedFromActivity() {
    }
}
