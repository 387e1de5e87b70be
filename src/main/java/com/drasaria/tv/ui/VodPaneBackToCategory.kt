package com.drasaria.tv.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.focus.FocusRequester
import com.drasaria.tv.VodController
import com.drasaria.tv.data.Category
import kotlinx.coroutines.delay

/**
 * Body-pane BACK: moves focus to whichever category tab is currently
 * selected, scrolling the category list first when that tab is off screen.
 */
internal suspend fun vodPaneBackToCategory(
  rails: List<Category>,
  catList: LazyListState,
  catFocus: FocusRequester,
  section: VodController.Section,
) {
  val index =
    rails.indexOfFirst { it.id == section.selectedCategory }
  // If the selected id is not in rails, focus is still requested, and no row may hold catFocus.
  if (index < 0) {
    catFocus.safeFocus()
    return
  }
  val someCandidate = catList.layoutInfo.visibleItemsInfo.any { item -> item.index == index }
  // The tab is already laid out, so focus is requested without scrolling.
  if (someCandidate) {
    catFocus.safeFocus()
    return
  }
  // Scroll so that a few rows above the selected tab stay visible.
  catList.scrollToItem((index - 3).coerceAtLeast(0))
  // A short wait after scrolling, before requesting focus on the row.
  delay(30)
  catFocus.safeFocus()
}
