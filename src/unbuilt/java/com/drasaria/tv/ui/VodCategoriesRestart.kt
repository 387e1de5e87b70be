/*
 * Re-runs the category list with the model, section, items, list state, focus requester, callback
 * and modifier captured at construction. The composer arrives as the first argument of invoke and
 * must be a ComposerImpl. The second argument is not read.
 */
package com.drasaria.tv.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import coil.util._Bitmaps
import com.drasaria.tv.AppViewModel
import com.drasaria.tv.VodController

/** Recomposes the VOD category list with the captured arguments. */
class VodCategoriesRestart(
    val model: AppViewModel,
    val section: VodController.Section,
    val items: List<*>,
    val listState: LazyListState,
    val requester: FocusRequester,
    val callback: Function0<*>,
    val modifier: Modifier,
    val changed: Int
) : Function2<Any?, Any?, Any?> {

    override fun invoke(composer: Any?, changedArg: Any?): Any? {
        val composerImpl = composer as ComposerImpl
        // Bit 0 is set on the captured flags before they pass through updateChangedFlags.
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
        _Bitmaps.VodCategories(model, section, items, listState, requester, callback, modifier, composerImpl, updateChangedFlags)
        return Unit
    }
}
