package com.drasaria.tv

import com.drasaria.tv.data.Account
import com.drasaria.tv.data.VodItem
import com.drasaria.tv.data.VodKind
import com.drasaria.tv.data.readSeriesList
import com.drasaria.tv.data.readVodStreams

// Movie + series library lists for search — from the VOD cache if fresh (6 h), else a fetch of the full lists.
internal suspend fun VodController.loadSearchLists(account: Account) {
    for (kind in VodKind.values()) {
        val cached = store.loadItems(account, kind, "__all__")
        // A stale cache is still published so search has data during the fetch; only a fresh one
        // skips it.
        if (cached != null) {
            if (kind == VodKind.MOVIES) allMovies = cached.second else allSeries = cached.second
            // Cache younger than 6 h: keep it.
            if (System.currentTimeMillis() - cached.first <= 21_600_000L) continue
        }
        try {
            // Without a client the whole function returns, so any later kind is not loaded.
            val client = clientOf() ?: return
            val raw: List<VodItem> = if (kind == VodKind.MOVIES) {
                client.readAction("get_vod_streams") { readVodStreams(it) }
            } else {
                client.readAction("get_series") { readSeriesList(it) }
            }
            // Rebuild each item without its trailing detail field before caching and search.
            val list = raw.map { vod ->
                VodItem(id = vod.id, name = vod.name, poster = vod.poster, rating = vod.rating,
                    year = vod.year, added = vod.added, ext = vod.ext, categoryId = vod.categoryId)
            }
            if (kind == VodKind.MOVIES) allMovies = list else allSeries = list
            store.saveItems(account, kind, "__all__", list)
        } catch (e: Exception) {
            // Cancellation propagates; on other failures a cached list stays, and only with no
            // cache is it emptied.
            if (e is java.util.concurrent.CancellationException) throw e
            if (cached == null) { if (kind == VodKind.MOVIES) allMovies = emptyList() else allSeries = emptyList() }
        }
    }
}
