/*
 * Waits 150 ms, then requests focus on the given search field.
 */
package com.drasaria.tv.ui

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

suspend fun universalSearchFocus(field: FocusRequester) {
    delay(150)
    field.safeFocus()
}
