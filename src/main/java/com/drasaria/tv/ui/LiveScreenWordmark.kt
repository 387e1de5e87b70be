/*
 * Supplies an AnimatedVisibilityScope composable that shows the wordmark in a row, centered
 * vertically, after a small leading gap.
 */
package com.drasaria.tv.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Wordmark row shown inside an animated visibility block. */
val liveScreenWordmark: @Composable AnimatedVisibilityScope.() -> Unit = {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The 6dp spacer insets the wordmark from the row's start edge.
        Spacer(Modifier.width(6.dp))
        // Negative letter spacing draws the glyphs slightly closer than the font's default.
        Wordmark(fontSize = 17.sp, letterSpacing = (-0.25).sp)
    }
}
