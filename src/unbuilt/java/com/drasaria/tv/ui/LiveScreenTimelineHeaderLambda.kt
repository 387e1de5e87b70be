/*
 * Replays TimelineHeader with the two Long values widgets0 and widgets1, passed in that order.
 */
package com.drasaria.tv.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import kotlin.jvm.functions.Function2

class LiveScreenTimelineHeaderLambda(
    val widgets: Int,
    val widgets0: Long,
    val widgets1: Long,
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, changed: Int) {
        // Flags derive only from widgets with its low bit forced on, so 26 becomes 27.
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(widgets or 1)
        TimelineHeader(widgets0, widgets1, composer, updateChangedFlags)
    }
}
