/*
 * Handles MiPushClient setup and the push registration id. init registers with the SDK and sends
 * its log output to logcat, but only in the app's main process and only when isXiaomiPush() holds.
 * The id arrives through saveRegisterId, which XMiReceiver calls. It is kept both in memory and in
 * private SharedPreferences, so getRegisterId can still answer after a restart.
 */
package com.dorritix.app.push

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Process

import com.xiaomi.channel.commonutils.logger.LoggerInterface
import com.xiaomi.mipush.sdk.Logger
import com.xiaomi.mipush.sdk.MiPushClient

import android.util.Log

object XMiPushUtils {
    private const val TAG = "TAGS"
    private const val MI_CONFIG = "MI_REGISTER_DATA"
    private const val MI_REGISTER_KEY = "MI_REGISTER_ID"
    /**
     * Intent extra key shared by XMiReceiver, which writes the clicked message's JSON under it,
     * and XMPlugin, which reads it.
     */
    const val MI_PUSH_DATA = "MI_PUSH_DATA"
    /**
     * In-memory copy of the id; empty means it is not yet known in this process, and getRegisterId
     * then falls back to preferences.
     */
    private var registerId = ""

    // 小米push开发平台对应的配置
    private const val APP_ID = ""
    private const val APP_KEY = ""
    /**
     * True only when both constants are non-empty; register, handleMessage and init each check it
     * before doing any work.
     */
    fun isXiaomiPush(): Boolean {
        return APP_ID.isNotEmpty() && APP_KEY.isNotEmpty()
    }

    fun init(application: Application) {
        if (!isMainProcess(application)) {
            return
        }
        if (!isXiaomiPush()) {
            return
        }
        MiPushClient.registerPush(application, APP_ID, APP_KEY)
        Logger.setLogger(application, object : LoggerInterface {
            override fun setTag(tag: String) {
                Log.d(TAG, tag)
            }

            override fun log(content: String, t: Throwable) {
                Log.d(TAG, content, t)
            }

            override fun log(content: String) {
                Log.d(TAG, content)
            }
        })
    }

    /**
     * Finds this pid among the running processes and requires its name to equal the package name,
     * which is the default main process name; a process with a suffixed name gets false, so init
     * does nothing there.
     */
    private fun isMainProcess(context: Context): Boolean {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val processName = context.packageName
        val pid = Process.myPid()
        val processes = am.runningAppProcesses
        for (info in processes) {
            if (info.pid == pid && processName == info.processName) {
                return true
            }
        }
        return false
    }

    fun saveRegisterId(context: Context, registerId: String) {
        XMiPushUtils.registerId = registerId
        val spf = context.getSharedPreferences(MI_CONFIG,Context.MODE_PRIVATE)
        val editor = spf.edit()
        editor.putString(MI_REGISTER_KEY, registerId)
        // commit writes synchronously, so the id is stored before the method returns, on whatever
        // thread the caller runs.
        editor.commit()
    }

    fun getRegisterId(context: Context): String {
        // Memory is checked before disk; when nothing was ever saved, both are empty and the
        // caller gets an empty string.
        if (registerId.isNotEmpty()) {
            return registerId
        }
        val spf = context.getSharedPreferences(MI_CONFIG,Context.MODE_PRIVATE)
        return spf.getString(MI_REGISTER_KEY, "") ?: ""
    }
}
