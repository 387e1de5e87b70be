/*
 * Starting one second after launch, writes the current wall-clock millis into the produced state
 * each second until cancelled.
 */
package com.drasaria.tv.ui

import androidx.compose.runtime.ProduceStateScope
import kotlinx.coroutines.delay

class PlayerStatusClock(private val scope: ProduceStateScope<Long>) {
    suspend operator fun invoke() {
        while (true) {
            delay(1000)
            scope.value = System.currentTimeMillis()
        }
    }
}
