package com.drasaria.tv.ui

import com.drasaria.tv.AppViewModel
import com.drasaria.tv.data.Channel
import kotlinx.coroutines.delay

internal suspend fun loadChannelEpg(vm: AppViewModel, ch: Channel) {
    // If the calling coroutine is cancelled during this 250 ms wait, no guide request is made.
    delay(250)
    val now = System.currentTimeMillis()
    val cached = ch.epgId?.let { vm.fullGuide[it] }
    // Refetch unless the cached guide reaches at least 30 minutes ahead.
    if (cached.isNullOrEmpty() || !cached.any { it.end > now + 30 * 60_000 }) {
        vm.requestEpg(ch)
    }
}
