/*
 * Renders a search result section header whose title is chosen by classId and whose count is the
 * size of mvHits.
 */
package com.drasaria.tv.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class SearchHeaderItem(
    private val classId: Int,
    private val mvHits: List<*>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope
    ) {
        // 0 maps to Movies, 1 to TV Shows, and any other value to Live channels.
        when (classId) {
            0 -> SearchHeader("Movies", mvHits.size)
            1 -> SearchHeader("TV Shows", mvHits.size)
            else -> SearchHeader("Live channels", mvHits.size)
        }
    }
}
