/*
 * Runs one channel action on the view model, chosen by kind. Kinds 1 and 4 toggle the favourite,
 * and 3 plays fullscreen. Kind 2, or any unlisted kind, cancels the category job, then focuses the
 * channel and requests its guide.
 */
package com.drasaria.tv.ui

import com.drasaria.tv.AppViewModel
import com.drasaria.tv.data.Channel

// kind selects which channel action this callback performs.
internal class ChannelCellActions(
    private val vm: AppViewModel,
    private val ch: Channel,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                // Selecting the stream already playing without an error goes fullscreen instead of
                // restarting playback.
                if (vm.playing?.streamId == ch.streamId && vm.playerError == null) vm.fullscreen = true
                else vm.play(ch)
            }
            1 -> vm.toggleFavorite(ch)
            2 -> {
                vm.categoryJob?.cancel(null)
                vm.focusedChannel = ch
                vm.requestEpg(ch)
            }
            3 -> vm.playFullscreen(ch)
            4 -> vm.toggleFavorite(ch)
            else -> {
                vm.categoryJob?.cancel(null)
                vm.focusedChannel = ch
                vm.requestEpg(ch)
            }
        }
    }
}
