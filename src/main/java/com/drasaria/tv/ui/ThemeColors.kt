/*
 * Holds one theme's palette as named colors, plus list-valued badge and focus-gradient colors;
 * screens read it through the theme definition, as the channel OSD reads green.
 */
package com.drasaria.tv.ui

import androidx.compose.ui.graphics.Color

data class ThemeColors(
    val bg: Color, val nav: Color, val catBg: Color, val line: Color, val divider: Color,
    val panelHi: Color, val card: Color, val splashTop: Color,
    val white: Color, val text: Color, val desc: Color, val dim: Color, val faint: Color,
    val red: Color, val orange: Color, val blue: Color, val star: Color,
    val green: Color,
    val progPlaying: Color, val progNow: Color, val progFuture: Color,
    val badgeColors: List<Color>,
    val accent: Color,
    val focusGradient: List<Color>,
)
