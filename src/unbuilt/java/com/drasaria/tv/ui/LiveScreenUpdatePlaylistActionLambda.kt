/*
 * Replays UpdatePlaylistAction with the captured model and a flag on whichever composer invoke
 * receives.
 */
package com.drasaria.tv.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import com.drasaria.tv.AppViewModel
import kotlin.jvm.functions.Function2

class LiveScreenUpdatePlaylistActionLambda(
    val model: AppViewModel,
    val flag: Boolean,
    val widgets: Int,
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, changed: Int) {
        // widgets or 1 keeps odd values and raises even ones by one, so 28 becomes 29; changed is
        // ignored.
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(widgets or 1)
        UpdatePlaylistAction(model, flag, composer, updateChangedFlags)
    }
}
