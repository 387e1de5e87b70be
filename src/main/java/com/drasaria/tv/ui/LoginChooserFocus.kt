/*
 * Waits 150 ms, then calls safeFocus on the first requester.
 */
package com.drasaria.tv.ui

import androidx.compose.ui.focus.FocusRequester

import kotlinx.coroutines.delay

suspend fun focusChooserAfterDelay(first: FocusRequester) {
    delay(150)
    first.safeFocus()
}
