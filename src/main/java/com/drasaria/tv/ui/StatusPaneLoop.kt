package com.drasaria.tv.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.drasaria.tv.AppViewModel
import kotlinx.coroutines.delay

// =====================================================================
// Status tile feeds: Wi-Fi signal, stream bitrate, buffer horizon and
// rebuffer count, refreshed every 2 seconds.
//
// Rebuffer timestamps older than 30 min are dropped from `rebufferTimes`
// on each tick, so the count covers only the last 30 min.
// =====================================================================

internal suspend fun statusPaneLoop(
    vm: AppViewModel,
    wifiDbm: MutableState<Int?>,
    bitrateKbps: MutableState<Int?>,
    bufferSecs: MutableState<Float?>,
    rebufferCount: MutableIntState,
) {
    // Never returns; it stops only when the calling coroutine is cancelled, at delay().
    while (true) {
        wifiDbm.value = vm.currentWifiSignal()
        // Bitrate of the CURRENT playback stream. ExoPlayer's videoFormat is Format
        // with .bitrate in bits/sec; we want Kbps. Unloaded streams give a null
        // Format, and a non-positive bitrate is treated as unknown.
        val player = vm.player
        val fmt = player.videoFormat
        // Integer division truncates, e.g. 4_500_900 bps gives 4500 Kbps.
        bitrateKbps.value = fmt?.bitrate?.takeIf { it > 0 }?.div(1000)
        // Buffer horizon — only meaningful when a channel or VOD is playing.
        // (player.bufferedPosition - player.currentPosition) gives remaining
        // seconds the player knows is already buffered ahead of the playhead.
        val isPlaying = vm.playing != null || vm.vod.now != null
        // E.g. buffered 12_500 ms and playhead 10_000 ms give 2.5f; a playhead past the buffered
        // edge gives 0 rather than a negative value.
        bufferSecs.value = if (isPlaying) (player.bufferedPosition - player.currentPosition).coerceAtLeast(0L) / 1000f else null
        // Drop rebuffer timestamps older than 30 min, then update the count.
        val cutoff = System.currentTimeMillis() - 30 * 60 * 1000L
        vm.rebufferTimes.removeAll { it < cutoff }
        // Read after pruning, so expired entries are never counted.
        rebufferCount.intValue = vm.rebufferTimes.size
        delay(2_000)
    }
}
