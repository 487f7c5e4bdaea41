// Stand-in for the Flutter engine's channels (io.flutter.plugin.common), which ship with the
// engine, not on a registry. No Dart and no codec: messages pass as objects inside the process.
package io.flutter.plugin.common

/** Carries messages by channel name between the platform and the Dart side (DartExecutor). */
interface BinaryMessenger {
    fun setMessageHandler(channel: String, handler: ((message: Any?) -> Reply)?)
    fun send(channel: String, message: Any?)
}

/** What the Dart side gets back: value, error, notImplemented, noHandler or none. */
data class Reply(val kind: String, val value: Any? = null) {
    override fun toString() = if (kind == "value" || value != null) "$kind $value" else kind
}

class MethodCall(val method: String, val arguments: Any?) {
    @Suppress("UNCHECKED_CAST")
    fun <T> arguments(): T? = arguments as T?

    @Suppress("UNCHECKED_CAST")
    fun <T> argument(key: String): T? = (arguments as? Map<*, *>)?.get(key) as T?

    override fun toString() = "$method $arguments"
}

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {
    interface Result {
        fun success(result: Any?)
        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)
        fun notImplemented()
    }

    fun interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    fun setMethodCallHandler(handler: MethodCallHandler?) {
        messenger.setMessageHandler(name, handler?.let { h ->
            { message ->
                var reply = Reply("none")
                val result = object : Result {
                    override fun success(result: Any?) { reply = Reply("value", result) }
                    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                        reply = Reply("error", "$errorCode: $errorMessage")
                    }
                    override fun notImplemented() { reply = Reply("notImplemented") }
                }
                try {
                    h.onMethodCall(message as MethodCall, result)
                } catch (e: Exception) {
                    result.error("error", e.toString(), null)
                }
                reply
            }
        })
    }

    fun invokeMethod(method: String, arguments: Any?) {
        messenger.send(name, MethodCall(method, arguments))
    }
}

class EventChannel(private val messenger: BinaryMessenger, private val name: String) {
    interface EventSink {
        fun success(event: Any?)
    }

    interface StreamHandler {
        fun onListen(arguments: Any?, events: EventSink?)
        fun onCancel(arguments: Any?)
    }

    /** Dart asks with the method calls "listen" and "cancel", as the engine's codec does. */
    fun setStreamHandler(handler: StreamHandler?) {
        messenger.setMessageHandler(name, handler?.let { h ->
            { message ->
                val call = message as MethodCall
                if (call.method == "listen") {
                    h.onListen(call.arguments, object : EventSink {
                        override fun success(event: Any?) = messenger.send(name, event)
                    })
                } else {
                    h.onCancel(call.arguments)
                }
                Reply("value")
            }
        })
    }
}
