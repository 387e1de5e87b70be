package com.drasaria.tv.ui

import android.util.Log
import com.drasaria.tv.VodController
import kotlinx.coroutines.delay

/** Reopens the current series once after a short delay when a retry was requested. */
internal suspend fun retryOpenSeries(controller: VodController) {
    if (!controller.needsRetry) return
    delay(300)
    // The flag is checked again after the wait and cleared before reopening, so one request
    // reopens at most once.
    if (controller.needsRetry) {
        controller.needsRetry = false
        controller.seriesCard?.let { card ->
            Log.i("DrasaRia", "autoRetry ${card.id}")
            controller.openSeries(card)
        }
    }
}
