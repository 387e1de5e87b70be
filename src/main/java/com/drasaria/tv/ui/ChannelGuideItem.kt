/*
 * Draws one row of the channel guide: a fixed-width channel cell, then a programme strip weighted
 * to fill the rest of the row. The cell's live, favourite and focus callbacks are
 * ChannelCellActions of kinds 0, 1 and 2. A preview key handler turns a Left key-down into onLeft.
 * When the row shows a channel, loadChannelEpg waits 250 ms and requests the guide only if the
 * cached one does not reach 30 minutes ahead.
 */
package com.drasaria.tv.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.unit.dp
import com.drasaria.tv.AppViewModel
import com.drasaria.tv.data.Channel

@Composable
internal fun ChannelGuideItem(
    items: List<Channel>,
    index: Int,
    vm: AppViewModel,
    onLeft: () -> Unit,
    channelFocus: FocusRequester,
    firstChannelFocus: FocusRequester,
    windowStart: Long,
    now: Long,
) {
    val ch = items[index]
    val isPlaying = vm.playing?.streamId == ch.streamId
    // Keyed on the stream id, so a new channel at this position restarts the effect and cancels a
    // load still waiting out its delay.
    LaunchedEffect(ch.streamId) { loadChannelEpg(vm, ch) }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(38.dp)
            .padding(vertical = 2.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.Top,
    ) {
        val fav = ch.streamId in vm.favorites
        // Remembered per view model and channel, so ChannelCell gets the same callback instances
        // across recompositions.
        val onLive = remember(vm, ch) { ChannelCellActions(vm, ch, 0) }
        val onToggleFavorite = remember(vm, ch) { ChannelCellActions(vm, ch, 1) }
        val onFocus = remember(vm, ch) { ChannelCellActions(vm, ch, 2) }
        // Handled in the preview pass, so Left reaches onLeft before the cell can consume it.
        // Key-up and all other keys return false and pass through.
        val onLeftKey: (KeyEvent) -> Boolean = remember(onLeft) {
            { e: KeyEvent ->
                if (e.type == KeyEventType.KeyDown && e.key == Key.DirectionLeft) {
                    onLeft()
                    true
                } else {
                    false
                }
            }
        }
        ChannelCell(
            channel = ch,
            isPlaying = isPlaying,
            isFavorite = fav,
            onLive = onLive,
            onToggleFavorite = onToggleFavorite,
            onFocus = onFocus,
            modifier = Modifier
                .onPreviewKeyEvent(onLeftKey)
                .width(CHANNEL_CELL)
                .fillMaxHeight()
                .then(
                    if (isPlaying) {
                        // Only the playing channel's cell carries channelFocus, so requesting it
                        // lands on that cell.
                        Modifier.focusRequester(channelFocus)
                    } else {
                        Modifier
                    },
                )
                .then(
                    if (index == 0) {
                        // The first row also carries firstChannelFocus, so one cell holds both
                        // requesters when the first channel is playing.
                        Modifier.focusRequester(firstChannelFocus)
                    } else {
                        Modifier
                    },
                ),
        )
        // The strip is marked active only for the playing channel, and it lays programmes out
        // against windowStart and now.
        ProgrammeStrip(
            programs = vm.guideFor(ch),
            windowStart = windowStart,
            now = now,
            active = isPlaying,
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight(),
        )
    }
}
