package com.drasaria.tv.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.focus.FocusRequester
import com.drasaria.tv.AppViewModel
import kotlinx.coroutines.delay

// -- TV: focus the currently-playing channel row, falling back to the first
// row. Reads vm.playing + vm.channels to pick the index; uses the same
// visible-window scroll pattern as backToCategory so the focused row renders
// regardless of where the list is currently scrolled.
internal suspend fun focusPlayingChannel(
    vm: AppViewModel,
    channelList: LazyListState,
    channelFocus: FocusRequester,
    firstChannelFocus: FocusRequester,
) {
    val pId = vm.playing?.streamId
    // -1 when nothing plays or the playing stream isn't in the current channel list.
    val idx = if (pId != null) vm.channels.indexOfFirst { it.streamId == pId } else -1
    if (idx < 0) { firstChannelFocus.safeFocus(); return }
    var visible = false
    // return@forEach only skips to the next item, so this matches any { it.index == idx }.
    channelList.layoutInfo.visibleItemsInfo.forEach { if (it.index == idx) { visible = true; return@forEach } }
    if (visible) { channelFocus.safeFocus(); return }
    // Same three-row offset as backToCategory, e.g. idx 1 scrolls to 0.
    channelList.scrollToItem((idx - 3).coerceAtLeast(0))
    delay(30)
    channelFocus.safeFocus()
}
