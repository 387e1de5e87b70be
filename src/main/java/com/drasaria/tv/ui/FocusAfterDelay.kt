/*
 * Waits 50 milliseconds, then calls safeFocus on the given requester.
 */
package com.drasaria.tv.ui

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

internal suspend fun focusAfterDelay(primaryFocus: FocusRequester) {
    delay(50)
    primaryFocus.safeFocus()
}
