/*
 * Invokes one of two composables with the captured arguments. classId 0 draws TvPane with target
 * as a Zone and a callback that takes a Zone. Any other classId draws PosterGrid with target as a
 * Section and a callback that takes no argument.
 */
package com.drasaria.tv.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import coil.util.PosterGrid
import com.drasaria.tv.AppViewModel
import com.drasaria.tv.VodController.Section

private class TvPaneOrPosterGrid(private val model: AppViewModel, private val requester: FocusRequester, private val requester1: FocusRequester, private val classId: Int, private val target: Any, private val callback: Any) {
    @Composable
    operator fun invoke() {
        // classId decides how target and callback are cast, so a mismatched target throws
        // ClassCastException during composition.
        when (classId) {
            0 -> {
                TvPane(model, requester, requester1, target as Zone, callback as (Zone) -> Unit)
            }
            else -> {
                // PosterGrid takes the section before the two requesters, unlike TvPane's order.
                PosterGrid(model, target as Section, requester, requester1, callback as () -> Unit)
            }
        }
    }
}
