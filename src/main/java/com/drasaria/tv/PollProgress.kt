/*
 * Saves unfinished playback progress every ten seconds, waiting before each save, until the
 * calling coroutine scope is cancelled.
 */
package com.drasaria.tv

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

suspend fun CoroutineScope.pollProgress(controller: VodController) {
    while (isActive) {
        delay(10_000)
        controller.recordProgress(finished = false)
    }
}
