/*
 * Composes one poster-grid cell. It reads the VodItem at the index, takes favorite, progress and
 * watched state from the controller, and keeps its callback objects in remember so they are
 * rebuilt only when their keys change. It attaches firstCard to index 0, lastCard to the focused
 * card, and a left-edge key handler, then passes everything to PosterCard.
 */
package com.drasaria.tv.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.onPreviewKeyEvent
import com.drasaria.tv.AppViewModel
import com.drasaria.tv.VodController
import com.drasaria.tv.data.VodItem
import com.drasaria.tv.data.VodKind

internal class PosterGridItemContent(
    private val items: List<*>,
    private val sec: VodController.Section,
    private val vod: VodController,
    private val vm: AppViewModel,
    private val firstCard: FocusRequester,
    private val lastCard: FocusRequester,
    private val onLeftEdge: () -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val it = items[index] as VodItem
        // Movies look up progress under "m:" plus the id, while other kinds use the series' last
        // watched episode.
        val entry = if (sec.kind == VodKind.MOVIES) vod.watch["m:${it.id}"] else vod.lastWatchedEpisode(it.id)
        val fav = sec.isFavorite(it)
        // Progress is only shown for started, unfinished entries
        val wp = entry?.takeIf { e -> !e.watched && e.posMs > 10_000L }
        // A progress bar needs posMs above 10_000, so an entry at exactly 10 s shows none. Only
        // movie cards get the watched flag.
        val watched = sec.kind == VodKind.MOVIES && (entry != null && entry.watched)
        val onSelect = remember(sec, vod, it) { PosterGridAction(sec, vod, it, 0) }
        val onToggleFav = remember(vod, sec, it, vm) { PosterGridAction(vod, sec, it, vm) }
        val onFocus = remember(vod, sec, it, index) { PosterGridFocusAction(vod, sec, it, index) }
        val first = if (index == 0) Modifier.focusRequester(firstCard) else Modifier
        val focusedCard = sec.focused
        // Only the cell whose id matches sec.focused gets lastCard, and with nothing focused no
        // cell does.
        val last = if (focusedCard != null && focusedCard.id == it.id) Modifier.focusRequester(lastCard) else Modifier
        // First column of the 6-wide grid hands DPAD-left back to the caller
        val leftEdge = if (index % 6 == 0) {
            // Indexes 0, 6 and 12 get the handler; index 7 does not.
            val handler = remember(onLeftEdge) { PosterGridLeftEdgeHandler(onLeftEdge) }
            Modifier.onPreviewKeyEvent(handler)
        } else {
            Modifier
        }
        PosterCard(it, fav, wp?.fraction, watched, onSelect, onToggleFav, onFocus, first.then(last).then(leftEdge))
    }
}
