/*
 * Waits 50 ms, then moves focus to the resume requester.
 */
package com.drasaria.tv.ui

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

internal suspend fun resumeFocusAfterDelay(resume: FocusRequester) {
    delay(50)
    resume.safeFocus()
}
