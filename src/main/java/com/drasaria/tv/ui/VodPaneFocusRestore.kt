package com.drasaria.tv.ui

import androidx.compose.ui.focus.FocusRequester
import com.drasaria.tv.VodController
import kotlinx.coroutines.delay

/**
 * Restores focus in the VOD pane: on the last focused card if it is still
 * listed, otherwise on the selected category tab.
 */
internal suspend fun vodPaneFocusRestore(
  vod: VodController,
  section: VodController.Section,
  lastCard: FocusRequester,
  catFocus: FocusRequester,
) {
  // Nothing to restore while vod.now is set.
  if (vod.now != null) return
  delay(120)
  val keepItem = section.focused
  // Matches by id rather than by instance, so a reloaded list with the same ids still restores the
  // card.
  if (keepItem != null && section.items.any { item -> item.id == keepItem.id }) {
    lastCard.safeFocus()
    return
  }
  // Focused item missing from the current list: land on the category tab.
  catFocus.safeFocus()
}
