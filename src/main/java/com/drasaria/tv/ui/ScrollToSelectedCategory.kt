/*
 * Resets the list to its top when the selected category differs from the one last shown.
 */
package com.drasaria.tv.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import com.drasaria.tv.AppViewModel

suspend fun scrollToSelectedCategory(
    vm: AppViewModel,
    listState: LazyListState,
    shownCategory: MutableState<String?>
) {
    if (vm.selectedCategoryId != shownCategory.value) {
        // Recording the id before scrolling makes later calls with the same selection do nothing.
        shownCategory.value = vm.selectedCategoryId
        listState.scrollToItem(0)
    }
}
