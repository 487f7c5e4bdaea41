// Stand-in for the producer client of Tencent Cloud Log Service's Android SDK (CLS). Neither the
// SDK nor the service is served here: this client writes each record it is given, with all its
// fields, to android.util.Log under the tag "CLS", and sends nothing.
package com.tencentcloudapi.cls.android.producer

import android.util.Log

class AsyncProducerConfig(val endpoint: String, val secretId: String, val secretKey: String)

class LogItem(val time: Long) {
    val contents = LinkedHashMap<String, String>()

    fun PushBack(key: String, value: String) {
        contents[key] = value
    }
}

class AsyncProducerClient(private val config: AsyncProducerConfig) {
    fun putLogs(topicId: String, logItems: List<LogItem>) {
        logItems.forEach { Log.i("CLS", "topic=$topicId time=${it.time} ${it.contents}") }
    }
}
