// Stand-in for the Xiaomi push SDK's logger interface (see MiPush.kt).
package com.xiaomi.channel.commonutils.logger

interface LoggerInterface {
    fun setTag(tag: String)
    fun log(content: String, t: Throwable)
    fun log(content: String)
}
