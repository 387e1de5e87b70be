/*
 * Key handler for first-column cards. A DPAD-left key-down calls onLeftEdge and returns true to
 * consume the event, while key-ups and other keys return false and pass through.
 */
package com.drasaria.tv.ui

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

internal class PosterGridLeftEdgeHandler(
    private val onLeftEdge: () -> Unit,
) : (KeyEvent) -> Boolean {
    override fun invoke(it: KeyEvent): Boolean {
        if (it.type == KeyEventType.KeyDown && it.key == Key.DirectionLeft) {
            onLeftEdge()
            return true
        }
        return false
    }
}
