package com.drasaria.tv.ui

import androidx.compose.runtime.ProduceStateScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Builds the splash art off the main thread: three static backdrops, three
 *  snow frames and two scanline tiles. */
suspend fun ProduceStateScope<SplashArt?>.produceSplashArt() {
    // value stays null until all eight images are built. If any builder throws, it is never set.
    value =
        withContext(Dispatchers.Default) {
            val statics = listOf(
                makeStatic(3L), makeStatic(11L), makeStatic(27L),
            )
            // SplashArtDraw picks snow frames by index modulo 3, so this list must keep at least
            // three entries.
            val snows = listOf(
                makeSnow(5L), makeSnow(9L), makeSnow(13L),
            )
            SplashArt(
                statics,
                snowFrames = snows,
                scan2of4 = scanTile(0.35f, 4),
                scan2of5 = scanTile(0.45f, 5),
            )
        }
}
