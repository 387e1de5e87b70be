package com.drasaria.tv.ui

import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp

/** Graphics-layer lambda: scales and fades the layer and moves it down by
 *  half of [height], taken as dp. */
class SplashScaleLayer(
    private val scaleX: Float,
    private val scaleY: Float,
    private val alpha: Float,
    private val density: Density,
    private val height: Float,
) : (GraphicsLayerScope) -> Unit {
    /**
     * Both scales and the alpha are copied as given; only the offset is derived. At density 2, a
     * height of 40 moves the layer down 20.dp, which is 40 px.
     */
    override fun invoke(scope: GraphicsLayerScope) {
        with(scope) {
            this.scaleX = this@SplashScaleLayer.scaleX
            this.scaleY = this@SplashScaleLayer.scaleY
            this.alpha = this@SplashScaleLayer.alpha
            translationY = with(density) { (this@SplashScaleLayer.height / 2f).dp.toPx() }
        }
    }
}
