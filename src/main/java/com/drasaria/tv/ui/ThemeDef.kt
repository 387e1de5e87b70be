/*
 * Groups a theme's id, palette, mono font and metrics as one value.
 */
package com.drasaria.tv.ui

import androidx.compose.ui.text.font.FontFamily

data class ThemeDef(
    val id: ThemeId,
    val colors: ThemeColors,
    val mono: FontFamily,
    val metrics: ThemeMetrics
)
