/*
 * Requests focus on the receiver FocusRequester through safeFocus.
 */
package com.drasaria.tv.ui

import androidx.compose.ui.focus.FocusRequester

internal suspend fun FocusRequester.vodPlayerFocus() {
  safeFocus()
}
