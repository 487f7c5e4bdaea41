// Stand-in for the Flutter engine, the host that runs Dart; it is not served, so here it only
// joins the plugins to the Dart side (DartExecutor) and to the activity.
package io.flutter.embedding.engine

import android.app.Activity
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding

class FlutterEngine {
    val dartExecutor = DartExecutor()

    val plugins = Plugins(FlutterPlugin.FlutterPluginBinding(dartExecutor))

    class Plugins(private val binding: FlutterPlugin.FlutterPluginBinding) {
        private val added = ArrayList<FlutterPlugin>()
        private var activity: ActivityPluginBinding? = null

        fun add(plugin: FlutterPlugin) {
            added += plugin
            plugin.onAttachedToEngine(binding)
            activity?.let { (plugin as? ActivityAware)?.onAttachedToActivity(it) }
        }

        fun attachToActivity(activity: Activity) {
            val binding = ActivityPluginBinding(activity)
            this.activity = binding
            added.filterIsInstance<ActivityAware>().forEach { it.onAttachedToActivity(binding) }
        }

        fun detachFromActivity() {
            activity = null
            added.filterIsInstance<ActivityAware>().forEach { it.onDetachedFromActivity() }
        }
    }
}
