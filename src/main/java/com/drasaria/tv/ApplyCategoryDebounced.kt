/*
 * Waits debounceMs milliseconds, then applies the category with the given id.
 */
package com.drasaria.tv

import kotlinx.coroutines.delay

internal suspend fun AppViewModel.applyCategoryDebounced(debounceMs: Long, id: String) {
    delay(debounceMs)
    applyCategory(id)
}
