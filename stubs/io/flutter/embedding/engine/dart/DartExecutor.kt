// Stand-in for the Flutter engine's DartExecutor. There is no Dart VM here: this class is the Dart
// side itself, which the start's example and the tests drive.
package io.flutter.embedding.engine.dart

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.Reply

class DartExecutor : BinaryMessenger {
    val binaryMessenger: BinaryMessenger get() = this

    private val handlers = HashMap<String, (Any?) -> Reply>()

    /** Each event and invokeMethod call that reached Dart, as "channel message". */
    val received = ArrayList<String>()

    override fun setMessageHandler(channel: String, handler: ((message: Any?) -> Reply)?) {
        if (handler == null) handlers.remove(channel) else handlers[channel] = handler
    }

    override fun send(channel: String, message: Any?) {
        received += if (message is MethodCall) "$channel invokeMethod $message" else "$channel event $message"
    }

    /** Dart's call of a method on a method channel. */
    fun invokeMethod(channel: String, method: String, arguments: Any? = null): Reply =
        handlers[channel]?.invoke(MethodCall(method, arguments)) ?: Reply("noHandler")

    /** Dart listens to (or cancels) an event channel's stream. */
    fun listen(channel: String, arguments: Any? = null) = invokeMethod(channel, "listen", arguments)

    fun cancel(channel: String) = invokeMethod(channel, "cancel")
}
