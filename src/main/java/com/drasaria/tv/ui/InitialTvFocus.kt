package com.drasaria.tv.ui

import androidx.compose.ui.focus.FocusRequester
import com.drasaria.tv.AppViewModel
import kotlinx.coroutines.delay

// -- TV: focus default → channel list while a channel plays in the pane,
// otherwise the category list. Focus is requested after a short delay.
internal suspend fun initialTvFocus(
    vm: AppViewModel,
    channelFocus: FocusRequester,
    categoryFocus: FocusRequester,
) {
    delay(150)
    // Fullscreen playback sends focus to the category list even while a channel plays.
    (if (vm.playing != null && !vm.fullscreen) channelFocus else categoryFocus).safeFocus()
}
