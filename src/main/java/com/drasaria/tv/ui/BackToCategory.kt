package com.drasaria.tv.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.focus.FocusRequester
import com.drasaria.tv.AppViewModel
import kotlinx.coroutines.delay

// -- TV: BACK inside the channel list → jump back to the category list with the
// previously selected category focused and scrolled into view.
// Falls back to safeFocus(categoryFocus) if the index can't be computed.
internal suspend fun backToCategory(
    cats: List<com.drasaria.tv.data.Category>,
    catList: LazyListState,
    categoryFocus: FocusRequester,
    vm: AppViewModel,
) {
    // -1 when no category id matches the selected one.
    val idx = cats.indexOfFirst { c -> c.id == vm.selectedCategoryId }
    if (idx < 0) { categoryFocus.safeFocus(); return }
    // If the item isn't currently laid out (e.g. list scrolled far away),
    // scroll first (backed up by ~3 items so it isn't pinned to the top)
    // and re-focus after a short delay.
    val info = catList.layoutInfo
    val isVisible = info.visibleItemsInfo.any { it.index == idx }
    if (isVisible) { categoryFocus.safeFocus(); return }
    // E.g. idx 10 scrolls to item 7, leaving the target fourth from the top; idx 0–3 scroll to 0.
    catList.scrollToItem((idx - 3).coerceAtLeast(0))
    // Gives the scrolled-to rows time to be composed before focus is requested.
    delay(30)
    categoryFocus.safeFocus()
}
