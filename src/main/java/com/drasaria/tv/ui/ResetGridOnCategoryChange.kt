package com.drasaria.tv.ui

import androidx.compose.foundation.lazy.grid.LazyGridState
import com.drasaria.tv.VodController.Section

/** Scrolls the grid back to the top when the selected category differs from the one shown last. */
suspend fun scrollGridToTopOnCategoryChange(
    section: Section,
    gridState: LazyGridState,
) {
    // When nothing has been shown yet, the grid keeps its position. Only a real change resets it.
    section.shownCategory?.let { shown ->
        if (shown != section.selectedCategory) {
            section.lastIndex = 0
            gridState.scrollToItem(0)
        }
    }
    // Recorded after the check, so the next call compares against this selection.
    section.shownCategory = section.selectedCategory
}
