/*
 * Reacts to the shared player's events to track buffering, log rebuffers and live tune time, move
 * series playback on at the end of an episode, and retry failed live streams. It writes straight
 * into AppViewModel fields that other code reads, such as buffering, retries, playerError and
 * firstFrameRendered. A null model.vod.now is its sign that live TV rather than VOD is playing.
 * Most callbacks are empty overrides.
 */
package com.drasaria.tv

import android.util.Log
import androidx.lifecycle.viewModelScope
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Metadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import androidx.media3.common.text.Cue
import androidx.media3.common.text.CueGroup
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** App-level player listener: rebuffer logging, end-of-title handling and live retries. */
class AppViewModelPlayerListener(private val model: AppViewModel) : Player.Listener {
    override fun onAvailableCommandsChanged(p0: Player.Commands) { }
    override fun onCues(p0: CueGroup) { }
    override fun onEvents(p0: Player, p1: Player.Events) { }
    override fun onIsLoadingChanged(p0: Boolean) { }
    override fun onIsPlayingChanged(p0: Boolean) { }
    override fun onMediaItemTransition(p0: MediaItem?, p1: Int) { }
    override fun onMediaMetadataChanged(p0: MediaMetadata) { }
    override fun onMetadata(p0: Metadata) { }
    override fun onPlayWhenReadyChanged(p0: Boolean, p1: Int) { }
    override fun onPlaybackParametersChanged(p0: PlaybackParameters) { }
    override fun onPlaybackStateChanged(state: Int) {
        // A live stall after the first frame counts as a rebuffer.
        val rebuffer = (state == 2) && !model.buffering && model.vod.now == null && model.firstFrameRendered
        model.buffering = (state == 2)
        if (rebuffer) {
            model.rebufferTimes.add(System.currentTimeMillis())
            val p = model.player
            // Seconds of media buffered ahead of playback: buffered 12500 ms with position 10000
            // ms gives 2.5, and a negative gap is clamped to 0.
            val aheadSec = (p.bufferedPosition - p.currentPosition)
                .coerceAtLeast(0L) / 1000f
            val msg = "rebuffer: at ${System.currentTimeMillis()}, " +
                "buffer ${aheadSec}s, background download running=" +
                "${model.lineupLoading || model.guideLoading}"
            Log.w("DrasaRia", msg)
        }
        if (state == Player.STATE_ENDED) {
            // End of a title: record it, then play the next episode of the series or stop.
            val nowVod = model.vod.now
            if (nowVod != null) {
                model.vod.recordProgress(true)
                val d = model.vod.seriesDetail
                if (nowVod.key.startsWith("e:") && d != null && nowVod.template.seriesId == d.seriesId) {
                    // Episodes are flattened in season order. If the current key is not found, cur
                    // is -1 and next becomes the first episode; after the last episode, playback
                    // stops.
                    val all = d.seasons.flatMap { d.episodes[it] ?: emptyList() }
                    val cur = all.indexOfFirst { "e:${it.id}" == nowVod.key }
                    val next = all.getOrNull(cur + 1)
                    if (next != null) { model.vod.selectedSeason = next.season; model.vod.playEpisode(d, next, 0L) } else model.vod.stop()
                } else model.vod.stop()
            }
        }
        // Reaching the ready state resets the retry budget, so each new failure gets fresh
        // retries.
        if (state == Player.STATE_READY) { model.retries = 0; model.playerError = null }
    }
    override fun onPlaybackSuppressionReasonChanged(p0: Int) { }
    override fun onPlayerError(error: PlaybackException) {
        // VOD is not retried; live retries with a growing delay before showing the error.
        if (model.vod.now != null) { model.buffering = false; model.vod.playError = "This title isn't available right now" }
        else if (model.retries < 2) {
            model.retries += 1; model.buffering = true
            model.viewModelScope.launch { delay(1500L * model.retries); model.player.prepare(); model.player.playWhenReady = true }
        } else { model.buffering = false; model.playerError = "This channel isn't available right now" }
    }
    override fun onPlayerErrorChanged(p0: PlaybackException?) { }
    override fun onPlayerStateChanged(p0: Boolean, p1: Int) { }
    override fun onPositionDiscontinuity(p0: Player.PositionInfo, p1: Player.PositionInfo, p2: Int) { }
    override fun onRenderedFirstFrame() {
        model.firstFrameRendered = true
        // Live tune time: from tuning to the first rendered frame.
        if (model.vod.now == null && model.tuneStartedAt != 0L) {
            val ttfi = System.currentTimeMillis() - model.tuneStartedAt
            Log.i("DrasaRia", "tune: first frame ${ttfi} ms after OK")
            model.tuneStartedAt = 0L
        }
    }
    override fun onRepeatModeChanged(p0: Int) { }
    override fun onShuffleModeEnabledChanged(p0: Boolean) { }
    override fun onSkipSilenceEnabledChanged(p0: Boolean) { }
    override fun onSurfaceSizeChanged(p0: Int, p1: Int) { }
    override fun onTimelineChanged(p0: Timeline, p1: Int) { }
    override fun onTrackSelectionParametersChanged(p0: TrackSelectionParameters) { }
    override fun onTracksChanged(p0: Tracks) { }
    override fun onVideoSizeChanged(p0: VideoSize) { }
    override fun onCues(p0: MutableList<Cue>) { }
}
