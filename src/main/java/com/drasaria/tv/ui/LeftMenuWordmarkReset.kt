/*
 * Clears the wordmark-ready flag when the menu is collapsed; an expanded menu leaves the flag
 * untouched.
 */
package com.drasaria.tv.ui

import androidx.compose.runtime.MutableState

class LeftMenuWordmarkReset(
    private val expanded: Boolean,
    private val wordmarkReady: MutableState<Boolean>,
) {
    suspend operator fun invoke() {
        if (!expanded) wordmarkReady.value = false
    }
}
