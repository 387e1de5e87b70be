/*
 * Replays MenuEntry for one MenuItem with the model, a focus requester and a flag, on whatever
 * composer invoke receives.
 */
package com.drasaria.tv.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.focus.FocusRequester
import com.drasaria.tv.AppViewModel
import com.drasaria.tv.MenuItem
import kotlin.jvm.functions.Function2

class LiveScreenMenuEntryLambda(
    val model: AppViewModel,
    val item: MenuItem,
    val requester: FocusRequester,
    val flag: Boolean,
    val widgets: Int,
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, changed: Int) {
        // widgets or 1 turns 14 into 15 and leaves 15 as 15; changed goes unused.
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(widgets or 1)
        MenuEntry(model, item, requester, flag, composer, updateChangedFlags)
    }
}
