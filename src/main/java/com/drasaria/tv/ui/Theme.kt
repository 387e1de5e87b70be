package com.drasaria.tv.ui

import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** The theme in use below [DrasariaTheme]. */
val LocalThemeDef = compositionLocalOf { drasariaTheme }

/**
 * Provides [ThemeState.current] as [LocalThemeDef], with a dark Material colour scheme and the
 * theme's text colour as the content colour.
 */
@Composable
fun DrasariaTheme(content: @Composable () -> Unit) {
    val theme = ThemeState.current
    val c = theme.colors
    MaterialTheme(
        colorScheme = darkColorScheme(
            primary = c.accent, background = c.bg, surface = c.bg, onBackground = c.text, onSurface = c.text,
        ),
    ) {
        CompositionLocalProvider(LocalThemeDef provides theme, LocalContentColor provides c.text, content = content)
    }
}

/** Night blue with a blue accent. */
val drasariaTheme = ThemeDef(
    ThemeId.DRASARIA,
    ThemeColors(
        bg = Color(0xFF05070B), nav = Color(0xFF090D14), catBg = Color(0xFF0C111A), line = Color(0xFF18202C),
        divider = Color(0xFF243042), panelHi = Color(0xFF172131), card = Color(0xFF101722),
        splashTop = Color(0xFF0B0B14),
        white = Color(0xFFFFFFFF), text = Color(0xFFE4E9F2), desc = Color(0xFFB0B9C9), dim = Color(0xFF8790A2),
        faint = Color(0xFF5C6577),
        red = Color(0xFFE5484D), orange = Color(0xFFF2A33A), blue = Color(0xFF4DA3F0), star = Color(0xFFFFC940),
        green = Color(0xFF4CC38A),
        progPlaying = Color(0xFF2A5C9E), progNow = Color(0xFF1B293D), progFuture = Color(0xFF111926),
        badgeColors = listOf(Color(0xFF4DA3F0), Color(0xFF4CC38A), Color(0xFFF2A33A), Color(0xFFB07CF0)),
        accent = Color(0xFF4DA3F0),
        focusGradient = listOf(Color(0xFF4DA3F0), Color(0xFF7C6CF2)),
    ),
    AppFonts.jetbrainsMono,
    ThemeMetrics(corner = 8.dp, focusBorder = 2.dp),
)

/** High contrast, larger text and rounder shapes. */
val easyTheme = ThemeDef(
    ThemeId.EASY,
    ThemeColors(
        bg = Color(0xFF101214), nav = Color(0xFF15181B), catBg = Color(0xFF191C20), line = Color(0xFF2A2E34),
        divider = Color(0xFF3A3F46), panelHi = Color(0xFF262A30), card = Color(0xFF1C2024),
        splashTop = Color(0xFF101214),
        white = Color(0xFFFFFFFF), text = Color(0xFFF4F4F4), desc = Color(0xFFD2D4D8), dim = Color(0xFFA8ACB2),
        faint = Color(0xFF7E838A),
        red = Color(0xFFFF5A52), orange = Color(0xFFFFA24A), blue = Color(0xFF5CB8FF), star = Color(0xFFFFD54F),
        green = Color(0xFF5FD38D),
        progPlaying = Color(0xFF8A6D12), progNow = Color(0xFF2E3238), progFuture = Color(0xFF1E2226),
        badgeColors = listOf(Color(0xFFFFD54F), Color(0xFF5FD38D), Color(0xFF5CB8FF), Color(0xFFFF8A65)),
        accent = Color(0xFFFFD54F),
        focusGradient = listOf(Color(0xFFFFD54F), Color(0xFFFFA24A)),
    ),
    AppFonts.jetbrainsMono,
    ThemeMetrics(corner = 14.dp, focusBorder = 3.dp, textScale = 1.25f),
)

