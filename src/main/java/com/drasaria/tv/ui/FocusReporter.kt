/*
 * Forwards Compose focus changes to an untyped callback. classId 0 passes isFocused on every
 * change. Class 1 reports Zone.CATEGORIES and any other id reports Zone.CHANNELS, but only while
 * the node or one of its descendants has focus.
 */
package com.drasaria.tv.ui

import androidx.compose.ui.focus.FocusState

// Focus listener: reports the focus flag (classId 0) or the zone that gained focus.
class FocusReporter(
    @JvmField val classId: Int,
    @JvmField val callback: Function1<*, *>
) : Function1<FocusState, Unit> {
    override fun invoke(state: FocusState) {
        @Suppress("UNCHECKED_CAST")
        val target = callback as Function1<Any?, Any?>
        when (classId) {
            0 -> target(state.isFocused)
            1 -> {
                if (state.hasFocus) {
                    target(Zone.CATEGORIES)
                }
            }
            else -> {
                if (state.hasFocus) {
                    target(Zone.CHANNELS)
                }
            }
        }
    }
}
