package com.drasaria.tv

import com.drasaria.tv.data.Account
import com.drasaria.tv.data.VodKind
import com.drasaria.tv.data.readSeriesList
import com.drasaria.tv.data.readVodStreams

import java.util.concurrent.CancellationException

/**
 * Shows the [id]'d category: cached rows first, fresh over the network afterward.
 */
internal suspend fun VodController.applySelectLoad(s: VodController.Section, id: String, acc: Account) {
    val memory = s.recent[id]
    // Disk is read only when memory has nothing, so rows already in memory skip the staleness
    // check below.
    val disk = if (memory == null) store.loadItems(acc, s.kind, id) else null
    if (disk != null) {
        s.items = disk.second
        s.recent[id] = disk.second
    }
    val hasRows = s.recent[id] != null
    val staleness = disk?.let { System.currentTimeMillis() - it.first } ?: 0L
    // Rows on screen and newer than the six-hour mark: nothing to fetch.
    if (hasRows && (disk == null || staleness < 21_600_000L)) return
    if (!hasRows) {
        // Nothing cached: show an empty list while loading.
        s.items = emptyList()
        s.loading = true
    }
    try {
        val client = clientOf() ?: return
        val fresh = (
            if (s.kind == VodKind.MOVIES) client.readAction("get_vod_streams", "category_id" to id) { readVodStreams(it) }
            else client.readAction("get_series", "category_id" to id) { readSeriesList(it) }
        ).sortedBy { it.name.lowercase() }
        s.recent[id] = fresh
        // Rows overwrite only when the user is still looking at this category.
        if (s.selectedCategory == id) s.items = fresh
        store.saveItems(acc, s.kind, id, fresh)
    } catch (e: Exception) {
        // Rethrown so coroutine cancellation propagates instead of being shown as an error.
        if (e is CancellationException) throw e
        // When rows are already shown, a failed refresh keeps them and sets no error.
        if (!hasRows) s.error = friendly(e)
    } finally {
        // Another category may be selected by now, and its own load owns the loading flag.
        if (s.selectedCategory == id) s.loading = false
    }
}
