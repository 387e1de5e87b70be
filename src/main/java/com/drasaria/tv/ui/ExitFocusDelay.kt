/*
 * Waits 50 milliseconds, then moves focus to exitFocus through safeFocus.
 */
package com.drasaria.tv.ui

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

internal suspend fun focusExitAfterDelay(exitFocus: FocusRequester) {
    delay(50)
    exitFocus.safeFocus()
}
