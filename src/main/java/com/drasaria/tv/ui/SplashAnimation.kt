package com.drasaria.tv.ui

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.withFrameNanos
import com.drasaria.tv.updateState

// ─── Scene clock: milliseconds since the first frame, advanced up to 20 s ───

suspend fun splashAnimation(
    reducedMotion: Boolean,
    art: SplashArt?,
    elapsed: MutableLongState,
) {
    // In these cases elapsed is left unchanged and the scene clock never starts.
    if (reducedMotion || art == null) return
    val zeroNanos = withFrameNanos { it }
    // Each pass waits one frame; the loop ends on the first frame at or after 20 s.
    while (elapsed.longValue < 20_000L) {
        withFrameNanos(updateState(zeroNanos, elapsed))
    }
}
