package com.example.dc_flutter_app_util

import com.tencentcloudapi.cls.android.producer.AsyncProducerClient
import com.tencentcloudapi.cls.android.producer.AsyncProducerConfig
import com.tencentcloudapi.cls.android.producer.LogItem

/**
 * Sends one record a call to Tencent Cloud Log Service (CLS) through its producer client. A single
 * instance per process, created under a lock on first use.
 */
class TencentLog private constructor() {

    companion object {
        val instance: TencentLog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            TencentLog()
        }

        // The CLS account: its values are the maker's and are not in the project.
        private const val ENDPOINT = ""
        private const val TOPIC_ID = ""
        private const val SECRET_ID = ""
        private const val SECRET_KEY = ""
    }

    private val client = AsyncProducerClient(AsyncProducerConfig(ENDPOINT, SECRET_ID, SECRET_KEY))

    fun push(
        brand: String, msg: String, path: String, requestBody: String, responseBody: String,
        header: String, code: String, httpCode: String, uid: String, timestamp: String,
        userName: String, phone: String, serviceIp: String, channelCode: String
    ) {
        val item = LogItem(System.currentTimeMillis() / 1000)
        listOf(
            "brand" to brand, "msg" to msg, "path" to path, "requestBody" to requestBody,
            "responseBody" to responseBody, "header" to header, "code" to code,
            "httpCode" to httpCode, "uid" to uid, "timestamp" to timestamp,
            "userName" to userName, "phone" to phone, "serviceIp" to serviceIp,
            "channelCode" to channelCode
        ).forEach { (key, value) -> item.PushBack(key, value) }
        client.putLogs(TOPIC_ID, listOf(item))
    }
}
