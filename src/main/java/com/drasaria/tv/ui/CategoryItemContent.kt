/*
 * Renders one category row for an indexed lazy-list item. It looks the category up by index,
 * checks it against the view model's selected id and builds a FocusRow with key, click and focus
 * handlers around the row content. Only the selected row takes categoryFocus, and the first row
 * gets a thin divider underneath.
 */
package com.drasaria.tv.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.unit.dp
import com.drasaria.tv.AppViewModel
import com.drasaria.tv.data.Category

class CategoryItemContent(
    private val items: List<Category>,
    private val vm: AppViewModel,
    private val categoryFocus: FocusRequester,
    private val onCategoryOk: () -> Unit,
    private val counts: Map<String, Int>
) {
    @Composable operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // index must be a valid position in items, or this throws.
        val category = items[index]
        val selected = category.id == vm.selectedCategoryId
        // Marks the category whose id is __favorites__ so the row content can treat it apart.
        val favorites = category.id == "__favorites__"
        val mod = Modifier
            .fillMaxWidth()
            .height(33.dp)
            .then(if (selected) Modifier.focusRequester(categoryFocus) else Modifier)
        // Keyed on the values they capture, the handlers are rebuilt only when vm, the category or
        // onCategoryOk changes, not on every recomposition.
        val interaction = remember(vm, category, onCategoryOk) {
            TvClickableKey(vm, category, onCategoryOk)
        }
        val onClickActual = remember(vm, category, onCategoryOk) {
            PosterGridAction(vm, category, onCategoryOk, 1)
        }
        val onFocus = remember(vm, category) {
            { vm.selectCategory(category.id, 250L) }
        }
        FocusRow(
            onClick = onClickActual,
            modifier = mod.onPreviewKeyEvent(interaction),
            selected = selected,
            onFocus = onFocus,
            content = { EpisodeRowContent(category, favorites, selected, vm, counts, 1)(this, it) }
        )
        // Divider below the first category row
        if (index == 0) {
            // The divider takes its colour from the current theme.
            Box(
                Modifier
                    .padding(horizontal = 8.dp, vertical = 4.dp)
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(LocalThemeDef.current.colors.divider, RectangleShape)
            )
        }
    }
}
