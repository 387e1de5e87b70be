/*
 * Acts as one of three single-argument callbacks chosen by kind: a focus reaction, a
 * graphics-layer update fed by two animated values, or the handling of an update check's result.
 * The two held values are cast differently for each kind, so the values passed in must match the
 * kind or the call throws.
 */
package com.drasaria.tv.ui

import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.InfiniteTransition
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.graphics.GraphicsLayerScope
import com.drasaria.tv.AppViewModel
import com.drasaria.tv.MenuItem

// kind 0: focus handler, 1: pulsing graphics layer, otherwise: update-check result.
class LiveScreenCallback(
    private val first: Any,
    private val second: State<*>,
    private val kind: Int
) : (Any) -> Unit {
    /**
     * Swaps the order, storing message as first and checking as second, and fixes kind to 2.
     */
    constructor(checking: MutableState<Boolean>, message: MutableState<String?>) : this(message, checking, 2)

    override fun invoke(value: Any) {
        when (kind) {
            0 -> {
                val focused = (value as FocusState).hasFocus
                // Only gaining focus while the menu is not TV moves the zone to CONTENT; losing
                // focus changes nothing.
                if (focused && (first as AppViewModel).menu != MenuItem.TV) {
                    (second as MutableState<Zone>).value = Zone.CONTENT
                }
            }
            1 -> {
                val layer = value as GraphicsLayerScope
                // The first animated value sets both scale axes equally, and the second sets
                // alpha.
                val scale = (first as InfiniteTransition.TransitionAnimationState<Float, AnimationVector1D>).value
                layer.scaleX = scale
                layer.scaleY = scale
                layer.alpha = (second as InfiniteTransition.TransitionAnimationState<Float, AnimationVector1D>).value
            }
            else -> {
                // True clears the message and false shows the up-to-date text; in both cases
                // checking is reset to false.
                val newer = value as Boolean
                (second as MutableState<Boolean>).value = false
                (first as MutableState<String?>).value = if (newer) null else "You're up to date"
            }
        }
    }
}
