package com.drasaria.tv.ui

import androidx.compose.ui.unit.Dp

/**
 * textScale defaults to 1.0f.
 */
data class ThemeMetrics(
    val corner: Dp,
    val focusBorder: Dp,
    val textScale: Float = 1.0f,
) {
    // In the generated equals, corner and focusBorder compare as Dp, and for textScale
    // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f.
    // floatToIntBits agrees with Float.compare, so values equal in textScale also hash alike
    // for that field.
}
