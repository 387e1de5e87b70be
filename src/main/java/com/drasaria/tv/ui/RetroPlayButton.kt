package com.drasaria.tv.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Play label with a dim translucent black fill and theme-white text.
 */
val retroPlayButton: @Composable AnimatedVisibilityScope.() -> Unit = {
    val c = LocalThemeDef.current.colors
    Text(
        text = "▶ PLAY",
        color = c.white,
        fontFamily = AppFonts.pressStart2p,
        fontSize = 15.sp,
        modifier = Modifier
            .background(Color.Black.copy(alpha = 0.55f), RoundedCornerShape(4.dp))
            .padding(horizontal = 12.dp, vertical = 8.dp)
    )
}
