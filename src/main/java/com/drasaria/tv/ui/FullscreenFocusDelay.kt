/*
 * Requests focus on the given requester through safeFocus, with no delay.
 */
package com.drasaria.tv.ui

import androidx.compose.ui.focus.FocusRequester

internal suspend fun focusFullscreenPlayer(focus: FocusRequester) {
    focus.safeFocus()
}
