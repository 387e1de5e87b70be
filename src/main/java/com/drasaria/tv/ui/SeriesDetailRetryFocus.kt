package com.drasaria.tv.ui

import androidx.compose.ui.focus.FocusRequester
import com.drasaria.tv.VodController
import com.drasaria.tv.data.SeriesInfo
import kotlinx.coroutines.delay

/**
 * Once the series load has finished without any series info and nothing is playing ([now] is null),
 * moves D-pad focus onto the Retry button after a short delay.
 *
 * Does nothing while the series is still loading.
 */
suspend fun seriesDetailRetryFocus(controller: VodController, info: SeriesInfo?, retryFocus: FocusRequester) {
    if (controller.now != null) return
    // While seriesLoading is true, focus is left where it is even though info is still null.
    if (info == null && !controller.seriesLoading) {
        delay(80); retryFocus.safeFocus()
    }
}
