/*
 * Replays PlaybackStatus with the captured model, a flag and a modifier on the composer given at
 * invoke time.
 */
package com.drasaria.tv.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import com.drasaria.tv.AppViewModel
import kotlin.jvm.functions.Function2

class LiveScreenPlaybackStatusLambda(
    val model: AppViewModel,
    val flag: Boolean,
    val modifier: Modifier,
    val widgets: Int,
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, changed: Int) {
        // widgets gains bit 0 before updateChangedFlags, so 6 becomes 7; changed is ignored.
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(widgets or 1)
        PlaybackStatus(model, flag, modifier, composer, updateChangedFlags)
    }
}
