/*
 * Hides the indicator, waits 1.5 seconds, then shows it again; if cancelled during the wait, it
 * stays hidden.
 */
package com.drasaria.tv.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

class PlaybackStatusIndicatorBlink(private val showIndicator: MutableState<Boolean>) {
    suspend operator fun invoke() {
        showIndicator.value = false
        delay(1500)
        showIndicator.value = true
    }
}
