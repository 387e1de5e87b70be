/*
 * Replays CategoryColumn with the model, list, scroll state, focus requester, action callback and
 * modifier it captured. Only the composer is supplied later, at invoke time.
 */
package com.drasaria.tv.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import com.drasaria.tv.AppViewModel
import kotlin.jvm.functions.Function2

class LiveScreenCategoryColumnLambda(
    val model: AppViewModel,
    val list: List<*>,
    val listState: LazyListState,
    val requester: FocusRequester,
    val onAction: () -> Unit,
    val modifier: Modifier,
    val widgets: Int,
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, changed: Int) {
        // Only the stored widgets value matters here: changed is unused, and widgets or 1 sets its
        // low bit, so 4 becomes 5 before updateChangedFlags converts it.
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(widgets or 1)
        CategoryColumn(
            model, list, listState, requester, onAction, modifier, composer, updateChangedFlags
        )
    }
}
