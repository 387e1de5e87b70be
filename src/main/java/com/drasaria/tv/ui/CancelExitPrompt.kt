/*
 * Clears the boolean state first, then requests focus through safeFocus on the given focus
 * requester.
 */
package com.drasaria.tv.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

class CancelExitPrompt(private val requester: FocusRequester, private val state: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        state.value = false
        requester.safeFocus()
    }
}
