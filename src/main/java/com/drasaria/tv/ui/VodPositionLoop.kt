package com.drasaria.tv.ui

import androidx.compose.runtime.ProduceStateScope
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.delay

/**
 * Publishes the player's position and duration (never negative) every 500 ms.
 */
suspend fun ProduceStateScope<Pair<Long, Long>>.trackVodPosition(player: ExoPlayer) {
    while (true) {
        // ExoPlayer reports a negative duration while it is still unknown, so it is clamped to 0.
        // The loop only ends when its coroutine is cancelled, at delay.
        value = player.currentPosition to player.duration.coerceAtLeast(0L)
        delay(500)
    }
}
