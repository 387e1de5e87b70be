/*
 * Sets the opacity and a downward offset in one graphics-layer pass, and the same alpha value
 * drives both.
 */
package com.drasaria.tv.ui

import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp

/** Graphics-layer lambda: fades in while rising 20.dp into place. */
class SplashFadeLayer(
    private val alpha: Float,
    private val density: Density,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
        with(scope) {
            this.alpha = this@SplashFadeLayer.alpha
            // The offset shrinks linearly: alpha 0.25 places the layer 15.dp low, and alpha 1
            // places it at 0.
            translationY = with(density) { ((1f - this@SplashFadeLayer.alpha) * 20).dp.toPx() }
        }
    }
}
