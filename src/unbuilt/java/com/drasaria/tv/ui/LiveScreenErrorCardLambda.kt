/*
 * Replays Dimension.UpdateErrorCard with the captured model, a flag and two focus requesters,
 * drawn on whichever composer invoke receives.
 */
package com.drasaria.tv.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.focus.FocusRequester
import coil.size.Dimension
import com.drasaria.tv.AppViewModel
import kotlin.jvm.functions.Function2

class LiveScreenErrorCardLambda(
    val model: AppViewModel,
    val flag: Boolean,
    val requester: FocusRequester,
    val requester1: FocusRequester,
    val widgets: Int,
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, changed: Int) {
        // The flags passed on come from widgets alone: widgets or 1 turns 10 into 11, then
        // updateChangedFlags is applied. changed is not read.
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(widgets or 1)
        Dimension.UpdateErrorCard(model, flag, requester, requester1, composer, updateChangedFlags)
    }
}
