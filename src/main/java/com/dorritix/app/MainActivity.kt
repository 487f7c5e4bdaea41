/*
 * Hosts the Flutter engine: when it is configured, it adds both utility plugins and the push
 * bridge, and it passes each intent delivered to the running activity on to the push bridge.
 */
package com.dorritix.app

import android.content.Intent
import com.dorritix.app.push.XMPlugin
import com.example.dc_flutter_app_util.DrateTecAppUtilPlugin
import com.fennovo.shark_live_util.SharkLiveUtilPlugin
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

class MainActivity : FlutterActivity() {
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        flutterEngine.plugins.add(DrateTecAppUtilPlugin())
        flutterEngine.plugins.add(SharkLiveUtilPlugin())
        XMPlugin.register(flutterEngine, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        XMPlugin.handleMessage(this, intent)
    }
}
