/*
 * Runs when a poster card gains focus: it cancels the section's pending select job, records the
 * card as focused, starts a fetch that depends on the section kind, and stores a resume index,
 * e.g. 14 gives 8 and 3 gives 0.
 */
package com.drasaria.tv.ui

import com.drasaria.tv.VodController
import com.drasaria.tv.data.VodItem
import com.drasaria.tv.data.VodKind

internal class PosterGridFocusAction(
    private val vod: VodController,
    private val sec: VodController.Section,
    private val item: VodItem,
    private val index: Int,
) : () -> Unit {
    override fun invoke() {
        sec.selectJob?.cancel()
        sec.focused = item
        // Every kind other than MOVIES takes the series prefetch path.
        if (sec.kind == VodKind.MOVIES) {
            vod.requestMovieInfo(item.id)
        } else {
            vod.prefetchSeries(item)
        }
        // Remembered position is one row (6 cards) above the focused card
        sec.lastIndex = (index - 6).coerceAtLeast(0)
    }
}
