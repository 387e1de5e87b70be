package com.drasaria.tv.ui

import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.BlendModeColorFilter
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import kotlin.math.roundToInt

/**
 * Canvas draw lambda: three centered copies of the artwork tinted with
 * [color], each smaller and more opaque than the last, plus a radial glow of
 * the tint color.
 */
class SplashGlowDraw(
    private val color: Color,
    private val progress: Float,
    private val bitmap: ImageBitmap,
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        val colorFilter = BlendModeColorFilter(color, BlendMode.SrcIn)
        // Pairs of (size relative to the width, alpha factor).
        listOf(
            1.18f to 0.1f,
            1.1f to 0.16f,
            1.04f to 0.22f,
        ).forEach { (extent, radius) ->
            val size = scope.size.width * extent
            // Both axes use the width, so each copy is square and placed from the width alone. At
            // width 1000, extent 1.18 gives size 1180 at origin -90, overflowing 90 px on each
            // side.
            val origin = (scope.size.width - size) / 2f
            // At progress 1 the copies get alpha 0.1, 0.16 and 0.22. coerceIn keeps larger
            // progress values from pushing alpha past 1.
            scope.drawImage(
                image = bitmap,
                srcOffset = IntOffset.Zero,
                srcSize = IntSize(bitmap.width, bitmap.height),
                dstOffset = IntOffset(
                    origin.roundToInt(),
                    origin.roundToInt(),
                ),
                dstSize = IntSize(size.roundToInt(), size.roundToInt()),
                alpha = (radius * progress).coerceIn(0f, 1f),
                colorFilter = colorFilter,
            )
        }
        // Radial glow of the tint color fading out to transparent.
        val center = scope.center
        // With a 1080 px short side, the glow reaches 918 px, fading from 0.3 × progress alpha at
        // the center.
        val radius = scope.size.minDimension * 0.85f
        scope.drawCircle(
            brush = Brush.radialGradient(
                listOf(
                    color.copy(alpha = progress * 0.3f),
                    Color.Transparent,
                ),
                center = center,
                radius = radius,
            ),
            radius = radius,
            center = center,
        )
    }
}
