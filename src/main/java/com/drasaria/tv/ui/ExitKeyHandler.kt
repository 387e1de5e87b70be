/*
 * Builds a key callback for a pair of buttons. Left focuses exitFocus, Right focuses cancelFocus,
 * and vertical moves are consumed. Both kind branches hold the same logic, so kind does not change
 * the result.
 */
package com.drasaria.tv.ui

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

// Moves focus between the exit and cancel buttons and swallows vertical navigation.
internal class ExitKeyHandler(
    private val exitFocus: FocusRequester,
    private val cancelFocus: FocusRequester,
    private val kind: Int,
) : (KeyEvent) -> Boolean {
    override fun invoke(e: KeyEvent): Boolean {
        when (kind) {
            0 -> {
                // Returning false for key-up and other events lets other handlers see them. Only
                // key-down can move focus.
                if (e.type != KeyEventType.KeyDown) return false
                return when (e.key) {
                    Key.DirectionLeft -> {
                        exitFocus.safeFocus()
                        true
                    }
                    Key.DirectionRight -> {
                        cancelFocus.safeFocus()
                        true
                    }
                    // Up and Down return true with no action, so focus cannot leave the two
                    // buttons vertically. Other keys, such as select, fall through to the focused
                    // button.
                    Key.DirectionUp, Key.DirectionDown -> true
                    else -> false
                }
            }
            else -> {
                if (e.type != KeyEventType.KeyDown) return false
                return when (e.key) {
                    Key.DirectionLeft -> {
                        exitFocus.safeFocus()
                        true
                    }
                    Key.DirectionRight -> {
                        cancelFocus.safeFocus()
                        true
                    }
                    Key.DirectionUp, Key.DirectionDown -> true
                    else -> false
                }
            }
        }
    }
}
