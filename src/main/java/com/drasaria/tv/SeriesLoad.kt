/*
 * Loads one series' details, from the saved copy or else a download, and publishes them to the
 * controller only while token still equals seriesToken. Afterwards a still-running download may
 * replace the shown copy; failures set seriesError, and a load ending with neither details nor
 * error is flagged for retry.
 */
package com.drasaria.tv

import android.util.Log

import com.drasaria.tv.data.VodItem

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

internal suspend fun CoroutineScope.loadSeries(controller: VodController, item: VodItem, token: Int) {
    val id = item.id
    try {
        val cached = controller.savedSeries(item)
        val fresh = cached ?: controller.fetchSeries(item).await().getOrThrow()
        // A newer openSeries call has taken over; this result is stale.
        if (token != controller.seriesToken) {
            Log.i("DrasaRia", "openSeries $id: loaded but token $token != ${controller.seriesToken}, dropped"); return@loadSeries
        }
        // Resumes the last watched season only if it still exists: last season 5 with seasons [1,
        // 2] picks 1, and no seasons at all picks 1.
        val last = controller.lastWatchedEpisode(id)?.season?.takeIf { it in fresh.seasons }
        controller.selectedSeason = last ?: fresh.seasons.firstOrNull() ?: 1
        controller.seriesDetail = fresh
        controller.seriesLoading = false
        Log.i("DrasaRia", "openSeries $id: showing ${fresh.seasons.size} seasons")
        // A download still running may bring a newer copy than the saved one.
        val live = controller.seriesInFlight[id]?.await()?.getOrNull()
        if (live != null && token == controller.seriesToken && live != controller.seriesDetail) {
            controller.seriesDetail = live
        }
    } catch (cancel: CancellationException) {
        // Rethrows when this job itself was cancelled or superseded; otherwise the cancellation
        // came from the awaited download and is handled like a failure.
        if (!coroutineContext.isActive || token != controller.seriesToken) {
            Log.i("DrasaRia", "openSeries $id: job cancelled (token $token, current ${controller.seriesToken})")
            throw cancel
        }
        Log.w("DrasaRia", "series $id: download cancelled", cancel)
        if (controller.seriesDetail == null) controller.seriesError = "The server stopped answering."
    } catch (error: Exception) {
        Log.w("DrasaRia", "series $id: load failed", error)
        if (token == controller.seriesToken && controller.seriesDetail == null) {
            // IllegalStateException messages are shown as they are; other errors go through
            // friendly.
            controller.seriesError = if (error is IllegalStateException) error.message else controller.friendly(error)
        }
    } finally {
        if (token == controller.seriesToken) {
            controller.seriesLoading = false
            if (controller.seriesDetail == null && controller.seriesError == null) {
                Log.i("DrasaRia", "openSeries $id: ended with nothing — marking for retry")
                controller.seriesError = "Retrying…"
                controller.needsRetry = true
            }
        }
    }
}
