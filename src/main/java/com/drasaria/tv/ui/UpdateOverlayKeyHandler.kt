/*
 * Handles key-down events for an update overlay. Left focuses the primary requester, Right focuses
 * the secondary one only when hasSecondary is set, and Up and Down are consumed so focus stays
 * put.
 */
package com.drasaria.tv.ui

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type

class UpdateOverlayKeyHandler(val primaryFocus: FocusRequester, val hasSecondary: Boolean, val secondaryFocus: FocusRequester) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        if (event.type != KeyEventType.KeyDown) return false // key-down events only
        val code = event.nativeKeyEvent.keyCode
        // Key(code) wraps the native key code so it can be matched against Compose Key constants.
        return when (Key(code)) {
            Key.DirectionLeft  -> { primaryFocus.safeFocus(); true }
            // Returns true even when there is no secondary target.
            Key.DirectionRight -> { if (hasSecondary) secondaryFocus.safeFocus(); true }
            Key.DirectionUp,
            Key.DirectionDown  -> true // consumed without moving focus
            else -> false
        }
    }
}
