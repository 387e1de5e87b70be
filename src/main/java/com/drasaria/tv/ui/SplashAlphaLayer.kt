/*
 * One callable class stands in for several lambdas: classId picks which scope type the untyped
 * argument is cast to, so callers must pass a GraphicsLayerScope, or a ContentDrawScope for id 2.
 */
package com.drasaria.tv.ui

import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.clipRect

/** Shared lambda: sets a layer's alpha, or for id 2 draws the content clipped
 *  to the given fraction of its width. */
class SplashAlphaLayer(
    private val alpha: Float,
    private val classId: Int,
) : (Any) -> Unit {
    override fun invoke(scope: Any) {
        when (classId) {
            0 -> {
                // A scope of the wrong type makes this cast throw ClassCastException.
                val layerScope = scope as GraphicsLayerScope
                layerScope.alpha = alpha
            }
            1 -> {
                val layerScope = scope as GraphicsLayerScope
                layerScope.alpha = alpha
            }
            2 -> {
                val drawScope = scope as ContentDrawScope
                // With a 1000 px wide node and alpha 0.4, the clip's right edge sits at 400 px, so
                // only the left 40% of the content shows.
                drawScope.clipRect(right = drawScope.size.width * alpha) {
                    drawScope.drawContent()
                }
            }
            else -> {
                val layerScope = scope as GraphicsLayerScope
                layerScope.alpha = alpha
            }
        }
    }
}
