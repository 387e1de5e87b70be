/*
 * Replays a ChannelCell call for one Channel. Its two flags, three callbacks and modifier pass
 * through unchanged, with the composer given at invoke time.
 */
package com.drasaria.tv.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import com.drasaria.tv.data.Channel
import kotlin.jvm.functions.Function2

class LiveScreenChannelCellLambda(
    val channel: Channel,
    val flag: Boolean,
    val flag1: Boolean,
    val onFirst: () -> Unit,
    val onSecond: () -> Unit,
    val onThird: () -> Unit,
    val modifier: Modifier,
    val widgets: Int,
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, changed: Int) {
        // Flags come from widgets with bit 0 forced on, so 2 becomes 3; the changed parameter
        // plays no part.
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(widgets or 1)
        ChannelCell(
            channel, flag, flag1, onFirst, onSecond, onThird, modifier, composer, updateChangedFlags
        )
    }
}
