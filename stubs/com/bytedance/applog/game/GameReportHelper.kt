// Stand-in for ByteDance's game event reporter (see AppLog.kt): it logs each event under the tag
// "GameReportHelper" and sends nothing.
package com.bytedance.applog.game

import android.util.Log

object GameReportHelper {
    fun onEventRegister(method: String, isSuccess: Boolean) {
        Log.i("GameReportHelper", "onEventRegister method=$method isSuccess=$isSuccess")
    }

    fun onEventPurchase(
        type: String, name: String, id: String, num: Int,
        channel: String, currency: String, isSuccess: Boolean, amount: Int
    ) {
        Log.i(
            "GameReportHelper",
            "onEventPurchase $type $name $id $num $channel $currency $isSuccess $amount"
        )
    }
}
