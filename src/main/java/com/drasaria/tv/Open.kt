/*
 * Shows a section at once from cached categories and a chosen landing page, then fetches the
 * category list, caches it and re-selects only if the landing page was an empty fallback.
 * Cancellation is rethrown; other failures set an error only when no categories exist.
 */
package com.drasaria.tv

import com.drasaria.tv.data.Account
import com.drasaria.tv.data.Category
import com.drasaria.tv.data.VodKind
import com.drasaria.tv.data.readCategories

// Load the account's categories for a section, then select one.
internal suspend fun VodController.open(account: Account, section: VodController.Section) {
    // 1. Instant: render last-known categories from cache, then show a landing page.
    val cachedCats: List<Category>? = store.read(store.fileFor(account, "${section.kind.name}-cats")) { store.readCategories(it) }
    if (cachedCats != null) section.categories = cachedCats
    // The landing page prefers continue items, then favorites, then the first category, and falls
    // back to the continue page when nothing is cached.
    val landing = when {
        section.continueItems().isNotEmpty() -> "__continue__"
        section.favorites.isNotEmpty() -> "__vodfav__"
        else -> section.categories.firstOrNull()?.id ?: "__continue__"
    }
    select(section, landing, 0L)
    // 2. Silent refresh of the category list.
    try {
        val client = clientOf() ?: return
        val fresh: List<Category> = client.readAction(
            if (section.kind == VodKind.MOVIES) "get_vod_categories" else "get_series_categories"
        ) { readCategories(it) }
        // An empty fetch keeps the cached list instead of clearing it.
        if (fresh.isEmpty()) return
        if (fresh != section.categories) section.categories = fresh
        store.write(store.fileFor(account, "${section.kind.name}-cats")) { out -> store.writeCategories(out, fresh) }
        // This re-selects only when the continue page was picked for lack of categories and the
        // section still shows it with no items.
        if (section.selectedCategory == "__continue__" && section.items.isEmpty() && landing == "__continue__" &&
            section.continueItems().isEmpty() && section.favorites.isEmpty()) {
            val first = fresh.firstOrNull() ?: return
            select(section, first.id, 0L)
        }
    } catch (e: Exception) {
        if (e is java.util.concurrent.CancellationException) throw e
        if (section.categories.isEmpty()) section.error = friendly(e)
    }
}
