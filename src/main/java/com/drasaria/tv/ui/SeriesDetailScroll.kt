/*
 * Scrolls the series episode list toward the last watched episode and then focuses it. It does
 * nothing without info or while controller.now is set, and if the episode focus request throws,
 * the season control gets focus instead.
 */
package com.drasaria.tv.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.focus.FocusRequester
import com.drasaria.tv.VodController
import com.drasaria.tv.data.SeriesInfo
import com.drasaria.tv.data.WatchEntry
import kotlinx.coroutines.delay

internal suspend fun scrollToLastWatchedEpisode(
    info: SeriesInfo?,
    controller: VodController,
    listState: LazyListState,
    episodeFocus: FocusRequester,
    seasonFocus: FocusRequester,
    last: WatchEntry?,
) {
    if (info == null) return
    if (controller.now != null) return
    val eps = info.episodes[controller.selectedSeason].orEmpty()
    // When no key matches, the target is index 0. A target of 5 scrolls to item 3.
    val targetIndex = eps.indexOfFirst { "e:${it.id}" == (last?.key ?: "") }.takeIf { it >= 0 } ?: 0
    if (eps.isNotEmpty()) {
        listState.scrollToItem((targetIndex - 2).coerceAtLeast(0))
    }
    delay(80)
    try {
        episodeFocus.requestFocus()
    } catch (e: Exception) {
        seasonFocus.safeFocus()
    }
}
