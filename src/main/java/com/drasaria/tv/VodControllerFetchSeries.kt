package com.drasaria.tv

import android.util.Log

import com.drasaria.tv.data.SeriesInfo
import com.drasaria.tv.data.VodItem

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Fetches a series' info from the panel, parses it off the UI thread and keeps it
 * in memory and, when an account is set, on disk.
 */
internal suspend fun VodController.fetchSeriesInfo(card: VodItem): Result<SeriesInfo> {
    val id = card.id
    return try {
        // error() throws here, so having no client yields a failed Result, not an exception.
        val client = clientOf() ?: error("Not signed in")
        val t0 = System.currentTimeMillis()
        val body = client.textTimed("series_id" to id.toString())
        val tFetch = System.currentTimeMillis()
        val info = withContext(Dispatchers.Default) { parseSeriesBody(body, card) }
        Log.i(
            "VodApp",
            "series $id: panel ${tFetch - t0} ms, ${body.length / 1024} KB, read ${System.currentTimeMillis() - tFetch} ms",
        )
        seriesCache[id] = info
        account?.let { a ->
            store.saveRaw(a, "series-$id", body)
        }
        Result.success(info)
    } catch (e: Exception) {
        // Cancellation is rethrown, not returned as a failure.
        if (e is CancellationException) throw e
        Result.failure(e)
    } finally {
        // Cleared on every exit, including cancellation, so the id never stays marked in flight.
        seriesInFlight.remove(id)
    }
}
