package com.drasaria.tv

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.drasaria.tv.data.Category
import com.drasaria.tv.data.VodItem
import com.drasaria.tv.data.VodKind

import kotlinx.coroutines.Job

/**
 * Per-kind screen state. The observable fields are Compose state, so writing them recomposes
 * whatever reads them.
 */
class `VodController$Section`(
    private val controller: VodController,
    val kind: VodKind,
) {
    var categories by mutableStateOf<List<Category>>(emptyList())
    var selectedCategory by mutableStateOf("__continue__")
    var items by mutableStateOf<List<VodItem>>(emptyList())
        internal set
    var loading by mutableStateOf(false)
        internal set
    var error by mutableStateOf<String?>(null)
    var focused by mutableStateOf<VodItem?>(null)
    var favorites by mutableStateOf<List<VodItem>>(emptyList())
        internal set

    val recent = `VodController$seriesCache$1`(8, 0.75f, true, 1)

    var shownCategory: String? = null
    var lastIndex = 0
    var opened = false
    var listJob: Job? = null
    var selectJob: Job? = null

    // Partly watched entries of this section's kind; series collapse to one item per series
    internal fun continueItems(): List<VodItem> {
        // Only unfinished entries past 10 s (10,000 ms) are kept, newest update first.
        val rec =
            controller.watch.values.filter { !it.watched && it.posMs > 10_000 }.sortedByDescending { it.updatedAt }
        return when (kind) {
            VodKind.MOVIE -> rec.filter { it.key.startsWith("m:") }
                .map {
                    // The id comes from the key, so "m:42" gives 42, and a key that does not parse
                    // gives 0.
                    VodItem(
                        it.key.substringAfter(':').toIntOrNull() ?: 0,
                        it.title,
                        it.poster,
                        null, null, 0L, it.ext, null, null
                    )
                }

            VodKind.SERIES -> rec.filter { it.key.startsWith("e:") && it.seriesId != null }
                .distinctBy { it.seriesId }
                .map {
                    VodItem(
                        it.seriesId!!,
                        it.seriesName ?: it.title,
                        it.poster,
                        null, null, 0L, null, null, null
                    )
                }
        }
    }
    /**
     * Items match by id alone.
     */
    fun isFavorite(item: VodItem) = favorites.any { it.id == item.id }
}
