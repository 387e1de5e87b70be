/*
 * Supplies the body shown inside an animated visibility container. classId 0 draws a rounded toast
 * bubble, and any other id draws a translucent status pill with three dots. The toast field is
 * untyped and is cast by id to ToastMsg? or String?. A null in either case renders an empty label
 * rather than failing.
 */
package com.drasaria.tv.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drasaria.tv.ToastMsg

// Animated content: toast bubble (classId 0) or a dots-and-text status pill (other classId).
class ToastHostContent(
    @JvmField val classId: Int,
    @JvmField val toast: Any?
) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        val companion = Modifier.Companion
        when (classId) {
            0 -> {
                // A null message still draws the bubble, only with empty text.
                val msg = toast as ToastMsg?
                val text: String? = if (msg != null) msg.text else null
                val label = text ?: ""
                val white = white
                val sp = 14.sp
                val colors = LocalThemeDef.current.colors
                val radius = 16.dp
                val shape = RoundedCornerShape(radius)
                // The panel background and the 1 dp divider border share the 16 dp corner. Padding
                // is 16 dp horizontally and 8 dp vertically, so the corner radius also sets the
                // side inset.
                Text(label,
                        companion.background(colors.panelHi, shape).border(1.dp, divider,
                                RoundedCornerShape(radius)).padding(radius, 8.dp),
                        white, sp)
            }
            else -> {
                val vertical = Alignment.CenterVertically
                val horizontalStart = Arrangement.Start
                val spacing = Arrangement.spacedBy(8.dp)
                // Black at half opacity, with 5 dp corners and 10 dp by 6 dp padding.
                val background = Color.Black.copy(alpha = 0.5f)
                val radius = 5.dp
                val modifier = companion.background(background,
                        RoundedCornerShape(radius)).padding(10.dp, 6.dp)
                Row(modifier, spacing, vertical) {
                    // Modifier and color keep their defaults. The dot size is 5 dp.
                    ThreeDots(dot = radius)
                    // In this mode the same field must hold a String, not a ToastMsg.
                    val text = toast as String?
                    val label = text ?: ""
                    val local = LocalThemeDef
                    val colors = local.current.colors
                    val sp = 10.5.sp
                    val mono = local.current.mono
                    // Drawn in the faint theme colour and the monospace family at 10.5 sp.
                    Text(label, color = colors.faint, fontSize = sp, fontFamily = mono)
                }
            }
        }
    }
}
