/*
 * Draws the inside of a focusable button row, taking colours and fonts from LocalThemeDef. The
 * constructor chosen sets classId and the type held in text, and invoke casts text back by that
 * id, so a String always pairs with 0 and a RetroChannelDef with 1. The caller passes the row
 * scope and the current focus flag on each recomposition, and focus and primary change only the
 * colours and weight.
 */
package com.drasaria.tv.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drasaria.tv.retro.RetroChannelDef

// Row content of a focusable button: plain label (classId 0) or retro channel number and label (classId 1).
class KButtonContent private constructor(
    @JvmField val classId: Int,
    @JvmField val text: Any,
    @JvmField val primary: Boolean
) {
    /**
     * Channel mode keeps the whole definition so that invoke can read both num and label from it.
     */
    constructor(def: RetroChannelDef, primary: Boolean) : this(1, def, primary)
    constructor(text: String, primary: Boolean) : this(0, text, primary)

    @Composable
    operator fun invoke(scope: RowScope, focused: Boolean) {
        when (classId) {
            0 -> {
                run {
                    val textColor: Color
                    // The label is white when focused or primary, otherwise the theme text colour.
                    if (!focused && !primary) {
                        val colors = LocalThemeDef.current.colors
                        textColor = colors.text
                    } else {
                        val colors = LocalThemeDef.current.colors
                        textColor = colors.white
                    }
                    val weight = FontWeight.Bold
                    val sp = 15.sp
                    val metrics = LocalThemeDef.current.metrics
                    // Scale the font size by the theme's text scale, keeping the unit type bits.
                    val scaled = sp * metrics.textScale
                    // The label stays on one line and ends in an ellipsis when cut; with textScale
                    // 1.2 it is drawn at 15 × 1.2 = 18 sp.
                    Text(text as String, color = textColor, fontSize = scaled, fontWeight = weight,
                            overflow = TextOverflow.Ellipsis, maxLines = 1)
                }
            }
            else -> {
                run {
                    val def = text as RetroChannelDef
                    val numberText = def.num.toString()
                    val numberColor: Color
                    // The channel number turns white on focus and otherwise uses the star colour;
                    // primary has no effect on it.
                    if (focused) {
                        val colors = LocalThemeDef.current.colors
                        numberColor = colors.white
                    } else {
                        val colors = LocalThemeDef.current.colors
                        numberColor = colors.star
                    }
                    // Sizes in channel mode are fixed and are not multiplied by the theme's
                    // textScale, unlike the plain label.
                    val sp = 11.sp
                    val local = LocalThemeDef
                    val mono = local.current.mono
                    // A fixed 34 dp column makes the labels of different rows start at the same x
                    // position, whether the number has one digit or three.
                    Text(numberText, Modifier.width(34.dp), numberColor, sp, fontFamily = mono)
                    val isPrimary = primary
                    val labelColor: Color
                    // The label colour follows the same rule as in plain mode: white when focused
                    // or primary, otherwise the theme text colour.
                    if (!focused && !isPrimary) {
                        val colors = local.current.colors
                        labelColor = colors.text
                    } else {
                        val colors = local.current.colors
                        labelColor = colors.white
                    }
                    val labelSp = 13.5.sp
                    // Primary labels are bold and others medium, whereas plain-mode labels are
                    // always bold.
                    val weight = if (isPrimary) FontWeight.Bold else FontWeight.Medium
                    Text(def.label, color = labelColor, fontSize = labelSp, fontWeight = weight,
                            overflow = TextOverflow.Ellipsis, maxLines = 1)
                }
            }
        }
    }
}
