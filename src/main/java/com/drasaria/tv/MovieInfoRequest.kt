/*
 * Waits briefly, fetches one movie's details from the provider and caches them by id on the
 * controller, dropping any failure except cancellation.
 */
package com.drasaria.tv

import com.drasaria.tv.data.parseMovieInfo

import java.util.concurrent.CancellationException

import kotlinx.coroutines.delay

internal suspend fun requestMovieInfo(controller: VodController, id: Int) {
    try {
        delay(350L)
        val provider = controller.clientOf() ?: return
        val info = parseMovieInfo(provider.fetch(provider.api("get_vod_info", "vod_id" to id.toString())))
        if (info != null) controller.movieInfo[id] = info
    } catch (error: Exception) {
        // Failures other than cancellation are ignored.
        if (error is CancellationException) throw error
    } finally {
        // Clears the in-flight mark on success, failure or cancellation alike.
        controller.movieInfoInFlight.remove(id)
    }
}
