/*
 * Pointer-input block that wires detectTapGestures to the click callbacks. Each callback is
 * wrapped in an ActionCallback, which ignores the position passed to it. A null onLongClick passes
 * no long-press handler.
 */
package com.drasaria.tv.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

// Pointer input block mapping taps and long presses to the click callbacks.
class TvClickableTap(
    @JvmField val onLongClick: (() -> Unit)?,
    @JvmField val onClick: () -> Unit
) : suspend (PointerInputScope) -> Unit {
    override suspend fun invoke(pointerScope: PointerInputScope) {
        val longPress = if (onLongClick != null) {
            ActionCallback(onLongClick, 1)
        } else {
            null
        }
        val tap = ActionCallback(onClick, 2)
        pointerScope.detectTapGestures(onLongPress = longPress, onTap = tap)
    }
}
