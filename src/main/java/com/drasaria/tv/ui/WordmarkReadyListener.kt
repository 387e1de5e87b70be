/*
 * Sets the state true whenever enabled; the passed Dp is ignored, and disabled calls change
 * nothing.
 */
package com.drasaria.tv.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp

class WordmarkReadyListener(private val enabled: Boolean, private val state: MutableState<Boolean>) : Function1<Dp, Unit> {
    override fun invoke(density: Dp) {
        if (enabled) {
            state.value = true
        }
    }
}
