package com.drasaria.tv.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import kotlin.math.roundToInt

/**
 * Canvas draw lambda: the backdrop stretched over the whole canvas (brightened
 * when [backgroundAlpha] is above 1), then the jittering snow frame, the
 * scanline tile and a soft light band, each only when its alpha is visible.
 */
class SplashArtDraw(
    private val bitmap: ImageBitmap,
    private val backgroundAlpha: Float,
    private val art: SplashArt?,
    private val snowAlpha: Float,
    private val frame: Int,
    private val scanAlpha: Float,
    private val vignetteAlpha: Float,
    private val scroll: Float,
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        val dstSize =
            IntSize(
                width = scope.size.width.roundToInt(),
                height = scope.size.height.roundToInt(),
            )
        val srcSize =
            IntSize(
                width = bitmap.width,
                height = bitmap.height,
            )
        // The 1.01 threshold skips the filter for values at or barely above 1, where brightening
        // would not show.
        scope.drawImage(
            image = bitmap,
            srcOffset = IntOffset.Zero,
            srcSize = srcSize,
            dstOffset = IntOffset.Zero,
            dstSize = dstSize,
            colorFilter = if (backgroundAlpha > 1.01f) brightness(backgroundAlpha) else null,
            filterQuality = FilterQuality.High,
        )
        val art = art
        // Snow overlay: the frame changes every 60 frames and is drawn 10px
        // larger on each side so the jitter never shows an edge.
        if (art != null && snowAlpha > 0.01f) {
            // The three snow frames cycle every 180 frames, so snowFrames needs at least three
            // entries. frame must not be negative, or the index goes negative.
            val snow = art.snowFrames[(frame / 60) % 3]
            // Jitter offsets in pixels.
            val snowOffsets = listOf(0 to 0, -4 to 2, 3 to -3, -2 to -1)
            // The offset changes every 30 frames.
            val kick = snowOffsets[(frame / 30) % snowOffsets.size]
            // Jitter moves at most 4 px and the overscan is 10 px, so the image still covers the
            // canvas. The four offsets repeat every 120 frames. SrcAtop paints only where pixels
            // are already drawn.
            scope.drawImage(
                image = snow,
                srcOffset = IntOffset.Zero,
                srcSize = IntSize(snow.width, snow.height),
                dstOffset = IntOffset(kick.first - 10, kick.second - 10),
                dstSize = IntSize(dstSize.width + 20, dstSize.height + 20),
                alpha = snowAlpha,
                blendMode = BlendMode.SrcAtop,
                filterQuality = FilterQuality.None,
            )
        }
        if (art != null && scanAlpha > 0.01f) {
            scope.drawRect(brush = art.scan2of5, alpha = scanAlpha, blendMode = BlendMode.SrcAtop)
        }
        if (vignetteAlpha > 0.01f) {
            // Soft white band whose top sits at scroll / 260 of the height.
            val bandY = scroll / 260f * scope.size.height
            // 0.15384616 is 40/260, so on the same 260 scale as scroll the band is 40 units tall.
            // A scroll of 130 puts its top at half height.
            val bandHeight = scope.size.height * 0.15384616f
            scope.drawRect(
                brush = Brush.verticalGradient(
                    listOf(
                        Color.Transparent,
                        Color.White.copy(alpha = vignetteAlpha * 0.35f),
                        Color.Transparent,
                    ),
                    startY = bandY,
                    endY = bandY + bandHeight,
                ),
                topLeft = Offset(0f, bandY),
                size = Size(scope.size.width, bandHeight),
                blendMode = BlendMode.SrcAtop,
            )
        }
    }
}
