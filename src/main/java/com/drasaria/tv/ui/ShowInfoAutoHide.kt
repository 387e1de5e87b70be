/*
 * Shows the info overlay, then clears showInfo after four seconds unless cancelled.
 */
package com.drasaria.tv.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun hideInfoAfterDelay(showInfo: MutableState<Boolean>) {
    showInfo.value = true
    delay(4000)
    showInfo.value = false
}
