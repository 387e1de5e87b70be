package com.drasaria.tv.ui

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.drasaria.tv.AppViewModel
import com.drasaria.tv.VodController
import com.drasaria.tv.data.VodItem
import com.drasaria.tv.data.WatchEntry

/**
 * Draws one poster card per search hit; classId 0 renders movies and any other value renders
 * series, which changes the favourites lookup and the callbacks built.
 */
class UniversalSearchVodItems(
    val items: List<VodItem>,
    val controller: VodController,
    val model: AppViewModel,
    val classId: Int
) {

    @Composable
    operator fun invoke(
        lazyItemScope: LazyItemScope,
        i: Int,
    ) {
        when (classId) {
            0 -> {
                // The card is skipped only when the flags mark scope and index as unchanged and
                // the composer allows skipping.
                run {
                    // Throws if the lazy list passes an index outside items, so the item count
                    // given to the list must match items.
                    val item = items[i]
                    val favorite = controller.movies.isFavorite(item)
                    val id = item.id
                    // Progress is shown only for movies that are started (past 10 s) and not finished
                    val entry = controller.watch["m:" + id] as WatchEntry?
                    val fraction: Float? = if (entry != null && !entry.watched && entry.posMs > 10000L) {
                        // For example, posMs 9000 gives null, while posMs 12000 on an unwatched
                        // entry gives entry.fraction; a watched entry never shows progress.
                        entry.fraction
                    } else {
                        null
                    }
                    // A missing entry counts as not finished, so a movie never opened gets neither
                    // progress nor a finished mark.
                    val watchedEntry = controller.watch["m:" + id] as WatchEntry?
                    val finished = watchedEntry != null && watchedEntry.watched
                    // Rebuilt when the controller instance or the item changes, so the handler
                    // never acts on a stale item.
                    val onClick = remember(controller, item) { VodItemAction(controller, item, 0) }
                    val onLongClick = remember(controller, item, model) { VodItemMenu(controller, item, model, 0) }
                    // No keys: this handler is created once and kept even if the item in this slot
                    // changes, so it must not depend on the item.
                    val onFocus = remember { NoOpAction }
                    PosterCard(item, favorite, fraction, finished, onClick, onLongClick, onFocus,
                        Modifier.width(92.dp))
                }
            }
            else -> {
                run {
                    val item = items[i]
                    val favorite = controller.series.isFavorite(item)
                    val onClick = remember(model, controller, item) { VodItemMenu(model, controller, item) }
                    val onLongClick = remember(controller, item, model) { VodItemMenu(controller, item, model, 2) }
                    val onFocus = remember(controller, item) { VodItemAction(controller, item, 1) }
                    // Series never show watch progress or a finished mark; only the favourite
                    // state comes from the series section.
                    PosterCard(item, favorite, null, false, onClick, onLongClick, onFocus,
                        Modifier.width(92.dp))
                }
            }
        }
    }
}
