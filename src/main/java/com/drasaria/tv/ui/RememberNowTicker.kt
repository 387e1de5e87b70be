/*
 * Every 30 seconds, forever, writes wall-clock millis into the produced state; the first write
 * comes only after 30 seconds.
 */
package com.drasaria.tv.ui

import androidx.compose.runtime.ProduceStateScope
import kotlinx.coroutines.delay

internal suspend fun rememberNowTicker(scope: ProduceStateScope<Long>) {
    while (true) { delay(30_000); scope.value = System.currentTimeMillis() }
}
