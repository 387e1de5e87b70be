/*
 * Scrolls a list 44 pixels further every 2.6 seconds while the retro theme is active, looping
 * until its coroutine is cancelled.
 */
package com.drasaria.tv.ui

import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.delay

suspend fun keepRetroScrolling(listState: LazyListState) {
    delay(2600)
    while (true) {
        // The theme is checked every round, and a step is skipped while a scroll is already in
        // progress.
        if (ThemeState.current.id == ThemeId.RETRO &&
            !listState.isScrollInProgress
        ) {
            listState.animateScrollBy(44f, tween(durationMillis = 1800))
        }
        delay(2600)
    }
}
