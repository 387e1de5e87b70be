/*
 * Draws one channel from the search results as a fixed 420 by 33 dp ChannelCell. The cell is
 * marked playing when the model's playing stream has the same streamId, and marked favourite when
 * the model's favorites contain that streamId. Its three callbacks are ChannelCellActions variants
 * 3, 4 and 5.
 */
package com.drasaria.tv.ui

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.drasaria.tv.AppViewModel
import com.drasaria.tv.data.Channel

class UniversalSearchChannelItems(
    val items: List<Channel>,
    val model: AppViewModel
) {

    @Composable
    operator fun invoke(
        lazyItemScope: LazyItemScope,
        i: Int,
    ) {
        run {
            // Throws when i falls outside items, so the list's item count must equal items.size.
            val channel = items[i]
            val playing = model.playing
            // A null playing stream marks no cell as playing.
            val isPlaying = playing != null && playing.streamId == channel.streamId
            val isFavorite = model.favorites.contains(channel.streamId)
            // Keyed on model and channel, so each callback is rebuilt only when one of them
            // changes.
            val onLive = remember(model, channel) { ChannelCellActions(model, channel, 3) }
            val onToggleFavorite = remember(model, channel) { ChannelCellActions(model, channel, 4) }
            val onFocus = remember(model, channel) { ChannelCellActions(model, channel, 5) }
            ChannelCell(channel, isPlaying, isFavorite, onLive, onToggleFavorite, onFocus,
                Modifier.width(420.dp).height(33.dp))
        }
    }
}