/** Deep violet with a gold accent. */
val godTheme = ThemeDef(
    ThemeId.GOD,
    ThemeColors(
        bg = Color(0xFF0A0612), nav = Color(0xFF100A1B), catBg = Color(0xFF140D21), line = Color(0xFF241A36),
        divider = Color(0xFF33264A), panelHi = Color(0xFF2A1F3D), card = Color(0xFF1A1229),
        splashTop = Color(0xFF0E0818),
        white = Color(0xFFFFFFFF), text = Color(0xFFEDE6F7), desc = Color(0xFFC2B6D6), dim = Color(0xFF9587AB),
        faint = Color(0xFF675A7C),
        red = Color(0xFFF0506E), orange = Color(0xFFF0A040), blue = Color(0xFF8AA8FF), star = Color(0xFFE8B923),
        green = Color(0xFF62D0A0),
        progPlaying = Color(0xFF6B4E12), progNow = Color(0xFF2A1F3D), progFuture = Color(0xFF181024),
        badgeColors = listOf(Color(0xFFE8B923), Color(0xFFB07CF0), Color(0xFF62D0A0), Color(0xFFF0506E)),
        accent = Color(0xFFE8B923),
        focusGradient = listOf(Color(0xFFE8B923), Color(0xFFB07CF0)),
    ),
    AppFonts.jetbrainsMono,
    ThemeMetrics(corner = 10.dp, focusBorder = 2.dp),
)

/** Green phosphor on black with pixel fonts and square corners. */
val retroTheme = ThemeDef(
    ThemeId.RETRO,
    ThemeColors(
        bg = Color(0xFF030703), nav = Color(0xFF060D06), catBg = Color(0xFF081208), line = Color(0xFF123012),
        divider = Color(0xFF1C461C), panelHi = Color(0xFF0F260F), card = Color(0xFF0A180A),
        splashTop = Color(0xFF030703),
        white = Color(0xFFD8FFD0), text = Color(0xFFB6F0AA), desc = Color(0xFF8CCB82), dim = Color(0xFF68A060),
        faint = Color(0xFF467040),
        red = Color(0xFFFF5F56), orange = Color(0xFFFFB347), blue = Color(0xFF6FD6FF), star = Color(0xFFFFE066),
        green = Color(0xFF39FF14),
        progPlaying = Color(0xFF1F6B1F), progNow = Color(0xFF143A14), progFuture = Color(0xFF0A1C0A),
        badgeColors = listOf(Color(0xFF39FF14), Color(0xFFFFE066), Color(0xFF6FD6FF), Color(0xFFFF5F56)),
        accent = Color(0xFF39FF14),
        focusGradient = listOf(Color(0xFF39FF14), Color(0xFF6FD6FF)),
    ),
    AppFonts.vt323,
    ThemeMetrics(corner = 0.dp, focusBorder = 2.dp),
)

// Shorthands for the current theme's values.

val white: Color @Composable @ReadOnlyComposable get() = LocalThemeDef.current.colors.white
val text: Color @Composable @ReadOnlyComposable get() = LocalThemeDef.current.colors.text
val desc: Color @Composable @ReadOnlyComposable get() = LocalThemeDef.current.colors.desc
val dim: Color @Composable @ReadOnlyComposable get() = LocalThemeDef.current.colors.dim
val faint: Color @Composable @ReadOnlyComposable get() = LocalThemeDef.current.colors.faint
val accent: Color @Composable @ReadOnlyComposable get() = LocalThemeDef.current.colors.accent
val blue: Color @Composable @ReadOnlyComposable get() = LocalThemeDef.current.colors.blue
val star: Color @Composable @ReadOnlyComposable get() = LocalThemeDef.current.colors.star
val orange: Color @Composable @ReadOnlyComposable get() = LocalThemeDef.current.colors.orange
val divider: Color @Composable @ReadOnlyComposable get() = LocalThemeDef.current.colors.divider
val card: Color @Composable @ReadOnlyComposable get() = LocalThemeDef.current.colors.card
val corner: Dp @Composable @ReadOnlyComposable get() = LocalThemeDef.current.metrics.corner
val mono: FontFamily @Composable @ReadOnlyComposable get() = LocalThemeDef.current.mono
