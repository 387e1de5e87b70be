/*
 * Paints one backdrop frame in four back-to-front passes: a dark base, the bitmap stretched past
 * the edges and moved by the offset, the art's scan2of4 brush, then a darkening ring toward the
 * corners. Every value is fixed at construction, so a changed offset or filter needs a new
 * instance.
 */
package com.drasaria.tv.ui

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorMatrixColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import kotlin.math.roundToInt

/**
 * Canvas draw lambda: a dark fill, the backdrop drawn [padding] larger on
 * every side and shifted by the given offset, the scanline tile and a radial
 * vignette.
 */
class SplashBackdropDraw(
    private val bitmap: ImageBitmap,
    private val padding: Float,
    private val offsetX: Float,
    private val offsetY: Float,
    private val filter: ColorMatrixColorFilter,
    private val art: SplashArt,
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        scope.drawRect(Color(0xFF0B0B14))
        // The image spans from offset minus padding to size plus padding plus offset, so it covers
        // the canvas while each offset stays within padding. With padding 20 and offsetX 15 it
        // runs from -5 to width + 35.
        scope.drawImage(
            image = bitmap,
            srcOffset = IntOffset.Zero,
            srcSize = IntSize(bitmap.width, bitmap.height),
            dstOffset = IntOffset(
                x = (-padding + offsetX).roundToInt(),
                y = (-padding + offsetY).roundToInt(),
            ),
            dstSize = IntSize(
                width = (scope.size.width + (padding * 2f)).roundToInt(),
                height = (scope.size.height + (padding * 2f)).roundToInt(),
            ),
            colorFilter = filter,
        )
        scope.drawRect(brush = art.scan2of4)
        // On a 1920-wide canvas the radius is about 1190 px; the ring stays clear out to about 655
        // px from the center and reaches 65% black at 1190 px.
        scope.drawRect(
            brush = Brush.radialGradient(
                0.55f to Color.Transparent,
                1f to Color.Black.copy(alpha = 0.65f),
                center = scope.center,
                radius = scope.size.maxDimension * 0.62f,
            ),
        )
    }
}
