/*
 * Calls the imported safeFocus with the requester each time it is invoked.
 */
package com.drasaria.tv.ui

import androidx.compose.ui.focus.FocusRequester
import kotlin.text.safeFocus

private class FocusRequestAction(private val requester: FocusRequester) : Function0<Unit> {
    override fun invoke() {
        safeFocus(requester)
    }
}
