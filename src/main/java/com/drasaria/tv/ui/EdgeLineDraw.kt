/*
 * Draws one decoration chosen by classId: a top-edge line, a translucent rounded outline outside
 * the bounds, or a right-edge line.
 */
package com.drasaria.tv.ui

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

class EdgeLineDraw(private val classId: Int, private val color: Color) : Function1<DrawScope, Unit> {
    override fun invoke(scope: DrawScope) {
        with(scope) {
            when (classId) {
                2 -> {
                    drawLine(color, Offset(0f, 0f), Offset(size.width, 0f))
                }
                3 -> {
                    // The 4 dp stroke is offset 4 dp outward on each side, so at density 2 a 100
                    // px wide area gives a 116 px wide rectangle.
                    val grow = 4.dp.toPx()
                    val glow = color.copy(alpha = .35f)
                    drawRoundRect(
                        color = glow,
                        topLeft = Offset(-grow, -grow),
                        size = Size(size.width + grow * 2, size.height + grow * 2),
                        cornerRadius = CornerRadius(14.dp.toPx(), 14.dp.toPx()),
                        style = Stroke(grow),
                    )
                }
                else -> {
                    // Any classId other than 2 or 3 draws the right edge.
                    drawLine(color, Offset(size.width, 0f), Offset(size.width, size.height))
                }
            }
        }
    }
}
