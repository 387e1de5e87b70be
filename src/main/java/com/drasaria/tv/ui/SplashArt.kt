package com.drasaria.tv.ui

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.ShaderBrush

/**
 * All references are final, but the two lists are kept exactly as passed in.
 */
class SplashArt(
    val staticFrames: List<ImageBitmap>,
    val snowFrames: List<ImageBitmap>,
    val scan2of4: ShaderBrush,
    val scan2of5: ShaderBrush,
)
