/*
 * After a 600 ms pause, calls fetchSeries only when no saved copy of the series exists.
 */
package com.drasaria.tv

import com.drasaria.tv.data.VodItem

import kotlinx.coroutines.delay

internal suspend fun prefetchSeries(controller: VodController, item: VodItem) {
    delay(600L)
    if (controller.savedSeries(item) == null) controller.fetchSeries(item)
}
