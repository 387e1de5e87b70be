/*
 * Wraps three bundled font resources, each in a single-font FontFamily, so Compose text can use
 * them by family.
 */
package com.drasaria.tv.ui

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import com.drasaria.tv.R

/** Bundled font families. */
object AppFonts {
    val jetbrainsMono = FontFamily(Font(R.font.jetbrains_mono_variable))
    val vt323 = FontFamily(Font(R.font.vt323_regular))
    val pressStart2p = FontFamily(Font(R.font.press_start_2p_regular))
}
