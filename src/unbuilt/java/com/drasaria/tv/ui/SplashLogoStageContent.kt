/*
 * Stores the arguments of one LogoStage call so that the call can be rerun during recomposition
 * with the same values.
 */
package com.drasaria.tv.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.graphics.ImageBitmap

/** Recomposition restart lambda for LogoStage. */
private class SplashLogoStageContent(
    private val padding: Float,
    private val size: Float,
    private val bitmap: ImageBitmap,
    private val art: SplashArt,
    private val flags: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // Setting the lowest bit of the stored flags makes the rerun skip the unchanged-arguments
        // shortcut, so LogoStage's body executes again.
        LogoStage(
            padding,
            size,
            bitmap = bitmap,
            art = art,
            composer,
            updateChangedFlags(flags or 0b0001),
        )
    }
}
